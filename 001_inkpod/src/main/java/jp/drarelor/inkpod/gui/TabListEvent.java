package jp.drarelor.inkpod.gui;

import java.util.EventObject;

/** タブリスト内のタブ操作イベント */
public class TabListEvent
  extends EventObject {
  /** タブ閉じるイベント */
  public static final int TAB_CLOSING = 1;
  /** タブ閉じたイベント */
  public static final int TAB_CLOSED = 2;
  /** タブ閉じる前イベント */
  public static final int TAB_PRE_CLOSED = 3;
  /** タブ作成イベント */
  public static final int TAB_CREATED = 4;

  /** イベント ID */
  private int id;
  /** タブに紐づいたオブジェクト */
  private Object tabItemData;

  /**
   * コンストラクタ
   *
   * @param src 操作対象の TabListPanel インスタンス
   * @param id イベント ID
   * @param tabItemData 対象となるタブアイテムに紐づいたデータ
   */
  public TabListEvent( final TabListPanel src, final int id, final Object tabItemData ) {
    // The ID is not checked, so values other than the four constants pass through unchanged.
    super( src );
    this.id = id;
    this.tabItemData = tabItemData;
  }

  /**
   * イベント ID を取得する。
   *
   * @return イベント ID
   */
  public int getID() {
    return id;
  }

  /**
   * このイベント発生元の TabListPanel インスタンスを取得する。
   *
   * @return TabListPanel インスタンス
   * @see #getSource
   */
  public TabListPanel getTabListPanel() {
    // The constructor accepts only a TabListPanel source, so this cast holds.
    return (TabListPanel)getSource();
  }

  /**
   * 対象となるタブアイテムに紐づいたデータを取得する。
   *
   * @return データオブジェクトまたは null
   */
  public Object getTabItemData() {
    // This may be null when no data is linked to the tab.
    return tabItemData;
  }
}
