/*
 * Shows an object's property groups as tabs, each filled through a GridBagPropertyEditorContainer
 * by an ObjectPropertiesEditor that calls back into this panel. When targets change, the selected
 * group and the last focused property are captured before the editor rebuilds the tabs, then
 * restored afterwards. Tabs are matched by descriptor or ancestry, and focus is requested on a
 * later event-queue pass. If a rebuild leaves no tabs, a centred message label is shown as a
 * single untitled tab. Validation, commit, modification checks and disposal all go to the editor.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.GridBagPropertyEditorContainer;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectPropertiesEditorPanel extends JPanel implements ObjectPropertiesEditorComponent
{
    private ObjectPropertiesEditor propertiesEditor;
    
    private JTabbedPane tabbedPane;
    private JLabel noObjectMessageLabel;
    
    public ObjectPropertiesEditorPanel() {
        this.propertiesEditor = new ObjectPropertiesEditor(this);
        
        initPanel();
    }

    private void initPanel() {
        setLayout(new BorderLayout(2, 2));
        
        add(tabbedPane = new JTabbedPane(), BorderLayout.CENTER);
    
        noObjectMessageLabel = new JLabel("オブジェクトを選択してください");
        noObjectMessageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        noObjectMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        // The label borrows the tabbed pane's border, so the placeholder looks framed like a tab
        // body.
        noObjectMessageLabel.setBorder(tabbedPane.getBorder());
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }
    
    public void setAutoCommit(boolean autoCommit) {
        propertiesEditor.setAutoCommit(autoCommit);
    }
    
    public boolean isAutoCommit() {
        return propertiesEditor.isAutoCommit();
    }
    
    public void setAutoReload(boolean autoReload) {
        propertiesEditor.setAutoReload(autoReload);
    }
    
    public boolean isAutoReload() {
        return propertiesEditor.isAutoReload();
    }
    
    /**
     * The selection and focus are read before the rebuild, because the rebuild removes the tabs
     * they depend on.
     */
    public void setTargetObjectList(MapModel model, List<MapObject> objectList) throws ObjectIntrospectorException {
        ObjectPropertyGroupDescriptor propertyGroupDescriptor = getSelectedPropertyGroup();
        ObjectPropertyDescriptor propertyDescriptor = getLastFocusedFieldProperty();

        propertiesEditor.setTargetObjectList(model, objectList);
        
        setSelectedPropertyGroup(propertyGroupDescriptor);
        requestFieldFocus(propertyDescriptor);
    }
    
    public void setTargetShapeList(MapModel model, List<ObjectShape<? extends MapObject>> shapeList) throws ObjectIntrospectorException {
        ObjectPropertyGroupDescriptor propertyGroupDescriptor = getSelectedPropertyGroup();
        ObjectPropertyDescriptor propertyDescriptor = getLastFocusedFieldProperty();

        propertiesEditor.setTargetShapeList(model, shapeList);
        
        setSelectedPropertyGroup(propertyGroupDescriptor);
        requestFieldFocus(propertyDescriptor);
    }
    
    public void addGroupComponent(ObjectPropertyGroupDescriptor propertyGroupDescriptor, Component component) {
        tabbedPane.add(propertyGroupDescriptor.getDisplayName(), component);
    }
    
    public void removeAllGroup() {
        tabbedPane.removeAll();
    }
    
    public JComponent getComponent() {
        return this;
    }
    
    public PropertyEditorContainer newPropertyEditorContainer(ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        // The descriptor is not used; every group gets a fresh container of the same type.
        return new GridBagPropertyEditorContainer();
    }

    public void startInitilizing() {
        // do nothing
    }
    
    /**
     * Adds the placeholder only when the editor produced no tab.
     */
    public void editorInitialized() {
        if (tabbedPane.getTabCount() == 0)
            tabbedPane.addTab("", noObjectMessageLabel);
    }
    
    public void dispose() {
    	propertiesEditor.dispose();
    }
    
    /**
     * Assumes tab i shows descriptor i. With no selection (-1), or with the placeholder tab
     * selected while the descriptor list is empty, it returns null.
     */
    public ObjectPropertyGroupDescriptor getSelectedPropertyGroup() {
        List<ObjectPropertyGroupDescriptor> propertyGroupDescriptors = propertiesEditor.getPropertyGroupDescriptors();

        int index = tabbedPane.getSelectedIndex();
        if (0 <= index && index < propertyGroupDescriptors.size()) {
            return (ObjectPropertyGroupDescriptor)propertyGroupDescriptors.get(index);
        }

        return null;
    }
    
    /**
     * A null argument is ignored. Otherwise the first descriptor that equals the target, or is its
     * ancestor or descendant, is selected. With no match, the tabbed pane keeps its default
     * selection.
     */
    public void setSelectedPropertyGroup(ObjectPropertyGroupDescriptor newPropertyGroupDescriptor) {
        if (newPropertyGroupDescriptor == null) return;

        int selectIndex = -1;
        int index = 0;
        for (Iterator<ObjectPropertyGroupDescriptor> i = propertiesEditor.getPropertyGroupDescriptors().iterator(); i.hasNext(); index++) {
            ObjectPropertyGroupDescriptor propertyGroupDescriptor = (ObjectPropertyGroupDescriptor)i.next();
            if (equalsOrSameParent(propertyGroupDescriptor, newPropertyGroupDescriptor)) {
                selectIndex = index;
                break;
            }
        }

        if (selectIndex >= 0) {
            tabbedPane.setSelectedIndex(selectIndex);
        }
    }
    
    public ObjectPropertyDescriptor getLastFocusedFieldProperty() {
        return propertiesEditor.getLastFocusedFieldProperty();
    }
    
    /**
     * Nothing happens if the editor has no controller for the property. The focus request is
     * queued with invokeLater, so it runs only after the current event, including the rebuild, has
     * finished.
     */
    public void requestFieldFocus(ObjectPropertyDescriptor propertyDescriptor) {
        PropertyEditorFieldController fieldController = propertiesEditor.getController().getFieldController(propertyDescriptor);
        if (fieldController != null) {
            final Component c = findFocusableComponent(fieldController.getEditorComponent());
            if (c != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        c.requestFocus();
                    }
                });
            }
        }
    }
    
    /**
     * Searches depth first and checks each child's whole subtree before the next child. The
     * container itself is returned only if none of its descendants is focusable.
     */
    private static Component findFocusableComponent(Component c) {
        if (c instanceof Container) {
            Container container = (Container)c;
            int count = container.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component focusableComponent = findFocusableComponent(container.getComponent(i));
                if (focusableComponent != null) return focusableComponent;
            }
        }
        
        if (c.isFocusable()) return c;
        
        return null;
    }
    
    /**
     * True when either descriptor is the other or one of its ancestors. Example: tab B has parent
     * A and the target is A; the first loop reaches A through B's parent and returns true.
     */
    private static boolean equalsOrSameParent(ObjectPropertyGroupDescriptor descriptor1, ObjectPropertyGroupDescriptor descriptor2) {
        for (ObjectPropertyGroupDescriptor descriptor = descriptor1; descriptor != null; descriptor = descriptor.getParentGroupDescriptor()) {
            if (descriptor.equals(descriptor2)) return true;
        }
        
        for (ObjectPropertyGroupDescriptor descriptor = descriptor2; descriptor != null; descriptor = descriptor.getParentGroupDescriptor()) {
            if (descriptor.equals(descriptor1)) return true;
        }
        
        return false;
    }
    
    public boolean validateFields() {
        return propertiesEditor.validateFields();
    }
    
    public void commit() {
        propertiesEditor.commit();
    }
    
    public boolean isModified() {
    	return propertiesEditor.isModified();
    }
    
    public void disableNoFormatProperties() {
        propertiesEditor.disableNoFormatProperties();
    }
    
}
