package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.Resource;

/**
 * 矩形オブジェクトのオブジェクト形状プラグインの基本インターフェース.
 *
 *
 */
public interface PAbstractRectangleShape extends PAbstractNodeShape, PNodeObjectShape {

    /**
     * 中心点を計算せずにこのシェイプの境界ボックスを取得する。
     *
     * @return 境界ボックス
     */
    @Override
    Rectangle2D getRect();

    /**
     *
     * 中心点算出せずにこのシェイプの境界ボックスを取得する。
     *
     *
     * @param rect
     * @return 境界ボックス
     */
    @Override
    Rectangle2D getRect(Rectangle2D rect);

    /**
     * シェイプサイズを設定する。
     *
     * @param width 変更後のシェイプの幅
     * @param height 変更後のシェイプの高さ
     */
    @Override
    void setSize(double width, double height);

    /**
     * シェイプ位置とサイズを設定する。中心点を算出して設定する。
     *
     * @param x 変更後のx座標
     * @param y 変更後のy座標
     * @param width 変更後のシェイプ幅
     * @param height 変更後のシェイプ高さ
     */
    @Override
    void setRect(long x, long y, long width, long height);

    /**
     * シェイプ位置とサイズを設定する。中心点を算出して設定する。
     *
     * @param x 変更後のx座標
     * @param y 変更後のy座標
     * @param width 変更後のシェイプ幅
     * @param height 変更後のシェイプ高さ
     */
    @Override
    void setRect(double x, double y, double width, double height);

    /**
     * このオブジェクトのシェイプの幅を取得する。
     *
     * @return 幅
     */
    @Override
    double getWidth();

    /**
     * このオブジェクトのシェイプの幅を設定する。
     *
     * @param width 幅
     */
    @Override
    void setWidth(double width);

    /**
     * このオブジェクトのシェイプの高さを取得する。
     *
     * @return 高さ
     */
    @Override
    double getHeight();

    /**
     * このオブジェクトのシェイプの高さを設定する。
     *
     * @param height 高さ
     */
    @Override
    void setHeight(double height);

    /**
     * このオブジェクトのシェイプのX座標を取得する。
     *
     * @return x座標
     */
    @Override
    double getX();

    /**
     * このオブジェクトのシェイプのX座標を設定する。
     *
     * @param x x座標
     */
    @Override
    void setX(double x);

    /**
     * このオブジェクトのシェイプのY座標を取得する。
     *
     * @return y座標
     */
    @Override
    double getY();

    /**
     * このオブジェクトのシェイプのY座標を設定する。
     *
     * @param y y座標
     */
    @Override
    void setY(double y);

    /**
     * このオブジェクトのシェイプの左座標を設定する。(X座標と幅を再計算)
     *
     * @param left 左座標
     */
    @Override
    void setLeft(double left);

    /**
     * このオブジェクトのシェイプの左座標を取得する。
     *
     * @return 左座標
     */
    @Override
    double getLeft();

    /**
     * このオブジェクトのシェイプの上(Y)座標を設定する。
     *
     * @param top 上座標
     */
    @Override
    void setTop(double top);

    /**
     * このオブジェクトのシェイプの上(Y)座標を取得する。
     *
     * @return 上座標
     */
    @Override
    double getTop();

    /**
     * このオブジェクトのシェイプの右(X+幅)座標を取得する。
     *
     * @return 右座標
     */
    @Override
    double getRight();

    /**
     * このオブジェクトのシェイプの右(X+幅)座標を設定する。
     *
     * @param right 右座標
     */
    @Override
    void setRight(double right);

    /**
     * このオブジェクトのシェイプの底(Y+高さ)座標を取得する。
     *
     * @return 底座標
     */
    @Override
    double getBottom();

    /**
     * このオブジェクトのシェイプの底(Y+高さ)座標を設定する。
     *
     * @param bottom 底座標
     */
    @Override
    void setBottom(double bottom);

    /**
     * このオブジェクトのシェイプの左上座標を設定する。
     *
     * @param x 左のx座標
     * @param y 上のy座標
     */
    @Override
    void setLeftTop(double x, double y);

    /**
     * このオブジェクトのシェイプの左下座標を設定する。
     *
     * @param x 左のx座標
     * @param y 下のy座標
     */
    @Override
    void setLeftBottom(double x, double y);

    /**
     * このオブジェクトのシェイプの右上座標を設定する。
     *
     * @param x 右のx座標
     * @param y 上のy座標
     */
    @Override
    void setRightTop(double x, double y);

    /**
     * このオブジェクトのシェイプの右下座標を設定する。
     *
     * @param x 右のx座標
     * @param y 下のy座標
     */
    @Override
    void setRightBottom(double x, double y);

    /**
     * テキストの行数に応じてテキストボックスの高さを自動調整するか否かを取得する。
     *
     * @return テキストの行数に応じて高さが自動調整される場合は真
     */
    boolean isTextHeightFit();

    /**
     * テキストの行数に応じてテキストボックスの高さを自動調整するか否かを設定する。
     *
     * @param textHeightFit テキストの行数に応じて高さを自動調整する場合は真
     */
    void setTextHeightFit(boolean textHeightFit);

