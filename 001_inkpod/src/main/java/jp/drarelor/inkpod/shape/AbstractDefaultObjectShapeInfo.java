/*
 * Describes the editable properties of a default object shape for the property-editing UI. The
 * constructor registers one descriptor per property, each with a Japanese display label and
 * sometimes a specific editor class, then adds four group descriptors that bundle those properties
 * under group editors. Each property name matches an accessor pair and the event name used in
 * AbstractDefaultObjectShape, so a rename there must be mirrored here.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectInfoSupport;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.LineStrokePropertyEditor;
import jp.drarelor.inkpod.shape.editors.AlphaSliderPropertyEditor;
import jp.drarelor.inkpod.shape.editors.FillPropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.FramePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.GradientTypePropertyEditor;
import jp.drarelor.inkpod.shape.editors.LineWidthPropertyEditor;
import jp.drarelor.inkpod.shape.editors.PaddingSpinnterIntegerPropertyEditor;
import jp.drarelor.inkpod.shape.editors.ShadowPropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.TextAreaPropertyEditor;
import jp.drarelor.inkpod.shape.editors.TextStylePropertyGroupEditor;

public class AbstractDefaultObjectShapeInfo extends ObjectInfoSupport {

    /**
     * The declared SecurityException and NoSuchMethodException propagate from building descriptors
     * against objectClass; objectClass is the concrete shape class whose properties are described.
     */
    public AbstractDefaultObjectShapeInfo(Class<?> objectClass) throws SecurityException,
            NoSuchMethodException {
        super(objectClass);
        // Descriptors without an editor class rely on whatever default the supporting classes
        // choose; the others name a dedicated editor, such as the slider used for all three alpha
        // values.
        add(new ObjectPropertyDescriptor("drawFrame", "枠線", objectClass));
        add(new ObjectPropertyDescriptor("lineColor", "線の色", objectClass));
        add(new ObjectPropertyDescriptor("lineWidth", "枠線の太さ", objectClass,
                LineWidthPropertyEditor.class));
        add(new ObjectPropertyDescriptor("lineType", "枠線の種類", objectClass,
                LineStrokePropertyEditor.class));
        add(new ObjectPropertyDescriptor("frameAlpha", "枠の透過", objectClass,
                AlphaSliderPropertyEditor.class));

        add(new ObjectPropertyDescriptor("fill", "塗りつぶし", objectClass));
        add(new ObjectPropertyDescriptor("fillColor", "塗りつぶし色", objectClass));
        add(new ObjectPropertyDescriptor("fillColor2", "塗りつぶし色２", objectClass));
        add(new ObjectPropertyDescriptor("gradient", "グラデーション", objectClass));
        add(new ObjectPropertyDescriptor("gradientTypeName", "グラデーションの種類", objectClass,
                GradientTypePropertyEditor.class));
        add(new ObjectPropertyDescriptor("fillAlpha", "塗りつぶしの透過", objectClass,
                AlphaSliderPropertyEditor.class));

        add(new ObjectPropertyDescriptor("shadow", "影", objectClass));
        add(new ObjectPropertyDescriptor("shadowColor", "影の色", objectClass));
        add(new ObjectPropertyDescriptor("shadowOffset", "影の距離", objectClass));
        // The text property uses a text-area editor and an extra false argument; it is the only
        // registered property left out of every group below.
        add(new ObjectPropertyDescriptor("text", "テキスト", objectClass,
                TextAreaPropertyEditor.class, false));
        add(new ObjectPropertyDescriptor("font", "フォント", objectClass));
        add(new ObjectPropertyDescriptor("textColor", "文字の色", objectClass));
        add(new ObjectPropertyDescriptor("textAlign", "文字の水平位置", objectClass));
        add(new ObjectPropertyDescriptor("textVerticalAlign", "文字の垂直位置", objectClass));
        add(new ObjectPropertyDescriptor("leftTextPadding", "文字の左側の余白", objectClass,
                PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor("rightTextPadding", "文字の右側の余白", objectClass,
                PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor("topTextPadding", "文字の上側の余白", objectClass,
                PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor("bottomTextPadding", "文字の下側の余白", objectClass,
                PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor("textLineSpace", "行間", objectClass,
                PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor("textUneditable", "テキスト編集禁止", objectClass));
        add(new ObjectPropertyDescriptor("textAlpha", "テキストの透過", objectClass,
                AlphaSliderPropertyEditor.class));

        // Each group lists the property names it bundles. The names must match ones registered
        // above, and the list order is the order in which they are given to the group editor.
        add(createPropertyGroupDescriptor("frame", "オブジェクトの枠", FramePropertyGroupEditor.class,
                new String[] { "drawFrame", "lineColor", "lineWidth", "lineType", "frameAlpha" }));
        // The group name "fill" is the same as the single property "fill"; the two are separate
        // descriptors.
        add(createPropertyGroupDescriptor("fill", "塗りつぶし", FillPropertyGroupEditor.class,
                new String[] { "fill", "fillColor", "fillColor2", "gradient", "gradientTypeName",
                "fillAlpha" }));
        add(createPropertyGroupDescriptor("text-style", "テキスト", TextStylePropertyGroupEditor.class,
                new String[] { "font", "textColor", "textAlign", "textVerticalAlign", "leftTextPadding",
                "rightTextPadding", "topTextPadding", "bottomTextPadding", "textLineSpace",
                "textUneditable", "textAlpha" }));
        // The group name "shadow" matches the single property "shadow", in the same way as the
        // fill group.
        add(createPropertyGroupDescriptor("shadow", "影", ShadowPropertyGroupEditor.class,
                new String[] { "shadow", "shadowColor", "shadowOffset" }));
    }
}
