/*
 * Sets the display label and RectangleShapeEditor on the descriptor that
 * AbstractRectangleShapeInfo builds for RectangleShape.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.shape.editors.RectangleShapeEditor;

/**
 * 矩形図形情報記述クラス。
 */
public class RectangleShapeInfo extends AbstractRectangleShapeInfo {

    public RectangleShapeInfo()
            throws SecurityException, NoSuchMethodException {
        super(RectangleShape.class);

        getObjectDescriptor().setDisplayName("矩形");
        getObjectDescriptor().setObjectEditorClass(RectangleShapeEditor.class);
    }

}
