/*
 * Base implementation of the property editor contract. It holds one edited value, the owner
 * objects, and the enabled, editable and undefined flags, and it reports changes to
 * PropertyChangeListeners. Each setter stores the new state first and then calls
 * firePropertyChangeEvent, so listeners read the updated state. Painting, text parsing and custom
 * components are empty defaults for subclasses to override, and source fixes which object events
 * report as their origin.
 */
package jp.drarelor.inkpod.objectinfo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.EventListenerList;

/**
 * ObjectPropertyEditorインターフェスの実装
 *
 */
public class ObjectPropertyEditorSupport implements ObjectPropertyEditor {

    /**
     * Holds listeners keyed by PropertyChangeListener.class; every constructor creates it, so it
     * is never null.
     */
    private EventListenerList listenerList;
    private Object object = null;
    /**
     * All objects being edited together; it stays null until setObjects is called.
     */
    private Object[] objects = null;
    private Object value = null;
    /**
     * Origin put into every event; it defaults to this editor unless the two-argument constructor
     * or setSource supplies another object.
     */
    private Object source;
    private boolean enabled = true;
    private boolean editabled = true;
    /**
     * Tracked separately from value; setValue does not change it.
     */
    private boolean undefined = false;

    /**
     * コンストラクタ
     */
    public ObjectPropertyEditorSupport() {
        listenerList = new EventListenerList();
        source = this;
        object = null;
    }

    /**
     * コンストラクタ
     *
     * @param object オーナーオブジェクト
     */
    public ObjectPropertyEditorSupport(final Object object) {
        listenerList = new EventListenerList();
        source = this;
        this.object = object;
    }

    /**
     * コンストラクタ
     *
     * @param object オーナーオブジェクト
     * @param source PropertyChangeEventに渡すソースとなるオブジェクト
     */
    public ObjectPropertyEditorSupport(final Object object, final Object source) {
        listenerList = new EventListenerList();
        this.source = source;
        this.object = object;
    }

    /**
     * PropertyChangeEventに渡すソースとなるオブジェクトを設定します。
     *
     * @param source PropertyChangeEventに渡すソースとなるオブジェクト
     */
    protected void setSource(final Object source) {
        this.source = source;
    }

