package jp.drarelor.inkpod.pi.shape;

import java.awt.Color;
import java.awt.Font;

/**
 * オブジェクトの描画に必要となる標準パラメータのインターフェース定義.
 *
 *
 */
public interface PDefaultObjectShape extends PObjectShape {

    /**
     * このオブジェクトの外枠線の色を設定する。
     *
     * @param lineColor 外枠線の色
     */
    void setLineColor(Color lineColor);

    /**
     * このオブジェクトの外枠線の色を取得する。
     *
     * @return 外枠線の色
     */
    Color getLineColor();

    /**
     * このオブジェクトに表示するテキストを設定する。
     *
     * @param text テキスト
     */
    void setText(String text);

    /**
     * このオブジェクトに表示する文字のフォントを取得する。
     *
     * @return フォントを表すFontオブジェクト
     */
    Font getFont();

    /**
     * このオブジェクトに表示する文字のフォントを設定する。
     *
     * @param font フォントを表すFontオブジェクト
     */
    void setFont(Font font);

    /**
     * このオブジェクトが表示するテキストの色を取得する。
     *
     * @return 文字の色を表すColorオブジェクト
     */
    Color getTextColor();

    /**
     * このオブジェクトが表示するテキストの色を設定する。
     *
     * @param textColor 文字の色を表すColorオブジェクト
     */
    void setTextColor(Color textColor);

    /**
     * このオブジェクトのテキストの左右位置を取得する。
     *
     * @return 左右位置
     */
    HorizontalAlign getTextAlign();

    /**
     * このオブジェクトのテキストの左右位置を設定する。
     *
     * @param align 左右位置
     */
    void setTextAlign(HorizontalAlign align);

    /**
     * このオブジェクトのテキストの上下位置を取得する。
     *
     * @return 上下位置
     */
    VerticalAlign getTextVerticalAlign();

    /**
     * このオブジェクトのテキストの上下位置を設定する。
     *
     * @param valign 上下位置
     */
    void setTextVerticalAlign(VerticalAlign valign);

    /**
     * テキストの左側の余白サイズを取得する。
     *
     * @return 余白サイズ
     */
    int getLeftTextPadding();

    /**
     * テキストの左側の余白サイズを設定する。
     *
     * @param leftTextPadding 余白サイズ
     */
    void setLeftTextPadding(int leftTextPadding);

    /**
     * テキストの上側の余白サイズを取得する。
     *
     * @return 余白サイズ
     */
    int getTopTextPadding();

    /**
     * テキストの上側の余白サイズを設定する。
     *
     * @param topTextPadding 余白サイズ
     */
    void setTopTextPadding(int topTextPadding);

    /**
     * テキストの右側の余白サイズを取得する。
     *
     * @return 余白サイズ
     */
    int getRightTextPadding();

    /**
     * テキストの右側の余白サイズを設定する。
     *
     * @param rightTextPadding 余白サイズ
     */
    void setRightTextPadding(int rightTextPadding);

    /**
     * テキストの下側の余白サイズを取得する。
     *
     * @return 余白サイズ
     */
    int getBottomTextPadding();

    /**
     * テキストの下側の余白サイズを設定する。
     *
     * @param bottomTextPadding 余白サイズ
     */
    void setBottomTextPadding(int bottomTextPadding);

    /**
     * テキストの行間を取得する。
     *
     * @return 行間
     */
    int getTextLineSpace();

    /**
     * テキストの行間を設定する。
     *
     * @param textLineSpace 行間
     */
    void setTextLineSpace(int textLineSpace);

    /**
     * このオブジェクトに影を付けるか否かを取得する。
     *
     * @return 影を付ける場合は真
     */
    boolean isShadow();

    /**
     * このオブジェクトに影を付けるか否かを設定する。
     *
     * @param shadow 影を付ける場合は真
     */
    void setShadow(boolean shadow);

    /**
     * このオブジェクトの外枠線を描画するか否かを取得する。
     *
     * @return 外枠線を描画する場合は真
     */
    boolean isDrawFrame();

    /**
     * このオブジェクトの外枠線を描画するか否かを設定する。
     *
     * @param drawFrame 外枠線を描画する場合は真
     */
    void setDrawFrame(boolean drawFrame);

    /**
     * このオブジェクトの内部を塗りつぶすか否かを取得する。
     *
     * @return 内部を塗りつぶす場合は真
     */
    boolean isFill();

