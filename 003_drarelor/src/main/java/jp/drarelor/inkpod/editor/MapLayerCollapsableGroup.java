/*
 * Shows the layers of a MapLayerEditModel in a table inside a collapsible panel and keeps the
 * table's selected row and the model's selected layer in step. Row 0 stands for the layer model's
 * default layer, and row n stands for list element n-1. A table selection listener pushes the
 * selection into the model, and a property listener on the model's "selectedLayer" pushes it back
 * through setSelectedLayer. The shared changingSelection flag stops each direction from
 * re-triggering the other. A model must be set through setModel before selections change, because
 * both paths dereference getModel().
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jp.drarelor.inkpod.gui.PopupMenuTrigger;
import jp.drarelor.inkpod.model.map.DefaultMapLayer;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapLayerEditModel;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.widget.DialogUtils;

public class MapLayerCollapsableGroup extends CollapsablePanel {
    private MapLayerTable layerTable;
    private MapLayerTableModel layerTableModel;
    /**
     * True while one direction of the sync is writing a selection, so the listener on the other
     * side ignores the event this causes instead of writing it back.
     */
    private boolean changingSelection;
    private MapLayerEditModel model;
    private JPopupMenu contextMenu;
    private PopupMenuTrigger popupMenuTrigger;

    /**
     * Reacts to the model's "selectedLayer" property. setModel registers it only on the current
     * model.
     */
    private PropertyChangeListener selectionChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            setSelectedLayer(getModel().getSelectedLayer());
        }
    };
    /**
     * Revalidates the table when layers are added to or removed from the model's list, so the
     * table and its scroll pane are laid out again for the new row count.
     */
    private final ObjectListModelListener<MapLayer> listModelListener = new ObjectListModelListener<MapLayer>() {
        public void elementRemoved(ObjectListModelEvent<MapLayer> event) { layerTable.revalidate();}
        public void elementPreAppend(ObjectListModelEvent<MapLayer> event) {}
        public void elementAppeneded(ObjectListModelEvent<MapLayer> event) {layerTable.revalidate();}
    };

    public MapLayerCollapsableGroup() {
        getHeaderButton().setText("レイヤー");

        layerTableModel = new MapLayerTableModel();
        MapLayerTableColumnModel layerTableColumnModel = new MapLayerTableColumnModel(layerTableModel);
        layerTable = new MapLayerTable(layerTableModel, layerTableColumnModel);
        layerTable.setTableHeader(null);
        JScrollPane scrollPane = new JScrollPane(layerTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
            @Override
            public Dimension getPreferredSize() {
                Insets insets = getInsets();
                Dimension size = layerTable.getPreferredSize();
                // Caps the height at five rows. With a row height of 20 and a margin of 1 the cap
                // is 105 plus insets, while a table of three 20-pixel rows asking for 60 keeps its
                // 60 through Math.min.
                int height = (layerTable.getRowHeight() + layerTable.getRowMargin()) * 5;
                size.height = Math.min(height + insets.top + insets.bottom, size.height);
                return size;
            }

            @Override
            public Dimension getMinimumSize() {
                Insets insets = getInsets();
                Dimension size = layerTable.getPreferredSize();
                int height = (layerTable.getRowHeight() + layerTable.getRowMargin()) * 5;
                size.height = Math.min(height + insets.top + insets.bottom, size.height);
                return size;
            }
        };
        // Any change to the table model re-lays out the scroll pane, because the scroll pane's
        // size is derived from the table's preferred size.
        layerTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                layerTable.revalidate();
            }
        });
        getBodyComponent().add(scrollPane);
        getBodyComponent().setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        popupMenuTrigger = new PopupMenuTrigger(layerTable);
        layerTable.addMouseListener(popupMenuTrigger);
        // Selects the row under the pointer when the event is a popup trigger, so the context menu
        // acts on that row. Both press and release are checked because platforms differ in which
        // of the two is the trigger.
        layerTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    selectLayer(e);
                }
            }
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    selectLayer(e);
                }
            }
        });
        layerTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips changes made by setSelectedLayer, which would otherwise write the same
                // layer back into the model.
                if (changingSelection) {
                    return;
                }

                changingSelection = true;
                try {
                    getModel().setSelectedLayer(getSelectedLayer());
                } finally {
                    changingSelection = false;
                }
            }
        });
    }

    /**
     * Converts the point to table coordinates and selects the single row there. A point below the
     * last row gives -1 from rowAtPoint and leaves the selection unchanged.
     */
    protected void selectLayer(MouseEvent event) {
        Point p = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), layerTable);
        int row = layerTable.rowAtPoint(p);
        if (row >= 0) {
            layerTable.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    /**
     * Prompts until the model has no layer with the entered name, or until the dialog is
     * cancelled, which returns null and adds nothing. After a duplicate, the error is shown and
     * the prompt reopens prefilled with the rejected name.
     */
    public void newLayer() {
        String label = "";

        for(;;) {
            label = JOptionPane.showInputDialog(this, "新しいレイヤーの名前を入力してください", label);
            if (label == null) {
                return;
            }
            MapLayer layer = getModel().getLayer(label);
            if (layer == null) {
                layer = new DefaultMapLayer();
                layer.setLabel(label);
                getModel().addLayer(layer);
                return;
            } else {
                DialogUtils.showErrorMessageDialog(this, "すでに存在する名前です : " + label);
            }
        }
    }

    /**
     * Row 0 and no selection (-1) both give the default layer; row 3, for example, gives list
     * element 2.
     */
    public MapLayer getSelectedLayer()
    {
        int index = layerTable.getSelectedRow();
        if (index <= 0) {
            return getModel().getLayerModel().getDefaultMapLayer();
        } else {
            return getModel().getLayerModel().getListModel().getList().get(index - 1);
        }
    }

    /**
     * Runs later on the event dispatch thread, so a call made from a model event applies after
     * that event finishes. The flag keeps the table listener from sending the selection straight
     * back to the model. Row 0 is chosen for the default layer, otherwise the list index plus one.
     */
    public void setSelectedLayer(final MapLayer layer) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (changingSelection) return;
                changingSelection = true;
                try {
                    if (layer == getModel().getLayerModel().getDefaultMapLayer()) {
                        layerTable.getSelectionModel().setSelectionInterval(0, 0);
                    } else {
                        int index = getModel().getLayerModel().getListModel().indexOf(layer);
                        layerTable.getSelectionModel().setSelectionInterval(index + 1, index + 1);
                    }
                } finally {
                    changingSelection = false;
                }
            }
        });
    }

    /**
     * Detaches both listeners from the old model before attaching them to the new one, so only the
     * current model drives this view. The table model and the selection are refreshed in between.
     */
    public void setModel(MapLayerEditModel model) {
        if (this.model != null) {
            this.model.getLayerModel().removePropertyChangeListener("selectedLayer", selectionChangeListener);
            this.model.getLayerModel().getListModel().removeObjectListModelListener(listModelListener);
        }

        this.model = model;
        layerTableModel.setMapLayerModel(model);
        setSelectedLayer(model.getSelectedLayer());
        
        if (this.model != null) {
            this.model.getLayerModel().addPropertyChangeListener("selectedLayer", selectionChangeListener);
            this.model.getLayerModel().getListModel().addObjectListModelListener(listModelListener);
        }
    }

    public MapLayerEditModel getModel() {
        return model;
    }

    public void setContextMenu(JPopupMenu contextMenu) {
        this.contextMenu = contextMenu;
        this.popupMenuTrigger.setPopupMenu(contextMenu);
    }

    public JPopupMenu getContextMenu() {
        return contextMenu;
    }
}