    /**
     * リスナーを追加します。
     *
     * @param listener 追加するリプロパティ変更イベントを受け取るリスナー
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        listenerList.add(PropertyChangeListener.class, listener);
    }

    /**
     * リスナーを削除します。
     *
     * @param listener 削除するプロパティ変更イベントを受け取るっリスナー
     */
    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        listenerList.remove(PropertyChangeListener.class, listener);
    }

    /**
     * リプロパティ変更イベントを、
     * 登録済みの java.beans.PropertyChangeListener に送出します。
     */
    protected void firePropertyChangeEvent() {

        // This variant carries no property name or values and skips the equality check, so every
        // call reaches all listeners.
        final PropertyChangeEvent event = new PropertyChangeEvent(source, null, null, null);
        // getListeners returns a fresh array, so a listener that adds or removes listeners during
        // delivery does not disturb this loop.
        final PropertyChangeListener[] listeners = listenerList.getListeners(PropertyChangeListener.class);

        for (final PropertyChangeListener l : listeners) {
            l.propertyChange(event);
        }
    }

    /**
     * リプロパティ変更イベントを、
     * 登録済みの java.beans.PropertyChangeListener に送出します。
     *
     * @param propertyNanem 変更したプロパティの名前
     */
    protected void firePropertyChangeEvent(final String propertyNanem) {
        // Passes null for both values, so compareValue treats them as equal, and only the name
        // value produces an event.
        firePropertyChangeEvent(propertyNanem, null, null);
    }

    /**
     * リプロパティ変更イベントを、
     * 登録済みの java.beans.PropertyChangeListener に送出します。
     *
     * @param propertyNanem 変更したプロパティの名前
     * @param oldValue 変更前の値
     * @param newValue 変更後の値
     */
    protected void firePropertyChangeEvent(final String propertyNanem, final Object oldValue, Object newValue) {

        // Events named value are always sent, even when the old and new values are equal. Other
        // names are sent only when the values differ, so setEnabled(true) on an enabled editor
        // notifies no one. A null propertyNanem throws NullPointerException here.
        if ((propertyNanem.equals("value")) || !compareValue(oldValue, newValue)) { // check equal

            final PropertyChangeEvent event = new PropertyChangeEvent(source, propertyNanem, oldValue, newValue);
            final PropertyChangeListener[] listeners = listenerList.getListeners(PropertyChangeListener.class);

            for (final PropertyChangeListener l : listeners) {
                l.propertyChange(event);
            }
        }
    }

    /**
     * PropertyChangeEventに渡すソースとなるオブジェクトを取得します。
     *
     * @return PropertyChangeEventに渡すソースとなるオブジェクト
     */
    public Object getSource() {
        return source;
    }

    /**
     * プロッパティのオーナーオブジェクトを返します。
     *
     * @return オーナーオブジェクト
     */
    public Object getObject() {
        return object;
    }

    /**
     * プロッパティのオーナーオブジェクトを設定します。
     *
     * @param object オーナーオブジェクト
     */
    public void setObject(final Object object) {
        this.object = object;
    }

    /**
     * 編集対象のオブジェクトすべてを返します。
     *
     * @return 編集対象のオブジェクト
     */
    public Object[] getObjects() {
        // Returns the held array itself, not a copy.
        return objects;
    }

    /**
     * 編集対象のオブジェクトすべてを設定します。配列は複製して保持します。
     *
     * @param objects 編集対象のオブジェクト
     */
    public void setObjects(final Object[] objects) {
        // Keeps a copy so later changes to the caller's array do not alter the edited set; a null
        // argument throws NullPointerException.
        this.objects = objects.clone();
    }

    /**
     * 提供するカスタムコンポーネントのインスタンスを返します。
     *
     * @return 編集用コンポーネントのインスタンス
     */
    public Component getCustomEditor() {
        return null;
    }

    /**
     * プロッパティの値を取得します。
     *
     * @return プロッパティの値
     */
    public Object getValue() {
        return value;
    }

    /**
     * プロッパティの値を設定します。
     *
     * @param newValue
     */
    public void setValue(final Object newValue) {

        // The old value is read before the assignment so the event carries both; because the name
        // is value, the event fires even if newValue equals the old value.
        final Object oldValue = value;
        value = newValue;
        firePropertyChangeEvent("value", oldValue, newValue);
    }

    /**
     * プロッパティの値を比較します。
     *
     * @param v1 比較する値1
     * @param v2 比較する値2
     * @return true: 等しい。false: 等しくない。
     */
    private boolean compareValue(final Object v1, final Object v2) {
        // The same reference, including both being null, counts as equal; exactly one null is
        // unequal; otherwise equals decides.
        if (v1 == v2) {
            return true;
        } else if ((v1 == null) || (v2 == null)) {
            return false;
        } else {
            return v1.equals(v2);
        }
    }

    /**
     * 値表示をサポートしているかどうかを返します。
     *
     * @return 値表示在サポートしている場合はtrue。さもなければfalse。
     */
    public boolean isPaintable() {
        return false;
    }

    /**
     * プロッパティの値を表示します。
     *
     * @param g 表示操作に使用するグラフィクスオブジェクト
     * @param box 表示矩形
     */
    public void paintValue(final Graphics g, final Rectangle box) {
        // do nothing.
    }

    /**
     * プロッパティの値を設定します。
     *
     * @param text 設定する文字列
     */
    public void setAsText(final String text) {
        // do nothing.
    }

    /**
     * プロッパティの値を文字列に変換します。
     *
     * @return プロッパティの文字列
     */
    public String getAsText() {
        // A null value stays null instead of becoming the text null.
        if (value == null) {
            return null;
        } else {
            return value.toString();
        }
    }

    /**
     * 編集用のカスタムコンポーネントを提供するかどうかを返します。
     *
     * @return カスタムコンポーネントを提供する場合は、true。さもなければ false。
     */
    public boolean supportsCustomEditor() {
        return false;
    }

    /**
     * プロッパティが編集可能かどうかを設定します。
     *
     * @param editable 編集可能の場合はtrue。
     */
    public void setEditable(final boolean editable) {
        // The booleans are boxed to Boolean, so compareValue sees equal values when the flag is
        // unchanged, and no event is sent; the event name is editabled, matching the field.
        final boolean oldValue = editabled;
        editabled = editable;
        firePropertyChangeEvent("editabled", oldValue, editable);
    }

    /**
     * プロッパティが編集可能かどうかを返します。
     *
     * @return プロッパティが編集可能の場合はtrue。
     */
    public boolean isEditabled() {
        return editabled;
    }

    /**
     * プロッパティが有効かどうかを設定します。
     *
     * @param enabled 有効の場合はtrue。
     */
    public void setEnabled(final boolean enabled) {
        final boolean oldValue = this.enabled;
        this.enabled = enabled;
        firePropertyChangeEvent("enabled", oldValue, enabled);
    }

    /**
     * プロッパティが有効かどうかを返します。
     *
     * @return プロッパティが有効の場合はtrue。
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * このプロパティが未設定かどうかを指定します。
     *
     * @param undefined 未設定この場合はtrue
     */
    public void setUndefined(final boolean undefined) {
        final boolean oldValue = this.undefined;
        this.undefined = undefined;
        // Fires under the name undefined only when the flag actually changes.
        firePropertyChangeEvent("undefined", oldValue, undefined);
    }

    /**
     * このプロパティが未設定かどうかを取得します。
     *
     * @return 未設定この場合はtrue
     */
    public boolean isUndefined() {
        return undefined;
    }

}
