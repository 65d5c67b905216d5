/*
 * Lays out the text property and its renderer. It keeps the text editor enabled only while the
 * parent group's textUneditable value is not true. The constructor listens to that parent editor
 * and also runs the update once, so the initial state matches before any change arrives.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectEditorField;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 図形オブジェクトが文字列を含む場合のプロパティグループエディタ
 */
public class TextPropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    public TextPropertyGroupEditor(
            final ObjectPropertyEditorTable table,
            final ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);

        //親プロパティグループの、
        //文字列を編集不可プロパティが変更された場合、このグループの文字列プロパティエディタの
        //有効無効状態を更新する。
        table.getPropertyEditor(propertyGroupDescriptor.getParentGroupDescriptor(), "textUneditable")
        .addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateTextFieldState(table);
            }
        });
        updateTextFieldState(table);
    }

    @Override
    public void addComponents(PropertyEditorContainer container) {
        //文字列
        ObjectEditorField textField = getField("text");
        container.addLabel(textField.getLabelComponent());
        // The text editor gets its own label and a cell given the argument 3, instead of going
        // through addField.
        container.addCell(textField.getEditorComponent(), 3);
        container.newRow();

        //文字列レンダラ
        container.addField(getField("textRenderer"));
        container.newRow();
    }

    /**
     * @param table　親グループの文字列編集可否を判断するプロパティエディタのテーブル
     */
    private void updateTextFieldState(ObjectPropertyEditorTable table) {
        // Boolean.TRUE.equals treats a null or non-Boolean value as editable, so the text editor
        // then stays enabled.
        boolean uneditable = Boolean.TRUE.equals(
                table.getPropertyEditor(getPropertyGroupDescriptor().getParentGroupDescriptor(), "textUneditable").getValue());
        table.getPropertyEditor(getPropertyGroupDescriptor(), "text").setEnabled(!uneditable);
    }
}
