/*
 * Editor pane that lists map layers in a table, with its own header button that collapses or
 * expands the list and optionally moves a split pane divider to match. Row 0 maps to the layer
 * model's default layer and row n to list element n-1. The table selection and the model's
 * selected layer are kept in step in both directions, with the changingSelection flag breaking the
 * loop. The header button flips the collapse state, and updateState applies it to the body, the
 * padding panel, the header and the split pane.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jp.drarelor.inkpod.gui.PaneGroupHeaderButton;
import jp.drarelor.inkpod.gui.PopupMenuTrigger;
import jp.drarelor.inkpod.model.map.DefaultMapLayer;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapLayerEditModel;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.widget.DialogUtils;

/**
 * マップレイヤーを編集表示するペイン。
 * レイヤーはテーブルに表示される。
 */
public class MapLayerGroup extends JPanel {
    private PaneGroupHeaderButton headerButton;
    private MapLayerTable layerTable;
    private MapLayerTableModel layerTableModel;
    private JComponent bodyComponent;
    private JComponent paddingComponent;
    /**
     * True while one direction of the selection sync is writing, so the opposite listener ignores
     * the echo instead of writing it back.
     */
    private boolean changingSelection;
    private MapLayerEditModel model;
    private JPopupMenu contextMenu;
    private PopupMenuTrigger popupMenuTrigger;
    /**
     * Only setCollapse changes this, and only a real change triggers updateState.
     */
    private boolean collapse = false;
    private JSplitPane splitPane;
    /**
     * Divider position saved on collapsing and restored on expanding.
     */
    private int splitDividerLocation = 0;

    /**
     * Mirrors the model's "selectedLayer" property into the table. setModel attaches it only to
     * the current model.
     */
    private PropertyChangeListener selectionChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            setSelectedLayer(getModel().getSelectedLayer());
        }
    };
    /**
     * Re-lays out the table when layers are appended to or removed from the model's list.
     */
    private final ObjectListModelListener<MapLayer> listModelListener = new ObjectListModelListener<MapLayer>() {
        public void elementRemoved(ObjectListModelEvent<MapLayer> event) { layerTable.revalidate();}
        public void elementPreAppend(ObjectListModelEvent<MapLayer> event) {}
        public void elementAppeneded(ObjectListModelEvent<MapLayer> event) {layerTable.revalidate();}
    };

    public MapLayerGroup() {
        layerTableModel = new MapLayerTableModel();
        MapLayerTableColumnModel layerTableColumnModel = new MapLayerTableColumnModel(layerTableModel);
        layerTable = new MapLayerTable(layerTableModel, layerTableColumnModel);
        layerTable.setTableHeader(null);

        JScrollPane scrollPane = new JScrollPane(
                layerTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
            @Override
            public Dimension getPreferredSize() {
                Insets insets = getInsets();
                Dimension size = layerTable.getPreferredSize();
                // Gives at least three rows of height. With a row height of 20 and a margin of 1,
                // a two-row table asking for 40 gets 63 plus insets, while taller tables keep
                // their own height. Width adds the left and right insets.
                int height = (layerTable.getRowHeight() + layerTable.getRowMargin()) * 3;
                size.width += insets.left + insets.right;
                size.height = Math.max(height, size.height) + insets.top + insets.bottom;
                return size;
            }
        };
        layerTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                layerTable.revalidate();
            }
        });

        // Three stacked cells: the header with no vertical weight, then the scroll pane and a
        // padding panel that share the extra height. Only one of the last two is visible at a
        // time, so when collapsed the padding fills the space and keeps the header at the top.
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        add(headerButton = new PaneGroupHeaderButton("レイヤー"), gc);
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 1;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        add(scrollPane, gc);
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 2;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        paddingComponent = new JPanel();
        add(paddingComponent, gc);
        // The scroll pane is what updateState hides and shows.
        bodyComponent = scrollPane;

        popupMenuTrigger = new PopupMenuTrigger(layerTable);
        layerTable.addMouseListener(popupMenuTrigger);
        // Selects the row under the pointer on a popup trigger so the context menu acts on it.
        // Press and release are both checked because platforms differ in which event is the
        // trigger.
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
                // Ignores selection changes made by setSelectedLayer, so they are not written back
                // to the model.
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

        // Each click of the header flips between collapsed and expanded.
        headerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCollapse(!isCollapse());
            }
        });

        // Applies the initial expanded state and hides the padding panel. No split pane is set
        // yet, so the divider is left alone.
        updateState();
    }

    /**
     * Converts the point to table coordinates and selects that single row. A point outside any row
     * gives -1 and leaves the selection as it was.
     */
    protected void selectLayer(MouseEvent event) {
        Point p = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), layerTable);
        int row = layerTable.rowAtPoint(p);
        if (row >= 0) {
            layerTable.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    /**
     * Re-prompts, prefilled with the rejected name, until an unused name is entered or the dialog
     * is cancelled (null). Dialogs here are parented to the table.
     */
    public void newLayer() {
        String label = "";

        for(;;) {
            label = JOptionPane.showInputDialog(layerTable, "新しいレイヤーの名前を入力してください", label);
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
                DialogUtils.showErrorMessageDialog(layerTable, "すでに存在する名前です : " + label);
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
     * Deferred with invokeLater, so a call from a model event runs after that event completes.
     * Under the flag, the default layer selects row 0 and any other layer selects its list index
     * plus one.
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
     * Listeners move from the old model to the new one, so only the current model updates this
     * pane.
     */
    public void setModel(MapLayerEditModel model) {
        if (this.model != null) {
            this.model.getLayerModel().removePropertyChangeListener("selectedLayer", selectionChangeListener);
            this.model.getLayerModel().getListModel().removeObjectListModelListener(listModelListener);
        }

        this.model = model;

        // Cancels an open cell edit, so the edited value is discarded instead of staying in an
        // editor over the new model's rows.
        if (layerTable != null) {
            CellEditor cellEditor = layerTable.getCellEditor();
            if (cellEditor != null) {
                cellEditor.cancelCellEditing();
            }
        }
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

    public PaneGroupHeaderButton getHeaderButton() {
        return headerButton;
    }

    public JComponent getBodyComponent() {
        return bodyComponent;
    }

    /**
     * The divider is read only when the collapse state changes, so the split pane must be set
     * before collapsing for the divider to move.
     */
    public void setSplitPane(JSplitPane splitPane) {
        this.splitPane = splitPane;
    }

    public void setCollapse(boolean collapse) {
        boolean oldValue = this.collapse;
        this.collapse = collapse;
        if (oldValue != collapse) {
            updateState();
        }
    }

    public boolean isCollapse() {
        return collapse;
    }

    /**
     * Collapsing hides the scroll pane, shows the padding, saves the divider and moves it to the
     * header's height, so only the header stays visible. Expanding reverses this and restores the
     * saved position; a divider at 200 with a 24-pixel header moves to 24, then back to 200.
     */
    protected void updateState() {
        if (bodyComponent != null) {
            bodyComponent.setVisible(!isCollapse());
        }
        paddingComponent.setVisible(isCollapse());
        headerButton.setCollapse(isCollapse());
        if (splitPane != null) {
            if (isCollapse()) {
                splitDividerLocation = splitPane.getDividerLocation();
                splitPane.setDividerLocation(getHeaderButton().getHeight());
            } else {
                splitPane.setDividerLocation(splitDividerLocation);
            }
        }

        revalidate();
    }
}
