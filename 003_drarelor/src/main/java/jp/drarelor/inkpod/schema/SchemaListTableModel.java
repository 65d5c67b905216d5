/*
 * Backs a two-column schema table by keeping an ordered list of schema names beside a list of
 * display records at the same indexes, and pushing each list change into the map model through
 * setSchemaList or its replace and remove calls. setMapModel must run before any other method that
 * touches the model, because updateView reads the model's schema names to rebuild both lists. Row
 * edits update both lists together and then fire the matching table event, so that index i in one
 * list describes index i in the other.
 */
package jp.drarelor.inkpod.schema;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.NoBasePathException;
import jp.drarelor.inkpod.gui.DraggableTableModel;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 * スキーマリスト表示用テーブルモデル
 *
 */
class SchemaListTableModel extends DraggableTableModel {

	/**
	 * Display record for one row: the type label for column 0 and the path for column 1. Both
	 * start empty, so a name that yields no path shows a blank cell.
	 */
	private static class RendereringInfo {
		public String type = "";
		public String path = "";
	}
	
	// テーブルカラム名
	private static final String[] columnNames =
	{ "タイプ", "" };

	/**
	 * Source of the schema names and target of every list change; it is null until setMapModel is
	 * called.
	 */
	private MapModel model;
	/**
	 * Schema names in row order; the row count is taken from this list.
	 */
	private List<String> schemaList = new ArrayList<String>();
	/**
	 * Display records parallel to schemaList, recreated from the name whenever that row's name
	 * changes.
	 */
	private List<RendereringInfo> viewList = new ArrayList<RendereringInfo>();
	/** コンストラクタ */
	public SchemaListTableModel() {
	}
	/**
	 * マップモデル設定
	 * 
	 * @param model マップモデル
	 */
	public void setMapModel(MapModel model) {
		this.model = model;
		// The rebuild runs at once, so a null model fails inside updateView rather than on a later
		// edit.
		updateView();
	}
	/**
	 * マップモデル取得
	 * 
	 * @return マップモデル
	 */
	public MapModel getMapModel() {
		return this.model;
	}
	/**
	 * ビュー更新
	 */
	protected void updateView() {
		// Both lists are cleared first, so the rebuild replaces the rows of a previous model
		// instead of appending to them.
		schemaList.clear();
		viewList.clear();
		String[] schemas = model.getSchemaNames();
		for (int i = 0; i < schemas.length; i++) {
			schemaList.add(schemas[i]);
			viewList.add(createRendereringInfo(schemas[i]));
		}
		// One data-changed event covers the whole rebuild, because the row count may differ from
		// before.
		fireTableDataChanged();
	}
	/**
	 * 行のビュー更新
	 * 
	 * @param rowIndex 表示行
	 */
	protected void updateRowView(int rowIndex) {
		// The stored name is kept and only its display record is recreated, for example after
		// replaceSchema has changed the name at this row.
		String schemaName = schemaList.get(rowIndex);
		viewList.set(rowIndex, createRendereringInfo(schemaName));
		fireTableRowsUpdated(rowIndex, rowIndex);
	}
	/**
	 * スキーマ置換
	 * 
	 * @param schemaNameResolver スキーマ名解決リゾルバ
	 * @param oldSchemaURL 置換元スキーマ名
	 * @param destSchemaURL 置換後スキーマ名
	 */
	public void replaceSchema(SchemaNameResolver schemaNameResolver, String oldSchemaURL, String destSchemaURL) {
		// An unknown old name is ignored, leaving both the model and the table untouched.
		if (!containsSchema(oldSchemaURL)) {
			return;
		}
		int rowIndex = schemaList.indexOf(oldSchemaURL);
		// The model replaces the schema first, and the new name is then read back from the model's
		// list at the same index, so this relies on the model keeping the replaced schema's
		// position.
		model.replaceSchema(schemaNameResolver, oldSchemaURL, destSchemaURL);
		schemaList.set(rowIndex, model.getSchemaList().get(rowIndex));
		updateRowView(rowIndex);
	}
	/**
	 * Add row data
	 */
	@Override
	protected void addRowObject(int rowIndex, Object object) {
		// Dropped objects that are not strings are ignored. For a string, the name and its display
		// record go in at the same index, and the whole reordered list is written back to the
		// model.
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
	 * Remove row data
	 */
	@Override
	protected Object removeRowObject(int rowIndex) {
		// The name and its display record come out of the same index, and the shortened list is
		// written back so the model follows the drag order.
		Object removedObject = schemaList.remove(rowIndex);
		if (removedObject != null) {
			viewList.remove(rowIndex);
		}
		model.setSchemaList(schemaList);
		return removedObject;
	}
	/**
	 * Get column name
	 */
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}
	/**
	 * Get column count
	 */
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Get row count
	 */
	@Override
	public int getRowCount() {
		return schemaList.size();
	}
	/**
	 * Add schema
	 * 
	 * @param schemaURL スキーマ名
	 */
	public void addSchema(String schemaURL) {
		// Duplicate names are ignored, so each schema appears in at most one row.
		if (schemaList.contains(schemaURL)) {
			return;
		}
		schemaList.add(schemaURL);
		viewList.add(createRendereringInfo(schemaURL));
		int size = schemaList.size();
		model.setSchemaList(schemaList);
		// The new row is always the last one: with two rows already present, size becomes 3 and
		// row 2 is reported as inserted.
		fireTableRowsInserted(size - 1, size - 1);
	}
	/**
	 * Remove schema
	 */
	public void removeSchema(SchemaNameResolver schemaNameResolver, String schemaURL)
			throws CloneNotSupportedException, MapSchemaException, IOException, NoBasePathException {
		// indexOf returns -1 for an unknown name; nothing is removed then and no exception is
		// thrown.
		int index = schemaList.indexOf(schemaURL);
		if (index >= 0) {
			schemaList.remove(index);
			viewList.remove(index);
			// The local rows are removed before the model is called, so the deleted-row event
			// fires in finally even if the model throws; otherwise the table would still show a
			// row the lists no longer hold.
			try {
				model.removeSchema(schemaNameResolver, schemaURL);
			} finally {
				fireTableRowsDeleted(index, index);
			}
		}
	}
	/**
	 * スキーマ名を取得
	 * 
	 * @param rowIndex 行番号
	 * @return スキーマ名。パスがファイルの場合は <code>file:</code> で始まる
	 */
	public String getSchema(int rowIndex) {
		return schemaList.get(rowIndex);
	}
	/**
	 * スキーマ名が含まれるかを調べる
	 * 
	 * @param schema スキーマ
	 * @return スキーマがモデルに含まれていれば true
	 */
	public boolean containsSchema(String schema) {
		return schemaList.contains(schema);
	}
	/**
	 * スキーマ一覧取得
	 */
	public String[] getSchemas() {
		return schemaList.toArray(new String[schemaList.size()]);
	}
	/**
	 * スキーマ名からスキーマレンダリング情報を生成
	 * 
	 * @param schemaName スキーマ名
	 * @return スキーマレンダリング情報
	 */
	private RendereringInfo createRendereringInfo(String schemaName) {
		RendereringInfo info = new RendereringInfo();
		// The exact name "meta" gets the meta-schema label and "-" as its path.
		if (schemaName.equals("meta")) {
			info.type = "メタ・スキーマ";
			info.path = "-";
		} else if (schemaName.startsWith("file:")) {
			URL url;
			try {
				// For a "file:" name the path column shows only the URL's path part, e.g.
				// "file:/tmp/a.xsd" shows "/tmp/a.xsd".
				url = new URL(schemaName);
				info.type = "ファイル";
				info.path = url.getPath(); 
			} catch (MalformedURLException e) {
				// A name that starts with "file:" but cannot be parsed as a URL is labelled
				// unknown and keeps the empty path.
				info.type = "未知";
			}
		} else {
			// Every other name is labelled unknown, with an empty path.
			info.type = "未知";
		}
		return info;
	}
	/**
	 * 値を取得
	 * 
	 * @param rowIndex 行番号
	 * @param columnIndex 列番号
	 * @return テーブルの値
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A null record gives an empty cell in both columns.
		RendereringInfo rendereringInfo = viewList.get(rowIndex);
		if (rendereringInfo == null) {
			return "";
		}
		// Column 0 shows the type label; any other column index shows the path.
		if (columnIndex == 0) {
			return rendereringInfo.type;
		}
		
		return rendereringInfo.path;
	}
}
