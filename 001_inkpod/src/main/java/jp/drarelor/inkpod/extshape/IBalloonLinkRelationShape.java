package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.IAbstractRelationShape;

/**
 * Interface for balloon & object link.
 */
public interface IBalloonLinkRelationShape extends IAbstractRelationShape {

}
