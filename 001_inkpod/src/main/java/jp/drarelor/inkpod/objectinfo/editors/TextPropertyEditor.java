/*
 * Provides a plain-text property editor that stores the string given to setAsText as its value.
 * Every call on the outer class goes to an inner DelegateEditor that adds almost nothing to the
 * support base class: it turns setAsText into setValue, and everything else, including listener
 * handling and text output, comes from the base class. Unlike the other editors, the target object
 * can be replaced after construction through setObject. No custom editor component is set up here.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

/**
 * Implements ObjectPropertyEditor by forwarding each method to a delegate, with the addition of
 * setObject.
 */
public class TextPropertyEditor implements ObjectPropertyEditor {

    /**
     * Declared as the inner DelegateEditor type, which lets setObject call the delegate's
     * setObject.
     */
    private DelegateEditor delegateEditor;

    public TextPropertyEditor(Object object) {
        super();
        // The support base class receives the target object and this outer editor when the
        // delegate is built.
        this.delegateEditor = new DelegateEditor(object);
    }

    /** {@inheritDoc} */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.delegateEditor.addPropertyChangeListener(listener);
    }

    /** {@inheritDoc} */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.delegateEditor.removePropertyChangeListener(listener);
    }

    /**
     * ターゲットオブジェクトを設定する。
     * @param object ターゲットオブジェクト
     */
    public void setObject(Object object) {
        // Replaces the target object on the delegate; the current value is not changed here.
        this.delegateEditor.setObject(object);
    }

    /** {@inheritDoc} */
    public Object getObject() {
        return this.delegateEditor.getObject();
    }

    /**
     * {@link jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor}にラップされるターゲットオブジェクトのJavaBeansパラメータ文字列を取得する。
     * @return JavaBeansパラメータ文字列表現
     */
    public String getAsText() {
        // The text comes from the support base class, since the delegate overrides only setAsText.
        return this.delegateEditor.getAsText();
    }

    /**
     * カスタムエディタを取得する。
     * @return カスタムエディタコンポーネント
     */
    public Component getCustomEditor() {
        // The delegate does not override this, so the component returned is whatever the support
        // base class provides.
        return this.delegateEditor.getCustomEditor();
    }

    /**
     * パラメータ値を取得する。
     * @return パラメータ値
     */
    public Object getValue() {
        return this.delegateEditor.getValue();
    }

    /**
     * このエディタが画像ペイント可能かどうかを確認する。
     * @return 画像ペイント可能であれば true
     */
    public boolean isPaintable() {
        return this.delegateEditor.isPaintable();
    }

    /**
     * 画像ペイントが可能なエディタの場合に、指定のGraphicsオブジェクトと指定のエリア内にターゲットの画像ペイントを行う。
     * @param g ペイントの対象とするGraphicsオブジェクト
     * @param box ペイントの領域
     */
    public void paintValue(Graphics g, Rectangle box) {
        this.delegateEditor.paintValue(g, box);
    }

    /**
     * 指定のJavaBeansパラメータ文字列をターゲットオブジェクトにセットする。
     * @param text JavaBeansパラメータ文字列
     */
    public void setAsText(String text) {
        // The string goes to the delegate, where it becomes the value as it is, with no parsing or
        // trimming.
        this.delegateEditor.setAsText(text);
    }

    /**
     * 指定のパラメータオブジェクトを登録する。
     * @param value ターゲットのパラメータオブジェクト
     */
    public void setValue(Object value) {
        // Stored by the support base class; any listener notification is left to that class.
        this.delegateEditor.setValue(value);
    }

    /**
     * カスタムエディタをサポートするかどうかを確認する。
     * @return カスタムエディタをサポートするならtrue
     */
    public boolean supportsCustomEditor() {
        return this.delegateEditor.supportsCustomEditor();
    }

    /**
     * エディタのパラメータを編集可能に設定する。
     * @param editable 編集可能にする場合は true
     */
    public void setEditable(boolean editable) {
        // Passed on unchanged; the delegate links the editable flag to no component.
        this.delegateEditor.setEditable(editable);
    }

    /**
     * エディタが編集可能かどうかを確認する。
     */
    public boolean isEditabled() {
        return this.delegateEditor.isEditabled();
    }

    /**
     * エディタを有効に設定する。
     * @param enable 有効にする場合は true
     */
    public void setEnabled(boolean enable) {
        // Passed on unchanged; the delegate links the enabled flag to no component.
        this.delegateEditor.setEnabled(enable);
    }

    /**
     * エディタが有効かどうかを確認する。
     */
    public boolean isEnabled() {
        return this.delegateEditor.isEnabled();
    }

    /**
     * 未定義状態を設定する。
     * @param undefined 未定義にする場合は true
     */
    public void setUndefined(boolean undefined) {
        // Passed on unchanged; the delegate updates no component for the undefined state.
        this.delegateEditor.setUndefined(undefined);
    }

    /**
     * エディタが未定義状態かどうかを確認する。
     */
    public boolean isUndefined() {
        return this.delegateEditor.isUndefined();
    }

    /**
     * 内部デリゲートエディタ
     */
    protected class DelegateEditor extends ObjectPropertyEditorSupport {

        public DelegateEditor(Object object) {
            // Passes the outer editor as well as the target object to the support base class.
            super(object, TextPropertyEditor.this);
        }

        @Override
        public void setAsText(String text) {
            // The text becomes the value directly, so getValue returns the same String, e.g. "abc"
            // gives "abc", and a null text is passed on as null.
            setValue(text);
        }
    }
}
