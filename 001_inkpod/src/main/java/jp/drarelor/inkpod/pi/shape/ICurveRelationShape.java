package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Point2D;

/**
 * 弧を結んだ関係線の表現の基本インターフェイス。
 *
 */
public interface ICurveRelationShape extends IAbstractRelationShape {
    /**
     * 曲線のタイプをかえる。
     * @param type 曲線のタイプ
     */
    public void setCurveLineType(CurveLineType type);

    /**
     * 曲線のタイプを返す。
     * @return 曲線のタイプ
     */
    public CurveLineType getCurveLineType();

    /**
     * 曲線のタイプを表す文字列を返す。
     * @return 曲線のタイプを表す文字列
     */
    public String getCurveLineTypeName();

    /**
     * 曲線のタイプを表す文字列を設定する。
     * @param aName 曲線のタイプを表す文字列
     */
    public void setCurveLineTypeName(String aName);

    /**
     * The center point of the curve; the setter moves it directly.
     */
    public java.awt.geom.Point2D getCenterPointLocation();

    void setCenterPointLocation(Point2D pt);
}
