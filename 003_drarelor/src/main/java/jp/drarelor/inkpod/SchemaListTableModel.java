/*
 * Shows the schema paths of a map model as table rows and keeps that model's schema list in step
 * with edits made in the table. It holds two lists that always share size and index: the raw path
 * strings and the display info (type label, shown path) built from each one. updateView rebuilds
 * both from the model. Adding, removing, replacing and the drag hooks change both lists at the
 * same index, then pass the path list back to the model and fire row events. setMapModel must be
 * called before any other method, because every path to the model dereferences the field without a
 * null check.
 */
package jp.drarelor.inkpod;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.gui.DraggableTableModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.schema.MapSchemaException;
import jp.drarelor.inkpod.schema.SchemaNameResolver;

/**
 * スキーマ選択テーブルのモデルです。
 */
class SchemaListTableModel extends DraggableTableModel {
    /**
     * Column 0 shows the type label and column 1 the path; the second header is deliberately
     * blank.
     */
    private static final String[] columnNames
            = { "タイプ", "" };
    private MapModel model;

    /**
     * Parallel to viewList, so row i of both lists describes the same schema.
     */
    private List<String> schemaList = new ArrayList<String>();
    private List<RendereringInfo> viewList = new ArrayList<RendereringInfo>();

    /**
     * Display-only data for one row; both fields default to empty strings so a path that matches
     * no rule still shows blank text, never null.
     */
    private static class RendereringInfo {
        public String type = "";
        public String path = "";
    }

    public SchemaListTableModel() {
    }

    /**
     * テーブルに表示するオブジェクト群を供給するモデルを設定します。
     * @param model
     */
    public void setMapModel(MapModel model) {
        // Replacing the model discards any rows built from the previous one; the model must be
        // non-null.
        this.model = model;
        updateView();
    }

    public MapModel getMapModel() {
        return this.model;
    }

    /**
     * モデルから表示情報を更新します。
     */
    protected void updateView() {
        // Both lists are cleared first so a shorter schema set from the model leaves no stale
        // rows; a single full-data event then redraws the whole table.
        schemaList.clear();
        viewList.clear();
        String[] schemas = model.getSchemaNames();
        for (int i = 0; i < schemas.length; ++i) {
            schemaList.add(schemas[i]);
            viewList.add(createRendereringInfo(schemas[i]));
        }
        fireTableDataChanged();
    }

    /**
     * 指定されたスキーマの表示を更新します。
     * @param rowIndex 更新するスキーマを示す行インデックス
     */
    protected void updateRowView(int rowIndex) {
        // Recomputes only this row's label and path from the stored path; rowIndex must be within
        // 0..size-1, or the list access throws.
        String schemaName = schemaList.get(rowIndex);
        viewList.set(rowIndex, createRendereringInfo(schemaName));
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * テーブルに登録されている指定のパスのスキーマを他のスキーマに置き換えます。
     * @param oldSchemaPath 置き換え対象のスキーマパス
     * @param newSchemaPath 置き換え後のスキーマパス
     */
    public void replaceSchema(SchemaNameResolver schemaNameResolver,
            String oldSchemaPath, String newSchemaPath) {
        // Paths not in the table are ignored, so the model is not touched for them.
        if (!containsSchema(oldSchemaPath)) {
            return;
        }
        int rowIndex = schemaList.indexOf(oldSchemaPath);
        model.replaceSchema(schemaNameResolver, oldSchemaPath, newSchemaPath);
        // The row takes the string at the same index from the model's list, not newSchemaPath
        // itself, so the table shows exactly what the model stored; this relies on the model
        // keeping the schema at its old position.
        schemaList.set(rowIndex, model.getSchemaList().get(rowIndex));
        updateRowView(rowIndex);
    }

    /**
     * Drag hook: only String objects are inserted; any other object is skipped without error or
     * event, and no insertion event is fired here.
     */
    @Override
    protected void addRowObject(int rowIndex, Object object) {
        if (object instanceof String) {
            schemaList.add(rowIndex, (String)object);
            viewList.add(rowIndex, createRendereringInfo((String)object));
            model.setSchemaList(schemaList);
        }
    }

    @Override
    protected Object getRowObject(int rowIndex) {
        return schemaList.get(rowIndex);
    }

    /**
     * Drag hook: an out-of-range index throws from the list before the model is touched; the
     * display entry is dropped only when a non-null path came out, keeping the two lists aligned.
     */
    @Override
    protected Object removeRowObject(int rowIndex) {
        Object o = schemaList.remove(rowIndex);
        if (o != null) {
            viewList.remove(rowIndex);
        }
        model.setSchemaList(schemaList);
        return o;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public int getColumnCount(){
        return columnNames.length;
    }

    @Override
    public int getRowCount(){
        return schemaList.size();
    }

    /**
     * Duplicate paths are ignored, so each path appears at most once in the table.
     */
    public void addSchema(String schemaPath) {

        if (schemaList.contains(schemaPath)) {
            return;
        }
        schemaList.add(schemaPath);
        viewList.add(createRendereringInfo(schemaPath));
        // lastIndex is the size after appending, so the new row is lastIndex-1; with two existing
        // rows the size becomes 3 and row 2 is reported as inserted.
        int lastIndex = schemaList.size();
        model.setSchemaList(schemaList);
        fireTableRowsInserted(lastIndex - 1, lastIndex - 1);
    }

    public void removeSchema(SchemaNameResolver schemaNameResolver, String schemaPath)
            throws CloneNotSupportedException, MapSchemaException, IOException,
            NoBasePathException {

        // Rows are removed from both lists before the model call; the finally block fires the
        // deletion event even if the model throws, so the view matches the lists even when the
        // model still holds the schema.
        int index = schemaList.indexOf(schemaPath);
        if (index < 0) {
            return;
        }
        schemaList.remove(index);
        viewList.remove(index);
        try {
            model.removeSchema(schemaNameResolver, schemaPath);
        }
        finally {
            fireTableRowsDeleted(index, index);
        }
    }

    public String getSchema(int rowIndex) {
        return schemaList.get(rowIndex);
    }

    public boolean containsSchema(String schemaPath) {
        return schemaList.contains(schemaPath);
    }

    /**
     * Returns a new array each call, so changing it does not affect the table rows.
     */
    public String[] getSchemas() {
        return schemaList.toArray(new String[schemaList.size()]);
    }

    /**
     * "meta" gets the meta-schema label with path "-". A "file:" string is parsed as a URL and
     * shows only its path part, so "file:/maps/a.xsd" shows "/maps/a.xsd". A malformed file URL or
     * any other prefix gets the unknown label with an empty path. A null path would throw on
     * equals.
     */
    private RendereringInfo createRendereringInfo(String schemaPath) {

        RendereringInfo info = new RendereringInfo();
        if (schemaPath.equals("meta")) {
            info.type = "メタ・スキーマ";
            info.path = "-";
        }
        else if (schemaPath.startsWith("file:")) {
            try {
                URL url = new URL(schemaPath);
                info.type = "ファイル";
                info.path = url.getPath();
            }
            catch(MalformedURLException mue) {
                info.type = "未知";
            }
        }
        else {
            info.type = "未知";
        }
        return info;
    }

    /**
     * A missing display entry shows as an empty string; column 0 gives the type label and every
     * other column index gives the path.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        RendereringInfo rendereringInfo = viewList.get(rowIndex);
        if (rendereringInfo == null) {
            return "";
        }
        if (columnIndex == 0) {
            return rendereringInfo.type;
        }
        else {
            return rendereringInfo.path;
        }
    }

}
