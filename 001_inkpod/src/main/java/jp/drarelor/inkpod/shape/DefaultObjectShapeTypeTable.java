/*
 * Keeps the shape types registered locally and places them behind the types of an optional parent
 * table, passing each parent type through an overridable hook first. Every query rebuilds the
 * merged list. The lookup methods therefore scan parent types before local ones and return the
 * first match, so a local type that has the same name as a parent type is not found by name. The
 * public-interface adapter is created on first use and cached.
 */
package jp.drarelor.inkpod.shape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.pi.shape.impl.PObjectShapeTypeTableImpl;

/**
 * オブジェクト形状タイプの一覧テーブルのデフォルトの実装。
 * 親テーブルが存在する場合、親テーブルの形状タイプの後に、当該テーブルに追加した形状タイプを並べる。
 * テーブルの外部には、公開用のインタフェースが用いられる。
 */
public class DefaultObjectShapeTypeTable implements ObjectShapeTypeTable, PublicInterfaceHost< PObjectShapeTypeTable > {

  /**
   * テーブルに登録されている形状のリスト。
   */
  private List< ObjectShapeType< ? extends MapObject > > typeList = new ArrayList< ObjectShapeType< ? extends MapObject > >();

  /**
   * 当該テーブルの親となるテーブル。親のテーブルが存在しない場合はnull。
   */
  private ObjectShapeTypeTable parentTable = null;
  
  /**
   * テーブルの公開用インタフェース。
   */
  private PObjectShapeTypeTable publicInterface = null;

  /**
   * 親テーブルを持たない、オブジェクト形状タイプテーブルのインスタンスを生成する。
   */
  public DefaultObjectShapeTypeTable() {
  }
  
  @Override
  public PObjectShapeTypeTable getPublicInterface() {
    // Created on first call and reused afterwards.
    if(publicInterface == null) {
      this.publicInterface = new PObjectShapeTypeTableImpl(this);
    }
    return this.publicInterface;
  }
  
  /**
   * 親テーブルを持つ、オブジェクト形状タイプテーブルのインスタンスを生成する。
   * 
   * @param parentTable 親テーブル。
   */
  public DefaultObjectShapeTypeTable(final ObjectShapeTypeTable parentTable) {
    this.parentTable = parentTable;
  }
  
  /**
   * 親となるテーブルを返す。
   * 
   * @return 親のテーブル。親が設定されていない場合はnull。
   */
  public ObjectShapeTypeTable getParentTable() {
    return parentTable;
  }
  
  /**
   * 親となるテーブルに登録された形状タイプのリストを取得する内部用処理。
   * 各形状タイプは{@link #overrideParentShapeType}で加工したものがリストに入る。
   * 
   * @return 親となる形状タイプのリスト。親が存在しない場合は空のリスト。
   */
  protected List< ObjectShapeType< ? extends MapObject > > getParentShapeTypeList() {
    List< ObjectShapeType< ? extends MapObject > > parentShapeTypeList = null;
    // A new list is built on every call, so changes to the parent are seen immediately.
    if(parentTable != null) {
      // Takes whatever the parent reports as its full list; if the parent is chained too, this
      // already includes its own ancestors' types.
      List< ObjectShapeType< ? extends MapObject > > parentDeclaredShapeTypeList = parentTable.getShapeTypeList();

      parentShapeTypeList = new ArrayList< ObjectShapeType< ? extends MapObject > >();

      for(ObjectShapeType< ? extends MapObject > parentShapeType: parentDeclaredShapeTypeList) {
        parentShapeTypeList.add(overrideParentShapeType(parentShapeType));
      }
      parentShapeTypeList = Collections.unmodifiableList(parentShapeTypeList);
    }
    else {
      // Without a parent, an immutable empty list keeps getShapeTypeList free of null checks.
      parentShapeTypeList = Collections.emptyList();
    }

    return parentShapeTypeList;
  }
  
