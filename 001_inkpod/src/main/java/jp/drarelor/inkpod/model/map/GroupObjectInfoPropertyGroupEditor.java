/*
 * Edits a group object's properties as one group. The constructor turns off rotation editing when
 * the edited object sits inside a parent group. addComponents lays out a fixed subset of the
 * group's fields row by row in the container.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class GroupObjectInfoPropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    /**
     * コンストラクタ.
     * @param editorTable このグループ編集オブジェクトの作成時に呼び出したObjectPropertyEditorTableを指定する。
     * @param propertyGroupDescriptor グループ記述子
     */
    public GroupObjectInfoPropertyGroupEditor(final ObjectPropertyEditorTable editorTable,
                                              final ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(editorTable, propertyGroupDescriptor);
        ObjectPropertyEditor rotationEditor = editorTable.
                getPropertyEditor(propertyGroupDescriptor, "rotation");
        // The edited object is read from the rotation editor, not passed to this constructor.
        Object object = rotationEditor.getObject();

        // 親がある場合、回転の編集を無効化する。
        if (object != null && object instanceof MapObject) {
            boolean hasParent = ((MapObject) object).getParent() != null;
            // For example, a group nested inside another group has a non-null parent, so its
            // rotation editor is disabled, while a top-level group stays editable.
            editorTable.getPropertyEditor(getPropertyGroupDescriptor(),"rotation").setEnabled(!hasParent);
        }

    }

    @Override
    public void addComponents(final PropertyEditorContainer container) {
        // Only id, the creator and updater users, the two timestamps and rotation are laid out
        // here. Name, tag, visibility and layerId are not placed by this method.
        container.addField(getField("id"));
        container.newRow();

        // Users and then timestamps are placed in pairs, each pair on its own row.
        container.addField(getField("createUser"));
        container.addField(getField("updateUser"));
        container.newRow();
        container.addField(getField("createTime"));
        container.addField(getField("updateTime"));
        container.newRow();

        container.addField(getField("rotation"));

        // Ends the row that rotation occupies.
        container.newRow();
    }

}
