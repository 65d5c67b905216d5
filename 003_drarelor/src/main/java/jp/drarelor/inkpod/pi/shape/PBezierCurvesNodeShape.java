package jp.drarelor.inkpod.pi.shape;

import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * ベジエ曲線オブジェクトのオブジェクト形状プラグインインターフェース.
 *
 *
 */
public interface PBezierCurvesNodeShape extends PDefaultObjectShape, PNodeObjectShape {

    // 接合点のオプション
    /** 接合点のオプション：方向線の向きを保つ */
    int SYMMETRIC_POINT = 0;
    /** 接合点のオプション：片方の点を動かすと、他方も動く */
    int SMOOTH_POINT    = 1;
    /** 接合点のオプション：方向点を独立して制御可能 */
    int SHARP_POINT     = 2;

    // 線のオプション
    /** 線のオプション：曲線 */
    int CURVE_SEGMENT = 0;
    /** 線のオプション：直線 */
    int LINE_SEGMENT  = 1;

    /**
     * ベジエ曲線の全ての点を設定する。
     *
     * @param points 全ての点の座標
     */
    void setPoints(final double[] points);

    /**
     * 全ての点を取得する。
     *
     * @return 全ての点の座標
     */
    double[] getPoints();

    /**
     * 指定して位置に新しい点を追加する。
     *
     * @param index 挿入インデックス（＝１番上の点を0とする）
     * @param newPoint 追加する点座標（前の方向点・画面上の点・後ろの方向点の順となる。）
     */
    void addPoint(int index, final double[] newPoint);

    /**
     * 指定して位置に新しい点を追加する。
     *
     * @param index 挿入インデックス（＝１番上の点を0とする）
     * @param newPoint 追加する点座標（前の方向点・画面上の点・後ろの方向点の順となる。）
     * @param option 接合点の方向点のオプション
     */
    void addPoint(int index, final double[] newPoint, int option);

    /**
     * 最後に新しい点を追加する。
     *
     * @param newPoint 追加する点座標（前の方向点・画面上の点・後ろの方向点の順となる。）
     */
    void addPoint(final double[] newPoint);

    /**
     * 最後に新しい点を追加する。
     *
     * @param newPoint 追加する点座標（前の方向点・画面上の点・後ろの方向点の順となる。）
     * @param option 接合点の方向点のオプション
     */
    void addPoint(final double[] newPoint, int option);

    /**
     * 指定した位置の点を削除する。
     *
     * @param index 削除する点のインデックス
     */
    void removePoint(int index);

    /**
     * 指定した位置の点を設定する。
     *
     * @param index 設定する点のインデックス
     * @param point 設定する点座標（前の方向点・画面上の点・後ろの方向点の順となる。）
     */
    void setPoint(int index, final double[] point);

    /**
     * 指定した位置の点を取得する。
     *
     * @param index 取得する点のインデックス
     * @param point 方向点・ポイント・方向点のそれぞれの座標を格納する配列（null 可）
     * @return 方向点・ポイント・方向点のそれぞれの座標を格納した配列
     */
    double[] getPoint(int index, double[] point);

    /**
     * 指定した位置の点を取得する。
     *
     * @param index 取得する点のインデックス
     * @return 方向点・ポイント・方向点のそれぞれの座標を格納した配列
     */
    double[] getPoint(int index);

    /**
     * 点の数を取得する。
     *
     * @return 点の数
     */
    int getPointCount();

    /**
     * 全ての接合点のオプションを設定する。
     *
     * @param options 全ての接合点のオプション
     */
    void setPointOptions(int[] options);

    /**
     * 全ての接合点のオプションを取得する。
     *
     * @return 全ての接合点のオプション
     */
    int[] getPointOptions();

    /**
     * 指定した位置の点のオプションを取得する。
     *
     * @param index 取得する点のインデックス
     * @return 接合点のオプション
     */
    int getPointOption(int index);

    /**
     * 指定した位置の点のオプションを設定する。
     *
     * @param index 設定する点のインデックス
     * @param option 接合点のオプション
     */
    void setPointOption(int index, int option);

    /**
     * 全ての線のオプションを設定する。
     *
     * @param options 全ての線のオプション
     */
    void setSegmentOptions(int[] options);

    /**
     * 全ての線のオプションを取得する。
     *
     * @return 全ての線のオプション
     */
    int[] getSegmentOptions();

    /**
     * 指定した位置の線のオプションを取得する。
     *
     * @param index 取得する線のインデックス
     * @return 指定した位置の線のオプション
     */
    int getSegmentOption(int index);

    /**
     * 指定した位置の線のオプションを設定する。
     *
     * @param index 設定する線のインデックス
     * @param option 線のオプション
     */
    void setSegmentOption(int index, int option);

    /**
     * 点の制御点１を設定する。
     * @param index
     * @param point
     */
    void setCtrlPoint1(int index, final Point2D point);

    /**
     * 点の座標を設定する。
     * @param index
     * @param point
     */
    void setPoint(int index, final Point2D point);

    /**
     * 点の制御点２を設定する。
     * @param index
     * @param point
     */
    void setCtrlPoint2(int index, final Point2D point);

    /**
     * 指定されたインデックス位置の線のシェイプを取得する。
     *
     * @param index 線のインデックス
     * @return 線のシェイプ
     */
    Shape getSegmentShape(int index);

    /**
     * 指定されたインデックス位置の線を分割して間に点を追加する。
     *
     * @param index 線のインデックス
     * @param point 中間点座標
     * @return 新しい点が追加された場合は真
     */
    boolean splitSegment(int index, final Point2D point);

    /**
     * 多角形(閉じた線）とするか否かを設定する。
     *
     * @param closed 多角形(閉じた線）とする場合は真
     */
    void setClosed(boolean closed);

    /**
     * 多角形(閉じた線）とされているか否かを取得する。
     *
     * @return 多角形(閉じた線）とされている場合は真
     */
    boolean isClosed();
}
