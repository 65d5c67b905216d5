/*
 * Holds the wiring for one property field of a property editor: a property editor, the widget and
 * editor component and an optional label. It tracks the field's value status, which drives the
 * editor's undefined flag and the label's enabled state, and reports status changes to the parent
 * controller. Values move through the reader (property to editor) and the writer (editor field to
 * property). The constructors register an "enabled" listener on the editor, and
 * setObjectEditorField must be called before the methods that use the editor field.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.editor.PropertyEditorController.FieldValueStatus;
import jp.drarelor.inkpod.editor.PropertyEditorController.PropertyReader;
import jp.drarelor.inkpod.editor.PropertyEditorController.PropertyWriter;
import jp.drarelor.inkpod.objectinfo.ObjectEditorField;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.PropertyValueValidationException;

/**
 * プロパティエディタのフィールドコントローラ
 */
public class PropertyEditorFieldController {

    /** 親コントローラ */
    private PropertyEditorController controller;
    /** プロパティ名 */
    protected String propertyName;
    /** ラベル */
    protected String label;
    /** ラベルコンポーネント */
    protected Component labelComponent;
    /** コンポーネント */
    protected Component component;
    /** テキストフィールドとか本体エディタ */
    protected Component editorComponent;
    // プロパティエディタ
    private ObjectPropertyEditor propertyEditor;
    // プロパティエディタのフィールド
    private ObjectEditorField objectEditorField;
    // プロパティの属するグループ
    private ObjectPropertyGroupDescriptor propertyGroupDescriptor;
    /** プロパティ値の状態 */
    protected FieldValueStatus valueStatus = FieldValueStatus.UNDEFINED;
    /** プロパティの読出し */
    protected PropertyReader reader;
    /** プロパティの書込み */
    protected PropertyWriter writer;

    /**
     * @param controller 親コントローラ
     * @param propertyDescriptor プロパティディスクリプタ
     * @param propertyGroupDescriptor プロパティグループディスクリプタ
     * @param propertyEditor オブジェクトプロパティエディタ(エディタ本体)
     * @param reader プロパティ読出し用オブジェクト
     * @param writer プロパティ書込み、設定用オブジェクト
     */
    public PropertyEditorFieldController(PropertyEditorController controller,
                                         ObjectPropertyDescriptor propertyDescriptor,
                                         ObjectPropertyGroupDescriptor propertyGroupDescriptor,
                                         ObjectPropertyEditor propertyEditor,
                                         PropertyReader reader,
                                         PropertyWriter writer) {
        // Passes null for both the widget and the editor component, so they stay null until
        // setObjectEditorField or the protected setters fill them.
        this(controller, propertyDescriptor, propertyGroupDescriptor,
             propertyEditor, null, null, reader, writer);
    }

    /**
     * @param controller 親コントローラ
     * @param propertyDescriptor プロパティディスクリプタ
     * @param propertyGroupDescriptor プロパティグループディスクリプタ
     * @param propertyEditor オブジェクトプロパティエディタ(エディタ本体)
     * @param editorComponent エディタコンポーネント
     * @param reader プロパティ読出し用オブジェクト
     * @param writer プロパティ書込み、設定用オブジェクト
     */
    public PropertyEditorFieldController(PropertyEditorController controller,
                                         ObjectPropertyDescriptor propertyDescriptor,
                                         ObjectPropertyGroupDescriptor propertyGroupDescriptor,
                                         ObjectPropertyEditor propertyEditor,
                                         Component editorComponent,
                                         PropertyReader reader,
                                         PropertyWriter writer) {
        // The same component serves as both widget and editor component. The label text is taken
        // from the descriptor and no label component is set.
        this(controller, propertyDescriptor, propertyGroupDescriptor,
             propertyEditor, editorComponent, editorComponent, reader, writer);
    }

