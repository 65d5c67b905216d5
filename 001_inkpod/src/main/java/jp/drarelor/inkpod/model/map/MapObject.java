/*
 * Defines the common interface for map objects, typed by the implementing class so that copy and
 * getShape use that class; for example, GroupObject extends AbstractMapObject<GroupObject>, so its
 * copy returns a GroupObject. It covers owner and model, parent group, identity, bounds, shape and
 * renderer, naming and audit attributes, bookmarks, visibility, rotation, property-change
 * listeners and containment checks. It extends Cloneable and Serializable.
 */
package jp.drarelor.inkpod.model.map;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * 地図オブジェクトのインターフェース.
 *
 */
public interface MapObject<T extends MapObject<T>>
        extends Cloneable, Serializable, IdentifiedObject {

    /**
     * The owner is separate from the parent group that setParent handles.
     */
    void setOwner(MapObjectOwner owner);

    MapObjectOwner getOwner();

    /**
     * Returns the MapModel this object belongs to.
     */
    MapModel getModel();

    /**
     * 親グループを設定する。
     * @param parent 親グループ.
     */
    void setParent(GroupObject parent);

    /**
     * 親グループを取得する。
     * @return 親グループ.
     */
    GroupObject getParent();

    /**
     * GroupObject builds this wrapper lazily and links it to the parent's wrapper.
     */
    PMapObject getPublicInterface();

    /**
     * GroupObject returns its shape's handle here.
     */
    Handle getHandle();

    /**
     * クローンを作成する。
     * @return クローンされたオブジェクト
     */
    Object clone();

    /**
     * コピーを作成する。
     * @return MapObjectコピー
     */
    T copy();

    void dispose();

    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * The variants that take a String follow the java.beans convention of listening to one named
     * property only.
     */
    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    /**
     * IDを取得する。
     * @return ID
     */
    @Override
    long getId();

    /**
     * IDを設定する。
     * @param id ID
     * @throws IllegalStateException
     */
    @Override
    void setId(long id) throws IllegalStateException;

    /**
     * 位置・輪郭の占める領域矩形を取得する。
     * @return 領域矩形.
     */
    Rectangle2D getBounds();

    /**
     * 位置・輪郭の占める領域矩形を設定して返す。
     * @return 領域矩形.
     */
    Rectangle2D getBounds(Rectangle2D r);

    /**
     * 表示文字列を取得する。
     * @return 表示文字列.
     */
    String getText();

    /**
     * The type parameter lets GroupObject narrow the return type to GroupShape.
     */
    ObjectShape<T> getShape();

    /**
     * The shape must match the implementing type T.
     */
    void setShape(ObjectShape<T> shape);

    String getName();
    void setName(String name);

    String getTag();
    void setTag(String tag);

    String getType();
    void setType(String type);

    String getLocalType();

    boolean isVisible();
    void setVisible(boolean visible);

    long getCreateTime();
    void setCreateTime(long time);

    long getUpdateTime();
    void setUpdateTime(long time);

    boolean isBookmarked();
    void setBookmarked(boolean bookmarked);

    int getBookmarkOrder();
    void setBookmarkOrder(int order);

    String getBookmarkText();
    void setBookmarkText(String text);

    String getCreateUser();
    void setCreateUser(String user);

    String getUpdateUser();
    void setUpdateUser(String user);

    ObjectRenderer getRenderer();

    /**
     * この地図オブジェクトとobjが同一か、または同一の子要素を保持するかを返す。
     * @param obj 検査対象の地図オブジェクト
     * @return 同一または同一の子要素を保持する場合 true
     */
    boolean equalsOrContains(MapObject obj);

    /**
     * MapObjectクラスの集合を取得する。
     * @return MapObjectクラスの集合.
     */
    Set<Class<? extends MapObject>> getObjectClassSet();

    /**
     * この地図オブジェクトの回転を設定する。
     * @param radian ラジアン
     */
    void setRotation(double radian);

    /**
     * この地図オブジェクトの回転を取得する。
     * @return 回転角度ラジアン
     */
    double getRotation();

}