  /**
   * 派生クラス向け。
   * 親となるテーブルで設定されている形状を、当該テーブルに取り込む際に、属性を修正する。
   * 派生クラスでは、このメソッドをオーバーライドして、必要な属性値の書き替えを行える。
   * デフォルトの実装では、無加工で返す。
   * 
   * @param shapeType 親のテーブルから取得した属性の変更前の状態。
   * @return 属性の変更後の状態。
   */
  protected ObjectShapeType< ? extends MapObject > overrideParentShapeType(
      final ObjectShapeType< ? extends MapObject > shapeType) {
    // The default passes each parent type through unchanged. An override can return a replacement,
    // which affects only this table's view, not the parent.
    return shapeType;
  }

  @Override
  public synchronized void addObjectShape(ObjectShapeType< ? extends MapObject<?> > objectShapeType) {
    // Duplicates are accepted, and a type added here is appended after all parent types.
    typeList.add(objectShapeType);
  }
  
  @Override
  public synchronized void removeObjectShape(
      ObjectShapeType<? extends MapObject<?>> objectShapeType) {
    // Affects only the local list; types inherited from the parent cannot be removed through this
    // table.
    typeList.remove(objectShapeType);
  }
  
  /**
   * 形状タイプテーブルに直接登録された形状タイプのみを取得する。
   * 親のテーブルが存在しても、そのテーブルから継承される形状タイプはリストに含まれない。
   * 
   * @return 形状タイプのリスト。
   */
  public synchronized List< ObjectShapeType< ? extends MapObject > > getDeclaredShapeTypeList() {
    // A live read-only view: types added or removed later show up in it.
    return Collections.unmodifiableList(typeList);
  }
  
  @Override
  public synchronized List<ObjectShapeType< ? extends MapObject > > getShapeTypeList() {
    // Parent types first, then local ones. For example, a parent with [A, B] and local [C] gives
    // [A', B', C], where A' and B' are the results of overrideParentShapeType.
    List< ObjectShapeType< ? extends MapObject > > shapeTypeList = new ArrayList< ObjectShapeType< ? extends MapObject > >();
    shapeTypeList.addAll(getParentShapeTypeList());
    shapeTypeList.addAll(typeList);
    
    return Collections.unmodifiableList(shapeTypeList);
  }
  
  @Override
  public synchronized < T extends MapObject<T> > List< ObjectShapeType<T> > getShapeTypeList(final Class<T> objectClass) {
    List< ObjectShapeType<T> > result = new ArrayList< ObjectShapeType<T> >();
    for(ObjectShapeType< ? extends MapObject > type: getShapeTypeList()) {
      // Keeps a type when its supported object class is objectClass or a subclass of it. The cast
      // is unchecked and relies on that test.
      if(objectClass.isAssignableFrom(type.getSupportObjectType())) {
        @SuppressWarnings("unchecked")
        ObjectShapeType<T> cshape = (ObjectShapeType<T>)type;
        result.add(cshape);
      }
    }
    return Collections.unmodifiableList(result);
  }
  
  @Override
  public synchronized ObjectShapeType< ? extends MapObject > getShapeTypeByName(final String name) {
    for(ObjectShapeType< ? extends MapObject > type: getShapeTypeList()) {
      // A null name throws NullPointerException. If nothing matches, the method returns null.
      if(name.equals(type.getName())) {
        return type;
      }
    }
    return null;
  }
  
  @Override
  public synchronized < T extends MapObject<T> > ObjectShapeType<T> getShapeTypeByName(final Class< T > objectClass, final String name) {
    for(ObjectShapeType< ? extends MapObject > type: getShapeTypeList()) {
      // Both the object class and the name must match. The first such type in parent-then-local
      // order wins.
      if(
          objectClass.isAssignableFrom(type.getSupportObjectType())
          && name.equals(type.getName())) {
        @SuppressWarnings("unchecked")
        ObjectShapeType<T> cshape = (ObjectShapeType<T>)type;
        return cshape;
      }
    }
    return null;
  }
}
