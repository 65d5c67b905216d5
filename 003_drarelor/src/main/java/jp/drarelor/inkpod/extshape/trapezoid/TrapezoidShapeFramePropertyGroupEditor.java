/*
 * Property group editor for the trapezoid's frame settings. It places the single field that the
 * superclass looks up under the name "direction" into the given container.
 */
package jp.drarelor.inkpod.extshape.trapezoid;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * フレームに関する台形図形のプロパティグループエディタです。
 */
public class TrapezoidShapeFramePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {

    /**
     * インスタンスを作成します。
     * @param propertyEditorTable プロパティエディタテーブル
     * @param propertyGroupDescriptor グループ記述子
     */
    public TrapezoidShapeFramePropertyGroupEditor(ObjectPropertyEditorTable propertyEditorTable,
            ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(propertyEditorTable, propertyGroupDescriptor);
    }

    /**
     * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport#addComponents(jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer)
     */
    @Override
    public void addComponents(PropertyEditorContainer container) {
        // This name matches the property name that TrapezoidShapeRenderer checks in property
        // change events before it invalidates its frame shape cache.
        container.addField(getField("direction"));
    }
}
