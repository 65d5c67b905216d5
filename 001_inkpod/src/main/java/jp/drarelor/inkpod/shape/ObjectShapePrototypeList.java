/*
 * Holds prototype shapes for one map object type. Callers add and remove shapes and read them back
 * as a list.
 */
package jp.drarelor.inkpod.shape;

import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;

public interface ObjectShapePrototypeList<T extends MapObject<T>> {
    //新しいProtypeShapeを補完する
    void addShapePrototype(ObjectShape<T> s);

    //指定のShapeを削除する
    void removeShapePrototype(ObjectShape<T> s);

    //プロトタイプの一覧を取得する
    List<ObjectShape<T>> getShapePrototypeList();
}
