/*
 * Lays out the text group, a "text" field followed by "textRenderer", and keeps the "text"
 * editor's enabled state matched to the "textUneditable" property. That property's editor is found
 * in the shared table under the parent group descriptor, not under this group. The constructor
 * first registers a listener on it and then applies the state once, so the starting value takes
 * effect before any change arrives.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * テキストのプロパティグループエディタです。
 * 
 *
 */
public class TextPropertyGroupEditor
        extends ObjectPropertyGroupEditorSupport{

    /**
     * プロパティグループエディタテーブルとプロパティグループディスクリプタを指定して
     * プロパティグループエディタを構築します。
     *
     * @param table プロパティエディタテーブル
     * @param propertyGroupDescriptor プロパティグループディスクリプタ
     */
    public TextPropertyGroupEditor(
            ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        // The table must already hold a "textUneditable" editor for the parent group when this
        // constructor runs.
        super(table, propertyGroupDescriptor);
        // テキスト編集可否のプロパティが変更されたらテキスト欄の有効/無効状態を変更する
        table.getPropertyEditor(
                   propertyGroupDescriptor.getParentGroupDescriptor(),
                   "textUneditable")
               .addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Any property change from that editor triggers a fresh read of its value, not
                // only changes named "value".
                updateTextFieldState(table);
            }
        });
        // 起動時にテキスト編集可否に応じた状態にする
        updateTextFieldState(table);
    }

    /**
     * {@inheritDoc}
     * @param container コンテナ
     */
    @Override
    public void addComponents(PropertyEditorContainer container){
        container.addField(getField("text"), 3);
        container.newRow();

        //文字列レンダラ
        container.addField(getField("textRenderer"));
        container.newRow();
    }

    private void updateTextFieldState(ObjectPropertyEditorTable table) {
        // Boolean.TRUE.equals treats null or any non-Boolean value as editable. For example, a
        // null value gives uneditable=false, so the text editor is enabled.
        boolean uneditable = Boolean.TRUE.equals(
                table.getPropertyEditor(
                         getPropertyGroupDescriptor()
                         .getParentGroupDescriptor(),
                         "textUneditable")
                     .getValue());
        // Only the enabled flag of this group's "text" editor is changed; its value is left as it
        // is.
        table.getPropertyEditor(getPropertyGroupDescriptor(), "text")
                .setEnabled(!uneditable);
    }
}
