package jp.drarelor.inkpod.schema;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.NoBasePathException;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.ResourceFactory;
import jp.drarelor.inkpod.model.URLResource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.network.MapNodeCollection;

import org.xml.sax.SAXException;

/**
 * 識別子で指定されたスキーマ分析データを取得する。
 * 識別子の文字列表現で、読み込み先IOのタイプは決定される。
 * <p>
 * フォーマット:
 * <dl>
 * <dt>"meta"</dt>
 * <dd>組み込みメタスキーマ</dd>
 * <dt>"relative:***"</dt>
 * <dd>選択中ファイルからの相対パス</dd>
 * <dt>"file:C:/***"</dt>
 * <dd>ローカルファイル絶対パス</dd>
 * <dt>"url:http://example.com/***"</dt>
 * <dd>ネットワークURL</dd>
 * </dl>
 */
public class DefaultSchemaNameResolver implements SchemaNameResolver {

    /**
     * Identifier prefix for a path relative to the base resource; stripped before resolving, added
     * back when building a name.
     */
    private static final String RELATIVE_PREFIX = "relative:";

    /**
     * Prefix for absolute local file identifiers; the whole identifier, prefix included, is passed
     * to the resource factory.
     */
    private static final String FILE_PREFIX = "file:";

    private static final String URL_PREFIX = "url:";

    /** リソースファクトリ。 */
    private ResourceFactory resourceFactory;

    /** エディタ設定。 */
    private MapEditorConfiguration editorConfiguration;

    /**
     * デフォルトスキーマ名解決を初期化する。
     * @param editorConfiguration エディタ設定
     */
    public DefaultSchemaNameResolver(final MapEditorConfiguration editorConfiguration) {
        this.editorConfiguration = editorConfiguration;
        // The factory is captured once here, so identifiers are resolved with the configuration's
        // factory as it was at construction.
        this.resourceFactory = editorConfiguration.getResourceFactory();
    }

    @Override
    public String getMetaSchemaName() {
        return "meta";
    }

    /**
     * 識別子でスキーマ分析を読み込む。
     * "meta" ならば、メタスキーマが構築される。
     * それ以外は、文字列表現に対し、XML形式で読み込まれる。
     * @param baseResource 相対パス表現が使われた場合の基準リソース
     * @param schemaName スキーマ識別子
     * @return スキーマ分析
     */
    @Override
    public MapSchema loadSchema(final Resource baseResource, final String schemaName)
            throws MapSchemaException, NoBasePathException, IOException {
        MapSchema schema = null;
        // メタスキーマのときは特殊処理
        if (schemaName.equals(getMetaSchemaName())) {
            // The meta schema is built in memory, so it has no resource and no last-modified time
            // is set on it.
            schema = MapSchema.createMetaSchema();
        } else {
            // Relative identifiers need baseResource; other forms ignore it. A map that was never
            // saved has no base resource.
            if (baseResource == null && schemaName.startsWith(RELATIVE_PREFIX)) {
                throw new NoBasePathException();
            }
            Resource schemaResource = getSchemaResource(baseResource, schemaName);
            MapFileIO io = new MapFileIO(editorConfiguration);
            try {
                MapModel model = io.load(schemaResource);
                // オブジェクト集合を構築してMapSchemaを作成
                MapNodeCollection graphData = new MapNodeCollection();
                graphData.buildFromObjectList(model.getObjectList());
                // The namespace is the file name without its extension, so
                // "relative:dir/a.xml" and "relative:a.xml" both give "a".
                String namespace = getNamespace(schemaName);
                schema = MapSchema.fromMapGraph(schemaName, namespace, graphData);
                // スキーマアップデート判断用の最終更新日時情報を設定
                if (schemaResource instanceof FileResource) {
                    File file = schemaResource.getFile();
                    schema.setLastModified(file.lastModified());
                }
            } catch (SAXException e) {
                // Parser failures are wrapped so callers see only schema and IO exceptions.
                throw new MapSchemaException(e);
            } catch (ParserConfigurationException e) {
                throw new MapSchemaException(e);
            }
        }

        return schema;
    }

    /**
     * スキーマ識別子からリソースを取得する。
     * "meta" ならば、リソースは取得できない。
     * それ以外は、場合分けされ、ローカルファイル、ネットーワーク  のいずれかのリソースが返される。
     * @param baseResource 相対パス表現が使われた場合の基準リソース
     * @param schemaName スキーマ識別子
     * @return スキーマのためのリソース
     */
    @Override
    public Resource getSchemaResource(final Resource baseResource, final String schemaName) {
        if (schemaName.equals(getMetaSchemaName())) {
            // The meta schema has no backing resource; callers must accept null here.
            return null;
        }
        if (schemaName.startsWith(RELATIVE_PREFIX)) {
            String path = schemaName.substring(RELATIVE_PREFIX.length());
            // Only the text after the prefix is resolved, e.g. "relative:sub/s.xml" becomes
            // "sub/s.xml" against the base.
            return baseResource.getResource(path);
        } else if (schemaName.startsWith(URL_PREFIX)) {
            // The factory knows the URL itself ("http:..."), not the "url:" identifier form.
            return resourceFactory.getResource(schemaName.substring(URL_PREFIX.length()));
        } else {
            // "file:" である場合
            return resourceFactory.getResource(schemaName);
        }
    }

    /**
     * 基準リソースおよびスキーマリソースから、スキーマの識別子を取得する。
     * 基準リソースからのスキーマの相対パスが取得できる場合はそれを、
     * ファイルリソースならば、 "file:絶対パス"、ネットワークリソ一スならば、 "url:URL"を返す。
     * @param baseResource 基準リソース
     * @param schemaResource スキーマのリソース
     * @return スキーマ識別子
     */
    @Override
    public String getSchemaName(final Resource baseResource, final Resource schemaResource)
            throws IOException {
        // A relative form is preferred whenever the base can express one, so the name survives
        // moving both files together.
        String relativePath = baseResource.getRelativePath(schemaResource);
        if (relativePath == null) {
            if (schemaResource instanceof FileResource) {
                return FILE_PREFIX + schemaResource.getPath();
            } else if (schemaResource instanceof URLResource) {
                return URL_PREFIX + schemaResource.getPath();
            } else {
                // Resources of other kinds have no identifier form, so null is returned.
                return null;
            }
        } else {
            return RELATIVE_PREFIX + relativePath;
        }
    }

    /**
     * スキーマ識別子から、名前空間を取得する。
     * 識別子の最後の"/"以降から、最後の"."より前の部分を名前空間とする。
     * @param schemaName スキーマ識別子
     * @return 名前空間
     */
    @Override
    public String getNamespace(final String schemaName) {
        String ns = null;
        // meta 構文の場合、ネームスペースを"meta"に設定
        if (schemaName.equals("meta")) {
            return "meta";
        }
        // パスの末尾"/"よりも後ろの文字列を切り出す（"/"が無ければ識別子の接頭辞"relative:"などの後ろ）
        String path = schemaName;
        int slashIndex = Math.max(path.lastIndexOf('/'), path.indexOf(':'));
        String filename = path;
        if (slashIndex >= 0 && path.length() > slashIndex + 1) {
            filename = path.substring(slashIndex + 1);
        }
        ns = filename;
        // 切り出した文字列に含まれる最後の "." 以前を取り出して、ネームスペースとする、
        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex >= 0) {
            // Only the last dot is cut, e.g. "file:C:/s/a.b.xml" gives "a.b"; a name without a dot
            // is used whole.
            ns = filename.substring(0, dotIndex);
        }
        return ns;
    }

}
