/*
 * Adds the text style property editors to a container two per row, with textUneditable alone on
 * the last row. Each newRow closes a row, so the call order is the on-screen order.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 図形オブジェクトが文字列を含む場合のプロパティグループエディタ
 */
public class TextStylePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    public TextStylePropertyGroupEditor(
            final ObjectPropertyEditorTable table,
            final ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport#addComponents(jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer)
     */
    @Override
    public void addComponents(PropertyEditorContainer container) {
        //フォント、文字の色
        container.addField(getField("font"));
        container.addField(getField("textColor"));
        container.newRow();

        //文字の上余白、下余白
        container.addField(getField("topTextPadding"));
        container.addField(getField("bottomTextPadding"));
        container.newRow();

        //文字の左余白、右余白
        container.addField(getField("leftTextPadding"));
        container.addField(getField("rightTextPadding"));
        container.newRow();

        //文字のＸ水平整列位置、Ｙ垂直整列位置
        container.addField(getField("textAlign"));
        container.addField(getField("textVerticalAlign"));
        container.newRow();

        //文字の行間、文字透明度
        container.addField(getField("textLineSpace"));
        container.addField(getField("textAlpha"));
        container.newRow();

        //文字を編集不可にする
        container.addField(getField("textUneditable"));
        container.newRow();
    }
}
