/*
 * Lays out the rounded-rectangle frame group as a single row holding the "arcSize" field. The
 * field is looked up by name among the editors of the table given at construction.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 角丸矩形枠線のプロパティグループエディタです。
 * 
 *
 */
public class RoundrectFramePropertyGroupEditor
        extends ObjectPropertyGroupEditorSupport{

    /**
     * プロパティグループエディタテーブルとプロパティグループディスクリプタを指定して
     * プロパティグループエディタを構築します。
     *
     * @param table プロパティエディタテーブル
     * @param propertyGroupDescriptor プロパティグループディスクリプタ
     */
    public RoundrectFramePropertyGroupEditor(
            ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }

    @Override
    public void addComponents(PropertyEditorContainer container){
        container.addField(getField("arcSize"));
        // Ends the row so that anything added to the container after this group starts on a new
        // row.
        container.newRow();
    }
}
