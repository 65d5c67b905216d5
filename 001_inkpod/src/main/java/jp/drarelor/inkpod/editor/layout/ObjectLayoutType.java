package jp.drarelor.inkpod.editor.layout;

/**
 * レイアウトの種類を表すためのインターフェイス
 */
public interface ObjectLayoutType {
  /**
   * レイアウトオブジェクトのインスタンスを作成する
   */
  public ObjectLayout createInstance();

  /**
   * ユーザーフレンドリーなラベルを取得する
   */
  public String getLabel();

  /**
   * マップファイル上での名前を取得する
   */
  public String getName();
}
