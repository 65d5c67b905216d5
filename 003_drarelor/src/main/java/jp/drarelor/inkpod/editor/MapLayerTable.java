/*
 * Table for the map layer list that keeps at most one row selected, uses 20-pixel rows and
 * highlights whole rows, since every cell reports itself selected exactly when its row is.
 */
package jp.drarelor.inkpod.editor;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;

public class MapLayerTable extends JTable {
    public MapLayerTable(
            MapLayerTableModel model,
            MapLayerTableColumnModel columnModel) {
        super(model, columnModel);

        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
        setCellSelectionEnabled(true);
        setRowHeight(20);

        ToolTipManager.sharedInstance().registerComponent(this);
    }

    @Override
    public boolean isCellSelected(int row, int column) {
        return isRowSelected(row);
    }
}
