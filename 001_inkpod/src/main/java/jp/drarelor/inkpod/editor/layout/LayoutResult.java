/*
 * Pairs a notice code with the node object it concerns; layouts return these for nodes they did
 * not lay out.
 */
package jp.drarelor.inkpod.editor.layout;

import jp.drarelor.inkpod.model.map.NodeObject;

/**
 * @see ObjectLayout
 */
public class LayoutResult {
  /**
   * 子ノードがグループ化されたオブジェクト(親を持つオブジェクト)だったため、レイアウトを行わなかった場合の通知
   */
  public static final int WARING_FOUND_GROUPED_OBJECT = 1;

  /**
   * Holds a code such as WARING_FOUND_GROUPED_OBJECT.
   */
  private int type;
  private NodeObject object;

  public LayoutResult(int type, NodeObject object) {
    this.type = type;
    this.object = object;
  }

  public int getType() {
    return type;
  }

  public NodeObject getObject() {
    return object;
  }

}
