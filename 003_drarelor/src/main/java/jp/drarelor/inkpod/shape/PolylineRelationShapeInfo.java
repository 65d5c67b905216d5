/*
 * Describes the properties of PolylineRelationShape for the property editing UI. The constructor
 * first sets the object descriptor's name, display label and editor. It then registers five single
 * property descriptors, and finally three named groups that gather properties by their string
 * names. The polyline group lists the same three names (pointList, textBoxLocationRatio, fixPoint)
 * that are registered singly above.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;
import jp.drarelor.inkpod.shape.editors.PointListEditor;
import jp.drarelor.inkpod.shape.editors.PolylinePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.PolylineRelationShapeEditor;
import jp.drarelor.inkpod.shape.editors.TextPropertyGroupEditor;

/**
 * 折れ線タイプ関線図形情報記述クラス。
 */
public class PolylineRelationShapeInfo extends AbstractRelationShapeInfo {

    /**
     * インスタンス生成。
     *
     * @throws SecurityException Javaリフレクションエラー
     * @throws NoSuchMethodException 属性記述オブジェクトの生成エラー
     */
    public PolylineRelationShapeInfo()
            throws SecurityException, NoSuchMethodException {
        super(PolylineRelationShape.class);

        // "polyline" and "直線" are the same strings that PolylineRelationShapeType.getName() and
        // getLabelText() return.
        getObjectDescriptor().setName("polyline");
        getObjectDescriptor().setDisplayName("直線");
        getObjectDescriptor().setObjectEditorClass(PolylineRelationShapeEditor.class);

        Class<?> c = PolylineRelationShape.class;
        // pointList and textBoxLocationRatio each name a dedicated editor class, while fixPoint
        // uses the three-argument form and the start and end points name no editor class.
        add(new ObjectPropertyDescriptor("pointList", "頂点の位置", c, PointListEditor.class, false));
        add(new ObjectPropertyDescriptor("fixPoint", "頂点の位置の固定", c));
        add(new ObjectPropertyDescriptor("textBoxLocationRatio", "テキストボックスの位置", c, StaticTextPropertyEditor.class, false));
        add(new ObjectPropertyDescriptor("lineStartPoint", "始点", c, false));
        add(new ObjectPropertyDescriptor("lineEndPoint", "終点", c, false));

        // Gathers twelve text property names under TextPropertyGroupEditor with the extra key
        // "text-style"; none of these twelve are added singly in this constructor.
        add(createPropertyGroupDescriptor("text", "テキスト", TextPropertyGroupEditor.class,
                new String[]{
                    "text",
                    "font",
                    "textColor",
                    "textAlign",
                    "textVerticalAlign",
                    "leftTextPadding",
                    "rightTextPadding",
                    "topTextPadding",
                    "bottomTextPadding",
                    "textLineSpace",
                    "textUneditable",
                    "textAlpha"
                },
                "text-style"));

        add(createPropertyGroupDescriptor("polyline", "折れ線", PolylinePropertyGroupEditor.class,
                new String[]{
                    "pointList",
                    "textBoxLocationRatio",
                    "fixPoint"
                }));

        // Unlike the text and polyline groups, this group passes null as its editor class.
        add(createPropertyGroupDescriptor("start-end-point", "始点・終点", null,
                new String[]{
                    "lineStartPoint",
                    "lineEndPoint"
                }));
    }

}
