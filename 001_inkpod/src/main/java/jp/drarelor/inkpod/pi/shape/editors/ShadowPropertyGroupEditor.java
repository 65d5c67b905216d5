/*
 * Lays out the shadow property group as two rows of two fields each. Field names are looked up in
 * the table given at construction and must match properties of this group.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 影のプロパティグループエディタです。
 * 
 *
 */
public class ShadowPropertyGroupEditor
        extends ObjectPropertyGroupEditorSupport{

    /**
     * プロパティグループエディタテーブルとプロパティグループディスクリプタを指定して
     * プロパティグループエディタを構築します。
     *
     * @param table プロパティエディタテーブル
     * @param propertyGroupDescriptor プロパティグループディスクリプタ
     */
    public ShadowPropertyGroupEditor(
            ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }

    /**
     * {@inheritDoc}
     *
     * @param container コンテナ
     */
    @Override
    public void addComponents(PropertyEditorContainer container){
        container.addField(getField("shadow"));
        container.addField(getField("shadowAlpha"));
        // First row: the "shadow" field next to "shadowAlpha".
        container.newRow();
        container.addField(getField("shadowColor"));
        container.addField(getField("shadowOffset"));
        // Second row: colour and offset, closed so that later content starts on a fresh row.
        container.newRow();
    }
}
