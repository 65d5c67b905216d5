/*
 * Defines what the window hosting an edit panel must provide: the frame, configuration and
 * settings, title, status bar and location label updates, action enabling, context menus, property
 * editors, background workers, validators and a report table. It also supplies the default shape,
 * arrow, font, alignment and colour used when new nodes and relations are created.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.io.File;

import javax.swing.SwingWorker;

import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * {@code EditPanelFrame}は、編集パネルがホストされるウインドウ（フレーム）が実装すべきインタフェース定義です。
 * ウインドウにダイアログ表示やコンポーネントの状態制御など、編集パネル外の機能を実装します。
 * 
 */
public interface EditPanelFrame {


	Frame getFrame();

	
	MapEditorConfiguration getEditorConfiguration();
	
	InkpodSettings getSettings();

	/**
	 * ウインドウのタイトルを設定します。
	 */
	public void updateTitle();
	
	/**
	 * ウインドウ(ステータスバー)の 座標入力フィールド内に
	 * 編集パネルのカーソル位置を表示します。
	 */
	public void updateLocationLabel();
	
	/**
	 * UIコンポーネントの状態を更新します。
	 */
	public void updateUIStatus();
	
	/**
	 * アクションの実行可否を更新します。
	 */
	public void updateActionStatus();
	
	/**
	 * アクションの実行可否更新を依頼します。
	 */
	public void requestUpdateActionStatus();
	
	/**
	 * コンテキストポップアップメニューを表示します。
	 * @param source
	 * @param position
	 */
	public void openContextMenu(Component source, Point position);
	
	
	ModelValidatorCollection getModelValidatorCollection();
	
	ReportTable getReportTable();

	
	/**
	 * オブジェクトのプロパティエディタを表示します。
	 * 選択されたオブジェクトを編集対象とします。
	 */
	public void editObjectProperties();
	
	/**
	 * Opens the property editor on the given objects instead of on the current selection.
	 */
	public void editObjectProperties(MapObject[] objects);
	
	
	/**
	 * オブジェクトの新規作成時のデフォルトプロトタイプオブジェクトを返します。
	 */
	public ObjectShape<NodeObject> getNodeObjectShapePrototype();
	
	/**
	 * Default shape type applied to newly created relations, used together with the two arrow
	 * defaults below.
	 */
	public ObjectShapeType<RelationObject> getDefaultRelationShapeType();
	
	public ArrowShapeType getDefaultStartArrowShapeType();
	
	public ArrowShapeType getDefaultEndArrowShapeType();

	public Font getDefaultFont();

	public HorizontalAlign getDefaultHorizontalAlign();
	
	public VerticalAlign getDefaultVerticalAlign();

	public Color getDefaultTextColor();

	
	/**
	 * Receives the triggering input event along with the click point, so the implementation can
	 * check its modifiers.
	 */
	public void newRectangleObject(Point clickPoint, InputEvent event);

	/**
	 * 編集パネルのスケールを変更します
	 * @param scale
	 */
	void setScale(int scale);

	/**
	 * Directory the window uses by default for file operations.
	 */
	File getDefaultDirectory();

	/**
	 * バックグラウンド処理を登録します。
	 * @param task
	 */
	void postWorker(SwingWorker<?, ?> task);
	
	/**
	 * ステータスメッセージを表示します。
	 * @param message
	 */
	void setStatusMessage(String message);
	
	/**
	 * 属性と色を指定してステータスメッセージを表示します。
	 * @param message
	 * @param attr
	 * @param color
	 */
	void setStatusMessage(String message, int attr, Color color);

}