    /**
     * @param controller 親コントローラ
     * @param propertyDescriptor プロパティディスクリプタ
     * @param propertyGroupDescriptor プロパティグループディスクリプタ
     * @param propertyEditor オブジェクトプロパティエディタ(エディタ本体)
     * @param component ウィジェット
     * @param editorComponent エディタコンポーネント
     * @param reader プロパティ読出し用オブジェクト
     * @param writer プロパティ書込み、設定用オブジェクト
     */
    public PropertyEditorFieldController(PropertyEditorController controller,
                                         ObjectPropertyDescriptor propertyDescriptor,
                                         ObjectPropertyGroupDescriptor propertyGroupDescriptor,
                                         ObjectPropertyEditor propertyEditor,
                                         Component component,
                                         Component editorComponent,
                                         PropertyReader reader,
                                         PropertyWriter writer) {
        // The label text comes from the descriptor's display name and no label component is set,
        // unlike the constructor below. The descriptor itself is not stored; only its property
        // name and display name are kept.
        this.controller = controller;
        this.propertyName = propertyDescriptor.getPropertyName();
        this.propertyGroupDescriptor = propertyGroupDescriptor;
        this.propertyEditor = propertyEditor;
        this.label = propertyDescriptor.getDisplayName();
        this.labelComponent = null;
        this.component = component;
        this.editorComponent = editorComponent;
        this.reader = reader;
        this.writer = writer;
        // Runs last because the listener it adds calls updateState, which reads the editor, value
        // status and label component set above.
        init();
    }


    /**
     * @param controller 親コントローラ
     * @param propertyDescriptor プロパティディスクリプタ
     * @param propertyGroupDescriptor プロパティグループディスクリプタ
     * @param propertyEditor オブジェクトプロパティエディタ(エディタ本体)
     * @param labelComponent ラベルコンポーネント
     * @param component ウィジェット
     * @param editorComponent エディタコンポーネント
     * @param reader プロパティ読出し用オブジェクト
     * @param writer プロパティ書込み、設定用オブジェクト
     */
    public PropertyEditorFieldController(PropertyEditorController controller,
                                         ObjectPropertyDescriptor propertyDescriptor,
                                         ObjectPropertyGroupDescriptor propertyGroupDescriptor,
                                         ObjectPropertyEditor propertyEditor,
                                         Component labelComponent,
                                         Component component,
                                         Component editorComponent,
                                         PropertyReader reader,
                                         PropertyWriter writer) {
        // Here the label text stays null and the given label component stands in for it, so
        // callers should check both getLabel and getLabelComponent.
        this.controller = controller;
        this.propertyName = propertyDescriptor.getPropertyName();
        this.propertyGroupDescriptor = propertyGroupDescriptor;
        this.propertyEditor = propertyEditor;
        this.label = null;
        this.labelComponent = labelComponent;
        this.component = component;
        this.editorComponent = editorComponent;
        this.reader = reader;
        this.writer = writer;
        init();
    }

    /**
     * 初期化
     */
    private void init() {
        // The listener is an anonymous instance kept only by the editor, so
        // removePropertyChangeListener cannot reach it and it stays for the editor's lifetime.
        propertyEditor.addPropertyChangeListener(new PropertyChangeListener() {
                // プロパティ状態(activeなenabledかどうか)が変化したとき
                public void propertyChange(PropertyChangeEvent evt) {
                       // Only changes to the editor's "enabled" property trigger updateState, so
                       // the label's enabled state keeps in step with the editor, while value
                       // changes are ignored here.
                       if ("enabled".equals(evt.getPropertyName())) {
                            updateState();
                       }
                    }
                  });
    }

    /**
     * プロパティ名を得る
     * @return プロパティ名
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * プロパティエディタを得る
     * @return プロパティエディタ
     */
    public ObjectPropertyEditor getPropertyEditor() {
        return propertyEditor;
    }

    /**
     * プロパティディスクリプタを得る
     * @return プロパティディスクリプタ
     */
    public ObjectPropertyDescriptor getPropertyDescriptor() {
        // Reads from the editor field, not from the descriptor passed to the constructor, so
        // setObjectEditorField must have been called first.
        return objectEditorField.getPropertyDescriptor();
    }

