package jp.drarelor.inkpod.editor.layout;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.map.NodeObject;

/**
 * レイアウトを行うためのインターフェイス
 */
public interface ObjectLayout {
  /**
   * レイアウト設定編集コンポーネントを返す
   * 
   * 実際にこのオブジェクトが動作しているマップエディタの設定が取得される
   * 
   * @return レイアウト設定編集コンポーネント
   * 
   * @see LayoutConfigurationEditor
   */
  public LayoutConfigurationEditor getConfigurationEditor();

  /**
   * このレイアウトの種別を返す
   */
  public ObjectLayoutType getLayoutType();

  /**
   * エディタの各種設定情報を設定する
   */
  public void setEditorConfiguration(MapEditorConfiguration editorConfiguration);

  /**
   * 設定をマップに書き出す
   * 
   * @param configurationMap 設定を書き出すマップ
   */
  public void storeConfiguration(Map<String, Object> configurationMap);

  /**
   * マップに格納された設定を適用する
   * 
   * @param configurationMap 設定を書き出したマップ
   */
  public void restoreConfiguration(Map<String, Object> configurationMap);

  /**
   * オブジェクトにレイアウトを適用する
   * 
   * 指定されたオブジェクトとその子ノードについてレイアウトを適用する
   * 
   * @param nodeObject 子ノードも含めてレイアウトを行う対象のオブジェクト
   * @param oldBoundsMap 指定されたオブジェクト以下の空間に対してなんらかの拘束をつけたいときに設定する、
   * 　子のオブジェクトと元の矩形の対応付けを表したMap。指定したときのみ、その矩形を元にレイアウトを行う。
   *  拘束を付けたくないとき、nullを指定する。
   * @return nodeObjectとその子ノードでレイアウトの結果発生した警告・エラーの内容
   * @throws ObjectLayoutException レイアウト中に復帰不能なエラーが発生した場合
   */
  public List<LayoutResult> doLayout(NodeObject nodeObject, Map<NodeObject, Rectangle2D> oldBoundsMap)
      throws ObjectLayoutException;
}
