/*
 * Builds the editable property metadata for a rectangle-like shape class. The constructor first
 * registers one descriptor per property of objectClass. It then adds three named groups that refer
 * back to property names and pair each group with its own editor class. The SecurityException and
 * NoSuchMethodException it declares can only come from the superclass constructor, the descriptor
 * constructors or add.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.shape.editors.EmbeddedImageResourcePropertyEditor;
import jp.drarelor.inkpod.shape.editors.LocationSizePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.PaddingSpinnterIntegerPropertyEditor;
import jp.drarelor.inkpod.shape.editors.TextImagePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.TextPropertyGroupEditor;

public class AbstractRectangleShapeInfo extends AbstractDefaultObjectShapeInfo
{
    public AbstractRectangleShapeInfo(Class<?> objectClass)
        throws SecurityException, NoSuchMethodException
    {
        // Java requires the superclass constructor to run first, so the inherited descriptors are
        // set up before this constructor adds its own.
        super(objectClass);
        
        // Only x, y, width, height, unmovable and imageResource pass the extra trailing false.
        // When adding a property, pick the constructor form deliberately rather than copying a
        // neighbour.
        add(new ObjectPropertyDescriptor("x", "位置(X)", objectClass, false));
        add(new ObjectPropertyDescriptor("y", "位置(Y)", objectClass, false));
        add(new ObjectPropertyDescriptor("width", "幅", objectClass, false));
        add(new ObjectPropertyDescriptor("height", "高さ", objectClass, false));
        add(new ObjectPropertyDescriptor("textHeightFit", "テキストの高さにあわせる", objectClass));
        add(new ObjectPropertyDescriptor("unmovable", "移動不可", objectClass, false));
        add(new ObjectPropertyDescriptor("unresizable", "サイズ変更不可", objectClass));
        // Only the image properties name a specific editor class. The other descriptors leave the
        // editor to the descriptor's default.
        add(new ObjectPropertyDescriptor("imageResource", "画像", objectClass, EmbeddedImageResourcePropertyEditor.class, false));
        add(new ObjectPropertyDescriptor("imagePadding", "画像の余白", objectClass, PaddingSpinnterIntegerPropertyEditor.class));
        
        // Every one of the seven names in this group is registered just above, so renaming a
        // descriptor means renaming its entry here too.
        add(
            createPropertyGroupDescriptor("location-size", "位置とサイズ", LocationSizePropertyGroupEditor.class,
                new String[] {
                    "x",
                    "y",
                    "width",
                    "height",
                    "textHeightFit",
                    "unmovable",
                    "unresizable",
                }
            )
        );
        // None of these twelve names is added in this constructor. The group only refers to them
        // by name.
        add(
            createPropertyGroupDescriptor("text", "テキスト", TextPropertyGroupEditor.class,
                new String[] {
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
                    "textAlpha",
                },
                    "text-style"
            )
        );
        // This list repeats all twelve entries of the text group and adds the two image
        // properties. A change to the text list needs the same change here, and the trailing key
        // differs from the text group's.
        add(
            createPropertyGroupDescriptor("text-image", "テキストと画像", TextImagePropertyGroupEditor.class,
                new String[] {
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
                    "textAlpha",
                    "imageResource",
                    "imagePadding"
                },
                    "text"
            )
        );
    }
}