    /**
     * このオブジェクトの内部を塗りつぶすか否かを設定する。
     *
     * @param fill 内部を塗りつぶす場合は真
     */
    void setFill(boolean fill);

    /**
     * このオブジェクトの塗りつぶしの色を取得する。
     *
     * @return 内部の色
     */
    Color getFillColor();

    /**
     * このオブジェクトの塗りつぶしの色を設定する。
     *
     * @param fillColor 内部の色
     */
    void setFillColor(Color fillColor);

    /**
     * このオブジェクトをグラデーションで塗りつぶすための２番目の色を取得する。<br>
     *
     * @return 内部の色
     */
    Color getFillColor2();

    /**
     * このオブジェクトをグラデーションで塗りつぶすための２番目の色を設定する。<br>
     *
     * @param fillColor2 内部の色
     */
    void setFillColor2(Color fillColor2);

    /**
     * このオブジェクトの塗りつぶしがグラデーションか否かを取得する。
     *
     * @return グラデーションの場合は真
     */
    boolean isGradient();

    /**
     * このオブジェクトの塗りつぶしがグラデーションか否かを設定する。<br>
     *
     * @param fill グラデーションとする場合は、真
     */
    void setGradient(boolean fill);

    /**
     * グラデーションの名前/種別を取得する。
     *
     * @return グラデーションの名前/種別
     */
    String getGradientTypeName();

    /**
     * グラデーションの名前/種別を設定する。
     *
     * @param gradientTypeName グラデーションの名前/種別
     */
    void setGradientTypeName(String gradientTypeName);

    /**
     * このオブジェクトの影色を取得する。
     *
     * @return 影色
     */
    Color getShadowColor();

    /**
     * このオブジェクトの影色を設定する。
     *
     * @param shadowColor 影色
     */
    void setShadowColor(Color shadowColor);

    /**
     * このオブジェクトの影の位置オフセットを取得する。
     *
     * @return 影の位置オフセット
     */
    int getShadowOffset();

    /**
     * このオブジェクトの影の位置オフセットを設定する。
     *
     * @param shadowOffset 影の位置オフセット
     */
    void setShadowOffset(int shadowOffset);

    /**
     * このオブジェクトの影色の透過度を取得する。
     *
     * @return 0-255
     */
    int getShadowAlpha();

    /**
     * このオブジェクトの影色の透過度を設定する。
     *
     * @param shadowAlpha 0-255
     */
    void setShadowAlpha(int shadowAlpha);

    /**
     * このオブジェクトの線の太さを取得する。
     *
     * @return 線の太さ（ピクセル）
     */
    int getLineWidth();

    /**
     * このオブジェクトの線の太さを設定する。
     *
     * @param lineWidth 線の太さ（ピクセル）
     */
    void setLineWidth(int lineWidth);

    /**
     * このオブジェクトの線の種別を取得する。
     *
     * @return 線の種別
     */
    LineStroke getLineType();

    /**
     * このオブジェクトの線の種別を設定する。
     *
     * @param lineType 線の種別
     */
    void setLineType(LineStroke lineType);

    /**
     * このオブジェクトの線の色の透過度を取得する。
     *
     * @return 0-255の値
     */
    int getFrameAlpha();

    /**
     * このオブジェクトの線の色の透過度を設定する。
     *
     * @param frameAlpha 0-255の値
     */
    void setFrameAlpha(int frameAlpha);

    /**
     * このオブジェクトのテキストの透過度を取得する。
     *
     * @return 0-255の値
     */
    int getTextAlpha();

    /**
     * このオブジェクトのテキストの透過度を設定する。
     *
     * @param textAlpha 0-255の値
     */
    void setTextAlpha(int textAlpha);

    /**
     * このオブジェクトの塗りつぶしの透過度を取得する。
     *
     * @return 0-255の値
     */
    int getFillAlpha();

    /**
     * このオブジェクトの塗りつぶしの透過度を設定する。
     *
     * @param fillAlpha 0-255の値
     */
    void setFillAlpha(int fillAlpha);

    /**
     * このオブジェクトのテキストが編集不可か否かを取得する。
     *
     * @return テキストが編集不可な場合は真
     */
    boolean isTextUneditable();

    /**
     * このオブジェクトのテキストを編集不可とするか否かを設定する。
     *
     * @param textUneditable テキストを編集不可とする場合は真
     */
    void setTextUneditable(boolean textUneditable);
}
