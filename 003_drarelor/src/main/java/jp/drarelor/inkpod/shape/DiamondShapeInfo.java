/*
 * Registers the diamond shape's descriptor under the display name 菱形, with DiamondShapeEditor as
 * its object editor.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.shape.editors.DiamondShapeEditor;

public class DiamondShapeInfo extends AbstractRectangleShapeInfo {

	public DiamondShapeInfo() throws SecurityException, NoSuchMethodException {
		super(DiamondShape.class);
		this.getObjectDescriptor().setDisplayName("菱形");
		this.getObjectDescriptor().setObjectEditorClass(DiamondShapeEditor.class);
	}
	
}