    /**
     * プロパティグループディスクリプタを得る
     * @return プロパティグループディスクリプタ
     */
    public ObjectPropertyGroupDescriptor getPropertyGroupDescriptor() {
        return propertyGroupDescriptor;
    }

    /**
     * ラベルを得る
     * @return ラベル
     */
    public String getLabel() {
        return label;
    }

    /**
     * ラベルコンポーネントを得る。
     * @return ラベルコンポーネント
     */
    public Component getLabelComponent() {
        return labelComponent;
    }

    /**
     *  ラベルコンポーネントを設定する。
     * @param labelComponent ラベルコンポーネント
     */
    public void setLabelComponent(Component labelComponent) {
        this.labelComponent = labelComponent;
    }


    /**
     * コンポーネントを得る。
     * @return コンポーネント
     */
    public Component getComponent() {
        return component;
    }

    /**
     * コンポーネントを設定する。
     * @param component コンポーネント
     */
    protected void setComponent(Component component) {
        this.component = component;
    }

    /**
     * エディタコンポーネントを得る。
     * @return エディタコンポーネント
     */
    public Component getEditorComponent() {
        return editorComponent;
    }

    /**
     * エディタコンポーネントを設定する。
     * @param editorComponent エディタコンポーネント
     */
    protected void setEditorComponent(Component editorComponent) {
        this.editorComponent = editorComponent;
    }

    /**
     * オブジェクトプロパティエディタフィールドを設定する
     * @param objectEditorField オブジェクトプロパティエディタフィールド
     */
    public void setObjectEditorField(ObjectEditorField objectEditorField) {
        // A label component from the field replaces the current one only when it is non-null, so a
        // constructor-supplied label survives otherwise. The field's editor component then becomes
        // both the component and the editor component. The new label's enabled state is not
        // recomputed here; it is only synced on the next updateState.
        this.objectEditorField = objectEditorField;
        // このオブジェクトに渡す
        if (objectEditorField.getLabelComponent() != null)
            setLabelComponent(objectEditorField.getLabelComponent());
        setEditorComponent(objectEditorField.getEditorComponent());
        setComponent(objectEditorField.getEditorComponent());
    }

    /**
     * フィールドの初期化。
     */
    public void initializeField() {
        // Going through setValueStatus, not the field directly, updates the editor and label and
        // notifies the parent when the status actually changes.
        if (reader.isValid(getPropertyName(), getPropertyGroupDescriptor()))
            setValueStatus(FieldValueStatus.DEFAULT_VALUE);
        else
            setValueStatus(FieldValueStatus.UNDEFINED);
    }


    /**
     * フィールドの値状態を設定する。
     * 値状態に応じて、エディタの未定義状態とラベルの有効状態を更新し、
     * 値状態が変化した場合は親コントローラに通知する。
     * @param status フィールドの値状態
     */
    public void setValueStatus(FieldValueStatus status) {
        // updateState runs on every call, but the parent is only notified on a change. For
        // example, UNDEFINED to DEFAULT_VALUE fires the event, while DEFAULT_VALUE set again does
        // not.
        FieldValueStatus oldValue = this.valueStatus;
        this.valueStatus = status;
        updateState();
        if (oldValue != status) {
            controller.fireFieldStateChangedEvent(this);
        }
    }

    /**
     * フィールドの値状態を得る。
     * @return フィールドの値状態
     */
    public FieldValueStatus getValueStatus() {
        return valueStatus;
    }

