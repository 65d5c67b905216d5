package jp.drarelor.inkpod.editor.layout;

import java.awt.Component;

/**
 * レイアウト設定編集パネルのインターフェイス
 */
public interface LayoutConfigurationEditor {
  /**
   * レイアウト設定編集コンポーネントを取得する
   */
  public Component getEditorComponent();

  /**
   * レイアウト設定にこのコンポーネントで入力された内容を書き出す
   */
  public void updateConfiguration();
}
