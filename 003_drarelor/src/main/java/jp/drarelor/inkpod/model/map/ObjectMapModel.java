/*
 * Defines the data model of an object map, which is also a map-object owner. Listeners come in two
 * families, one for shape properties and one for object properties. Each family registers either
 * for all properties or for a single named property, following the java.beans convention. The
 * model also copies another model's contents, exposes its network map, and finds relations by
 * their start or end node.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;
import java.util.List;

import jp.drarelor.inkpod.model.network.NetworkMap;

/**
 * オブジェクト・マップのデータ・モデル
 */
public interface ObjectMapModel
        extends MapObjectOwner {

    /**
     * Shape listeners are kept apart from object listeners so a caller can follow geometry changes
     * alone.
     */
    public void addShapePropertyChangeListener(PropertyChangeListener l);

    public void addShapePropertyChangeListener(String propertyName, PropertyChangeListener l);

    public void removeShapePropertyChangeListener(PropertyChangeListener l);

    public void removeShapePropertyChangeListener(String propertyName, PropertyChangeListener l);

    public void addObjectPropertyChangeListener(PropertyChangeListener l);

    public void addObjectPropertyChangeListener(String propertyName, PropertyChangeListener l);

    public void removeObjectPropertyChangeListener(PropertyChangeListener l);

    public void removeObjectPropertyChangeListener(String propertyName, PropertyChangeListener l);

    /**
     * 指定モデルの内容をコピーする．
     * @param srcModel コピー元
     */
    public void copy(ObjectMapModel srcModel);
    
    /**
     * ネットワーク・マップ取得
     * @return ネットワーク・マップ
     */
    public NetworkMap getNetworkMap();

    /**
     * 指定ノードを始点とする関係オブジェクトを検索する．
     * @param startObject 始点オブジェクト
     * @return 関係オブジェクトのリスト
     */
    public List<RelationObject> findRelationObjectByStartObject(NodeObject startObject);

    /**
     * 指定ノードを終点とする関係オブジェクトを検索する．
     * @param endObject 終点オブジェクト
     * @return 関係オブジェクトのリスト
     */
    public List<RelationObject> findRelationObjectByEndObject(NodeObject endObject);
}
