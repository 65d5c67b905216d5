/*
 * Wraps a map model's layer model with layer editing operations that run inside editor
 * transactions, so that adds, removals and property changes are recorded as commands. The
 * constructor registers three layer property listeners on the layer model. One logs each change as
 * a PropertyChangeCommand with status AFTER. The other two deselect a layer's objects when it
 * becomes hidden or locked. Lookups by id and by label fall back to the default layer, newLabel
 * derives a label no layer uses yet, and the public interface is built lazily and then cached.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.cmd.impl.AbstractEditCommand;
import jp.drarelor.inkpod.model.cmd.impl.AddLayerCommand;
import jp.drarelor.inkpod.model.cmd.impl.AddLayerCommandResult;
import jp.drarelor.inkpod.model.cmd.impl.MapLayerReference;
import jp.drarelor.inkpod.model.cmd.impl.PropertyChangeCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemoveLayerCommand;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.pi.model.PMapLayerModel;
import jp.drarelor.inkpod.pi.model.impl.PMapLayerModelImpl;

/**
 * ライヤモデルの編集モデル.
 * 
 */
public class MapLayerEditModel
    implements PublicInterfaceHost<PMapLayerModel> {
    
    private MapModel model;
    private MapLayerModel layerModel;
    /**
     * Taken from the layer model once, in the constructor, and used by getLayer(long) for positive
     * ids.
     */
    private ObjectIdentifierTable<MapLayer> layerTable;
    
    /**
     * Stays null until getPublicInterface is first called.
     */
    private PMapLayerModelImpl publicInterface;
    
    public MapLayerEditModel(MapModel model, MapLayerModel layerModel) {
        this.model = model;
        this.layerModel = layerModel;
        this.layerTable = layerModel.getIdentifierTable();
        
        layerModel.addLayerPropertyChangeListener(
            new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Object source = evt.getSource();
                if (source instanceof MapLayer) {
                    MapLayer layer = (MapLayer) source;
                    // Only events whose source is a MapLayer are logged, and the command refers to
                    // the layer by its id rather than holding the layer object.
                    MapLayerEditModel.this.model.logCommand(
                        new PropertyChangeCommand(
                            new MapLayerReference(layer.getId()),
                            evt.getPropertyName(), 
                            evt.getOldValue(), 
                            evt.getNewValue(), 
                            AbstractEditCommand.Status.AFTER
                        )
                    );
                }
            }
        });
        
        layerModel.addLayerPropertyChangeListener(
            "visibility", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    ObjectVisibility visibility = 
                        (ObjectVisibility) evt.getNewValue();
                    // Runs only for the "visibility" property. When the new value's
                    // isVisible(true) is false, selected objects on this layer are dropped from
                    // the selection.
                    if (!visibility.isVisible(true)) {
                        MapLayer layer = (MapLayer) evt.getSource();
                        long layerId = layer.getId();
                        unselectObjects(layerId);
                    }
                }
        });
        
        layerModel.addLayerPropertyChangeListener(
            "locked", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Runs only for the "locked" property. Locking deselects the layer's objects,
                    // in line with MapLayer's rule that a locked layer's objects cannot be
                    // selected, while unlocking leaves the selection alone.
                    boolean locked = (Boolean) evt.getNewValue() ;
                    if (locked) {
                        MapLayer layer = (MapLayer) evt.getSource();
                        long layerId = layer.getId();
                        unselectObjects(layerId);
                    }
                }
            });
    }
    
    /**
     * Matches are gathered first and removed in one call after the loop, so the selected list is
     * not changed while it is being iterated.
     */
    private void unselectObjects(long layerId) {
        List<MapObject> unselectedObjectList = new ArrayList<MapObject>();
        for (MapObject object : model.getSelectedObjectList()) {
            if (object.getLayerId() == layerId) {
                unselectedObjectList.add(object);
            }
        }
        model.removeSelectedObjectList(unselectedObjectList);
    }

    @Override
    public PMapLayerModel getPublicInterface() {
        if (publicInterface == null) {
            publicInterface = new PMapLayerModelImpl(this);
        }
        return publicInterface;
    }
    
    public MapModel getModel() {
        return model;
    }
    
    public MapLayerModel getLayerModel() {
        return layerModel;
    }
    
    /**
     * addLayer builds its command through these two factory methods.
     */
    public AddLayerCommand createAddLayerCommand(MapLayer layer) {
        return new AddLayerCommand(layer);
    }
    
    public AddLayerCommand createAddLayerCommand(MapLayer layer, int index) {
        return new AddLayerCommand(layer, index);
    }
    
    public MapLayer addLayer(MapLayer layer) {
        // The transaction is begun before execute and ended in finally, so it closes even if the
        // command throws. The returned layer is the one in the command result, not the argument.
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            AddLayerCommandResult result = 
                model.execute(
                    createAddLayerCommand(layer)
                );
            return result.getLayer();
        } finally {
            tx.endEdit();
        }
    }
    
    /**
     * The index comes first here but second in createAddLayerCommand, so keep the argument order
     * straight when editing.
     */
    public MapLayer addLayer(int index, MapLayer layer) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            AddLayerCommandResult result = 
                model.execute(
                    createAddLayerCommand(layer, index)
                );
            return result.getLayer();
        } finally {
            tx.endEdit();
        }
    }
    
    public void removeLayer(MapLayer layer) {
        if (layer == null) {
            throw new IllegalArgumentException();
        }
        // The layer's owner must belong to this model's data model. An unremovable layer is
        // skipped silently, before any transaction is begun.
        if (layer.getOwner().getOwner() != model.getDataModel()) {
            throw new IllegalArgumentException();
        }
        if (layer.isUnremovabled()) {
            return;
        }
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            long layerId = layer.getId();
            // The layer's objects are collected and removed before the layer itself, and both
            // steps run in the same transaction.
            List<MapObject> removeObjectList = new ArrayList<MapObject>();
            for (MapObject object : model.getObjectList()) {
                if (object.getLayerId() == layerId) {
                    removeObjectList.add(object);
                }
            }
            model.removeObject(removeObjectList);
            model.execute(
                new RemoveLayerCommand(
                    new MapLayerReference(layer.getId())
                )
            );
        } finally {
            tx.endEdit();
        }
    }
    
    /**
     * Looks up the layer at this position in the layer list model and passes it on, so the same
     * null, ownership and unremovable checks apply.
     */
    public void removLayer(int index) {
        removeLayer(
            layerModel.getListModel().get(index)
        );
    }
    
    public MapLayer getSelectedLayer() {
        return layerModel.getSelectedLayer();
    }
    
    public void setSelectedLayer(MapLayer layer) {
        layerModel.setSelectedLayer(layer);
    }
    
    public MapLayer getLayer(long id) {
        // Ids of zero or below mean the default layer, so getLayer(0) returns it; any other id is
        // looked up in the identifier table.
        if (id <= 0) {
            return layerModel.getDefaultMapLayer();
        }
        
        return layerTable.getObject(id);
    }
    
    /**
     * Matches a label ending in whitespace followed by a number in parentheses. For "Layer (3)",
     * group 1 is "Layer " with its trailing space and group 2 is "3".
     */
    private static final Pattern SUFFIX_NUMBER_PATTERN 
        = Pattern.compile("(.*\\s)\\(([0-9]+)\\)$");
    
    /**
     * Recurses until a label is free. If "Layer" is taken it tries "Layer (2)"; if that is taken
     * too, the pattern gives n=2 and "Layer (3)" is tried next. A label that is not taken is
     * returned unchanged.
     */
    public String newLabel(String label) {
        MapLayer layer = getLayer(label);
        if (layer != null) {
            Matcher m = SUFFIX_NUMBER_PATTERN.matcher(label);
            if (m.matches()) {
                String number = m.group(2);
                int n = Integer.parseInt(number);
                return newLabel(m.group(1) + "(" + (n + 1) + ")");
            } else {
                return newLabel(label + " (2)");
            }
        } else {
            return label;
        }
    }
    
    public MapLayer getLayer(String label) {
        // The default layer's label is checked first, then the list in order, and the first match
        // wins; null means no layer has this label. The label must not be null.
        if (label.equals(layerModel.getDefaultMapLayer().getLabel())) {
            return layerModel.getDefaultMapLayer();
        } else {
            for (MapLayer layer : layerModel.getListModel().getList()) {
                if (layer.getLabel().equals(label)) {
                    return layer;
                }
            }
        }
        
        return null;
    }
    
    public void setLayerLabel(MapLayer layer, String label) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // A null label is stored as the empty string.
            if (label == null) {
                label = "";
            }
            
            layer.setLabel(label);
        } finally {
            tx.endEdit();
        }
    }
    
    public void setLayerVisibility(
        MapLayer layer, ObjectVisibility visibility
    ) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // A null visibility falls back to VISIBLE.
            if (visibility == null) {
                visibility = ObjectVisibility.VISIBLE;
            }
            
            layer.setVisibility(visibility);
        } finally {
            tx.endEdit();
        }
    }
    
    public void setLayerLocked(MapLayer layer, boolean locked) {
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // The change fires layer property events, so the constructor's listeners log it and,
            // when locking, deselect the layer's objects.
            layer.setLocked(locked);
        } finally {
            tx.endEdit();
        }
    }
    
}
