/*
 * Registers the editable properties of AbstractRectangleShape with the object-info property
 * system: the text height fit flag, the image resource, its four paddings, alignment, scaling
 * type, aspect-ratio flag and alpha. Each descriptor gets a property name constant, an escaped
 * label string, AbstractRectangleShape as the declaring class and, for most, a dedicated editor
 * class. Two property groups then build on the inherited "location-size" and "text" groups, adding
 * the new properties to the editors for those groups. The name constants match the names that
 * AbstractRectangleShape's setters pass to firePropertyChange.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.HorizontalAlignPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.VerticalAlignPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.AlphaSliderPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.EmbeddedImageResourcePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.PaddingSpinnterIntegerPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.RectangleLocationSizePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.ScalingTypePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.TextImagePropertyGroupEditor;

public class AbstractRectangleShapeInfo
        extends AbstractNodeShapeInfo {
    /**
     * Each constant equals the event name the matching AbstractRectangleShape setter fires, so
     * renaming one requires renaming the other.
     */
    public static final String TEXT_HEIGHT_FIT_PROPERTY = "textHeightFit";

    public static final String IMAGE_RESOURCE_PROPERTY = "imageResource";

    public static final String KEEP_IMAGE_ASPECT_RATIO_PROPERTY =
                                    "keepImageAspectRatio";

    public static final String IMAGE_ALPHA_PROPERTY = "imageAlpha";

    /**
     * Kept for compatibility; the constructor registers no descriptor for it and uses the four
     * per-side padding names instead.
     */
    @Deprecated
    public static final String IMAGE_PADDING_PROPERTY = "imagePadding";

    public static final String LEFT_IMAGE_PADDING_PROPERTY =
                                    "leftImagePadding";

    public static final String RIGHT_IMAGE_PADDING_PROPERTY =
                                    "rightImagePadding";

    public static final String TOP_IMAGE_PADDING_PROPERTY =
                                    "topImagePadding";

    public static final String BOTTOM_IMAGE_PADDING_PROPERTY =
                                    "bottomImagePadding";

    public static final String IMAGE_HORIZONTAL_ALIGN_PROPERTY =
                                    "imageHorizontalAlign";

    public static final String IMAGE_VERTICAL_ALIGN_PROPERTY =
                                    "imageVerticalAlign";

    public static final String IMAGE_SCALING_TYPE_PROPERTY =
                                    "imageScalingType";

    /**
     * 位置、サイズのプロパティグループ。
     */
    public static final String RECTANGLE_LOCATION_SIZE_PROPERTY_GROUP =
            "rectangle-location-size";

    /**
     * テキストと画像のプロパティグループ。
     */
    public static final String TEXT_IMAGE_PROPERTY_GROUP =
            "text-image";

    
    public AbstractRectangleShapeInfo(Class<?> objectClass) 
        throws SecurityException, NoSuchMethodException {
        super(objectClass);
        
        // Descriptors are bound to AbstractRectangleShape rather than objectClass, because that
        // class declares the accessors for these properties.
        Class<?> c = AbstractRectangleShape.class;

        /*
         * Text
         */
        add(new ObjectPropertyDescriptor(
            TEXT_HEIGHT_FIT_PROPERTY,
            "\u30c6\u30ad\u30b9\u30c8\u3068\u753b\u50cf\u306e\n\u9ad8\u3055\u306b\u3042\u308f\u305b\u308b",
            c, false)
        );

        /*
         * Image
         */
        add(new ObjectPropertyDescriptor(
            IMAGE_RESOURCE_PROPERTY,
            "\u753b\u50cf",
            c,
            EmbeddedImageResourcePropertyEditor.class, false)
        );
        // All four image paddings use the same padding spinner editor for integer values.
        add(new ObjectPropertyDescriptor(
            LEFT_IMAGE_PADDING_PROPERTY,
            "\u753b\u50cf\u306e\u5de6\u5074\u306e\u4f59\u767d",
            c, PaddingSpinnterIntegerPropertyEditor.class)
        );
        add(new ObjectPropertyDescriptor(RIGHT_IMAGE_PADDING_PROPERTY,
            "\u753b\u50cf\u306e\u53f3\u5074\u306e\u4f59\u767d",
            c, PaddingSpinnterIntegerPropertyEditor.class)
        );
        add(new ObjectPropertyDescriptor(
            TOP_IMAGE_PADDING_PROPERTY,
            "\u753b\u50cf\u306e\u4e0a\u5074\u306e\u4f59\u767d",
            c, PaddingSpinnterIntegerPropertyEditor.class)
        );
        add(new ObjectPropertyDescriptor(
            BOTTOM_IMAGE_PADDING_PROPERTY,
            "\u753b\u50cf\u306e\u4e0b\u5074\u306e\u4f59\u767d",
            c, PaddingSpinnterIntegerPropertyEditor.class)
        );
        // Alignment uses the shared horizontal and vertical align editors, while scaling type has
        // its own editor.
        add(new ObjectPropertyDescriptor(
            IMAGE_HORIZONTAL_ALIGN_PROPERTY,
            "\u753b\u50cf\u306e\u6c34\u5e73\u4f4d\u7f6e",
            c, HorizontalAlignPropertyEditor.class)
        );
        add(new ObjectPropertyDescriptor(
            IMAGE_VERTICAL_ALIGN_PROPERTY,
            "\u753b\u50cf\u306e\u5782\u76f4\u4f4d\u7f6e",
            c, VerticalAlignPropertyEditor.class)
        );
        add(new ObjectPropertyDescriptor(
            IMAGE_SCALING_TYPE_PROPERTY,
            "\u753b\u50cf\u306e\n\u30b9\u30b1\u30fc\u30ea\u30f3\u30b0",
            c, ScalingTypePropertyEditor.class)
        );
        // Like textHeightFit, this descriptor passes no editor class, only the false flag.
        add(new ObjectPropertyDescriptor(
            KEEP_IMAGE_ASPECT_RATIO_PROPERTY,
            "\u30a2\u30b9\u30da\u30af\u30c8\u6bd4\u3092\n\u7dad\u6301\u3059\u308b",
            c, false)
        );
        // Alpha is edited with a slider; the shape itself stores any int without clamping.
        add(new ObjectPropertyDescriptor(
            IMAGE_ALPHA_PROPERTY,
            "\u753b\u50cf\u306e\u900f\u904e",
            c, AlphaSliderPropertyEditor.class)
        );

        /*
         * Group Property
         */
        /*
         * デフォルトのlocation-size, text
         * プロパティグループ定義をベースに拡張。
         */
        add(inheritPropertyGroupDescriptor(
            RECTANGLE_LOCATION_SIZE_PROPERTY_GROUP,
            "\u4f4d\u7f6e\u3068\u30b5\u30a4\u30ba",
            RectangleLocationSizePropertyGroupEditor.class,
            new String[] {
                TEXT_HEIGHT_FIT_PROPERTY, },
            "location-size")
        );
        // This group and the location-size group above extend inherited group definitions by their
        // names ("text", "location-size"), appending the listed properties and replacing the
        // editor class.
        add(inheritPropertyGroupDescriptor(
            TEXT_IMAGE_PROPERTY_GROUP,
            "\u30c6\u30ad\u30b9\u30c8\u3068\u753b\u50cf",
            TextImagePropertyGroupEditor.class,
            new String[] {
                IMAGE_RESOURCE_PROPERTY,
                LEFT_IMAGE_PADDING_PROPERTY,
                RIGHT_IMAGE_PADDING_PROPERTY,
                TOP_IMAGE_PADDING_PROPERTY,
                BOTTOM_IMAGE_PADDING_PROPERTY,
                KEEP_IMAGE_ASPECT_RATIO_PROPERTY,
                IMAGE_ALPHA_PROPERTY,
                IMAGE_HORIZONTAL_ALIGN_PROPERTY,
                IMAGE_VERTICAL_ALIGN_PROPERTY,
                IMAGE_SCALING_TYPE_PROPERTY },
                "text")
        );
    }
}
