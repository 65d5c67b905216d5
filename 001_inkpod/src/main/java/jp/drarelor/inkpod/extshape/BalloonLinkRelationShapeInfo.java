/*
 * Registers BalloonLinkRelationShape with the relation shape info machinery and sets the display
 * name of its object descriptor.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.AbstractRelationShapeInfo;

public class BalloonLinkRelationShapeInfo extends AbstractRelationShapeInfo {
	
	public BalloonLinkRelationShapeInfo () throws SecurityException, NoSuchMethodException {
		super(BalloonLinkRelationShape.class);
		getObjectDescriptor().setDisplayName("ballon-link");
	}
}
