/*
 * Contract for an editor that places one property group's fields into a container, looks fields up
 * by property name or in order, and carries a modal flag.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.List;

import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public interface ObjectPropertyGroupEditor {
    
    void addComponents(PropertyEditorContainer container);
    
    ObjectPropertyGroupDescriptor getPropertyGroupDescriptor();
    
    public List<ObjectEditorField> getFieldList();
    
    public ObjectEditorField getField(String propertyName);
    
    public ObjectPropertyEditorTable getPropertyEditorTable();
    
    public void setModal(boolean modal);
    
    public boolean isModal();
    
}
