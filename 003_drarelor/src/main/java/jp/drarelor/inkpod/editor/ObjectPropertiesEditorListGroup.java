package jp.drarelor.inkpod.editor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * Provides one collapsible section per property group in the list view, titled with the group's
 * display name. It implements PropertyEditorContainer by appending every label, cell and field to
 * its body in call order; span arguments and newRow have no effect. Its initial collapse state
 * comes from the owning list, and every state change is written back there.
 */
public class ObjectPropertiesEditorListGroup extends CollapsablePanel implements PropertyEditorContainer
{
	private ObjectPropertiesEditorList propertiesEditorList;
	private ObjectPropertyGroupDescriptor propertyGroupDescriptor;
	
	public ObjectPropertiesEditorListGroup(ObjectPropertiesEditorList propertiesEditorList, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
		this.propertiesEditorList = propertiesEditorList;
		this.propertyGroupDescriptor = propertyGroupDescriptor;
		
		getHeaderButton().setText(propertyGroupDescriptor.getDisplayName());
		getHeaderButton().setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 0),
				getHeaderButton().getBorder()
		));
	
		// Restores the state stored for this descriptor; a group with no stored state starts
		// expanded.
		setCollapse(propertiesEditorList.isGroupCollapse(propertyGroupDescriptor));
	}
	
	public ObjectPropertyGroupDescriptor getPropertyGroupDescriptor() {
		return propertyGroupDescriptor;
	}
	
	/**
	 * The write-back expands the ancestors too, through setGroupCollapse.
	 */
	protected void updateState() {
		super.updateState();
		
		// If CollapsablePanel's constructor calls updateState, this field is still null at that
		// point, and the guard skips the write-back.
		if (propertiesEditorList != null)
			propertiesEditorList.setGroupCollapse(propertyGroupDescriptor, isCollapse());
	}
	
	
    public void addCell(Component component) {
        getBodyComponent().add(component);
    }

    /**
     * Span is ignored; the body places components in insertion order.
     */
    public void addCell(Component component, int span) {
        addCell(component);
    }

    public void addLabel(Component component) {
        getBodyComponent().add(component);
    }

    public void addLabel(Component component, int span) {
        addLabel(component);
    }

    public void addField(ObjectEditorField field) {
        addField(field.getLabelComponent(), field.getEditorComponent());
    }

    public void addField(ObjectEditorField field, int span) {
        addField(field.getLabelComponent(), field.getEditorComponent());
    }

    public void addField(ObjectEditorField field, int colSpan, int rowSpan) {
        addField(field.getLabelComponent(), field.getEditorComponent());
    }

    /**
     * Each field gets its own panel holding the label and then the editor in a
     * PropertyEditorFieldLayout, with 2-pixel padding above and below. Revalidating makes fields
     * added after display show up.
     */
    public void addField(Component labelComponent, Component component) {
        JPanel panel = new JPanel();
        panel.setLayout(new PropertyEditorFieldLayout(0.45f, 5));
        panel.add(labelComponent);
        panel.add(component);

        panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        
        getBodyComponent().add(panel);
	    revalidate();        
    }

    public void addField(Component labelComponent, Component component, int span) {
        addField(labelComponent, component);
    }

    public void addField(Component labelComponent, Component component, int colSpan, int rowSpan) {
        addField(labelComponent, component);
    }

    /**
     * Each field already occupies its own panel, so no explicit row break is needed.
     */
    public void newRow() {
        // NOP
    }

    public Component getComponent() {
        return this;
    }

}
