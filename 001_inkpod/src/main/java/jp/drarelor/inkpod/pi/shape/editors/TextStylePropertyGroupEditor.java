/*
 * Lays out the text style property group as seven rows. In order they hold font and colour, the
 * top and bottom paddings, the left and right paddings, the horizontal and vertical alignment,
 * line spacing, alpha, and the "textUneditable" flag. Only placement is handled here; the field
 * editors come from the table given at construction.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * テキストスタイルリソースのプロパティグループエディタです。
 * 
 *
 */
public class TextStylePropertyGroupEditor
        extends ObjectPropertyGroupEditorSupport{


    /**
     * プロパティグループエディタテーブルとプロパティグループディスクリプタを指定して
     * プロパティグループエディタを構築します。
     *
     * @param table プロパティエディタテーブル
     * @param propertyGroupDescriptor プロパティグループディスクリプタ
     */
    public TextStylePropertyGroupEditor(
            ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }

    /**
     * {@inheritDoc}
     * @param container コンテナ
     */
    @Override
    public void addComponents(PropertyEditorContainer container) {
        // Each name passed to getField must match a property of this group's descriptor.
        container.addField(getField("font"));
        container.addField(getField("textColor"));
        container.newRow();

        container.addField(getField("topTextPadding"));
        container.addField(getField("bottomTextPadding"));
        container.newRow();

        container.addField(getField("leftTextPadding"));
        container.addField(getField("rightTextPadding"));
        container.newRow();

        container.addField(getField("textAlign"));
        container.addField(getField("textVerticalAlign"));
        container.newRow();

        // Line spacing, alpha and the uneditable flag each sit alone on a row, because each one is
        // followed by its own newRow.
        container.addField(getField("textLineSpace"));
        container.newRow();

        container.addField(getField("textAlpha"));
        container.newRow();

        // The last row; closing it keeps later content from being appended beside this flag.
        container.addField(getField("textUneditable"));
        container.newRow();
    }
}
