package jp.drarelor.inkpod.objectinfo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

/**
 * プロパティエディタクラスのインターフェース。
 *
 */
public interface ObjectPropertyEditor {

    /**
     * リスナーを追加します。
     *
     * @param listener 追加するリプロパティ変更イベントを受け取るリスナー
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener);

    /**
     * リスナーを削除します。
     *
     * @param listener 削除するプロパティ変更イベントを受け取るっリスナー
     */
    public void removePropertyChangeListener(final PropertyChangeListener listener);

    /**
     * プロッパティの値を表示します。
     *
     * @param g 表示操作に使用するグラフィクスオブジェクト
     * @param box 表示矩形
     */
    public void paintValue(final Graphics g, final Rectangle box);

    /**
     * 値表示をサポートしているかどうかを返します。
     *
     * @return 値表示在サポートしている場合はtrue。さもなければfalse。
     */
    public boolean isPaintable();

    /**
     * プロッパティの値を取得します。
     *
     * @return プロッパティの値
     */
    public Object getValue() throws PropertyValueValidationException;

    /**
     * プロッパティの値を設定します。
     *
     * @param newValue
     */
    public void setValue(final Object newValue);

    /**
     * プロッパティの値を文字列に変換します。
     *
     * @return プロッパティの文字列
     */
    public String getAsText();

    /**
     * プロッパティの値を設定します。
     *
     * @param text 設定する文字列
     */
    public void setAsText(final String text) throws PropertyValueValidationException;

    /**
     * 編集用のカスタムコンポーネントを提供するかどうかを返します。
     *
     * @return カスタムコンポーネントを提供する場合は、true。さもなければ false。
     */
    public boolean supportsCustomEditor();

    /**
     * 提供するカスタムコンポーネントのインスタンスを返します。
     *
     * @return 編集用コンポーネントのインスタンス
     */
    public Component getCustomEditor();

    /**
     * プロッパティのオーナーオブジェクトを返します。
     *
     * @return オーナーオブジェクト
     */
    public Object getObject();

    /**
     * プロッパティが有効かどうかを設定します。
     *
     * @param enabled 有効の場合はtrue。
     */
    public void setEnabled(final boolean enabled);

    /**
     * プロッパティが有効かどうかを返します。
     *
     * @return プロッパティが有効の場合はtrue。
     */
    public boolean isEnabled();

    /**
     * プロッパティが編集可能かどうかを設定します。
     *
     * @param editable 編集可能の場合はtrue。
     */
    public void setEditable(final boolean editable);

    /**
     * プロッパティが編集可能かどうかを返します。
     *
     * @return プロッパティが編集可能の場合はtrue。
     */
    public boolean isEditabled();

    /**
     * このプロパティが未設定かどうかを指定します。
     *
     * @param b 未設定この場合はtrue
     */
    public abstract void setUndefined(final boolean b);

    /**
     * このプロパティが未設定かどうかを取得します。
     *
     * @return 未設定この場合はtrue
     */
    public abstract boolean isUndefined();
}
