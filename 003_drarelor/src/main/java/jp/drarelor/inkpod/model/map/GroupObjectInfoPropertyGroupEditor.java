/*
 * Property group editor for group objects: it lays out the group's fields in rows, and for a group
 * that is nested in another group it disables the rotation and layer editors.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * いくつかのプロパティに対して、別のプロパティを参照してリードオンリー化する処理を行う
 */
public class GroupObjectInfoPropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    public GroupObjectInfoPropertyGroupEditor(ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        // The edited object is read from the rotation editor. If it is null or not a MapObject,
        // both editors keep their default enabled state.
        ObjectPropertyEditor rotationEditor = table.getPropertyEditor(propertyGroupDescriptor, "rotation");
        Object object = rotationEditor.getObject();
        if (object != null && object instanceof MapObject) {
            // For example, a group whose getParent() is non-null gets rotation and layer selection
            // switched off, while a top-level group can still edit both.
            boolean hasParent = (((MapObject) object).getParent() != null);
            // 親を持つグループでは回転とレイヤーの選択は無効化
            table.getPropertyEditor(getPropertyGroupDescriptor(), "rotation").setEnabled(!hasParent);
            table.getPropertyEditor(getPropertyGroupDescriptor(), "layerId").setEnabled(!hasParent);
        }
    }

    @Override
    public void addComponents(PropertyEditorContainer container) {
        // Each newRow ends a row: ID on its own row, then the two users, the two times, rotation
        // with visibility, and finally the layer.
        container.addField(getField("id"));
        container.newRow();
        container.addField(getField("createUser"));
        container.addField(getField("updateUser"));
        container.newRow();
        container.addField(getField("createTime"));
        container.addField(getField("updateTime"));
        container.newRow();
        container.addField(getField("rotation"));
        container.addField(getField("visibility"));
        container.newRow();
        container.addField(getField("layerId"));
        container.newRow();
    }
}
