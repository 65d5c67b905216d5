/*
 * Registers the oval shape through the rectangle-based shape info base class, then names it for
 * display and assigns the editor class used to edit it.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.shape.editors.OvalShapeEditor;

/**
 * OvalShape のオブジェクトシェイプ情報オブジェクトです。
 */
public class OvalShapeInfo extends AbstractRectangleShapeInfo {
    
    
    public OvalShapeInfo() throws SecurityException, NoSuchMethodException {
        super(OvalShape.class);
        this.getObjectDescriptor().setDisplayName("楕円");
        this.getObjectDescriptor().setObjectEditorClass(OvalShapeEditor.class);
    }

}
