/*
 * Hosts the object properties editor list and keeps it in step with the map model of the selected
 * tab. A tab listener moves the selection listener from the old model to the new one, and each
 * selection change refreshes the editor list with the selected objects. A selection change that
 * arrives while a plugin is running or its method is invoked is only flagged; the plugin call
 * handler applies it after a call once no plugin is running.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.event.TabStateChangeEvent;
import jp.drarelor.inkpod.event.TabStateChangeListener;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.event.ObjectSelectionEvent;
import jp.drarelor.inkpod.model.map.event.ObjectSelectionListener;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginCallHandler;
import jp.drarelor.inkpod.plugin.PluginExecContext;
import jp.drarelor.inkpod.plugin.PluginHost;
import jp.drarelor.widget.DialogUtils;

public class ObjectEditorPane extends JPanel {
    private InkpodFrame frame;
    
    private ObjectPropertiesEditorList propertiesEditorList;
    
    /**
     * Set when a selection change was deferred during plugin execution and cleared in afterCall.
     */
    private boolean selectionChanged;
    /**
     * Model of the selected tab; afterCall uses it to apply a deferred selection change.
     */
    private MapModel model;
    
    private final TabStateChangeListener tabStateChangeListener
            = new TabStateChangeListener()
    {
        @Override
        public void tabSelectionChanged(TabStateChangeEvent event) {
            ObjectEditorPane.this.tabSelectionChanged(event.getModel(), event.getOldModel());
        }
    };
    
    private final ObjectSelectionListener objectSelectionListener
            = new ObjectSelectionListener()
    {
        @Override
        public void selectionChanged(ObjectSelectionEvent event) {
            PluginExecContext execContext = PluginExecContext.getInstance();
            // A plugin that changes the selection several times therefore causes one refresh, in
            // afterCall, instead of one per change.
            if(execContext.isRunning() || execContext.isPluginMethodInvoked()) {
                selectionChanged = true;
            } else {
                objectSelectionChanged(event.getModel());
            }
        }
    };
    
    private final PluginCallHandler pluginCallHandler
            = new PluginCallHandler()
    {
        @Override
        public void beforeCall(PluginHost<?> pluginHost, Plugin<?> plugin) {
        }
        
        @Override
        public void afterCall(PluginHost<?> pluginHost, Plugin<?> plugin) {
            PluginExecContext execContext = PluginExecContext.getInstance();
            // While execution is still running, the flag is kept and the refresh waits for a later
            // afterCall.
            if(execContext.isRunning()) return;
            
            if(selectionChanged) {
                objectSelectionChanged(model);
            }
            // The flag is cleared whether or not a refresh ran.
            selectionChanged = false;
        }
    };
    
    public ObjectEditorPane(InkpodFrame frame) {
        this(frame, null);
    }
    
    public ObjectEditorPane(InkpodFrame frame, JComponent paletteToolPanel) {
        this.frame = frame;
        // Registers for tab changes on the frame here and for plugin calls on the shared
        // PluginExecContext below.
        frame.addTabStateChangeListener(tabStateChangeListener);

        propertiesEditorList = new ObjectPropertiesEditorList(paletteToolPanel);
        setLayout(new BorderLayout());
        add(propertiesEditorList, BorderLayout.CENTER);
        
        PluginExecContext.addCallHandler(pluginCallHandler);
    }
    
    public ObjectPropertiesEditorList getPropertiesEditorList() {
        return propertiesEditorList;
    }
    
    public void setShapeToolPanel(JComponent shapeToolPanel) {
        propertiesEditorList.setToolComponent(shapeToolPanel);
    }
    
    public JComponent getShapeToolPanel() {
        return propertiesEditorList.getToolComponent();
    }
    
    
    public void dispose() {
        frame.removeTabStateChangeListener(tabStateChangeListener);
    }
    
    protected void tabSelectionChanged(MapModel model, MapModel oldModel) {
        // Only the selected tab's model drives the editor; when the new model is null, the field
        // becomes null and the editor list is left as it was.
        if(oldModel != null) {
            oldModel.removeObjectSelectionListener(objectSelectionListener);
        }
        if(model != null) {
            model.addObjectSelectionListener(objectSelectionListener);
        }
        this.model = model;
        
        if(model != null) {
            updateEditObjectList(model);
            propertiesEditorList.getLayerGroup().setModel(model.getLayerEditModel());
        }
    }
    
    protected void objectSelectionChanged(MapModel model) {
        updateEditObjectList(model);
    }
    
    public void reload() {
        try {
            MapModel model = frame.getEditPanel().getModel();
            // Unlike updateEditObjectList, this reads the model from the frame's edit panel and
            // calls reload instead of setTargetObjectList.
            propertiesEditorList.reload(model,
                    MapObjectUtils.toFlatObjectList(
                            model.getSelectedObjectList(), true));
        } catch(ObjectIntrospectorException e) {
            // Introspection errors are shown in a dialog and not rethrown.
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
        }
    }
    
    protected void updateEditObjectList(MapModel model) {
        try {
            // The selection passes through MapObjectUtils.toFlatObjectList before the editor list
            // receives it.
            propertiesEditorList.setTargetObjectList(model,
                    MapObjectUtils.toFlatObjectList(
                            model.getSelectedObjectList(), true));
        } catch(ObjectIntrospectorException e) {
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
        }
    }
}
