/*
 * Abstract base for relation shape editors, such as CurveRelationShapeEditor. It only hands the
 * ObjectInfo and the graphite template to AbstractDefaultObjectShapeEditor.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;

/**
 * <code>ObjectInfo</code>を参照するリレーションシェイプのオブジェクトの状態を編集するエディタの基本クラス。
 */
public abstract class AbstractRelationShapeEditor extends AbstractDefaultObjectShapeEditor {
    /**
     * コンストラクタ。
     * @param objectInfo オブジェクトの内観情報
     * @param graphiteTemplate グラファイトのテンプレート
     */
    public AbstractRelationShapeEditor(ObjectInfo objectInfo, Object graphiteTemplate) {
        super(objectInfo, graphiteTemplate);
    }
}
