package jp.drarelor.inkpod.pi.shape;

import java.awt.Color;
import java.awt.geom.Point2D;

/**
 * 線オブジェクトのオブジェクト形状プラグインの基本インターフェース.
 *
 *
 */
public interface PAbstractRelationShape extends PDefaultObjectShape, PRelationObjectShape {

    /**
     * 線のテキストボックス位置を取得する。
     *
     * @return 線のテキストボックス位置
     */
    Point2D getTextBoxPoint();

    /**
     * 線の色を取得する。
     *
     * @return 線の色
     */
    Color getRelationLineColor();

    /**
     * 線の色を設定する。
     *
     * @param lineColor 線の色
     */
    void setRelationLineColor(Color lineColor);

    /**
     * 線の種類を取得する。
     *
     * @return 線の種類
     */
    LineStroke getRelationLineType();

    /**
     * 線の種類を設定する。
     *
     * @param lineType 線の種類
     */
    void setRelationLineType(LineStroke lineType);

    /**
     * 線の太さ（ピクセル）を取得する。
     *
     * @return 線の太さ
     */
    int getRelationLineWidth();

    /**
     * 線の太さ（ピクセル）を設定する。
     *
     * @param lineWidth 線の太さ
     */
    void setRelationLineWidth(int lineWidth);

    /**
     * 線の線の色の透過度を取得する。
     *
     * @return 0-255の値
     */
    int getRelationLineAlpha();

    /**
     * 線の線の色の透過度を設定する。
     *
     * @param lineAlpha 0-255の値
     */
    void setRelationLineAlpha(int lineAlpha);

    /**
     * 始点のマークの形状を取得する。
     *
     * @return 始点の矢印形状名
     */
    @Override
    String getStartArrowShapeName();

    /**
     * 始点のマークの形状を設定する。
     *
     * @param startMark 始点のマークの形状名
     */
    @Override
    void setStartArrowShapeName(String startMark);

    /**
     * 終点のマークの形状を取得する。
     *
     * @return 終点の矢印形状名
     */
    @Override
    String getEndArrowShapeName();

    /**
     * 終点のマークの形状を設定する。
     *
     * @param endMark 終点の矢印形状名
     */
    @Override
    void setEndArrowShapeName(String endMark);

    /**
     * 始点のラベルを取得する。
     *
     * @return 始点のラベル
     */
    String getStartLabel();

    /**
     * 始点のラベルを設定する。
     *
     * @param startLabel 始点のラベル
     */
    void setStartLabel(String startLabel);

    /**
     * 終点のラベルを取得する。
     *
     * @return 終点のラベル
     */
    String getEndLabel();

    /**
     * 終点のラベルを設定する。
     *
     * @param endLabel 終点のラベル
     */
    void setEndLabel(String endLabel);

    /**
     * テキストポイントの始点からみた位置を取得する。
     *
     * @return -1.0 から 1.0 の間の値
     */
    double getTextBoxLocationRatio();

    /**
     * テキストポイントの始点からみた位置を設定する。
     *
     * @param textBoxRatio -1.0 から 1.0 の間の値
     */
    void setTextBoxLocationRatio(double textBoxRatio);

    /**
     * このリレーションオブジェクトの始点から終点への間のピクセル数を取得する。
     *
     * @return ピクセル数
     */
    double getLineLength();
}
