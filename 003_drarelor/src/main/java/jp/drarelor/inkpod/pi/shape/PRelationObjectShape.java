package jp.drarelor.inkpod.pi.shape;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;

/**
 * 線オブジェクトのオブジェクト形状プラグインのインターフェース.
 *
 *
 */
public interface PRelationObjectShape extends PObjectShape {

    /**
     * 関連しているオブジェクトパラメーターを取得する。
     *
     * @return オブジェクトパラメーター
     */
    @Override
    PRelationObject getObject();

    /**
     * システムによるオブジェクト描画を求めるシェイプであれば、非null値を返す。
     *
     * @return オブジェクト描画クラス
     */
    @Override
    ShapeRenderer getRenderer();

    /**
     * オブジェクトの線の始点の位置を取得する。
     *
     * @return 回転後のオブジェクトの線の始点の位置
     */
    Point2D getLineStartPoint();

    /**
     * オブジェクトの線の始点座標を取得する。
     *
     * @param lineStartPoint
     * @return 回転後のオブジェクトの線の始点の位置
     */
    Point2D getLineStartPoint(final Point2D lineStartPoint);

    /**
     * オブジェクトの線の始点の位置を設定する。
     *
     * @param lineStartPoint 始点座標
     */
    void setLineStartPoint(final Point2D lineStartPoint);
    
    /**
     * オブジェクトの線の終点の位置を取得する。
     *
     * @return 回転後のオブジェクトの線の終点の位置
     */
    Point2D getLineEndPoint();

    /**
     * オブジェクトの線の終点座標を取得する。
     *
     * @param lineEndPoint
     * @return 回転後のオブジェクトの線の終点の位置
     */
    Point2D getLineEndPoint(final Point2D lineEndPoint);

    /**
     * オブジェクトの線の終点の位置を設定する。
     *
     * @param lineEndPoint 終点座標
     */
    void setLineEndPoint(final Point2D lineEndPoint);
    
    /**
     * 始点のマークの形状名を設定する。
     *
     * @param starMarktShapeName マーク形状名。（ラベル名ではない）null時はマークなし
     */
    void setStartArrowShapeName(String starMarktShapeName);

    /**
     * 始点のマークの形状名を取得する。
     *
     * @return マーク形状名。null時はマークなし
     */
    String getStartArrowShapeName();

    /**
     * 終点のマークの形状名を設定する。
     *
     * @param endMarktShapeName マーク形状名。null時はマークなし
     */
    void setEndArrowShapeName(String endMarktShapeName);
    
    /**
     * 終点のマークの形状名を取得する。
     *
     * @return マーク形状名。（ラベル名ではない）null時はマークなし
     */
    String getEndArrowShapeName();

    /**
     * このラインのテキストボックスの位置と大きさを取得する。
     *
     * @return テキストボックスの位置と大きさ
     */
    Rectangle2D getTextBoxBounds();

    /**
     * このクラスのラインのシェイプを求める。描画のために座標変換がある場合は、
     * createTransformedShapeを使用すること。
     *
     * @return ラインのシェイプ
     */
    Shape getRelationLineShape();

    /**
     * ラインの形を線シェイプとして取得する。
     *
     * @return ラインの形を線シェイプ
     */
    Shape getStrokedRelationLineShape();

    /**
     * ラインの形を線シェイプとして取得し、回転する。
     *
     * @return ラインの形を線シェイプ
     */
    Shape getStrokedRotatedRelationLineShape();

    /**
     * この始点のマークのシェイプを求める。描画のために座標変換がある場合は、
     * createTransformedShapeを使用すること。
     *
     * @return 始点のマークのシェイプ
     */
    Shape getStartFillArrowShape();

    /**
     * 始点矢印の塗りつぶし部分のシェイプを回転を含めて取得する。
     *
     * @return 始点矢印の塗りつぶし部分のシェイプ
     */
    Shape getRotatedStartFillArrowShape();

    /**
     * この終点のマークのシェイプを求める。描画のために座標変換がある場合は、
     * createTransformedShapeを使用すること。
     *
     * @return 終点のマークのシェイプ
     */
    Shape getEndFillArrowShape();

    /**
     * 終点矢印の塗りつぶし部分のシェイプを回転を含めて取得する。
     *
     * @return 終点矢印の塗りつぶし部分のシェイプ
     */
    Shape getRotatedEndFillArrowShape();
}
