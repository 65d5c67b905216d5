/*
 * Lays out the cylinder frame property group as the single ovalSize field followed by a row break.
 * The constructor only passes the table and group descriptor to the superclass.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 円筒枠プロパティグループ編集制御クラス
 */
public class CylinderFramePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    /**
     * コンストラクタ
     * @param table プロパティエディタテーブル
     * @param propertyGroupDescriptor プロパティグループ定義
     */
    public CylinderFramePropertyGroupEditor(
            ObjectPropertyEditorTable table,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
    }

    /**
     * {@inheritDoc ObjectPropertyGroupEditorSupport#addComponents}
     */
    public void addComponents(PropertyEditorContainer container) {
        // 丸みの大きさ
        container.addField(getField("ovalSize"));
        // Ending the row here puts anything added to the container afterward on a new row.
        container.newRow();
    }

}
