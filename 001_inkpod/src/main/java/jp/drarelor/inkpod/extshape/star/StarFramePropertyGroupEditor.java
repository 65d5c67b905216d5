/*
 * Property group editor for the star shape that adds a single field, looked up under the key
 * pointCount, to the editor container. The editor table and group descriptor are handed straight
 * to the support base class, which supplies getField.
 */
package jp.drarelor.inkpod.extshape.star;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 星オブジェクトコンポーネントエディタクラス
 *
 */
public class StarFramePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    /**
     * コンストラクタ
     *
     * @param propertyEditorTable
     * @param propertyGroupDescriptor
     */
    public StarFramePropertyGroupEditor(ObjectPropertyEditorTable propertyEditorTable,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(propertyEditorTable, propertyGroupDescriptor);
    }

    @Override
    public void addComponents(PropertyEditorContainer container) {
        container.addField(getField("pointCount"));
    }
}
