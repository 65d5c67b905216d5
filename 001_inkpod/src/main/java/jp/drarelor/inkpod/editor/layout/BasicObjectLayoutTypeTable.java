/*
 * Registers the tree layout type and then the mind-map layout type in a name-keyed table.
 * getInstance builds one shared table lazily on its first call and returns that same table
 * afterwards.
 */
package jp.drarelor.inkpod.editor.layout;

import jp.drarelor.inkpod.editor.layout.impl.MindMapLayoutType;
import jp.drarelor.inkpod.editor.layout.impl.TreeLayoutType;

/**
 * オブジェクトレイアウト種別の一覧
 */
public class BasicObjectLayoutTypeTable extends DefaultObjectLayoutTypeTable {
  private static BasicObjectLayoutTypeTable instance = null;

  /**
   * インスタンスを取得する
   */
  public static BasicObjectLayoutTypeTable getInstance() {
    if (instance == null) {
      instance = new BasicObjectLayoutTypeTable();
    }
    return instance;
  }

  public BasicObjectLayoutTypeTable() {
    add(TreeLayoutType.getInstance());
    add(MindMapLayoutType.getInstance());
  }
}
