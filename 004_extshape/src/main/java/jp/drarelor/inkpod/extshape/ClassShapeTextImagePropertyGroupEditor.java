/*
 * Edits the second and third texts and fonts of a class shape. Both fonts go on one row, and each
 * text field gets its own row with a span of 3. The text fields are disabled whenever the
 * "textUneditable" property, found three parent group levels up, is true. The constructor
 * registers a change listener on that property and then applies the current state once, so the
 * fields are correct before any change happens.
 */
package jp.drarelor.inkpod.extshape;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * テキスト/画像プロパティグループ編集制御クラス
 */
public class ClassShapeTextImagePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    /**
     * コンストラクタ
     * @param table プロパティエディタテーブル
     * @param propertyGroupDescriptor プロパティグループ定義
     */
    public ClassShapeTextImagePropertyGroupEditor(
            ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        // プロパティエディタPropertyChangeListenerの登録
        // テキスト編集可否
        ObjectPropertyGroupDescriptor pppGroup =
                propertyGroupDescriptor.getParentGroupDescriptor()
                                       .getParentGroupDescriptor()
                                       .getParentGroupDescriptor();
        // The listener re-evaluates both text fields on every change of the property value.
        table.getPropertyEditor(pppGroup, "textUneditable")
             .addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateTextFieldState(table);
            }
        });
        // プロパティエディタフィールド更新
        updateTextFieldState(table);
    }

    /**
     * {@inheritDoc ObjectPropertyGroupEditorSupport#addComponents}
     */
    public void addComponents(PropertyEditorContainer container) {
        container.addField(getField("font2"));
        container.addField(getField("font3"));
        container.newRow();
        // The text fields go on separate rows, below the font row.
        container.addField(getField("text2"), 3);
        container.newRow();
        container.addField(getField("text3"), 3);
    }

    /**
     * テキストフィールドの状態を更新する。
     * @param table プロパティエディタテーブル
     */
    private void updateTextFieldState(ObjectPropertyEditorTable table) {
        // テキスト編集可否プロパティがONのときはテキストを無効にする
        ObjectPropertyGroupDescriptor pppGroup =
                getPropertyGroupDescriptor().getParentGroupDescriptor()
                                            .getParentGroupDescriptor()
                                            .getParentGroupDescriptor();
        // Boolean.TRUE.equals treats a null or non-Boolean value as editable.
        boolean uneditable = (Boolean.TRUE.equals(table.getPropertyEditor(pppGroup, "textUneditable").getValue()));
        table.getPropertyEditor(getPropertyGroupDescriptor(), "text2")
                .setEnabled(!uneditable);
        table.getPropertyEditor(getPropertyGroupDescriptor(), "text3")
                .setEnabled(!uneditable);
    }
}