    /**
     * このオブジェクトが移動不可か否かを取得する。
     *
     * @return 移動不可なら真
     */
    @Override
    boolean isUnmovable();

    /**
     * このオブジェクトを移動不可とするか否かを設定する。
     *
     * @param unmovable 移動可能としないなら真
     */
    @Override
    void setUnmovable(boolean unmovable);

    /**
     * このオブジェクトがサイズ変更不可か否かを取得する。
     *
     * @return サイズ変更不可なら真
     */
    @Override
    boolean isUnresizable();

    /**
     * このオブジェクトをサイズ変更不可とするか否かを設定する。
     *
     * @param unresizable サイズを変更しないなら真
     */
    @Override
    void setUnresizable(boolean unresizable);

    /**
     * 画像リソースを取得する。
     *
     * @return 画像リソース
     */
    Resource getImageResource();

    /**
     * 画像リソースを設定する。
     *
     * @param image 画像リソース
     */
    void setImageResource(Resource image);

    /**
     * 画像が設定されているかを取得する。
     *
     * @return 設定されていれば真
     */
    boolean hasImage();

    /**
     * アスペクト比を固定するか否かを取得する。
     *
     * @return 真の場合は、アスペクト比を固定
     */
    boolean isKeepImageAspectRatio();

    /**
     * アスペクト比を固定するか否かを設定する。
     *
     * @param keepAspectRatio 真の場合は、アスペクト比を固定
     */
    void setKeepImageAspectRatio(boolean keepAspectRatio);

    /**
     * 画像のアスペクト比と同じになるようにオブジェクトのサイズを変更する。
     */
    void setSizeToImageAspectRatio();

    /**
     * 画像周辺の余白サイズを取得する。
     *
     * @return 余白サイズ
     * @deprecated 廃止
     */
    @Deprecated
    int getImagePadding();

    /**
     * 画像の余白サイズを設定する。
     *
     * @param imagePadding 余白サイズ
     * @deprecated 廃止
     */
    @Deprecated
    void setImagePadding(int imagePadding);

    /**
     * 画像の左余白サイズを取得する。
     *
     * @return 余白サイズ
     */
    int getLeftImagePadding();

    /**
     * 画像の左余白サイズを設定する。
     *
     * @param leftImagePadding 余白サイズ
     */
    void setLeftImagePadding(int leftImagePadding);

    /**
     * 画像の右余白サイズを取得する。
     *
     * @return 余白サイズ
     */
    int getRightImagePadding();

    /**
     * 画像の右余白サイズを設定する。
     *
     * @param rightImagePadding 余白サイズ
     */
    void setRightImagePadding(int rightImagePadding);

    /**
     * 画像の上余白サイズを取得する。
     *
     * @return 余白サイズ
     */
    int getTopImagePadding();

    /**
     * 画像の上余白サイズを設定する。
     *
     * @param topImagePadding 余白サイズ
     */
    void setTopImagePadding(int topImagePadding);

    /**
     * 画像の下余白サイズを取得する。
     *
     * @return 余白サイズ
     */
    int getBottomImagePadding();

    /**
     * 画像の下余白サイズを設定する。
     *
     * @param bottomImagePadding 余白サイズ
     */
    void setBottomImagePadding(int bottomImagePadding);

    /**
     * 画像の透明度を取得する。
     *
     * @return 0-255の値
     */
    int getImageAlpha();

    /**
     * 画像の透明度を設定する。
     *
     * @param alpha 0-255の値
     */
    void setImageAlpha(int alpha);

    /**
     * 画像の横方向の配置を取得する。
     *
     * @return 横方向の配置
     */
    HorizontalAlign getImageHorizontalAlign();

    /**
     * 画像の横方向の配置を設定する。
     *
     * @param imageHorizontalAlign 横方向の配置
     */
    void setImageHorizontalAlign(HorizontalAlign imageHorizontalAlign);

    /**
     * 画像の縦方向の配置を取得する。
     *
     * @return 縦方向の配置
     */
    VerticalAlign getImageVerticalAlign();

    /**
     * 画像の縦方向の配置を設定する。
     *
     * @param imageVerticalAlign 縦方向の配置
     */
    void setImageVerticalAlign(VerticalAlign imageVerticalAlign);

    /**
     * 画像の拡大縮小の方向を取得する。
     *
     * @return 画像の拡大縮小の方向
     */
    ScalingType getImageScalingType();

    /**
     * 画像の拡大縮小の方向を設定する。
     *
     * @param imageScalingType 画像の拡大縮小の方向
     */
    void setImageScalingType(ScalingType imageScalingType);

    /**
     * テキスト全体の高さを取得する。
     *
     *
     * @return テキスト全体の高さ
     */
    int getTextHeight();

    /**
     * テキストに合わせて幅を設定する.
     *
     *
     */
    void setPreferredWidth();

    /**
     * テキストに合わせて高さを設定する.
     *
     *
     */
    void setPreferredHeight();
}
