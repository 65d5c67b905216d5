package jp.drarelor.inkpod.model.map;

import java.util.List;

/**
 * このインターフェースはオブジェクトの深度の集合を表します
 *
 */
public interface ObjectDepthSequence {

    /**
     * 深度の集合にオブジェクトを追加します
     *
     * @param object 追加するオブジェクト
     */
    public void addObject(MapObject object);


    /**
     * 深度の集合のインデックスの位置にオブジェクトを挿入します
     *
     * @param position 挿入位置のインデックス
     * @param object 挿入するオブジェクト
     */
    public void insertObject(int position, MapObject object);


    /**
     * 深度の集合の指定されたオブジェクトの位置にオブジェクトを挿入します
     *
     * @param base 基準位置のオブジェクト
     * @param object 挿入するオブジェクト
     */
    public void insertObject(MapObject base, MapObject object);


    /**
     * 深度の集合からオブジェクトを削除します
     *
     * @param object 削除するオブジェクト
     */
    public void removeObject(MapObject object);


    /**
     * 深度の集合に含まれるオブジェクトのリストを取得します
     *
     * @return 深度の集合に含まれるオブジェクトのリスト
     */
    public List<MapObject> getObjectList();
}
