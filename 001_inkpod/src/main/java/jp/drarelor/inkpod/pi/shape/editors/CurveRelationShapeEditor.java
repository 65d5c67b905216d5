/*
 * Editor for curve relation shapes that builds its property groups from named group descriptors.
 * createEditor fetches the shared property editor table once, and each descriptor creates its
 * group editor from that table.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditor;

/**
 * <code>ObjectInfo</code>を参照するカーブリレーションシェイプのオブジェクトの状態を編集するエディタ。
 */
public class CurveRelationShapeEditor extends AbstractRelationShapeEditor {
    /**
     * コンストラクタ。
     * @param objectInfo オブジェクトの内観情報
     * @param graphiteTemplate グラファイト情報
     * @throws ObjectIntrospectorException オブジェクト内観の例外
     */
    public CurveRelationShapeEditor(ObjectInfo objectInfo, Object graphiteTemplate) throws ObjectIntrospectorException {
        super(objectInfo, graphiteTemplate);
    }
    
    /**
     * プロパティグループエディタを作成する。
     * @return プロパティグループエディタの配列
     */
    protected ObjectPropertyGroupEditor[] createEditor() {
        ObjectPropertyEditorTable editorTable = getObjectPropertyEditors();
        // Six groups are returned in this order: relation-line, arrow, frame, fill, shadow and
        // text.
        return new ObjectPropertyGroupEditor[] {
            getPropertyGroupDescriptor("relation-line").createPropertyGroupEditor(editorTable),
            getPropertyGroupDescriptor("arrow").createPropertyGroupEditor(editorTable),
            getPropertyGroupDescriptor("frame").createPropertyGroupEditor(editorTable),
            getPropertyGroupDescriptor("fill").createPropertyGroupEditor(editorTable),
            getPropertyGroupDescriptor("shadow").createPropertyGroupEditor(editorTable),
            getPropertyGroupDescriptor("text").createPropertyGroupEditor(editorTable),
        };
    }
}
