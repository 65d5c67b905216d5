/*
 * Adapts an id table of shapes so it can serve as an id table of map objects: object arguments
 * become their shapes on the way in, and shapes become their map objects on the way out. Id
 * assignment, clearing and the last-id counter pass straight through, so both views share one id
 * sequence and one set of entries.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectIdentifierTable;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクトテーブルをオブジェクトの図形テーブルとしてラップします
 *
 */
public class ObjectShapeTableWrapper implements ObjectIdentifierTable<MapObject> {
  /**
   * The wrapped shape table; the wrapper keeps no other state.
   */
  private ObjectIdentifierTable<ObjectShape<? extends MapObject>> table;

  /**
   * インスタンスを生成します
   *
   * @param table オブジェクトテーブル
   */
  public ObjectShapeTableWrapper(ObjectIdentifierTable<ObjectShape<? extends MapObject>> table) {
    this.table = table;
  }

  /**
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.map.ObjectIdentifierTable#add
   */
  @Override
  public boolean add(MapObject insertedObject) {
    // The object's current shape is stored, and the result is whatever the wrapped table returns.
    return this.table.add(insertedObject.getShape());
  }

  /**
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.map.ObjectIdentifierTable#assignObjectID()
   */
  @Override
  public long assignObjectID() {
    return this.table.assignObjectID();
  }

  /**
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.map.ObjectIdentifierTable#clear()
   */
  @Override
  public void clear() {
    this.table.clear();
  }

  /**
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.map.ObjectIdentifierTable#getLastId()
   */
  @Override
  public long getLastId() {
    return this.table.getLastId();
  }

  /**
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.map.ObjectIdentifierTable#getObject(long)
   */
  @Override
  public MapObject getObject(long id) {
    ObjectShape<?> shape = this.table.getObject(id);
    // An unknown id yields null instead of calling getMapObject on a missing shape.
    if (shape == null) {
      return null;
    }
    return shape.getMapObject();
  }

  /**
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.map.ObjectIdentifierTable#remove
   */
  @Override
  public void remove(MapObject removeObject) {
    // Removal passes the object's current shape to the wrapped table.
    this.table.remove(removeObject.getShape());
  }

  /**
   * (非 Javadoc)
   *
   * @see jp.drarelor.inkpod.model.map.ObjectIdentifierTable#setLastId(long)
   */
  @Override
  public void setLastId(long id) {
    this.table.setLastId(id);
  }
}
