package jp.drarelor.inkpod.model.map;

import java.util.Collection;
import java.util.Set;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;

/**
 * <code>MapModel</code> を構成するための設定値、データなどを保持・管理するモデルですわね。
 *
 */
public interface MapDataModel {

    /**
     * このモデルに関連付けられた <code>MapModel</code> を取得しますわ。
     *
     * @return 関連付けられた <code>MapModel</code>
     */
    public MapModel getEditModel();

    /**
     * このモデルに関連付けられた <code>ObjectMapModel</code> を取得しますわ。
     *
     * @return 関連付けられた <code>ObjectMapModel</code>
     */
    public ObjectMapModel getObjectMapModel();

    /**
     * 指定された名前のパレットモデルを取得しますわ。
     *
     * @param paletteName パレットモデル名
     * @return パレットモデル。指定された名前のパレットが存在しない場合は <code>null</code>
     */
    public ObjectShapePalette getShapePalette(String paletteName);

    /**
     * オブジェクト形状パレットモデルのコレクションを生成して返しますわ。
     *
     * @return オブジェクト形状パレットモデルのコレクション
     */
    public Collection<ObjectShapePalette> getShapePalettes();

    /**
     * 指定された名前のオブジェクトシェイプパレットモデルグループを取得しますわ。
     *
     * @param paletteName パレットモデルグループ名
     * @return パレットモデルグループ。指定された名前のグループが存在しない場合は <code>null</code>
     */
    public ObjectShapePaletteGroupList getPaletteGroupList(String paletteName);

    /**
     * オブジェクト形状パレットモデルグループのコレクションを生成して返しますわ。
     *
     * @return オブジェクト形状パレットモデルグループのコレクション
     */
    public Collection<ObjectShapePaletteGroupList> getPaletteGroupLists();

    /**
     * ブックマークモデルを取得しますわ。
     *
     * @return ブックマークモデル
     */
    public BookmarkModel getBookmarkModel();

    /**
     * レイヤーモデルを取得しますわ。
     *
     * @return レイヤーモデル
     */
    public MapLayerModel getLayerModel();

    /**
     * オブジェクトシェイプ登録テーブルを設定しますわ。
     *
     * @param shapeRegistry オブジェクトシェイプ登録テーブル
     */
    public void setObjectShapeTypeTable(ObjectShapeTypeTable shapeRegistry);

    /**
     * オブジェクトシェイプ登録テーブルを取得しますわ。
     *
     * @return オブジェクトシェイプ登録テーブル
     */
    public ObjectShapeTypeTable getObjectShapeTypeTable();

    /**
     * 作成者の名前を取得しますわ。
     *
     * @return 作成者の名前
     */
    public String getCreatorUser();

    /**
     * 作成者の名前を設定しますわ。
     *
     * @param creatorUser 作成者の名前
     */
    public void setCreatorUser(String creatorUser);

    /**
     * 最終更新者の名前を取得しますわ。
     *
     * @return 最終更新者の名前
     */
    public String getUpdateUser();

    /**
     * 最終更新者の名前を設定しますわ。
     *
     * @param updateUser 最終更新者の名前
     */
    public void setUpdateUser(String updateUser);

    /**
     * 指定されたモデルの内容をこのインスタンスにコピーしますわ。
     *
     * @param srcModel コピー元のモデル
     */
    public void copy(MapDataModel srcModel);

    /**
     * 指定されたリソースの登録を試行しますわ。
     *
     * @param resource 登録するリソース
     * @throws IllegalArgumentException 既存のリソースと衝突する場合
     */
    public void addResource(EmbeddedResource resource);

    /**
     * 指定された名前のリソースを生成して登録しますわ。 <br />
     * リソースの名前がすでに登録済みのものと重複した場合、 重複を避けるための名前が自動的に付与されますわ。<br />
     *
     * @param name リソース名
     * @return 登録されたリソースのコピー
     * @throws IllegalArgumentException 指定された名前に対するリソースが既に登録されている場合
     */
    public EmbeddedResource createResource(String name);

    /**
     * 指定されたリソースを生成して登録しますわ。 <br />
     * リソースの名前がすでに登録済みのものと重複した場合、 重複を避けるための名前が自動的に付与されますわ。<br />
     *
     * @param origially 登録済みのリソース
     * @return 登録されたリソースのコピー
     * @throws IllegalArgumentException originallyがこのモデルに内包されている場合
     */
    public EmbeddedResource createResource(Resource origially);

    /**
     * 指定されたリソースをこのモデルに内包しているものとして登録しますわ。
     *
     * @param origially 本体となる既存のリソース
     * @param name リソース名
     * @return 登録されたリソースのコピー
     * @throws IllegalArgumentException 指定された名前に対するリソースが既に登録されている場合
     */
    public EmbeddedResource createResource(Resource origially, String name);

    /**
     * Returns the embedded resource with the given name.
     */
    public EmbeddedResource getEmbeddedResource(String name);

    public Collection<EmbeddedResource> getResources();

    /**
     * Reports whether the model can be loaded.
     */
    public boolean isLoadable();

    /**
     * Sets a property on the given bean and reports failure as EditCommandException.
     */
    public void setProperty(Object bean, String propName, Object value) throws EditCommandException;

    /**
     * Enables the validator registered under the given namespace.
     */
    public void addEnabledValidater(String namespace);

    public void removeEnabledValidater(String namespace);

    public Set<String> getEnabledValidators();

    /**
     * NodeObjectを作ってこのモデルに追加して返しますわ。 属している座標系が既定ではないオブジェクトシェイプを持ったオブジェクトを直接追加するときは、 オブジェクトシェイプをリソースに経由してこのモデルに追加し、オブジェクトにはオブジェクトシェイプのIDを設定してくださらない？
     */
    public NodeObject createNodeObject();

    /**
     * Creates a RelationObject and adds it to this model.
     */
    public RelationObject createRelationObject();

    /**
     * Creates a GroupObject and adds it to this model.
     */
    public GroupObject createGroupObject();

    /**
     * このモデルが不要になったときに呼び出すことで、モデルによって保持されていたデータもクリアされますの。
     */
    public void dispose();
}
