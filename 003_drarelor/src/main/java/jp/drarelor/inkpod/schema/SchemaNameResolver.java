package jp.drarelor.inkpod.schema;

import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;

/**
 * スキーマ名解決用インターフェース
 *
 */
public interface SchemaNameResolver {
	/**
	 * スキーマ読み込み
	 * 
	 * @param base ベースリソース
	 * @param schemaName スキーマ名。実行環境に応じて解釈される
	 * @return スキーマモデル
	 * 
	 * @throws MapSchemaException マップスキーマ エラー
	 * @throws IOException 読み込みに失敗した場合
	 * @throws NoBasePathException ベースパスが無い場合
	 */
	public MapSchema loadSchema(Resource base, String schemaName) throws MapSchemaException, IOException, NoBasePathException;
	/**
	 * スキーマパス取得
	 * 
	 * @param base ベースリソース
	 * @param schemaName スキーマ名。実行環境に応じて解釈される
	 * @return スキーマのリゾース。
	 */
	public Resource getSchemaResource(Resource base, String schemaName);
	/**
	 * メタ・スキーマの名前を取得
	 * 
	 * @return メタ・スキーマの名前
	 */
	public String getMetaSchemaName();
	/**
	 * リゾースから解釈される名前を取得
	 * 
	 * @param res リソース
	 * @param base ベースリソース
	 * @return リソースで示されるスキーマ名
	 * @throws IOException 名前の取得に失敗した場合
	 */
	public String getSchemaName(Resource res, Resource base) throws IOException;
	/**
	 * 名前空間を取得
	 * 
	 * @param namespace 名前空間名
	 * @return 名前空間に対応するネームスペース
	 */
	public String getNamespace(String namespace);
}
