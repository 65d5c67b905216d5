/*
 * Keeps the schemas loaded for one map, keyed by the schema name string exactly as given. Schemas
 * are read through the caller's SchemaNameResolver, with the map's persistence resource as the
 * base for relative names. A cached schema is reused only while its stored last-modified time is
 * not older than the schema file's. The reload flag skips the cache entirely, and clear empties it
 * so that every name is read again on its next request.
 */
package jp.drarelor.inkpod.schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.NoBasePathException;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;

/**
 * マップ分析のキャッシュ。
 * このキャッシュはマップに関連付けられ、マップの基準リソースからの相対パスでスキーマを解決する。
 * マップごとにキャッシュが分離されるので、それぞれ個別スキーマがキャッシュされうる。 
 */
public class MapSchemaCache {

    /** キャッシュ対象のマップモデル。 */
    private MapModel model;

    /** スキーママップ。 */
    private Map<String, MapSchema> cacheMap
            = new HashMap<String, MapSchema>();

    /**
     * マップのスキーマキャッシュを初期化する。
     * @param model マップモデル
     */
    public MapSchemaCache(final MapModel model) {
        this.model = model;
    }

    /**
     * スキーマ分析を取得する。
     * キャッシュにデータがあれば、それを取得するが、無ければファイルから読み込む。
     * @param schemaNameResolver スキーマ名を解決する解決エンジン
     * @param schemaName スキーマ名
     * @return スキーマ分析
     */
    public MapSchema getSchema(final SchemaNameResolver schemaNameResolver,
                               final String schemaName)
            throws MapSchemaException, IOException, NoBasePathException {
        return getSchema(schemaNameResolver, schemaName, false);
    }
    
    /**
     * スキーマ分析を取得する。
     * パラメータ reloadで、ファイルから読み込むかどうかを制御できる。
     * reloadがtrueならば、常にファイルから読み込み、
     * falseならば、ファイルの最終更新日時に応じてキャッシュの利用が制御される。
     * @param schemaNameResolver スキーマ名を解決する解決エンジン
     * @param schemaName スキーマ名
     * @param reload 前にキャッシュしたスキーマを無視して再読み込みするかどうか
     * @return スキーマ分析
     */
    public MapSchema getSchema(final SchemaNameResolver schemaNameResolver,
                               final String schemaName, final boolean reload)
            throws MapSchemaException, IOException, NoBasePathException {
        MapSchema schema = null;
        
        // キャッシュにデータがあり、リロードでない場合は、ファイルの最終更新日時を調べる
        if (!reload && cacheMap.containsKey(schemaName)) {
            // データがある場合、もとのファイルの最終更新と比較し、
            // キャッシュの方が古い場合、ファイルから再読み込み
            schema = cacheMap.get(schemaName);
            // Starts at Long.MAX_VALUE so that a resource that is not a FileResource always looks
            // newer than the cached copy and is read again, unless the cached time is itself
            // Long.MAX_VALUE.
            long lastModified = Long.MAX_VALUE;
            Resource resource = schemaNameResolver.getSchemaResource(model.getPersistenceResource(), schemaName);
            if (resource instanceof FileResource) {
                FileResource fileResource = (FileResource) resource;
                lastModified = fileResource.getFile().lastModified();
            }
            // The comparison is strict, so equal times keep the cached schema; since
            // File.lastModified() gives 0 for a missing file, a cached copy with a positive time
            // is kept after its file disappears.
            if (schema.getLastModified() < lastModified) {
                // 最終更新がキャッシュより新しい場合のみ再読み込みしキャッシュ
                schema = schemaNameResolver.loadSchema(model.getPersistenceResource(), schemaName);
                cacheMap.put(schemaName, schema);
            }

        } else {
            // リロードもしくはキャッシュなしの場合、一旦読み込みし、キャッシュに加える
            schema = schemaNameResolver.loadSchema(model.getPersistenceResource(), schemaName);
            // Only a schema with a positive last-modified time is stored; any other is returned
            // uncached and is loaded again on the next request.
            if (schema.getLastModified() > 0){
                cacheMap.put(schemaName, schema);
            }
        }
        
        return schema;
    }
    
    /**
     * キャッシュをクリアする。
     */
    public void clear() {
        cacheMap.clear();
    }
    
}
