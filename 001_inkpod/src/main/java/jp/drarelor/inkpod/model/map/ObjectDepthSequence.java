/*
 * Declares the operations on a stacking order of map objects: append, insert after an object or at
 * an index, remove, and read the list.
 */
package jp.drarelor.inkpod.model.map;

import java.util.List;

/**
 * マップオブジェクトの階層順番を制御するためのインターフェース
 *
 */
public interface ObjectDepthSequence {

    void addObject( DrawObject object );

    void insertObject( DrawObject previousObject, DrawObject object );

    void insertObject( int index, DrawObject object );

    void removeObject( DrawObject object );

    List<DrawObject> getObjectList();

}
