/*
 * Builds the object editor for a rounded-rectangle shape from five property group editors. Each
 * group editor is created from a named descriptor and bound to the one property editor table from
 * the superclass.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;

/**
 * 角丸矩形オブジェクトエディタです。
 * 
 */
public class RoundrectShapeEditor extends AbstractRectangleShapeEditor {

    /**
     * オブジェクト情報とオブジェクトを指定してエディタを構築します。
     *
     * @param objectInfo オブジェクト情報
     * @param object オブジェクト
     */
    public RoundrectShapeEditor(ObjectInfo objectInfo, Object object) {
        super(objectInfo, object);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ObjectPropertyGroupEditor[] createEditor() {
        ObjectPropertyEditorTable table = getObjectPropertyEditors();
        // "roundrect-frame" takes the frame slot, and "text-image" is used instead of a plain text
        // group. "location-size" comes last among the returned groups.
        return new ObjectPropertyGroupEditor[]{
                    getPropertyGroupDescriptor("roundrect-frame")
                    .createPropertyGroupEditor(table),
                    getPropertyGroupDescriptor("fill")
                    .createPropertyGroupEditor(table),
                    getPropertyGroupDescriptor("shadow")
                    .createPropertyGroupEditor(table),
                    getPropertyGroupDescriptor("text-image")
                    .createPropertyGroupEditor(table),
                    getPropertyGroupDescriptor("location-size")
                    .createPropertyGroupEditor(table),};
    }
}
