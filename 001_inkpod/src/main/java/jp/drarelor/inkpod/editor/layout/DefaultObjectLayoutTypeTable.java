/*
 * Keeps layout types in two places: a name-keyed map for lookup and a list that preserves
 * insertion order. Subclasses fill both through add, and readers get a read-only view of the list.
 */
package jp.drarelor.inkpod.editor.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * オブジェクトレイアウト種別の一覧
 */
public class DefaultObjectLayoutTypeTable implements ObjectLayoutTypeTable {
  /**
   * 名前とのマップ
   */
  private Map<String, ObjectLayoutType> table;

  /**
   * オブジェクト一覧
   */
  private List<ObjectLayoutType> list;

  /**
   * オブジェクトレイアウト種別一覧を作成する
   */
  public DefaultObjectLayoutTypeTable() {
    table = new HashMap<String, ObjectLayoutType>();
    list = new ArrayList<ObjectLayoutType>();
  }

  /**
   * オブジェクトをテーブルに追加する
   */
  protected void add(ObjectLayoutType objectLayoutType) {
    // Both collections are updated together; adding a second type with the same name replaces it
    // in the map but leaves both entries in the list.
    table.put(objectLayoutType.getName(), objectLayoutType);
    list.add(objectLayoutType);
  }

  /**
   * 名前を指定してオブジェクトを取得する
   * 
   * @param name 検索するオブジェクト名
   * @return 対応するオブジェクトがあればそのオブジェクト、なければnull
   */
  @Override
  public ObjectLayoutType getLayoutTypeByName(String name) {
    return table.get(name);
  }

  /**
   * オブジェクト種別一覧を返す
   */
  @Override
  public List<ObjectLayoutType> getLayoutTypeList() {
    return Collections.unmodifiableList(list);
  }
}
