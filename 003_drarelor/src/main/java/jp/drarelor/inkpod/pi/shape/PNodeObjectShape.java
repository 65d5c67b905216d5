package jp.drarelor.inkpod.pi.shape;

import java.awt.Shape;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;

/**
 * ノードオブジェクトのオブジェクト形状プラグインのインターフェース.
 *
 *
 */
public interface PNodeObjectShape extends PObjectShape {

    /**
     * 関連しているオブジェクトパラメーターを取得する。
     *
     * @return オブジェクトパラメーター
     */
    @Override
    PNodeObject getObject();

    /**
     * システムによるオブジェクト描画を求めるシェイプであれば、非null値を返す。
     *
     * @return オブジェクト描画クラス
     */
    @Override
    ShapeRenderer getRenderer();

    /**
     * このオブジェクトシェイプの端（外周）にある任意の点を求める。
     *
     * @param point 中心点
     * @return 任意の点
     */
    Point2D getConnectionPoint(Point2D point);

    /**
     * このオブジェクトシェイプの端（外周）にある任意の点を求める。
     *
     * @param point 中心点
     * @param line ライン方向
     * @return 任意の点
     */
    Point2D getConnectionPoint(Point2D point, PRelationObjectShape line);

    /**
     * このオブジェクトシェイプの境界ボックスを取得する。中心点を算出する。
     *
     * @param rotation 回転
     * @return 境界ボックス
     */
    RotatedRect getBounds2D(double rotation);

    /**
     * 内部塗りつぶしと枠線のシェイプを取得する。
     *
     * @return 内部塗りつぶしと枠線のシェイプ
     */
    Shape getFrameShape();

    /**
     * 内部塗りつぶしと枠線を回転を含めて取得する。
     *
     * @return 内部塗りつぶしと枠線
     */
    Shape getRotatedFrameShape();

    /**
     * 枠線のシェイプを取得する。
     *
     * @return 枠線のシェイプ
     *
     */
    Shape getFrameLineShape();

    /**
     * ライン（枠線）の形を線シェイプとして取得する。
     *
     * @return ライン（枠線）の形
     */
    Shape getStrokedFrameLineShape();

    /**
     * ライン（枠線）の形を回転を含めて線シェイプとして取得する。
     *
     * @return ライン（枠線）の形
     */
    Shape getStrokedRotatedFrameLineShape();
}
