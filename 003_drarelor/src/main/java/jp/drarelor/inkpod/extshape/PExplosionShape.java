/*
 * A star-shape plugin type that declares no members of its own.
 */
package jp.drarelor.inkpod.extshape;

public interface PExplosionShape extends PAbstractStarShape {
    // empty
}
