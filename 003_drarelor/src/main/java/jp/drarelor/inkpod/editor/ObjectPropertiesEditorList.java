/*
 * Builds a non-floating side toolbar that stacks the shape tool group above a vertical split: the
 * layer group on top and a scrolling list of collapsible property groups below. An
 * ObjectPropertiesEditor set to auto-commit and auto-reload fills the list by calling back into
 * this component: removeAllGroup, startInitilizing, newPropertyEditorContainer, addGroupComponent
 * and editorInitialized. Its setTargetObjectList override also feeds the target list to the
 * shape-type group, which heads the list whenever there are targets. Collapse state lives here per
 * group descriptor, so groups rebuilt for new targets reopen as the user left them.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import jp.drarelor.inkpod.gui.GroupListLayout;
import jp.drarelor.inkpod.gui.ShapeToolGroup;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

public class ObjectPropertiesEditorList extends JToolBar implements ObjectPropertiesEditorComponent
{
    private ObjectPropertiesEditor propertiesEditor;
    /**
     * Keyed by descriptor equality. Entries are added on the first collapse or expand and never
     * removed, so state outlives any single target list.
     */
    private Map<ObjectPropertyGroupDescriptor, GroupStatus> groupStatusTable
            = new HashMap<ObjectPropertyGroupDescriptor, GroupStatus>();
    
    private ShapeToolGroup shapeToolGroup;
    private MapLayerGroup layerGroup;
    private ObjectPropertiesEditorShapeTypeGroup shapeTypeGroup;
    
    private PropertiesEditorContainerPanel propertiesEditorContainerPanel;
    
    /**
     * A new status starts expanded, because collapse defaults to false.
     */
    private static class GroupStatus
    {
        private boolean collapse;

        public boolean isCollapse() {
            return collapse;
        }

        public void setCollapse(boolean collapse) {
            this.collapse = collapse;
        }
        
    }
    
    public ObjectPropertiesEditorList() {
        this(null);
    }
    
    public ObjectPropertiesEditorList(JComponent toolComponent) {
        // Runs the base load first and then updates shapeTypeGroup. That field is assigned only at
        // the end of this constructor, so the override must not run before construction finishes.
        propertiesEditor = new ObjectPropertiesEditor(this) {
            @Override
            public void setTargetObjectList(MapModel model, List<MapObject> objectList) throws ObjectIntrospectorException {
                super.setTargetObjectList(model, objectList);
                shapeTypeGroup.setTargetObjectList(objectList);
            }
        };

        setLayout(new GridBagLayout());
        
        propertiesEditor.setAutoCommit(true);
        propertiesEditor.setAutoReload(true);
        
        // Putting null removes these look-and-feel client properties from this toolbar.
        putClientProperty("jgoodies.headerStyle", null);
        putClientProperty("Plastic.borderStyle", null);
        putClientProperty("jgoodies.windows.borderStyle", null);
        putClientProperty("Plastic.is3D", null);
        
        setFloatable(false);
        setBorder(null);
        
        // y numbers the grid rows. The tool group takes row 0 with no weight; the split pane takes
        // row 1 and absorbs all extra space.
        int y = 0;
        
        GridBagConstraints gc = new GridBagConstraints();
        {
            gc.gridx = 0;
            gc.gridy = y++;
            gc.fill = GridBagConstraints.HORIZONTAL;
            shapeToolGroup = new ShapeToolGroup(toolComponent);
            add(shapeToolGroup, gc);
        }
        
        {
            layerGroup = new MapLayerGroup();
            
            propertiesEditorContainerPanel = new PropertiesEditorContainerPanel();
            propertiesEditorContainerPanel.setLayout(new GroupListLayout());

            // With the horizontal scrollbar disabled, the group panels are kept to the viewport
            // width and only scroll vertically.
            JScrollPane propertiesEditorScrollPane = new JScrollPane(propertiesEditorContainerPanel, 
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            splitPane.setTopComponent(layerGroup);
            splitPane.setBottomComponent(propertiesEditorScrollPane);
            splitPane.setDividerSize(4);
            
            // The layer group receives the split pane it sits in.
            layerGroup.setSplitPane(splitPane);
            
            gc = new GridBagConstraints();
            gc.gridx = 0;
            gc.gridy = y++;
            gc.weightx = 1;
            gc.weighty = 1;
            gc.fill = GridBagConstraints.BOTH;
            add(splitPane, gc);
        }
        
        shapeTypeGroup = new ObjectPropertiesEditorShapeTypeGroup();
    }
    
    public void setToolComponent(JComponent toolComponent) {
        shapeToolGroup.setToolComponent(toolComponent);
    }
    
    public JComponent getToolComponent() {
        return shapeToolGroup.getToolComponent();
    }
    
    public MapLayerGroup getLayerGroup() {
        return layerGroup;
    }
    
    public JComponent getComponent() {
        return this;
    }
    
    public ObjectPropertiesEditor getPropertiesEditor() {
        return propertiesEditor;
    }
    
    public PropertyEditorContainer newPropertyEditorContainer(ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        return new ObjectPropertiesEditorListGroup(this, propertyGroupDescriptor);
    }
    
    public void addGroupComponent(ObjectPropertyGroupDescriptor propertyGroupDescriptor, Component component) {
        propertiesEditorContainerPanel.add(component);
    }
    
    /**
     * The target list is read here, so the editor must already hold its targets. The shape-type
     * group is added before any group panel, which puts it at the top. With no targets it is left
     * out.
     */
    public void startInitilizing() {
        if (!propertiesEditor.getTargetObjectList().isEmpty()) {
            propertiesEditorContainerPanel.add(shapeTypeGroup);
        }
    }
    
    public void editorInitialized() {
        revalidate();
        repaint();
    }
    
    /**
     * This also removes the shape-type group; startInitilizing adds it back on the next rebuild.
     */
    public void removeAllGroup() {
        propertiesEditorContainerPanel.removeAll();
    }
    
    /**
     * Example: take group C whose parent is B, whose parent is A. Expanding C writes false to C, B
     * and A, then stops at A's null parent. Collapsing C writes true to C only.
     */
    protected void setGroupCollapse(ObjectPropertyGroupDescriptor propertyGroupDescriptor, boolean collapse) {
        // Expanding a group also expands each of its ancestors; collapsing affects only the group itself.
        for (; propertyGroupDescriptor != null; propertyGroupDescriptor = propertyGroupDescriptor.getParentGroupDescriptor()) {
            GroupStatus status = getGroupStatus(propertyGroupDescriptor, true);
            status.setCollapse(collapse);
            if (collapse) break;
        }
    }
    
    /**
     * Groups never toggled have no entry and count as expanded; the lookup passes create=false so
     * no entry is added.
     */
    protected boolean isGroupCollapse(ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        GroupStatus status = getGroupStatus(propertyGroupDescriptor, false);
        if (status == null) return false;
        return status.isCollapse();
    }
    
    /**
     * With create true, a missing entry is inserted as a new expanded status, so the caller always
     * gets a non-null result.
     */
    protected GroupStatus getGroupStatus(ObjectPropertyGroupDescriptor propertyGroupDescriptor, boolean create) {
        GroupStatus status = (GroupStatus)groupStatusTable.get(propertyGroupDescriptor);
        if (status == null && create) {
            status = new GroupStatus();
            groupStatusTable.put(propertyGroupDescriptor, status);
        }
        return status;
    }
    
    /**
     * Unlike setTargetObjectList, this calls clearSize for an empty list and always resets the
     * shape-type group's model. It then rebuilds and revalidates the container panel.
     */
    public void reload(MapModel model, List<MapObject> objectList) throws ObjectIntrospectorException {
        if (objectList.isEmpty()) {
            propertiesEditorContainerPanel.clearSize();
        } else {
            propertiesEditorContainerPanel.saveSize();
        }
        shapeTypeGroup.setModel(model);
        propertiesEditor.setTargetObjectList(model, objectList);
        propertiesEditorContainerPanel.revalidate();
    }

    /**
     * Calls saveSize only for a non-empty list and replaces the model only when it is a different
     * reference, before the editor rebuilds the groups.
     */
    public void setTargetObjectList(MapModel model, List<MapObject> objectList) throws ObjectIntrospectorException {
        if (!objectList.isEmpty()) propertiesEditorContainerPanel.saveSize();
        if (shapeTypeGroup.getModel() != model) {
            shapeTypeGroup.setModel(model);
        }
        propertiesEditor.setTargetObjectList(model, objectList);
        propertiesEditorContainerPanel.revalidate();
    }
    
}
