/*
 * A text editor base that forwards every text, font, colour, padding and alignment read and write
 * straight to the one shape given at construction. Editability is the inverse of the shape's
 * uneditable flag, and validate accepts any text. Subclasses stay responsible for whatever
 * AbstractTextEditor still leaves abstract, such as updateBounds in the shape handles.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import jp.drarelor.inkpod.pi.PFrame;
import jp.drarelor.inkpod.pi.shape.AbstractDefaultObjectShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

/**
 * デフォルトの図形テキストエディタ
 * 
 * @param <S> 対象の図形
 */
public abstract class DefaultTextEditor<S extends AbstractDefaultObjectShape> extends AbstractTextEditor implements TextEditor {

    /**
     * Set once in the constructor with no setter, so each call works on the same shape.
     */
    private S shape;

    /**
     * コンストラクタ
     *
     * @param shape 図形
     */
    public DefaultTextEditor(S shape) {
        this.shape = shape;
    }

    /**
     * テキスト編集可能かどうかを判定します。
     *
     * @return 編集可能な場合はtrue
     */
    @Override
    public boolean isEditable() {
        // Editable exactly when the shape does not flag its text as uneditable.
        return !shape.isTextUneditable();
    }

    /**
     * 図形を取得
     *
     * @return 図形
     */
    @Override
    public final S getShape() {
        return shape;
    }

    /**
     * テキスト部分の文字列を取得します。
     *
     * @return テキスト部分の文字列
     */
    @Override
    public String getText() {
        return shape.getText();
    }

    /**
     * テキスト部分を指定文字列で設定します。
     *
     * @param text 設定する文字列
     */
    @Override
    public void setText(String text) {
        shape.setText(text);
    }

    /**
     * フォントを取得します
     *
     * @return フォント
     */
    @Override
    public Font getFont() {
        return shape.getFont();
    }

    /**
     * フォントを設定します
     *
     * @param font フォント
     */
    @Override
    public void setFont(Font font) {
        shape.setFont(font);
    }

    /**
     * フォントカラーを取得します
     *
     * @return フォントカラー
     */
    @Override
    public Color getTextColor() {
        return shape.getTextColor();
    }

    /**
     * フォントカラーを設定します
     *
     * @param color フォントカラー
     */
    @Override
    public void setTextColor(Color color) {
        shape.setTextColor(color);
    }

    /**
     * One Insets object is reused; getTextPadding refills and returns this same instance on every
     * call, so a caller that keeps it sees its values replaced on the next call.
     */
    private Insets padding = new Insets(0, 0, 0, 0);

    /**
     * テキストパディングを取得します。
     *
     * @return テキストパディング
     */
    @Override
    public Insets getTextPadding() {
        // Copies all four padding values from the shape each time, so the result follows any
        // change to the shape's padding.
        padding.left = shape.getLeftTextPadding();
        padding.right = shape.getRightTextPadding();
        padding.top = shape.getTopTextPadding();
        padding.bottom = shape.getBottomTextPadding();
        return padding;
    }

    /**
     * 水平方向テキスト配置を取得します
     *
     * @return 水平方向テキスト配置
     */
    @Override
    public HorizontalAlign getHorizontalAlign() {
        // Horizontal alignment maps to the shape's plain text alignment property.
        return shape.getTextAlign();
    }

    /**
     * 水平方向テキスト配置を設定します
     *
     * @param align 水平方向テキスト配置
     */
    @Override
    public void setHorizontalAlign(HorizontalAlign align) {
        shape.setTextAlign(align);
    }

    /**
     * 垂直方向テキスト配置を取得します
     *
     * @return 垂直方向テキスト配置
     */
    @Override
    public VerticalAlign getVerticalAlign() {
        return shape.getTextVerticalAlign();
    }

    /**
     * 垂直方向テキスト配置を設定します
     *
     * @param align 垂直方向テキスト配置
     */
    @Override
    public void setVerticalAlign(VerticalAlign align) {
        shape.setTextVerticalAlign(align);
    }

    /**
     * Accepts every string; the frame argument is not used here.
     */
    @Override
    public boolean validate(String text, PFrame frame) {
        return true;
    }
}
