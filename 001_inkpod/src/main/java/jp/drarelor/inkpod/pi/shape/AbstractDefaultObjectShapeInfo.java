/*
 * Registers the property descriptors shared by default object shapes and bundles them into three
 * editor groups. The constructor first lets ObjectInfoSupport set up for the given object class.
 * It then adds one ObjectPropertyDescriptor per property constant, each built against
 * AbstractDefaultObjectShape rather than objectClass, and some with a dedicated editor class.
 * After that it adds the frame, text-style and shadow groups, each listing property names already
 * registered above and naming its group editor. Subclasses call this constructor first and then
 * add their own descriptors, building groups on these, as the rectangle info does with text-style.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectInfoSupport;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.LineStrokePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.AlphaSliderPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.FramePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.GradientTypePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.LineSpaceSpinnterIntegerPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.LineWidthPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.PaddingSpinnterIntegerPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.ShadowOffsetSpinnerIntegerPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.ShadowPropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.TextAreaPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.TextStylePropertyGroupEditor;

/**
 * Descriptors added here are registered before anything a subclass adds after calling this
 * constructor.
 */
public class AbstractDefaultObjectShapeInfo extends ObjectInfoSupport
{
    /**
     * Each constant is used twice: as the descriptor name and again in the group lists below, so
     * renaming one changes both uses together.
     */
    public static final String DRAW_FRAME_PROPERTY          = "drawFrame";
    public static final String LINE_COLOR_PROPERTY          = "lineColor";
    public static final String LINE_WIDTH_PROPERTY          = "lineWidth";
    public static final String LINE_TYPE_PROPERTY           = "lineType";
    public static final String FRAME_ALPHA_PROPERTY          = "frameAlpha";
    public static final String ROTATION_PROPERTY            = "rotation";
    public static final String FLIP_PROPERTY                = "flip";
    
    public static final String FILL_PROPERTY                = "fill";
    public static final String FILL_COLOR_PROPERTY          = "fillColor";
    public static final String FILL_COLOR2_PROPERTY         = "fillColor2";
    public static final String GRADIENT_PROPERTY            = "gradient";
    public static final String GRADIENT_TYPE_NAME_PROPERTY  = "gradientTypeName";
    public static final String FILL_ALPHA_PROPERTY          = "fillAlpha";
    
    /**
     * Holds the same string as SHADOW_PROPERTY_GROUP; one names a property descriptor, the other a
     * group descriptor.
     */
    public static final String SHADOW_PROPERTY              = "shadow";
    public static final String SHADOW_COLOR_PROPERTY        = "shadowColor";
    public static final String SHADOW_OFFSET_PROPERTY       = "shadowOffset";
    public static final String SHADOW_ALPHA_PROPERTY       = "shadowAlpha";
    
    /**
     * TEXT_PROPERTY is registered here but placed in no group of this class; the rectangle info
     * puts it into its own text group.
     */
    public static final String TEXT_PROPERTY                = "text";
    public static final String FONT_PROPERTY                = "font";
    public static final String TEXT_COLOR_PROPERTY          = "textColor";
    public static final String TEXT_ALIGN_PROPERTY          = "textAlign";
    public static final String TEXT_VERTICAL_ALIGN_PROPERTY = "textVerticalAlign";    
    public static final String LEFT_TEXT_PADDING_PROPERTY     = "leftTextPadding";
    public static final String RIGHT_TEXT_PADDING_PROPERTY    = "rightTextPadding";
    public static final String TOP_TEXT_PADDING_PROPERTY    = "topTextPadding";
    public static final String BOTTOM_TEXT_PADDING_PROPERTY    = "bottomTextPadding";
    public static final String TEXT_LINE_SPACE_PROPERTY     = "textLineSpace";
    public static final String TEXT_UNEDITABLE_PROPERTY     = "textUneditable";
    public static final String TEXT_ALPHA_PROPERTY          = "textAlpha";
    
    /**
     * Bounds and rotation centre are registered with empty labels and are listed in no group
     * below.
     */
    public static final String BOUNDS_PROPERTY              = "bounds";
    public static final String ROTATION_CENTER_POINT_PROPERTY = "rotationCenterPoint";
    
    /**
     * Group names, kept apart from property names; subclasses pass these as the group to inherit
     * from.
     */
    public static final String FRAME_PROPERTY_GROUP         = "frame";
    public static final String TEXT_STYLE_PROPERTY_GROUP    = "text-style";
    public static final String SHADOW_PROPERTY_GROUP        = "shadow";
    
