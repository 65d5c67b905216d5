package jp.drarelor.inkpod.model.map;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * Self-bounded type parameter, so that copy() and getShape() are typed by the concrete
 * implementation.
 */
public interface MapObject<T extends MapObject<T>>
    extends Cloneable, Serializable, IdentifiedObject {

    /**
     * 親を登録
     * @param owner 親
     */
    void setOwner(MapObjectOwner owner);

    /**
     * 親を返す
     * @return 親
     */
    MapObjectOwner getOwner();

    MapModel getModel();

    /**
     * Group containing this object, or null for a top-level object. While a parent is set, the
     * info editor disables rotation and layerId editing.
     */
    void setParent(GroupObject parent);

    GroupObject getParent();

    PMapObject getPublicInterface();

    Handle getHandle();

    /**
     * 複製
     * @return 複製
     */
    Object clone();
    
    /**
     * 複製
     * @return 複製
     */
    T copy();
    
    /**
     * 廃棄動作
     */
    void dispose();
    
    void addPropertyChangeListener(PropertyChangeListener listener);
    
    void addPropertyChangeListener(
        String propertyName, PropertyChangeListener listener);
    
    void removePropertyChangeListener(PropertyChangeListener listener);
    
    void removePropertyChangeListener(
        String propertyName, PropertyChangeListener listener);
    
    @Override
    long getId();
    
    @Override
    void setId(long id) throws IllegalStateException;
    
    /**
     * オブジェクトの描画領域境界取得
     * @return オブジェクトの描画領域境界
     */
    Rectangle2D getBounds();
    
    Rectangle2D getBounds(Rectangle2D bounds);
    
    String getText();
    
    ObjectShape<T> getShape();
    
    void setShape(ObjectShape<T> shape);
    
    /**
     * オブジェクトの名称を取得
     * @return オブジェクトの名称
     */
    String getName();
    
    /**
     * オブジェクトの名称を設定
     * @param name オブジェクトの名称
     */
    void setName(String name);
    
    /**
     * オブジェクトのタグを取得
     * @return オブジェクトのタグ
     */
    String getTag();
    
    /**
     * オブジェクトのタグを設定
     * @param tag オブジェクトのタグ
     */
    void setTag(String tag);
    
    /**
     * タグの配列を取得
     * @return タグの配列
     */
    String[] getTags();
    
    /**
     * タグを登録
     * @param tags タグ
     */
    void setTags(String... tags);
    
    /**
     * タグを追加
     * @param tags タグ
     */
    void addTag(String... tags);
    
    /**
     * タグを削除
     * @param tags タグ
     */
    void removeTag(String... tags);
    
    /**
     * タグの有無をチェックし、引数のタグと一致するものが含まれていればTrueを返す
     * @param tags 検査対象のタグ
     * @return 引数のタグと一致するものが含まれていればTrue
     */
    boolean hasTag(String... tags);
    
    /**
     * オブジェクトの種類を取得
     * @return オブジェクトの種類
     */
    String getType();
    
    /**
     * オブジェクトの種類を設定
     * @param type オブジェクトの種類
     */
    void setType(String type);
    
    /**
     * オブジェクトの種類説明を取得
     * 国際化用。国際化設定によってTypeと同じ値を取得する場合がある。
     * @return オブジェクトの種類説明
     */
    String getLocalType();
    
    /**
     * 可視性を設定
     * @param visibility 可視性
     */
    void setVisibility(ObjectVisibility visibility);
    
    /**
     * 可視性を取得
     * @return 可視性
     */
    ObjectVisibility getVisibility();

    /**
     * Whether the object is shown while editing, as its visibility gives.
     */
    boolean isVisible();
    
    /**
     * Layer membership is held by id. Layer removal and deselection compare this value with the
     * layer's id, so objects whose id does not match are neither deleted nor deselected along with
     * their layer.
     */
    void setLayerId(long layerId);
    
    long getLayerId();
    
    void setLayer(MapLayer layer);
    
    MapLayer getLayer();
    
    /**
     * 作成日時を取得
     * @return 作成日時
     */
    long getCreateTime();
    
    /**
     * 作成日時を設定
     * @param createTime 作成日時
     */
    void setCreateTime(long createTime);
    
    /**
     * 最終更新日時を取得
     * @return 最終更新日時
     */
    long getUpdateTime();
    
    /**
     * 最終更新日時を設定
     * @param updateTime 最終更新日時
     */
    void setUpdateTime(long updateTime);
    
    /**
     * ブックマーク状態を取得
     * @return ブックマーク状態
     */
    boolean isBookmarked();
    
    /**
     * ブックマーク状態を設定
     * @param bookmarked ブックマーク状態
     */
    void setBookmarked(boolean bookmarked);
    
    int getBookmarkOrder();
    
    void setBookmarkOrder(int bookmarkOrder);
    
    String getBookmarkText();
    
    /**
     * ブックマークテキストを設定
     * @param bookmarkText ブックマークテキスト
     */
    void setBookmarkText(String bookmarkText);
    
    /**
     * 作成者名を取得
     * @return 作成者名
     */
    String getCreateUser();
    
    /**
     * 作成者名を設定
     * @param createUser 作成者名
     */
    void setCreateUser(String createUser);
    
    /**
     * 最終更新者名を取得
     * @return 最終更新者名
     */
    String getUpdateUser();
    
    /**
     * 最終更新者名を設定
     * @param updateUser 最終更新者名
     */
    void setUpdateUser(String updateUser);
    
    ObjectRenderer getRenderer();
    
    /**
     * Compares this object with the argument, and may also test whether it contains the argument.
     */
    boolean equalsOrContains(MapObject object);
    
    /**
     * 実装しているクラスを取得
     * @return 実装しているクラスのセット
     */
    Set<Class<? extends MapObject>> getObjectClassSet();
    
    /**
     * 回転角を設定
     * @param rotation 回転角
     */
    void setRotation(double rotation);
    
    /**
     * 回転角を取得
     * @return 回転角
     */
    double getRotation();
    
}
