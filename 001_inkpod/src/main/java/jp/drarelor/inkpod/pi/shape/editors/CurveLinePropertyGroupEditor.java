/*
 * Property group editor whose layout holds one field. addComponents adds the field named
 * curveLineType to the container and then starts a new row, so anything the container receives
 * next begins below it.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;

/**
 * 曲線の種類を編集するプロパティグループエディタ。
 *
 */
public class CurveLinePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
    
    /**
     * コンストラクタ。
     * @param editorTable エディタテーブル
     * @param propertyGroupDescriptor プロパティグループ記述子
     */
    public CurveLinePropertyGroupEditor(ObjectPropertyEditorTable editorTable, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(editorTable, propertyGroupDescriptor);
    }
    
    /**
     * このプロパティグループエディタを構成するコンポーネントを追加する。
     * @param container プロパティエディタコンテナ
     */
    public void addComponents(PropertyEditorContainer container) {
        container.addField(getField("curveLineType"));
        container.newRow();
    }
}
