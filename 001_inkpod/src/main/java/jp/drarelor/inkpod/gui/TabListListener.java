package jp.drarelor.inkpod.gui;

import java.util.EventListener;

/**
 * Each callback corresponds to one of the ID constants in TabListEvent. TabListAdapter provides
 * no-op versions of all four.
 */
public interface TabListListener
  extends EventListener {
  
  /**
   * タブを閉じようとするイベントを受け取る。
   *
   * @param e 発生したイベント
   */
  public void tabClosing( final TabListEvent e );

  /**
   * タブを閉じ終わった時に発生するイベントを受け取る。
   *
   * @param e 発生したイベント
   */
  public void tabClosed( final TabListEvent e );

  /**
   * タブを閉じ始める前の時に発生するイベントを受け取る。
   *
   * @param e 発生したイベント
   */
  public void tabPreClosed( final TabListEvent e );
  
  /**
   * タブを作成した後に発生するイベントを受け取る。
   *
   * @param e 発生したイベント
   */
  public void tabCreated( final TabListEvent e );
}
