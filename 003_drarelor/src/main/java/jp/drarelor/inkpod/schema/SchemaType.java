package jp.drarelor.inkpod.schema;

/**
 * スキーマタイプ情報
 * 
 */
public abstract class SchemaType implements Comparable, Cloneable {
	/** 対象のスキーマ名 */
	private String schemaName;
	/** タイプ名 */
	private String type;
	/**
	 * コンストラクタ
	 * 
	 * @param schemaName 対象のスキーマ名
	 * @param type タイプ名
	 */
	public SchemaType(String schemaName, String type) {
		// Order of assignment does not matter; both fields are only read after construction.
		this.type = type;
		this.schemaName = schemaName;
	}
	/**
	 * スキーマ名を取得
	 * 
	 * @return スキーマ名
	 */
	public String getSchemaName() {
		return this.schemaName;
	}
	/**
	 * タイプを取得
	 * 
	 * @return タイプ
	 */
	public String getType() {
		return this.type;
	}
	/**
	 * 文字列に変換
	 * 
	 * @see java.lang.Object#toString()
	 * @return 文字列に変換
	 */
	@Override
	public String toString() {
		return this.type;
	}
	/**
	 * タイプによる比較
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * @param o オブジェクト
	 * @return タイプによる比較
	 */
	@Override
	public int compareTo(Object o) {
		// Compares against the other object's toString, so for another SchemaType this orders by
		// type name; a null argument throws NullPointerException.
		String s = o.toString();
		return this.type.compareTo(s);
	}
	/**
	 * オブジェクトのクローンを生成
	 * 
	 * @see java.lang.Object#clone()
	 * @return クローンされたオブジェクト
	 * @throws CloneNotSupportedException クローンの生成に失敗した
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy; the two String fields are shared with the original.
		return super.clone();
	}
}
