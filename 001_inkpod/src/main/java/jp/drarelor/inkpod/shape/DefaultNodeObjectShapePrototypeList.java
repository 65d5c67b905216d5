/*
 * Narrows the generic prototype list to node objects and adds a public-interface adapter that is
 * created on first request and reused.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShapePrototypeList;
import jp.drarelor.inkpod.pi.shape.impl.PNodeObjectShapePrototypeListImpl;

/**
 * ノードオブジェクト形状の属性プロトタイプテーブルリストのデフォルトの実装。
 * 
 * 当該属性テーブルは、パッケージ内部向けのテーブルで、
 * 外部には、公開用のインタフェースを通じて公開される。
 */
public class DefaultNodeObjectShapePrototypeList
    extends DefaultObjectShapePrototypeList< NodeObject >
    implements NodeObjectShapePrototypeList, PublicInterfaceHost< PNodeObjectShapePrototypeList > {

  /**
   * 外部公開用の公開用インタフェース。
   */
  private PNodeObjectShapePrototypeListImpl publicInterface = null;

  /**
   * 親テーブルを持たないテーブルリストを生成する。
   */
  public DefaultNodeObjectShapePrototypeList() {
  }
  
  /**
   * 親テーブルを持つテーブルリストを生成する。
   *  
   * @param parent 当該テーブルの親となるテーブルリスト。
   */
  public DefaultNodeObjectShapePrototypeList(ObjectShapePrototypeList< NodeObject > parent) {
    // With a parent, the parent's prototypes come before those added to this list.
    super(parent);
  }

  @Override
  public PNodeObjectShapePrototypeList getPublicInterface() {
    // Built once, on first call; later calls return the same adapter, which wraps this list.
    if(publicInterface == null) {
      this.publicInterface = new PNodeObjectShapePrototypeListImpl(this);
    }
    return publicInterface;
  }
}
