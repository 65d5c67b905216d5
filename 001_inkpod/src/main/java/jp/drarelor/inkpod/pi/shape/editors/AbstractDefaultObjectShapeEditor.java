/*
 * Common base for editors of shapes described by an ObjectInfo. It only passes the introspection
 * info and the graphite template up to ObjectEditorSupport, and adds no state or behaviour of its
 * own.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectEditorSupport;
import jp.drarelor.inkpod.objectinfo.ObjectInfo;

/**
 * <code>ObjectInfo</code>を参照する標準的なオブジェクトの状態を編集するエディタの基本クラス。
 */
public abstract class AbstractDefaultObjectShapeEditor extends ObjectEditorSupport {
    /**
     * コンストラクタ。
     * @param objectInfo オブジェクトの内観情報
     * @param graphiteTemplate グラファイトのテンプレート
     */
    public AbstractDefaultObjectShapeEditor(ObjectInfo objectInfo, Object graphiteTemplate) {
        super(objectInfo, graphiteTemplate);
    }
}
