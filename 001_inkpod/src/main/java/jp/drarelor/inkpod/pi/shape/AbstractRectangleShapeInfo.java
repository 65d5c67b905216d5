/*
 * Extends the default shape property registry with the location, size, text-layout and image
 * properties of rectangle shapes. The superclass constructor runs first, so the frame, text-style
 * and shadow groups already exist before anything here is added. The descriptors here are then
 * built against AbstractRectangleShape. Three groups follow: location-size is built from scratch,
 * and text inherits text-style and adds the text content and its renderer. Text-image inherits
 * text and adds the image properties, so each inheriting group is added after the group it names.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.editors.AlphaSliderPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.EmbeddedImageResourcePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.LocationSizePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.PaddingSpinnterIntegerPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.TextImagePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.TextPropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.TextRendererPropertyEditor;

public class AbstractRectangleShapeInfo extends AbstractDefaultObjectShapeInfo
{
    public static final String X_PROPERTY                   = "x";
    public static final String Y_PROPERTY                   = "y";
    public static final String RAW_X_PROPERTY             = "rawX";
    public static final String RAW_Y_PROPERTY             = "rawY";
    public static final String WIDTH_PROPERTY               = "width";
    public static final String HEIGHT_PROPERTY              = "height";
    public static final String TEXT_HEIGHT_FIT_PROPERTY     = "textHeightFit";
    public static final String UNMOVABLE_PROPERTY           = "unmovable";
    public static final String UNRESIZABLE_PROPERTY         = "unresizable";
    public static final String TEXT_RENDERER_PROPERTY       = "textRenderer";
    public static final String IMAGE_RESOURCE_PROPERTY      = "imageResource";
    public static final String KEEP_IMAGE_ASPECT_RATIO_PROPERTY = "keepImageAspectRatio";
    public static final String IMAGE_ALPHA_PROPERTY = "imageAlpha";

    /**
     * Kept as a name only; no descriptor is registered for it, and the four per-side image
     * paddings below are registered instead.
     */
    @Deprecated
    public static final String IMAGE_PADDING_PROPERTY       = "imagePadding";
    public static final String LEFT_IMAGE_PADDING_PROPERTY   = "leftImagePadding";
    public static final String RIGHT_IMAGE_PADDING_PROPERTY  = "rightImagePadding";
    public static final String TOP_IMAGE_PADDING_PROPERTY    = "topImagePadding";
    public static final String BOTTOM_IMAGE_PADDING_PROPERTY = "bottomImagePadding";

    /**
     * TEXT_PROPERTY_GROUP holds the same string as the inherited TEXT_PROPERTY; one names a group,
     * the other a property.
     */
    public static final String LOCATION_SIZE_PROPERTY_GROUP = "location-size";
    public static final String TEXT_PROPERTY_GROUP          = "text";
    public static final String TEXT_IMAGE_PROPERTY_GROUP    = "text-image";

    public AbstractRectangleShapeInfo(Class<?> objectClass)
    throws SecurityException, NoSuchMethodException
    {
        super(objectClass);
        // A different class from the superclass's, so these descriptors resolve against
        // AbstractRectangleShape.
        final Class<?> c = AbstractRectangleShape.class;
        
        add(new ObjectPropertyDescriptor(X_PROPERTY, "位置(X)", c, false));
        add(new ObjectPropertyDescriptor(Y_PROPERTY, "位置(Y)", c, false));
        add(new ObjectPropertyDescriptor(WIDTH_PROPERTY, "幅", c, false));
        add(new ObjectPropertyDescriptor(HEIGHT_PROPERTY, "高さ", c, false));
        add(new ObjectPropertyDescriptor(TEXT_HEIGHT_FIT_PROPERTY, "テキストの高さにあわせる", c, false));
        add(new ObjectPropertyDescriptor(UNMOVABLE_PROPERTY, "移動不可", c, false));
        add(new ObjectPropertyDescriptor(UNRESIZABLE_PROPERTY, "サイズ変更不可", c));
        add(new ObjectPropertyDescriptor(TEXT_RENDERER_PROPERTY, "テキストの形式", c, TextRendererPropertyEditor.class, false));
        // Image content uses an embedded-resource editor, and the image paddings reuse the spinner
        // editor used for the text paddings.
        add(new ObjectPropertyDescriptor(IMAGE_RESOURCE_PROPERTY, "画像", c, EmbeddedImageResourcePropertyEditor.class, false));
        add(new ObjectPropertyDescriptor(LEFT_IMAGE_PADDING_PROPERTY, "画像の左側の余白", c, PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor(RIGHT_IMAGE_PADDING_PROPERTY, "画像の右側の余白", c, PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor(TOP_IMAGE_PADDING_PROPERTY, "画像の上側の余白", c, PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor(BOTTOM_IMAGE_PADDING_PROPERTY, "画像の下側の余白", c, PaddingSpinnterIntegerPropertyEditor.class));
        add(new ObjectPropertyDescriptor(KEEP_IMAGE_ASPECT_RATIO_PROPERTY, "アスペクト比を維持する", c, false));
        add(new ObjectPropertyDescriptor(IMAGE_ALPHA_PROPERTY, "画像の透過", c, AlphaSliderPropertyEditor.class));
        // The raw positions are registered but listed in no group below.
        add(new ObjectPropertyDescriptor(RAW_X_PROPERTY, "未変換位置(X)", c, false));
        add(new ObjectPropertyDescriptor(RAW_Y_PROPERTY, "未変換位置(Y)", c, false));
        
        // Location-size lists text height fit ahead of the coordinates and inherits no group.
        add(createPropertyGroupDescriptor(
                LOCATION_SIZE_PROPERTY_GROUP,
                "位置とサイズ",
                LocationSizePropertyGroupEditor.class,
                new String[] {
                    TEXT_HEIGHT_FIT_PROPERTY, X_PROPERTY, Y_PROPERTY, WIDTH_PROPERTY, HEIGHT_PROPERTY,
                    UNMOVABLE_PROPERTY, UNRESIZABLE_PROPERTY
                }
        ));
        // Builds "text" from the text and renderer properties plus the inherited "text-style" group; the null
        // display name is passed as given.
        add(inheritPropertyGroupDescriptor(
                TEXT_PROPERTY_GROUP,
                null,
                TextPropertyGroupEditor.class,
                new String[] {
                    TEXT_PROPERTY, TEXT_RENDERER_PROPERTY
                },
                TEXT_STYLE_PROPERTY_GROUP
        ));
        // Inherits the text group added just above, which in turn inherits text-style, so the
        // image settings come together with text content, renderer and style.
        add(inheritPropertyGroupDescriptor(TEXT_IMAGE_PROPERTY_GROUP,
            "テキストと画像",
            TextImagePropertyGroupEditor.class,
            new String[] {
                IMAGE_RESOURCE_PROPERTY, LEFT_IMAGE_PADDING_PROPERTY, RIGHT_IMAGE_PADDING_PROPERTY,
                TOP_IMAGE_PADDING_PROPERTY, BOTTOM_IMAGE_PADDING_PROPERTY,
                KEEP_IMAGE_ASPECT_RATIO_PROPERTY, IMAGE_ALPHA_PROPERTY
            },
            TEXT_PROPERTY_GROUP));
    }

}
