/*
 * Abstract base for rectangle shape editors. It passes both constructor arguments unchanged to
 * AbstractDefaultObjectShapeEditor, so behaviour beyond that comes from the superclass or from
 * subclasses.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;

/**
 * <code>ObjectInfo</code>を参照する矩形シェイプのオブジェクトの状態を編集するエディタの基本クラス。
 */
public abstract class AbstractRectangleShapeEditor extends AbstractDefaultObjectShapeEditor {
    /**
     * コンストラクタ。
     * @param objectInfo オブジェクトの内観情報
     * @param graphiteTemplate グラファイトのテンプレート
     */
    public AbstractRectangleShapeEditor(ObjectInfo objectInfo, Object graphiteTemplate) {
        super(objectInfo, graphiteTemplate);
    }
    
}
