/*
 * Describes right-angle relation shapes to the property system. It sets the name "rightangle", a
 * display name and an editor class, and registers four property descriptors on
 * RightAngleRelationShape. It then groups properties by name into text, line, and start/end point
 * groups. The strings in each group array refer to properties by name, so renaming a property
 * means updating these lists as well.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;
import jp.drarelor.inkpod.shape.editors.PolylineRelationShapeEditor;
import jp.drarelor.inkpod.shape.editors.RightAngleLinePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.RightAngleLineTypePropertyEditor;
import jp.drarelor.inkpod.shape.editors.TextPropertyGroupEditor;

/**
 * かぎ型リレーション線(複線)のオブジェクト型情報．
 *
 */
public class RightAngleRelationShapeInfo extends AbstractRelationShapeInfo {

    /**
     * デフォルトコンストラクタ．
     *
     * @throws SecurityException プロパティ取得時に発生するセキュリティ例外
     * @throws NoSuchMethodException リフレクション呼び出しでの例外
     */
    public RightAngleRelationShapeInfo() throws SecurityException, NoSuchMethodException {
        super(RightAngleRelationShape.class);
        getObjectDescriptor().setName("rightangle");
        getObjectDescriptor().setDisplayName("かぎ型");
        // Uses the same editor class as the polyline relation shape.
        getObjectDescriptor().setObjectEditorClass(PolylineRelationShapeEditor.class);
        Class<?> c = RightAngleRelationShape.class;
        // オブジェクトプロパティ記述の追加
        add(new ObjectPropertyDescriptor("rightAngleLineType", "かぎ型コネクタの形", c,
                RightAngleLineTypePropertyEditor.class));
        add(new ObjectPropertyDescriptor("textBoxLocationRatio", "テキストボックスの位置", c,
                StaticTextPropertyEditor.class, false));
        // The start and end points are registered with the same trailing false flag as
        // textBoxLocationRatio.
        add(new ObjectPropertyDescriptor("lineStartPoint", "始点", c, false));
        add(new ObjectPropertyDescriptor("lineEndPoint", "終点", c, false));
        // プロパティグループの追加
        add(createPropertyGroupDescriptor("text", "テキスト",
                TextPropertyGroupEditor.class, new String[] {
                        "text", "font", "textColor", "textAlign", "textVerticalAlign",
                        "leftTextPadding", "rightTextPadding",
                        "topTextPadding", "bottomTextPadding",
                        "textLineSpace", "textUneditable", "textAlpha",
                }, "text-style"));
        // This line group mixes the generic relation line properties with the two right-angle ones
        // added above.
        add(createPropertyGroupDescriptor("rightangle-line", "線",
                RightAngleLinePropertyGroupEditor.class, new String[] {
                        "relationLineColor", "relationLineType", "relationLineWidth", "relationLineAlpha",
                        "rightAngleLineType" ,"textBoxLocationRatio"
                }, "relation-line"));
        // Passes null for the editor class and uses the four-argument overload, which omits the
        // trailing style name given to the other groups.
        add(createPropertyGroupDescriptor("start-end-point", "始点・終点", null,
                new String[] {
                        "lineStartPoint","lineEndPoint"
                }));
    }

}
