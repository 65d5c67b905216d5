/*
 * Describes the properties of RightAngleRelationShape for the property editing UI. After the
 * object descriptor gets the name "rightangle", its label and an editor, four single properties
 * are registered. Three named groups then gather properties by their string names. The name and
 * label are the same strings that RightAngleRelationShapeType.getName() and getLabelText() return.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;
import jp.drarelor.inkpod.shape.editors.PolylineRelationShapeEditor;
import jp.drarelor.inkpod.shape.editors.RightAngleLinePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.RightAngleLineTypePropertyEditor;
import jp.drarelor.inkpod.shape.editors.TextPropertyGroupEditor;

/**
 * かぎ型関線図形情報記述クラス。
 */
public class RightAngleRelationShapeInfo extends AbstractRelationShapeInfo {

    /**
     * インスタンス生成。
     *
     * @throws SecurityException Javaリフレクションエラー
     * @throws NoSuchMethodException 属性記述オブジェクトの生成エラー
     */
    public RightAngleRelationShapeInfo()
            throws SecurityException, NoSuchMethodException {
        super(RightAngleRelationShape.class);

        getObjectDescriptor().setName("rightangle");
        getObjectDescriptor().setDisplayName("かぎ型");
        // Uses PolylineRelationShapeEditor, the same object editor class that
        // PolylineRelationShapeInfo sets.
        getObjectDescriptor().setObjectEditorClass(PolylineRelationShapeEditor.class);

        Class<?> c = RightAngleRelationShape.class;

        // Unlike the three entries after it, rightAngleLineType uses the four-argument form with
        // no trailing boolean.
        add(new ObjectPropertyDescriptor("rightAngleLineType", "かぎ型コネクタの形", c, RightAngleLineTypePropertyEditor.class));
        add(new ObjectPropertyDescriptor("textBoxLocationRatio", "テキストボックスの位置", c, StaticTextPropertyEditor.class, false));
        add(new ObjectPropertyDescriptor("lineStartPoint", "始点", c, false));
        add(new ObjectPropertyDescriptor("lineEndPoint", "終点", c, false));

        // Lists the same twelve text property names as the polyline info, with the extra key
        // "text-style".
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
                    "textAlpha"},
                "text-style"));

        // Combines rightAngleLineType and textBoxLocationRatio from above with line, label and
        // arrow properties that this constructor does not add singly; the group carries the extra
        // key "relation-line".
        add(createPropertyGroupDescriptor("rightangle-line", "線", RightAngleLinePropertyGroupEditor.class,
                new String[]{
                    "relationLineColor",
                    "relationLineType",
                    "relationLineWidth",
                    "relationLineAlpha",
                    "rightAngleLineType",
                    "textBoxLocationRatio",
                    "startLabel",
                    "endLabel",
                    "startArrowShapeName",
                    "endArrowShapeName"},
                "relation-line"));

        // Passes null as its editor class, as the polyline info does for the same group.
        add(createPropertyGroupDescriptor("start-end-point", "始点・終点", null,
                new String[]{
                    "lineStartPoint",
                    "lineEndPoint"
                }));
    }

}
