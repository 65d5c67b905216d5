/*
 * Maps schema names to resources and loaded schemas, and resources back to schema names.
 * loadSchema returns the built-in meta schema for the meta name. Any other name goes through
 * getSchemaResource, is read with MapFileIO, turned into a node collection and built into a
 * MapSchema. That schema's namespace comes from getNamespace. getSchemaName does the reverse,
 * giving a relative name when the context resource can express one and a file: or url: name
 * otherwise.
 */
package jp.drarelor.inkpod.schema;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.ResourceFactory;
import jp.drarelor.inkpod.model.URLResource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.network.MapNodeCollection;

import org.xml.sax.SAXException;

/**
 * 標準的な解決方法を行うSchema名の解決クラス
 * <p>
 * - {@code meta}は固定のメタスキーマを表す。
 * - それ以外のスキーマ名は先頭に接頭辞がつく。
 *   - {@code relative:}はインクデータファイルからの相対パス
 *   - {@code file:}はローカルファイルを直接指定
 *   - {@code url:}はURLで指定
 *   - {@code relative:}以外の名前はリソースファクトリで解決する
 * <p>
 *
 */
public class DefaultSchemaNameResolver implements SchemaNameResolver {
    
    /**
     * Only RELATIVE_PREFIX is stripped when resolving; names with FILE_PREFIX or URL_PREFIX are
     * passed whole to the resource factory, and those two are used only when building names in
     * getSchemaName.
     */
    private static final String RELATIVE_PREFIX = "relative:";
    private static final String FILE_PREFIX = "file:";
    private static final String URL_PREFIX = "url:";
    
    private ResourceFactory resourceFactory;
    private MapEditorConfiguration editorConfiguration;

    /**
     * コンストラクタ
     * @param editorConfiguration ターゲットとなるエディタコンフィグレーション
     */
    public DefaultSchemaNameResolver(MapEditorConfiguration editorConfiguration) {
        this.editorConfiguration = editorConfiguration;
        // The factory is fetched once here and reused by every getSchemaResource call.
        this.resourceFactory = editorConfiguration.getResourceFactory();
    }
    
    /**
     * {@code meta}を返す
     * @return {@code meta}
     */
    @Override
    public String getMetaSchemaName() {
        return "meta";
    }
    
    /**
     * スキーマを取得する。
     * @param resourceContext スキーマ名で指定されたスキーマをもつインクデータのリソース
     * @param schemaName スキーマ名。メタスキーマの場合は"meta"
     * @return 指定のスキーマ
     * @throws MapSchemaException スキーマファイルの解析に失敗したときにスローされる
     * @throws NoBasePathException もし{@code resourceContext == null && schemaName != getMetaSchemaName()}のときスローされる
     * @throws IOException もしファイル読み込みに失敗したときにスローされる
     */
    @Override
    public MapSchema loadSchema(Resource resourceContext, String schemaName)
            throws MapSchemaException, NoBasePathException, IOException {
        MapSchema schema = null;
        // The meta check comes before the null-context check, so the meta schema loads even
        // without a context resource.
        if (schemaName.equals(getMetaSchemaName())) {
            schema = MapSchema.createMetaSchema();
        } else {
            if (resourceContext == null) throw new NoBasePathException();
            Resource schemaResource = getSchemaResource(resourceContext, schemaName);
            MapFileIO io = new MapFileIO(editorConfiguration);
            try {
                // An IOException from loading passes through unchanged, while parser errors (SAX
                // and parser configuration) are wrapped in MapSchemaException below.
                MapModel model = io.load(schemaResource);
                MapNodeCollection graphData = new MapNodeCollection();
                graphData.buildFromObjectList(model.getObjectList());
                String namespace = getNamespace(schemaName);
                schema = MapSchema.fromMapGraph(schemaName, namespace, graphData);
                // Only file-backed resources get a modification time; for other resource kinds
                // setLastModified is not called.
                if (schemaResource instanceof FileResource) {
                    File file = schemaResource.getFile();
                    schema.setLastModified(file.lastModified());
                }
            } catch (SAXException e) {
                throw new MapSchemaException(e);
            } catch (ParserConfigurationException e) {
                throw new MapSchemaException(e);
            }
        }
        return schema;
    }
    
    /**
     * スキーマ名とリソースを解決する。
     * @param resourceContext スキーマ名で指定されたスキーマをもつインクデータのリソース
     * @param schemaName スキーマ名
     * @return スキーマのリソース。メタスキーマの場合は{@code null}
     */
    @Override
    public Resource getSchemaResource(Resource resourceContext, String schemaName) {
        Resource schemaResource = null;
        if (schemaName.equals(getMetaSchemaName())) {
            schemaResource = null;
        } else if (schemaName.startsWith(RELATIVE_PREFIX)) {
            String path = schemaName.substring(RELATIVE_PREFIX.length());
            // For "relative:dir/a.xml" the path "dir/a.xml" is resolved against the context
            // resource. This method does not null-check resourceContext itself; loadSchema checks
            // it before calling.
            schemaResource = resourceContext.getResource(path);
        } else {
            schemaResource = resourceFactory.getResource(schemaName);
        }
        return schemaResource;
    }
    
    /**
     * 指定したリソースを参照するときに使う名前を返す。
     * 名前は{@code prefix:path}の形式にする。
     * 
     * @param resourceContext コンテキストリソース
     * @param targetResource 指定されたリソース
     * @return スキーマ名
     */
    @Override
    public String getSchemaName(Resource resourceContext, Resource targetResource) throws IOException {
        String relativePath = resourceContext.getRelativePath(targetResource);
        String schemaName = null;
        // A null relative path means the target cannot be reached relative to the context.
        // Resources that are neither FileResource nor URLResource then get a null name.
        if (relativePath == null) {
            if (targetResource instanceof FileResource) {
                schemaName = FILE_PREFIX + targetResource.getPath();
            } else if (targetResource instanceof URLResource) {
                schemaName = URL_PREFIX + targetResource.getPath();
            }
        } else {
            schemaName = RELATIVE_PREFIX + relativePath;
        }
        return schemaName;
    }
    
    /**
     * schemaNameからnamespaceを取得し返す。
     * @param schemaName スキーマ名
     * @return 最後の{@code /}以降から拡張子を除いた名前
     */
    @Override
    public String getNamespace(String schemaName) {
        String ns = null;
        if (schemaName.equals("meta")) {
            return "meta";
        }
        // Example: "relative:dir/node.schema.xml" gives filename "node.schema.xml" and namespace
        // "node.schema", since only the last dot is cut. "relative:a.xml" has no slash, so the
        // namespace keeps the prefix: "relative:a". With a trailing slash, as in "x/y/", the whole
        // name is kept.
        String path = schemaName;
        int slashIndex = path.lastIndexOf('/');
        String filename = path;
        if (slashIndex >= 0 && path.length() > slashIndex + 1) {
            filename = path.substring(slashIndex + 1);
        }
        ns = filename;
        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex >= 0) {
            ns = filename.substring(0, dotIndex);
        }
        return ns;
    }
}
