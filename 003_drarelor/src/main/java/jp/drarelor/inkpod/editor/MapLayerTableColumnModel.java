/*
 * Builds the fixed column layout for the map layer table: three narrow check-box columns and one
 * label column. Each column is tied by its model index to a MapLayerTableModel column constant.
 * All setup happens in the constructor, which loads two icons, creates a separate renderer and
 * editor check box for each column, sets headers and widths, and then adds the columns in view
 * order.
 */
package jp.drarelor.inkpod.editor;

import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import jp.drarelor.inkpod.gui.CheckBoxTableCellRenderer;
import jp.drarelor.inkpod.gui.EmptyIcon;
import jp.drarelor.inkpod.util.ImageUtil;
import jp.drarelor.widget.WidgetMaker;

public class MapLayerTableColumnModel extends DefaultTableColumnModel  {
    public MapLayerTableColumnModel(MapLayerTableModel dataModel) {
        
        Icon exportIcon;
        Icon lockIcon;
        
        // If an icon fails to load, the IOException is rethrown unchecked, so constructing the
        // column model fails outright instead of building columns without icons.
        try {
            exportIcon = new ImageIcon(ImageUtil.getImage(WidgetMaker.class, "icons/page_go.png"));
            lockIcon = new ImageIcon(ImageUtil.getImage(WidgetMaker.class, "icons/lock.png"));
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
        
        // Each check-box column gets two JCheckBox instances, one for its renderer and one for its
        // editor, which keeps the renderer's per-cell painting apart from the box being edited.
        JCheckBox visibleCheckBox = new JCheckBox();
        visibleCheckBox.setToolTipText("表示");
        visibleCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        JCheckBox visibleEditCheckBox = new JCheckBox();
        visibleEditCheckBox.setToolTipText("表示");
        visibleEditCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        
        JCheckBox visibleInExportingCheckBox = new JCheckBox();
        // An empty 16x16 icon replaces the default box, so an unchecked cell shows blank space and
        // a checked cell shows the export icon instead.
        visibleInExportingCheckBox.setIcon(new EmptyIcon(16, 16));
        visibleInExportingCheckBox.setSelectedIcon(exportIcon);
        visibleInExportingCheckBox.setToolTipText("エクスポート中に描画");
        visibleInExportingCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        JCheckBox visibleInExportingEditCheckBox = new JCheckBox();
        visibleInExportingEditCheckBox.setIcon(new EmptyIcon(16, 16));
        visibleInExportingEditCheckBox.setSelectedIcon(exportIcon);
        visibleInExportingEditCheckBox.setToolTipText("エクスポート中に描画");
        visibleInExportingEditCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        
        // The lock column follows the same pattern: blank when false, lock icon when true.
        JCheckBox lockCheckBox = new JCheckBox();
        lockCheckBox.setIcon(new EmptyIcon(16, 16));
        lockCheckBox.setSelectedIcon(lockIcon);
        lockCheckBox.setToolTipText("ロック");
        lockCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        JCheckBox lockEditCheckBox = new JCheckBox();
        lockEditCheckBox.setIcon(new EmptyIcon(16, 16));
        lockEditCheckBox.setSelectedIcon(lockIcon);
        lockEditCheckBox.setToolTipText("ロック");
        lockEditCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
        
        DefaultTableCellRenderer labelRenderer = new DefaultTableCellRenderer();
        labelRenderer.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        DefaultCellEditor labelCellEditor = new DefaultCellEditor(new JTextField());
        
        // The first constructor argument is the model column index, not the view position; the
        // second is the preferred width in pixels.
        TableColumn visibleColumn = new TableColumn(
                MapLayerTableModel.VISIBLE_COLUMN_INDEX,
                20,
                new CheckBoxTableCellRenderer(visibleCheckBox),
                new DefaultCellEditor(visibleEditCheckBox)
        );
        TableColumn visibleInExportingColumn = new TableColumn(
                MapLayerTableModel.VISIBLE_IN_EXPORTING_COLUMN_INDEX,
                20,
                new CheckBoxTableCellRenderer(visibleInExportingCheckBox),
                new DefaultCellEditor(visibleInExportingEditCheckBox)
        );
        TableColumn lockColumn = new TableColumn(
                MapLayerTableModel.LOCK_COLUMN_INDEX,
                20,
                new CheckBoxTableCellRenderer(lockCheckBox),
                new DefaultCellEditor(lockEditCheckBox)
        );
        // The label column uses a plain text-field editor; whether a given label cell can actually
        // be edited is decided by MapLayerTableModel.isCellEditable.
        TableColumn labelColumn = new TableColumn(
                MapLayerTableModel.LABEL_COLUMN_INDEX,
                200,
                new DefaultTableCellRenderer(),
                labelCellEditor);
        
        visibleColumn.setHeaderValue("可視");
        visibleInExportingColumn.setHeaderValue("エクスポートで可視");
        lockColumn.setHeaderValue("ロック");
        labelColumn.setHeaderValue("ラベル");
        
        // Setting max and min to the same 20 pixels pins the three check-box columns, so resizing
        // the table only widens or narrows the label column.
        visibleColumn.setMaxWidth(20);
        visibleColumn.setMinWidth(20);
        
        visibleInExportingColumn.setMaxWidth(20);
        visibleInExportingColumn.setMinWidth(20);
        
        lockColumn.setMaxWidth(20);
        lockColumn.setMinWidth(20);
        
        // The label column keeps at least 200 pixels but has no maximum, so it takes up any extra
        // width.
        labelColumn.setMinWidth(200);
        
        // View order follows the addColumn calls: visible, visible in exporting, lock, then label,
        // which matches model indices 0 to 3.
        addColumn(visibleColumn);
        addColumn(visibleInExportingColumn);
        addColumn(lockColumn);
        addColumn(labelColumn);
        // Column selection is off, so clicking a cell selects its whole row.
        setColumnSelectionAllowed(false);
    }
}
