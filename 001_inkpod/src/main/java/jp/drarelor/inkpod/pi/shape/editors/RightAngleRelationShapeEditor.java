/*
 * Builds the object editor for a right-angle relation shape by creating one property group editor
 * per named group descriptor. All seven group editors get the same property editor table from the
 * superclass, so every group works against one shared set of property editors. Each key must name
 * a group descriptor available through getPropertyGroupDescriptor for this object.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;

/**
 * 直角形リレーションのオブジェクトエディタです。
 *
 */
public class RightAngleRelationShapeEditor extends AbstractRelationShapeEditor {

    /**
     * オブジェクト情報とオブジェクトを指定してエディタを構築します。
     *
     * @param objectInfo オブジェクト情報
     * @param object オブジェクト
     * @throws ObjectIntrospectorException オブジェクト解析で例外が発生した場合
     */
    public RightAngleRelationShapeEditor(ObjectInfo objectInfo,
            Object object) throws ObjectIntrospectorException {
        super(objectInfo, object);

    }

    /**
     * {@inheritDoc}
     */
    protected ObjectPropertyGroupEditor[] createEditor() {
        ObjectPropertyEditorTable table = getObjectPropertyEditors();
        // The array order is the order in which the groups are handed back. The "rightangle" group
        // comes last, after the line, arrow, frame, fill, shadow and text groups.
        return new ObjectPropertyGroupEditor[]{
                    getPropertyGroupDescriptor("relation-line")
                    .createPropertyGroupEditor(table),
                    getPropertyGroupDescriptor("arrow")
                    .createPropertyGroupEditor(table),
                    getPropertyGroupDescriptor("frame")
                    .createPropertyGroupEditor(table),
                    getPropertyGroupDescriptor("fill")
                    .createPropertyGroupEditor(table),
                    getPropertyGroupDescriptor("shadow")
                    .createPropertyGroupEditor(table),
                    getPropertyGroupDescriptor("text")
                    .createPropertyGroupEditor(table),
                    getPropertyGroupDescriptor("rightangle")
                    .createPropertyGroupEditor(table),};
    }
}
