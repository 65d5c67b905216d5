/*
 * Wraps an ObjectFlatIterator so that a single object, an array or a list can be flattened in a
 * for-each loop.
 */
package jp.drarelor.inkpod.pi.model;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * オブジェクトをフラット化するためのイテレータを構築する
 * 反復可能オブジェクトです。
 */
public class ObjectFlattener implements Iterable<PMapObject> {

    /**
     * Created once in the constructor, so its position persists across calls to iterator; a second
     * loop over the same instance starts where the first ended.
     */
    private ObjectFlatIterator iterator;
    
    /**
     * 単一オブジェクトを持つフラットイテレータを構築します。
     * @param object フラット化するオブジェクト
     */
    public ObjectFlattener(PMapObject object) {
        this(new PMapObject[] {object});
    }
    
    /**
     * オブジェクトの配列を持つフラットイテレータを構築します。
     * @param objects フラット化するオブジェクトの配列
     */
    public ObjectFlattener(PMapObject[] objects) {
        this(Arrays.asList(objects));
    }
    
    /**
     * オブジェクトのリストを持つフラットイテレータを構築します。
     * @param objectList フラット化するオブジェクトのリスト
     */
    public ObjectFlattener(List<PMapObject> objectList) {
        iterator = new ObjectFlatIterator(objectList);
    }
    
    /**
     * フラット化されたイテレータを取得します。
     * 常に同じイテレータを返すため、繰り返しは一度だけ行えます。
     * @return フラット化されたイテレータ
     */
    @Override
    public Iterator<PMapObject> iterator() {
        return this.iterator;
    }
}
