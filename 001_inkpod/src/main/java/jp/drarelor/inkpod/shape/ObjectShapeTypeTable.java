/*
 * Registry of shape types. Types can be added and removed, listed in full or filtered by map
 * object class, and looked up by name, with or without that class.
 */
package jp.drarelor.inkpod.shape;

import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;

public interface ObjectShapeTypeTable {
    //新しいオブジェクト表現タイプを登録する
    void addObjectShape(ObjectShapeType<? extends MapObject<?>> shapeType);

    //指定のオブジェクト表現タイプを削除する
    void removeObjectShape(ObjectShapeType<? extends MapObject<?>> shapeType);

    //オブジェクト表現タイプの一覧を取得する
    public List<ObjectShapeType<? extends MapObject>> getShapeTypeList();

    //オブジェクト表現タイプの一覧を取得する
    public <T extends MapObject<T>> List<ObjectShapeType<T>> getShapeTypeList(
            Class<T> objectType);

    //指定した名前を持つObjectShapeTypeを取得する
    public ObjectShapeType<? extends MapObject> getShapeTypeByName(String typeName);

    //指定したクラスと名前を持つObjectShapeTypeを取得する
    public <T extends MapObject<T>> ObjectShapeType<T> getShapeTypeByName(
    Class<T> objectType, String typeName);
}
