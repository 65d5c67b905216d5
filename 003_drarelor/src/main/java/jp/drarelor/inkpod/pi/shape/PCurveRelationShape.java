package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Point2D;

/**
 * 曲線リレーションオブジェクトのオブジェクト形状
 * プラグインインターフェース.
 *
 *
 */
public interface PCurveRelationShape extends PAbstractRelationShape {

    /**
     * カーブリレーションラインの種類を設定する。
     *
     * @param type ベジエ曲線 または L字曲線
     */
    void setCurveLineType(CurveLineType type);

    /**
     * カーブリレーションラインの種類を取得する。
     *
     * @return ベジエ曲線 または L字曲線
     */
    CurveLineType getCurveLineType();

    /**
     * 曲線ラインの種類名を取得する。
     *
     * @return ベジエ曲線 または L字曲線
     */
    String getCurveLineTypeName();

    /**
     * 曲線ラインの種類名を設定する。
     *
     * @param curveLineTypeName ベジエ曲線 または L字曲線
     */
    void setCurveLineTypeName(String curveLineTypeName);

    /**
     * ベジエ曲線の中間にある制御点の中点の位置を取得する。
     *
     * @return 中点の位置
     */
    Point2D getCenterPointLocation();

    /**
     * ベジエ曲線の中間にある制御点の中点の位置を設定する。
     *
     * @param location 中点の位置
     */
    void setCenterPointLocation(Point2D location);
}
