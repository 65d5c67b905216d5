/*
 * Shows the auto-layout flag and its layout configuration as one property group and keeps the two
 * consistent. The constructor hooks the check box of the autoLayout editor: ticking it goes
 * through autoLayoutEnabled, which may open the configuration editor first, and unticking it just
 * reports the value change. Both paths, and the constructor itself, end in
 * updateConfigButtonState, so the configuration editor stays enabled only while the autoLayout
 * value is Boolean.TRUE.
 */
package jp.drarelor.inkpod.model.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.AutoLayoutConfigurationPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.AutoLayoutPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class AutoLayoutPropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    public AutoLayoutPropertyGroupEditor(final ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
        
        AutoLayoutPropertyEditor autoLayoutEditor 
                = (AutoLayoutPropertyEditor) table.getPropertyEditor(propertyGroupDescriptor, "autoLayout");
        final JCheckBox checkBox = autoLayoutEditor.getCheckBox();
        
        checkBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (checkBox.isSelected()) {
                    // Turning auto layout on may be refused, and autoLayoutEnabled then clears the
                    // box again.
                    autoLayoutEnabled(table, checkBox);
                } else {

                    AutoLayoutPropertyEditor autoLayoutEditor = (AutoLayoutPropertyEditor) table.getPropertyEditor(getPropertyGroupDescriptor(), "autoLayout");
                    autoLayoutEditor.firePropertyChangeEvent("value");

                    updateConfigButtonState(table);
                }
            }
        });
        // Syncs the enabled state before any click, so a group shown with auto layout off starts
        // with the configuration editor disabled.
        updateConfigButtonState(table);
    }
    
    @Override
    public void addComponents(PropertyEditorContainer container) {
        // Lays out one field per row: the flag first, then the configuration.
        container.addField(getField("autoLayout"));
        container.newRow();
        
        container.addField(getField("layoutConfiguration"));
        container.newRow();    
    }
    
    private void autoLayoutEnabled(ObjectPropertyEditorTable table, JCheckBox autoLayoutCheckBox) {
        AutoLayoutPropertyEditor autoLayoutEditor = (AutoLayoutPropertyEditor) table.getPropertyEditor(getPropertyGroupDescriptor(), "autoLayout");
        
        AutoLayoutConfigurationPropertyEditor configEditor 
                = (AutoLayoutConfigurationPropertyEditor) table.getPropertyEditor(getPropertyGroupDescriptor(), "layoutConfiguration");
        
        // A configuration is required before auto layout can be on. The editor is opened only when
        // no configuration is set and no edit is already in progress, so a second click during
        // editing does not open another one.
        if ( (configEditor.getValue() == null) && !configEditor.isEditingConfig() ) {
            if (configEditor.editConfiguration()) {
                autoLayoutEditor.firePropertyChangeEvent("value");
                updateConfigButtonState(table);
            } else {
                // The edit was not completed, so the box is unticked and no change is fired.
                // setSelected does not raise an ActionEvent, so this listener is not entered
                // again.
                autoLayoutCheckBox.setSelected(false);
            }
        } else {
            autoLayoutEditor.firePropertyChangeEvent("value");
            updateConfigButtonState(table);
        }
    }
    
    private void updateConfigButtonState(ObjectPropertyEditorTable table) {
        ObjectPropertyEditor autoLayoutEditor = table.getPropertyEditor(getPropertyGroupDescriptor(), "autoLayout");
        AutoLayoutConfigurationPropertyEditor configEditor = (AutoLayoutConfigurationPropertyEditor) table.getPropertyEditor(getPropertyGroupDescriptor(), "layoutConfiguration");
        
        // Comparing with Boolean.TRUE treats null or any non-Boolean value as off.
        boolean autoLayout = Boolean.TRUE.equals(autoLayoutEditor.getValue());
        configEditor.setEnabled(autoLayout);
    }
    
}
