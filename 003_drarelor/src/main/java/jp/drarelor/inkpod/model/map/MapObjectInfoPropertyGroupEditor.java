/*
 * Builds the property group shown for a map object's information. The constructor disables the
 * rotation and layerId editors when the edited object belongs to a group, and addComponents lays
 * out the fields in fixed rows.
 */
package jp.drarelor.inkpod.model.map;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class MapObjectInfoPropertyGroupEditor 
    extends ObjectPropertyGroupEditorSupport {
    
    public MapObjectInfoPropertyGroupEditor(
        ObjectPropertyEditorTable table,
        ObjectPropertyGroupDescriptor propertyGroupDescriptor
    ) {
        super(table, propertyGroupDescriptor);
        
        ObjectPropertyEditor rotationEditor =
            table.getPropertyEditor(propertyGroupDescriptor, "rotation");
        
        // The edited object is read from the rotation editor; when it is null or not a MapObject,
        // both editors keep their existing enabled state.
        Object object = rotationEditor.getObject();
        if ((object != null) && object instanceof MapObject) {
            // An object with a parent group gets both editors disabled, while a top-level object
            // gets both enabled.
            boolean hasParent = (((MapObject) object).getParent() != null);
            
            // These lookups use the descriptor held by the superclass, which received the
            // constructor argument.
            table.getPropertyEditor(
                getPropertyGroupDescriptor(), "rotation"
                ).setEnabled(
                    !hasParent
                );
            table.getPropertyEditor(
                getPropertyGroupDescriptor(), "layerId"
                ).setEnabled(
                    !hasParent
                );
        }
    }

    @Override
    public void addComponents(PropertyEditorContainer container) {
        // Six rows: id alone; name and tag; creator and updater; creation and update times;
        // rotation and visibility; layerId alone.
        container.addField(getField("id"));
        container.newRow();
        
        container.addField(getField("name"));
        container.addField(getField("tag"));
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
