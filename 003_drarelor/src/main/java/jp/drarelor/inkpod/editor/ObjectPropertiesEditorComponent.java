/*
 * Declares what a property editor host offers: its Swing component, a container per property
 * group, adding or clearing group components, and start and finish calls around setup.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;

import javax.swing.JComponent;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public interface ObjectPropertiesEditorComponent {

    public JComponent getComponent();

    public PropertyEditorContainer newPropertyEditorContainer(ObjectPropertyGroupDescriptor group);

    public void startInitilizing();

    public void editorInitialized();

    public void addGroupComponent(ObjectPropertyGroupDescriptor group, Component component);

    public void removeAllGroup();

}
