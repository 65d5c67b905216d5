package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Rectangle2D;

/**
 * ノードオブジェクトのオブジェクト形状プラグインの基本インターフェース.
 *
 *
 */
public interface PAbstractNodeShape extends PDefaultObjectShape, PNodeObjectShape {

    /**
     * 中心点を計算せずにこのシェイプの境界ボックスを取得する。
     * 
     * @return 境界ボックス
     */
    Rectangle2D getRect();

    /**
     *
     * 中心点算出せずにこのシェイプの境界ボックスを取得する。
     *
     *
     * @param rect
     * @return 境界ボックス
     */
    Rectangle2D getRect(Rectangle2D rect);

    /**
     * シェイプサイズを設定する。
     *
     * @param width 変更後のシェイプの幅
     * @param height 変更後のシェイプの高さ
     */
    void setSize(double width, double height);

    /**
     * シェイプ位置とサイズを設定する。中心点を算出して設定する。
     *
     * @param x 変更後のx座標
     * @param y 変更後のy座標
     * @param width 変更後のシェイプ幅
     * @param height 変更後のシェイプ高さ
     */
    void setRect(long x, long y, long width, long height);

    /**
     * シェイプ位置とサイズを設定する。中心点を算出して設定する。
     *
     * @param x 変更後のx座標
     * @param y 変更後のy座標
     * @param width 変更後のシェイプ幅
     * @param height 変更後のシェイプ高さ
     */
    void setRect(double x, double y, double width, double height);

    /**
     * このオブジェクトのシェイプの幅を取得する。
     *
     * @return 幅
     */
    double getWidth();

    /**
     * このオブジェクトのシェイプの幅を設定する。
     *
     * @param width 幅
     */
    void setWidth(double width);

    /**
     * このオブジェクトのシェイプの高さを取得する。
     *
     * @return 高さ
     */
    double getHeight();

    /**
     * このオブジェクトのシェイプの高さを設定する。
     *
     * @param height 高さ
     */
    void setHeight(double height);

    /**
     * このオブジェクトのシェイプのX座標を取得する。
     *
     * @return x座標
     */
    double getX();

    /**
     * このオブジェクトのシェイプのX座標を設定する。
     *
     * @param x x座標
     */
    void setX(double x);

    /**
     * このオブジェクトのシェイプのY座標を取得する。
     *
     * @return y座標
     */
    double getY();

    /**
     * このオブジェクトのシェイプのY座標を設定する。
     *
     * @param y y座標
     */
    void setY(double y);

    /**
     * このオブジェクトのシェイプの左座標を設定する。(X座標と幅を再計算)
     *
     * @param left 左座標
     */
    void setLeft(double left);

    /**
     * このオブジェクトのシェイプの左座標を取得する。
     *
     * @return 左座標
     */
    double getLeft();

    /**
     * このオブジェクトのシェイプの上(Y)座標を設定する。
     *
     * @param top 上座標
     */
    void setTop(double top);

    /**
     * このオブジェクトのシェイプの上(Y)座標を取得する。
     *
     * @return 上座標
     */
    double getTop();

    /**
     * このオブジェクトのシェイプの右(X+幅)座標を取得する。
     *
     * @return 右座標
     */
    double getRight();

    /**
     * このオブジェクトのシェイプの右(X+幅)座標を設定する。
     *
     * @param right 右座標
     */
    void setRight(double right);

    /**
     * このオブジェクトのシェイプの底(Y+高さ)座標を取得する。
     *
     * @return 底座標
     */
    double getBottom();

    /**
     * このオブジェクトのシェイプの底(Y+高さ)座標を設定する。
     *
     * @param bottom 底座標
     */
    void setBottom(double bottom);

    /**
     * このオブジェクトのシェイプの左上座標を設定する。
     *
     * @param x 左のx座標
     * @param y 上のy座標
     */
    void setLeftTop(double x, double y);

    /**
     * このオブジェクトのシェイプの左下座標を設定する。
     *
     * @param x 左のx座標
     * @param y 下のy座標
     */
    void setLeftBottom(double x, double y);

    /**
     * このオブジェクトのシェイプの右上座標を設定する。
     *
     * @param x 右のx座標
     * @param y 上のy座標
     */
    void setRightTop(double x, double y);

    /**
     * このオブジェクトのシェイプの右下座標を設定する。
     *
     * @param x 右のx座標
     * @param y 下のy座標
     */
    void setRightBottom(double x, double y);

    /**
     * このオブジェクトが移動不可か否かを取得する。
     *
     * @return 移動不可なら真
     */
    boolean isUnmovable();

    /**
     * このオブジェクトを移動不可とするか否かを設定する。
     *
     * @param unmovable 移動可能としないなら真
     */
    void setUnmovable(boolean unmovable);

    /**
     * このオブジェクトがサイズ変更不可か否かを取得する。
     *
     * @return サイズ変更不可なら真
     */
    boolean isUnresizable();

    /**
     * このオブジェクトをサイズ変更不可とするか否かを設定する。
     *
     * @param unresizable サイズを変更しないなら真
     */
    void setUnresizable(boolean unresizable);

    /**
     * テキストの描画に使うレンダラーを設定する。
     *
     * @param face テキストレンダラー
     */
    void setTextRenderer(String face);

    /**
     * テキストの描画に使うレンダラーを取得する。
     *
     * @return テキストレンダラー
     */
    String getTextRenderer();
}
