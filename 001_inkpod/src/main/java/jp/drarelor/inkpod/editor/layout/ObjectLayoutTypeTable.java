package jp.drarelor.inkpod.editor.layout;

import java.util.List;

/**
 * ObjectLayout選択のためのテーブルを表すインターフェイス
 */
public interface ObjectLayoutTypeTable {
  /**
   * ObjectLayoutTypeの一覧を取得する
   */
  public List<ObjectLayoutType> getLayoutTypeList();

  /**
   * 名前を指定して種別を取得する
   * 
   * @param name 検索する名前
   * @return 対応するObjectLayoutTypeがあればそのオブジェクト、なければnull
   */
  public ObjectLayoutType getLayoutTypeByName(String name);
}
