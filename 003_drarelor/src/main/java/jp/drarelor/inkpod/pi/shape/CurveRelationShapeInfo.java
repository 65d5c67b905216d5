/*
 * Describes curve relation shapes. It first registers everything from the relation info with
 * CurveRelationShape as the object class, then renames the object descriptor to "curve". It then
 * adds the curve's shape, text-box ratio, center point, and start and end points. The first three
 * go into a "curve-line" group inherited from the parent's "relation-line" group, and the
 * endpoints go into a separate, newly created group.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.CurveLineCenterPointPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.CurveLinePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.CurveLineTypePropertyEditor;

/**
 * {@link CurveRelationShape} の ObjectInfo
 * 
 */
public class CurveRelationShapeInfo extends AbstractRelationShapeInfo {

    /**
     * コンストラクタ。
     * @exception SecurityException オブジェクト情報生成で例外発生
     * @exception NoSuchMethodException オブジェクト情報生成で例外発生
     */
    public CurveRelationShapeInfo()
            throws SecurityException, NoSuchMethodException {
        // The parent registers the shared relation properties and groups, including
        // "relation-line", which is inherited below.
        super(CurveRelationShape.class);
        // Replaces the name and display name that the parent set for the object descriptor.
        getObjectDescriptor().setName("curve");
        getObjectDescriptor().setDisplayName("曲線");

        final Class<?> c = CurveRelationShape.class;
        add(new ObjectPropertyDescriptor("curveLineType",
                "曲線の形", c, CurveLineTypePropertyEditor.class));
        // The text-box ratio is shown with StaticTextPropertyEditor, and its last argument is
        // false, as with the center point.
        add(new ObjectPropertyDescriptor("textBoxLocationRatio",
                "テキストボックスの位置", c, StaticTextPropertyEditor.class, false));
        add(new ObjectPropertyDescriptor("centerPointLocation",
                "中央の頂点位置", c, CurveLineCenterPointPropertyEditor.class, false));
        // The endpoints use the form with no editor class, and their last argument is false.
        add(new ObjectPropertyDescriptor("lineStartPoint",
                "始点", c, false));
        add(new ObjectPropertyDescriptor("lineEndPoint",
                "終点", c, false));
        // Extends the parent's "relation-line" group with the three curve properties, using the
        // curve group editor.
        add(inheritPropertyGroupDescriptor("curve-line", "線", CurveLinePropertyGroupEditor.class,
                new String[] {
                    "curveLineType",
                    "textBoxLocationRatio",
                    "centerPointLocation",
                },"relation-line"));
        // The endpoint group is created with no editor class and is not inherited from any group.
        add(createPropertyGroupDescriptor("start-end-point", "始点・終点", null,
                new String[] {
                    "lineStartPoint",
                    "lineEndPoint"
                }));
    }
}
