package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.event.HandleDragListener;
import jp.drarelor.inkpod.pi.shape.event.TextEditorListener;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * 座標・位置情報を持った図形管理クラスです。ハンドルは描画窓領域内のクリックやドラッグなどの
 * マウス操作などを受け、ハンドル対応の図形に対して、何らかの処理を実行します。
 * 
 */
public interface Handle {

    /**
     * ハンドル名を取得します。
     * 
     * @return ハンドル名
     */
    public String getName();

    /**
     * ハンドルの対象となる図形オブジェクトを取得します。
     * 
     * @return 図形オブジェクト
     */
    public PMapObject getTargetObject();

    /**
     * ハンドルの対象となる図形を取得します。
     * 
     * @return 図形
     */
    public PObjectShape getTargetShape();

    /**
     * ドラッグリスナーを追加します。
     * 
     * @param listener ドラッグリスナー
     */
    public void addHandleDragListener(HandleDragListener listener);

    /**
     * ドラッグリスナーを削除します。
     * 
     * @param listener ドラッグリスナー
     */
    public void removeHandleDragListener(HandleDragListener listener);

    /**
     * テキストエディタリスナーを追加します。
     * 
     * @param listener テキストエディタリスナー
     */
    public void addTextEditorListener(TextEditorListener listener);

    /**
     * テキストエディタリスナーを削除します。
     * 
     * @param listener テキストエディタリスナー
     */
    public void removeTextEditorListener(TextEditorListener listener);

    /**
     * クリック処理を行います。
     * 
     * @param point クリックポイント
     * @param mouseEvent マウスイベント
     * @param viewConfiguration ビュー設定
     * @return クリック処理が行われた場合はtrue
     * @see MouseEvent#getClickCount()
     */
    public boolean click(Point2D point, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration);

    /**
     * キータイプ処理を行います。
     * 
     * @param keyEvent キーイベント
     * @param viewConfiguration ビュー設定
     * @return キーイベント処理が行われた場合はtrue
     */
    public boolean keyTyped(KeyEvent keyEvent, EditorViewConfiguration viewConfiguration);

    /**
     * キー押下処理を行います。
     * 
     * @param keyEvent キーイベント
     * @param viewConfiguration ビュー設定
     * @return キーイベント処理が行われた場合はtrue
     */
    public boolean keyPressed(KeyEvent keyEvent, EditorViewConfiguration viewConfiguration);

    /**
     * キーが離された場合の処理を行います。
     * 
     * @param keyEvent キーイベント
     * @param viewConfiguration ビュー設定
     * @return キーイベント処理が行われた場合はtrue
     */
    public boolean keyReleased(KeyEvent keyEvent, EditorViewConfiguration viewConfiguration);

    /**
     * 最後にクリックされた座標を返します
     * 
     * @return 最後にクリックされた座標
     */
    public Point2D getLastClickedPoint();

    /**
     * ハンドルの位置を設定します。
     * 
     * @param x X座標
     * @param y Y座標
     * @param mouseEvent マウスイベント
     * @param viewConfiguration ビュー設定
     */
    public void setLocation(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration);

    /**
     * ハンドルの位置を設定します。
     * 
     * @param point 座標位置
     * @param mouseEvent マウスイベント
     * @param viewConfiguration ビュー設定
     */
    public void setLocation(Point2D point, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration);

    /**
     * ハンドルの位置座標を取得します。
     * 
     * @return ハンドル座標
     * @see #getLocation(java.awt.geom.Point2D) 
     */
    public Point2D getLocation();

    /**
     * 座標情報を取得します。
     * 
     * @param point 座標を設定するオブジェクト
     * @return 座標
     */
    public Point2D getLocation(Point2D point);

    /**
     * 指定された座標にハンドルが存在するか判定します。
     * 
     * @param x X座標
     * @param y Y座標
     * @param mouseEvent マウスイベント
     * @param viewConfiguration ビュー設定
     * @return このハンドルの当たり判定を通過する場合はtrue
     */
    public boolean isHit(double x, double y, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration);

    /**
     * ドラッグの準備を行います。
     * 
     * @param startPoint ドラッグ開始座標点
     * @param mouseEvent マウスイベント
     * @param viewConfiguration ビュー設定
     * @return 処理できる場合はtrue
     */
    public boolean readyDrag(Point2D startPoint, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration);
    
    /**
     * ドラッグを開始します。
     * 
     * @param startPoint ドラッグ開始したキャンバス座標点
     * @param mouseEvent マウスイベント
     * @param viewConfiguration ビュー設定
     * @return ドラッグ開始処理が行われた場合はtrue
     * @see #isDraggable()
     * @see #readyDrag(java.awt.geom.Point2D, java.awt.event.MouseEvent, jp.drarelor.inkpod.pi.editor.EditorViewConfiguration)
     */
    public boolean startDrag(Point2D startPoint, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration);

    /**
     * このハンドルでドラッグされている場合に、そのドラッグ処理を行います。
     * 
     * @param point ドラッグ位置
     * @param mouseEvent マウスイベント
     * @param viewConfiguration ビュー設定
     * @return 対象となるハンドル
     * @see #startDrag(java.awt.geom.Point2D, java.awt.event.MouseEvent, jp.drarelor.inkpod.pi.editor.EditorViewConfiguration)
     * @see #readyDrag(java.awt.geom.Point2D, java.awt.event.MouseEvent, jp.drarelor.inkpod.pi.editor.EditorViewConfiguration)
     */
    public Handle drag(Point2D point, MouseEvent mouseEvent, EditorViewConfiguration viewConfiguration);

    /**
     * ドラッグ処理をキャンセルします。
     */
    public void cancelDrag();

    /**
     * ドラッグ処理を完了させます。
     * @param mouseEvent マウスイベント
     */
    public void endDrag(MouseEvent mouseEvent);

    /**
     * ドラッグ可能かどうかを返します。
     * 
     * @return ドラッグ可能かどうか
     */
    public boolean isDraggable();

    /**
     * ドラッグ中かどうか判定します。
     * 
     * @return ドラッグ中の場合はtrue
     */
    public boolean isDragging();

    /**
     * 子ハンドルを取得します。
     * 
     * @return 子ハンドル
     */
    public Handle[] getChildHandles();

    /**
     * ハンドルを描画します。
     * 
     * @param g Graphicsオブジェクト
     * @param renderingContext 描画情報保持クラス
     */
    public void drawHandle(Graphics g, ShapeRenderingContext renderingContext);

    /**
     * ハンドルの場所に合わせたカーソル形状を返します。
     * 
     * @return カーソル形状
     */
    public Cursor getCursor();

    /**
     * 一番上に表示されるかどうか
     * 
     * @return 一番上に表示されるかどうか
     */
    public boolean isTopMost();

    /**
     * 常にハンドルが表示されるか判定します。
     * 
     * @return 常にハンドルが表示される場合はtrue
     */
    public boolean isConstantVisible();

    /**
     * 選択可能かどうかを取得します。
     * 
     * @return 選択可能な場合はtrue
     */
    public boolean isFocusable();

    /**
     * ボディハンドルに対応するかどうかを判定します。
     * 
     * @return 基本となるボディハンドルに対応する場合はtrue
     */
    public boolean isBodyHandle();

    /**
     * テキストエディタを取得します。
     *
     * @return テキストエディタ
     */
    public TextEditor getTextEditor();
}