    /**
     * Both declared exceptions come from the superclass constructor or from the descriptors and
     * groups built here, so any one failure aborts the whole info object.
     */
    public AbstractDefaultObjectShapeInfo(final Class<?> objectClass) throws SecurityException, NoSuchMethodException
    {
        super(objectClass);
        // The same descriptors are built whatever objectClass a subclass passes, because they are
        // tied to this fixed class.
        final Class<?> c = AbstractDefaultObjectShape.class;
        
        add(new ObjectPropertyDescriptor(DRAW_FRAME_PROPERTY, "枠線", c));
        add(new ObjectPropertyDescriptor(LINE_COLOR_PROPERTY, "線の色", c));
        // Width and line type get their own editors, while the flag and colour properties around
        // them pass no editor class.
        add(new ObjectPropertyDescriptor(LINE_WIDTH_PROPERTY, "枠線の太さ", c, LineWidthPropertyEditor.class));
        add(new ObjectPropertyDescriptor(LINE_TYPE_PROPERTY, "枠線の種類", c, LineStrokePropertyEditor.class));
        // All four alpha properties (frame, fill, shadow and text) share
        // AlphaSliderPropertyEditor.
        add(new ObjectPropertyDescriptor(FRAME_ALPHA_PROPERTY, "枠の透過", c, AlphaSliderPropertyEditor.class));
        add(new ObjectPropertyDescriptor(ROTATION_PROPERTY, "回転(度)", c, false));
        add(new ObjectPropertyDescriptor(FLIP_PROPERTY, "反転", c, false));

        add(new ObjectPropertyDescriptor(FILL_PROPERTY, "塗りつぶし", c));
        add(new ObjectPropertyDescriptor(FILL_COLOR_PROPERTY, "塗りつぶし色", c));
        add(new ObjectPropertyDescriptor(FILL_COLOR2_PROPERTY, "塗りつぶし色２", c));
        add(new ObjectPropertyDescriptor(GRADIENT_PROPERTY, "グラデーション", c));
        add(new ObjectPropertyDescriptor(GRADIENT_TYPE_NAME_PROPERTY, "グラデーションの種類", c, GradientTypePropertyEditor.class));
        add(new ObjectPropertyDescriptor(FILL_ALPHA_PROPERTY, "塗りつぶしの透過", c, AlphaSliderPropertyEditor.class));

        add(new ObjectPropertyDescriptor(SHADOW_PROPERTY, "影", c));
        add(new ObjectPropertyDescriptor(SHADOW_COLOR_PROPERTY, "影の色", c));
        add(new ObjectPropertyDescriptor(SHADOW_OFFSET_PROPERTY, "影の距離", c, ShadowOffsetSpinnerIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor(SHADOW_ALPHA_PROPERTY, "影の透過", c, AlphaSliderPropertyEditor.class));

        add(new ObjectPropertyDescriptor(TEXT_PROPERTY, "テキスト", c, TextAreaPropertyEditor.class, false));
        add(new ObjectPropertyDescriptor(FONT_PROPERTY, "フォント", c, false));
        add(new ObjectPropertyDescriptor(TEXT_COLOR_PROPERTY, "文字の色", c));
        add(new ObjectPropertyDescriptor(TEXT_ALIGN_PROPERTY, "文字の水平位置", c, false));
        add(new ObjectPropertyDescriptor(TEXT_VERTICAL_ALIGN_PROPERTY, "文字の垂直位置", c, false));
        add(new ObjectPropertyDescriptor(LEFT_TEXT_PADDING_PROPERTY, "文字の左側の余白", c, PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor(RIGHT_TEXT_PADDING_PROPERTY, "文字の右側の余白", c, PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor(TOP_TEXT_PADDING_PROPERTY, "文字の上側の余白", c, PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor(BOTTOM_TEXT_PADDING_PROPERTY, "文字の下側の余白", c, PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor(TEXT_LINE_SPACE_PROPERTY, "行間(%)", c, LineSpaceSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor(TEXT_UNEDITABLE_PROPERTY, "テキスト編集禁止", c));
        add(new ObjectPropertyDescriptor(TEXT_ALPHA_PROPERTY, "テキストの透過", c, AlphaSliderPropertyEditor.class));
        
        add(new ObjectPropertyDescriptor(BOUNDS_PROPERTY, "", c, false));
        add(new ObjectPropertyDescriptor(ROTATION_CENTER_POINT_PROPERTY, "", c, false));
        
        // The frame group gathers thirteen names: the line, fill, gradient, rotation and flip
        // properties, all registered above.
        add(createPropertyGroupDescriptor(FRAME_PROPERTY_GROUP, "オブジェクト",
            FramePropertyGroupEditor.class,
            new String[] {
                DRAW_FRAME_PROPERTY, LINE_COLOR_PROPERTY, LINE_WIDTH_PROPERTY,
                LINE_TYPE_PROPERTY, FRAME_ALPHA_PROPERTY, FILL_PROPERTY, FILL_COLOR_PROPERTY,
                FILL_COLOR2_PROPERTY, GRADIENT_PROPERTY, GRADIENT_TYPE_NAME_PROPERTY,
                FILL_ALPHA_PROPERTY, ROTATION_PROPERTY, FLIP_PROPERTY
            }
        ));
        // Text style leaves out TEXT_PROPERTY itself, so a subclass's text group can add the
        // content alongside this styling.
        add(createPropertyGroupDescriptor(TEXT_STYLE_PROPERTY_GROUP, "テキスト",
            TextStylePropertyGroupEditor.class,
            new String[] {
                FONT_PROPERTY, TEXT_COLOR_PROPERTY, TEXT_ALIGN_PROPERTY, TEXT_VERTICAL_ALIGN_PROPERTY,
                LEFT_TEXT_PADDING_PROPERTY, RIGHT_TEXT_PADDING_PROPERTY,
                TOP_TEXT_PADDING_PROPERTY, BOTTOM_TEXT_PADDING_PROPERTY,
                TEXT_LINE_SPACE_PROPERTY, TEXT_UNEDITABLE_PROPERTY,
                TEXT_ALPHA_PROPERTY
            }
        ));
        // Shadow group pairs the shadow flag with its colour, offset and alpha.
        add(createPropertyGroupDescriptor(SHADOW_PROPERTY_GROUP, "影",
            ShadowPropertyGroupEditor.class,
            new String[] {
                SHADOW_PROPERTY, SHADOW_COLOR_PROPERTY,
                SHADOW_OFFSET_PROPERTY, SHADOW_ALPHA_PROPERTY
            }
        ));
    }
}