    /**
     * 値状態に従って、エディタの未定義状態とラベルコンポーネントの有効状態を設定する。
     */
    protected void updateState() {
        // The label is enabled only when the editor is enabled and a value is present. For
        // example, an enabled editor with status UNDEFINED gets setUndefined(true) and a disabled
        // label.
        FieldValueStatus status = getValueStatus();
    	// 値は入っているか
        propertyEditor.setUndefined(status == FieldValueStatus.UNDEFINED);
        // 無効(disabled) の場合はラベルコンポーネントを無効にする。
        if (getLabelComponent() != null)
            getLabelComponent().setEnabled(propertyEditor.isEnabled()
                                              && status != FieldValueStatus.UNDEFINED);
    }

    /**
     * エディタに PropertyChangeListenerを追加する
     * @param listener 追加するリスナ
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners are attached to the editor itself, so the events they receive come from the
        // editor, as with the "enabled" listener from init.
        propertyEditor.addPropertyChangeListener(listener);
    }

    /**
     * エディタから PropertyChangeListenerを削除する
     * @param listener 削除するリスナ
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyEditor.removePropertyChangeListener(listener);
    }

    /**
     * プロパティ値をフィールド値に書き込む。
     */
    public void propertyToField() {
        // Reads the value as Object and uses the group descriptor held by this controller.
        propertyEditor.setValue(reader.read(Object.class, getPropertyName(), getPropertyGroupDescriptor()));
    }

    /**
     * フィールド値をプロパティ値へ書き込む。
     */
    public void fieldToProperty() throws PropertyValueValidationException {
        // Takes both the group descriptor and the value from the editor field, not from this
        // controller's own fields, so setObjectEditorField is required. If getValue throws
        // PropertyValueValidationException, nothing is written.
        writer.write(getPropertyName(), objectEditorField.getPropertyGroupDescriptor(), objectEditorField.getValue());
    }

    /**
     * フィールドの値が有効かどうかをチェックする。
     */
    public void validate() throws PropertyValueValidationException {
        // 値の取得時に無効な値なら例外が発生する
        objectEditorField.getValue();
    }

    /**
     * フィールドの値を得る。
     * @param filedValueClass フィールドの値のクラス
     */
    public <C> C getFieldValue(Class<C> filedValueClass) {
        // Reads from the property editor rather than the editor field. The class argument only
        // fixes the type parameter, so the cast is unchecked and a mismatch shows up only where
        // the caller uses the result.
        return (C)propertyEditor.getValue();
    }

    /**
     * ラベルコンポーネントを含めて有効(Enabled)状態を設定する。
     * @param enabled 有効状態
     */
    public void setEnabled(boolean enabled) {
        // The label is set straight to the flag, without regard to the value status. If the editor
        // then reports an "enabled" change, the listener from init recomputes the label from both
        // the flag and the status.
        if (getLabelComponent() != null)
            getLabelComponent().setEnabled(enabled);
        propertyEditor.setEnabled(enabled);
    }

    /**
     * 有効状態かどうかを返す。
     * @return 有効(enabled)ならtrue, そうでない場合はfalse
     */
    public boolean isEnabled() {
        return propertyEditor.isEnabled();
    }

    /**
     * 編集可(editable)状態を設定する。
     * @param editabled 編集可状態
     */
    public void setEditabled(boolean editabled) {
        // Forwards to the editor; no value status or label state changes here.
        propertyEditor.setEditable(editabled);
    }

    /**
     * 編集可(editable)状態を返す。
     * @return 編集可(editable)ならtrue, そうでない場合はfalse
     */
    public boolean isEditabled() {
        // Reads the state from the editor, so it reflects any change made on the editor directly.
        return propertyEditor.isEditabled();
    }

    /**
     * フィールドを有効化する。
     * 有効かつ編集可で、値状態がundefinedの場合は、値状態をmodifiedとする。
     */
    public void activate() {
        // Only an enabled, editable field with status UNDEFINED moves to MODIFIED, which fires the
        // parent's change event. Any other status, or a disabled or read-only field, is left as it
        // is.
        if (isEnabled() && isEditabled()) {
            if (getValueStatus() == FieldValueStatus.UNDEFINED)
                setValueStatus(FieldValueStatus.MODIFIED);
            return;
        }
    }
}
