/*
 * Keeps prototypes added locally and, when a parent exists, returns the parent's list followed by
 * the local entries. The merge is rebuilt on every call, so later changes to either list show up.
 * For example, a parent holding [A, B] and a local list holding [C] yields [A, B, C].
 */
package jp.drarelor.inkpod.shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;

/**
 * 属性プロトタイプテーブルリストのデフォルトの実装。
 * 親テーブルが存在する場合、親の属性の後に当該テーブルで追加された属性を並べたリストを返す。
 */
public class DefaultObjectShapePrototypeList< T extends MapObject< T > >
    implements ObjectShapePrototypeList< T > {

  /**
   * 親テーブル。
   */
  private ObjectShapePrototypeList< T > parent;

  /**
   * 当該テーブルで登録された属性のリスト。
   */
  private List< ObjectShape< T > > shapeList = new ArrayList< ObjectShape< T > >();

  /**
   * 当該テーブルで登録された属性のリストに対する読み取り専用ビュー。
   */
  private List< ObjectShape< T > > unmodifiableShapeList;
  
  {
    // The instance initializer runs before either constructor body, so the view exists in both
    // cases and always reflects the current shapeList.
    unmodifiableShapeList = Collections.unmodifiableList(this.shapeList);
  }
  
  /**
   * テーブルリストを作成する。
   * このテーブルには親が存在せず、生成したテーブルに追加した属性のみを管理する。
   */
  public DefaultObjectShapePrototypeList() {
    // Delegates with a null parent, which getShapePrototypeList treats as a root list.
    this(null);
  }
  
  /**
   * テーブルリストを、属性テーブルの連鎖の一部で、親を持つものとして生成する。
   * 
   * @param parent 当該テーブルの親となるテーブル。
   */
  public DefaultObjectShapePrototypeList(ObjectShapePrototypeList< T > parent) {
    this.parent = parent;
  }
  
  @Override
  public synchronized void addShapePrototype(ObjectShape<T> shape) {
    // Duplicates are accepted; removeShapePrototype drops only the first equal occurrence.
    shapeList.add(shape);
  }

  @Override
  public void removeShapePrototype(ObjectShape<T> shape) {
    shapeList.remove(shape);
  }
  
  @Override
  public synchronized List< ObjectShape< T > > getShapePrototypeList() {
    if(parent == null) {
      // The root case returns a live read-only view that changes as prototypes are added. The
      // chained case returns a new snapshot.
      return unmodifiableShapeList;
    }
    else {
      List< ObjectShape< T > > parentShapeList = parent.getShapePrototypeList();
      List< ObjectShape< T > > shapeList = new ArrayList< ObjectShape< T > >(
          this.shapeList.size() + parentShapeList.size());
      shapeList.addAll(parentShapeList);
      shapeList.addAll(this.shapeList);
      return Collections.unmodifiableList(shapeList);
    }
  }
}
