package jp.drarelor.inkpod.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

/**
 * テキストを編集可能なオブジェクトが、テキスト編集を行う際に編集対象とするオブジェクトのインターフェースです。
 */
public interface TextEditorTarget {

    /**
     * テキストを編集しているオブジェクトを返します。
     * @return オブジェクト
     */
    public MapObject getObject();

    /**
     * テキストを編集可能かどうかを返します。
     * 例えば、オブジェクトのテキストが編集不可能に設定されている場合には、falseを返します。
     * @return テキスト編集可能ならば、true
     */
    public boolean isTextEditable();

    /**
     * マップ座標で表したテキストの編集領域の矩形を返します。
     * @return 編集可能領域
     */
    public MapRectangle getBounds();

    /**
     * テキストボックスの表示ボックスを更新します。
     * @param bounds 表示ボックス更新
     */
    public void updateBounds(MapRectangle bounds);

    /**
     * オブジェクトが描画するテキストの描画色を返します。
     * 編集テキストボックスが不透明の時に、枠線色と区別します。
     * @return テキスト色
     */
    public Color getTextColor();

    /**
     * テキストに適用するフォントを返します。
     * @return フォント
     */
    public Font getFont();

    /**
     * テキストに適用するフォントを設定します。
     * @param font 設定フォント
     */
    public void setFont(Font font);

    /**
     * 編集対象のテキストを返します。
     * @return テキスト
     */
    public String getText();

    /**
     * 編集対象のテキストを設定します。
     * @param text テキスト
     */
    public void setText(String text);
    
    /**
     * テキストと編集領域のパディング分の余白を返します。
     */
    public Insets getTextPadding();

    /**
     * テキスト編集を開始します。
     * オブジェクトが現在のテキストから編集できない場合（デフォルトテキストなど）ならば、開始しません。
     * @return テキスト編集を行うことができれば、true
     */
    public boolean startEdit();

    /**
     * テキストに編集を加えます。
     * @param editedText 編集しているテキスト
     */
    public boolean edited(String editedText);

    /**
     * テキスト編集が取り消されました。
     */
    public boolean canceled();

    /**
     * 編集途中のテキストが正しいかどうかを返します。
     * @param text 編集中のテキスト
     * @param parent 検証に使用する親コンポーネント
     * @return テキストを確定してよければtrue
     */
    public boolean validate(String text, Component parent);

    /**
     * テキストを水平方向に配置します。
     * 左揃え、中央、右揃えのいずれかを返します。
     * @return テキストを水平方向に配置する際の整列方法
     */
    public HorizontalAlign getHorizontalAlign();

    /**
     * Sets the horizontal alignment that getHorizontalAlign reports.
     */
    public void setHorizontalAlign(HorizontalAlign fontAlign);

    /**
     * Returns how the text is placed vertically within the edit bounds.
     */
    public VerticalAlign getVerticalAlign();

    /**
     * Sets the vertical alignment that getVerticalAlign reports.
     */
    public void setVerticalAlign(VerticalAlign fontAlign);

    /**
     * オブジェクトの編集対象を返します。
     */
    public ObjectPropertyDescriptor getPropertyDescriptor();
}
