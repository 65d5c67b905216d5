package jp.drarelor.inkpod.editor.layout;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.map.NodeObject;

/**
 * ノードを自動配置するためのインタフェースです。
 * 
 */
public interface ObjectLayout {

	/**
	 * 構成を編集する編集パネルを取得します。
	 * 
	 * @return 編集パネル
	 */
	public LayoutConfigurationEditor getConfigurationEditor();
	
	/**
	 * 自動配置方法のタイプを返します。
	 * 
	 * @return 自動配置方法を表すObjectLayoutType
	 */
	public ObjectLayoutType getLayoutType();
	
	/**
	 * Must be called before restoreConfiguration or getConfigurationEditor, since implementations
	 * read shape tables from it.
	 */
	public void setEditorConfiguration(MapEditorConfiguration mapEditorConfiguration);
	
	/**
	 * 自動レイアウトの設定パラメータを保存します。
	 * 
	 * @param configurationMap 設定パラメータを格納するマップ
	 */
	public void storeConfiguration(Map<String, Object> configurationMap);
	
	/**
	 * 自動レイアウトの設定パラメータを復元します。
	 * <p>ノードに自動レイアウトを設定した場合、ノードのLayoutConfigurationプロパティに保存されます。
	 * プロパティに設定されたパラメータで自動レイアウトの設定を行います。
	 * 
	 * @param configurationMap 設定パラメータを格納したマップ
	 */
	public void restoreConfiguration(Map<String, Object> configurationMap);
	
	/**
	 * Same as the four-argument form without the dry-run flag; ObjectLayoutUtils calls this form.
	 * oldBounds may be null.
	 */
	public void doLayout(ObjectLayoutContext context, NodeObject nodeObject, Map<NodeObject, Rectangle2D> oldBounds) throws ObjectLayoutException;
	
	/**
	 * 自動配置を行います。
	 * <p>ノードに自動配置が設定されている場合、配置された子ノードのバウンドを設定します。
	 * 
	 * @param context 自動配置のコンテキスト
	 * @param nodeObject 自動配置ノード
	 * @param oldBounds 移動前のノードのバウンド
	 * @param dryRun trueのときにはドライランを行います。
	 * @throws ObjectLayoutException 自動配置に失敗した場合にはこの例外が投げられます。
	 */
	public void doLayout(ObjectLayoutContext context, NodeObject nodeObject, Map<NodeObject, Rectangle2D> oldBounds, boolean dryRun) throws ObjectLayoutException;
	
	/**
	 * 自動配置の結果を取得します。
	 * <p>自動配置が行われた場合、再度自動配置の実行(再配置)を必要とするノードをリストとして返します。
	 * 
	 * @return 自動配置の結果のリスト
	 */
	public List<LayoutResult> getLayoutResultList();
	
	/**
	 * 自動配置の範囲を取得します。
	 * 
	 * @return 範囲
	 */
	public Rectangle2D getBounds();
}
