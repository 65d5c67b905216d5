/*
 * Offers a combo box for choosing the map layer of a MapObject and reports the choice as the
 * layer's id. The list holds the layer model's default layer followed by its layers.
 * updateLayerList() rebuilds it whenever the layer list model reports a removal or an append. The
 * combo listens for those reports only while it is shown, and updatingList keeps rebuilds from
 * firing "value" changes.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapLayerModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

public class MapLayerPropertyEditor extends ObjectPropertyEditorSupport {
    private JComboBox comboBox;
    private DefaultComboBoxModel model;
    private MapLayerModel layerModel;
    private boolean updatingList;

    public MapLayerPropertyEditor(Object object) {
        super(object);

        this.model = new DefaultComboBoxModel();

        // get model

        MapLayer selectedLayer = null;
        // layerModel stays null when the object is not a MapObject or has no model; the list then
        // stays empty and no listener is registered.
        if (object instanceof MapObject) {
            MapObject mapObj = (MapObject)object;
            MapModel model = mapObj.getModel();
            if (model != null) {
                this.layerModel = model.getLayerEditModel().getLayerModel();
            }
        }
        updateLayerList();

        this.comboBox = new JComboBox(this.model) {
            @Override
            public void addNotify() {
                // Hooking the listener in addNotify and unhooking it in removeNotify ties it to
                // the combo's time on screen, so the layer list model stops referring to this
                // editor once the combo is removed.
                super.addNotify();
                if (layerModel != null) {
                    layerModel.getListModel().addObjectListModelListener(layerListListener);
                }
            }
            @Override
            public void removeNotify() {
                super.removeNotify();
                if (layerModel != null) {
                    layerModel.getListModel().removeObjectListModelListener(layerListListener);
                }
            }
        };
        this.comboBox.setRenderer(new MapLayerListCellRenderer());
        this.comboBox.setSelectedItem(selectedLayer);
        this.comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!updatingList) {
                    firePropertyChangeEvent("value");
                }
            }
        });
    }

    private void updateLayerList() {
        if (this.layerModel == null) {
            return;
        }
        // The default layer is always the first entry, followed by the model's layers. Rebuilding
        // keeps the current selection.
        Object selected = this.model.getSelectedItem();
        // Without this flag, removeAllElements() and setSelectedItem() could fire item events
        // through the combo and send "value" changes that no user made.
        this.updatingList = true;
        try {
            this.model.removeAllElements();
            this.model.addElement(this.layerModel.getDefaultMapLayer());
            for (MapLayer layer : this.layerModel.getListModel().getList()) {
                this.model.addElement(layer);
            }
            this.model.setSelectedItem(selected);
        } finally {
            this.updatingList = false;
        }
    }

    private final ObjectListModelListener<MapLayer> layerListListener
            = new ObjectListModelListener<MapLayer>() {
        public void elementRemoved(ObjectListModelEvent<MapLayer> event) {
            updateLayerList();
        }
        // Nothing to do before an append; the rebuild happens in elementAppeneded.
        public void elementPreAppend(ObjectListModelEvent<MapLayer> event) {
        }
        public void elementAppeneded(ObjectListModelEvent<MapLayer> event) {
            updateLayerList();
        }
    };

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return this.comboBox;
    }

    public void setValue(Object value) {
        if (value instanceof MapLayer) {
            this.comboBox.setSelectedItem(value);
        } else if (value instanceof Long) {
            // Finds the entry whose id equals the given Long and selects it; if none matches, the
            // selection stays as it was.
            int count = this.model.getSize();
            for (int i = 0; i < count; i++) {
                long id = (Long)value;
                MapLayer layer = (MapLayer)this.model.getElementAt(i);
                if (layer.getId() == id) {
                    this.comboBox.setSelectedItem(layer);
                }
            }
        }
    }

    /**
     * Returns the selected layer's id, or 0L when nothing is selected, as when layerModel is null
     * and the list is empty.
     */
    public Object getValue() {
        MapLayer layer = (MapLayer)this.comboBox.getSelectedItem();
        if (layer == null) {
            return 0L;
        }
        return layer.getId();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }

    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }

    /**
     * The combo is usable only when the editor is enabled and its value is defined.
     */
    protected void updateState() {
        this.comboBox.setEnabled(isEnabled() && !isUndefined());
    }
}
