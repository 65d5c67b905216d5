/*
 * Adapts a MapLayerEditModel to a four-column Swing table of layers: row 0 always holds the
 * default layer and row i+1 holds list element i. Two listeners, attached in setMapLayerModel,
 * turn layer property changes and list insertions or removals into table events using that one-row
 * offset. Cell reads and writes go straight to the layer objects. A visibility edit rebuilds an
 * ObjectVisibility from the one changed flag plus the kept flag, and a label edit is refused for
 * row 0 and whenever the new string already resolves to a layer.
 */
package jp.drarelor.inkpod.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapLayerEditModel;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;

public class MapLayerTableModel extends AbstractTableModel {
    /**
     * Model column indices shared with MapLayerTableColumnModel; getColumnCount returns 4 to match
     * these four constants.
     */
    public static final int VISIBLE_COLUMN_INDEX = 0;
    
    public static final int VISIBLE_IN_EXPORTING_COLUMN_INDEX = 1;
    
    public static final int LOCK_COLUMN_INDEX = 2;
    
    public static final int LABEL_COLUMN_INDEX = 3;
    
    /**
     * Null until setMapLayerModel is called; with no model the table still reports one row but
     * returns null values.
     */
    private MapLayerEditModel editModel;
    
    private final PropertyChangeListener layerPropertyChangeListener
            = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            MapLayer layer = (MapLayer) event.getSource();
            
            // List index 2 becomes table row 3 because row 0 is reserved for the default layer; a
            // layer not found in the list gives -1, and row 0 is refreshed instead.
            int index = editModel.getLayerModel().getListModel().indexOf(layer);
            
            if(index < 0) {
                fireTableRowsUpdated(0, 0);
            } else {
                fireTableRowsUpdated(index + 1, index + 1);
            }
        }
    };
    
    private final ObjectListModelListener<MapLayer> itemListModelListener
            = new ObjectListModelListener<MapLayer>()
    {
        @Override
        public void elementPreAppend(ObjectListModelEvent<MapLayer> event) {
        }
        
        @Override
        public void elementAppeneded(ObjectListModelEvent<MapLayer> event) {
            // An element inserted at list index i is reported as table row i+1, so appending at
            // index 0 inserts row 1 below the default-layer row.
            int index = event.getIndex();
            fireTableRowsInserted(index + 1, index + 1);
        }
        
        @Override
        public void elementRemoved(ObjectListModelEvent<MapLayer> event) {
            int index = event.getIndex();
            fireTableRowsDeleted(index + 1, index + 1);
        }
    };
    
    public MapLayerTableModel() {
    }
    
    /**
     * Detaches both listeners from the previous model and reports its rows 1..size as deleted,
     * then attaches to the new model and reports its rows as inserted; row 0 is only updated
     * because it exists in both states. Passing null leaves the table with its single empty row.
     */
    public void setMapLayerModel(MapLayerEditModel editModel) {
        if(this.editModel != null) {
            this.editModel.getLayerModel().removeLayerPropertyChangeListener(layerPropertyChangeListener);
            this.editModel.getLayerModel().getListModel().removeObjectListModelListener(itemListModelListener);
            
            int size = this.editModel.getLayerModel().getListModel().size();
            fireTableRowsUpdated(0, 0);
            // An empty list would give the invalid range 1..0, so the event is skipped.
            if(size > 0) {
                fireTableRowsDeleted(1, size);
            }
        }
        this.editModel = editModel;
        if(editModel != null) {
            this.editModel.getLayerModel().addLayerPropertyChangeListener(layerPropertyChangeListener);
            this.editModel.getLayerModel().getListModel().addObjectListModelListener(itemListModelListener);
            
            int size = editModel.getLayerModel().getListModel().size();
            fireTableRowsUpdated(0, 0);
            if(size > 0) {
                fireTableRowsInserted(1, size);
            }
        }
    }
    
    public MapLayerEditModel getMapLayerEditModel() {
        return editModel;
    }

    @Override
    public int getRowCount() {
        // One extra row for the default layer, so an empty layer list still yields one row.
        if(editModel == null) return 1;
        return editModel.getLayerModel().getListModel().size() + 1;
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if(editModel == null) return null;
        
        MapLayer layer;
        if(rowIndex == 0) {
            layer = editModel.getLayerModel().getDefaultMapLayer();
        } else {
            layer = editModel.getLayerModel().getListModel().get(rowIndex - 1);
        }
        
        switch(columnIndex) {
        case VISIBLE_COLUMN_INDEX:
            return layer.getVisibility().isVisibleInEditing();
        case VISIBLE_IN_EXPORTING_COLUMN_INDEX:
            return layer.getVisibility().isVisibleInExporting();
        case LOCK_COLUMN_INDEX:
            return layer.isLocked();
        case LABEL_COLUMN_INDEX:
            return layer.getLabel();
        }
        
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The row 0 label is fixed, other labels are editable only for layers not marked
        // unremovabled, and every check-box cell is editable on every row.
        if(columnIndex == LABEL_COLUMN_INDEX && rowIndex == 0) {
            return false;
        } else if(columnIndex == LABEL_COLUMN_INDEX && rowIndex > 0) {
            MapLayer layer = editModel.getLayerModel().getListModel().get(rowIndex - 1);
            return !layer.isUnremovabled();
        } else {
            return true;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if(editModel == null) return;
        
        // A null value changes nothing.
        if(aValue == null) return;
        
        MapLayer layer;
        if(rowIndex == 0) {
            layer = editModel.getLayerModel().getDefaultMapLayer();
        } else {
            // A row beyond the current list is ignored instead of being passed to get.
            if(rowIndex - 1 >= editModel.getLayerModel().getListModel().size()) return;
            
            layer = editModel.getLayerModel().getListModel().get(rowIndex - 1);
        }
        
        switch(columnIndex) {
        case VISIBLE_COLUMN_INDEX:
            if(aValue instanceof Boolean) {
                // Only the editing flag changes; the exporting flag is read back from the current
                // visibility, so unchecking visible on a layer visible in exporting yields
                // valueOf(false, true).
                layer.setVisibility(
                        ObjectVisibility.valueOf(
                                ((Boolean) aValue).booleanValue(),
                                layer.getVisibility().isVisibleInExporting())
                );
            }
            break;
        case VISIBLE_IN_EXPORTING_COLUMN_INDEX:
            if(aValue instanceof Boolean) {
                // Mirror of the case above: the editing flag is kept and only the exporting flag
                // takes the new value.
                layer.setVisibility(
                        ObjectVisibility.valueOf(
                                layer.getVisibility().isVisibleInEditing(),
                                ((Boolean) aValue).booleanValue())
                );
            }
            break;
        case LOCK_COLUMN_INDEX:
            if(aValue instanceof Boolean) {
                layer.setLocked(((Boolean) aValue).booleanValue());
            }
            break;
        case LABEL_COLUMN_INDEX:
            // The default layer's label is never changed, which matches isCellEditable.
            if(rowIndex == 0) return;
            
            if(aValue instanceof String) {
                // A non-null result from getLayer for the new string cancels the rename, so a
                // label is applied only when that lookup finds nothing.
                MapLayer sameNameLayer = editModel.getLayer(aValue.toString());
                if(sameNameLayer != null) return;

                layer.setLabel(aValue.toString());
            }
            break;
        }
    }
}
