/*
 * Builds the property metadata for a rectangle shape class by registering descriptors for
 * position, size, movement and resize locks, an image and its padding, all read from the given
 * object class. It then registers three named property groups that bundle those names with text
 * settings, each group paired with its own editor class.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.shape.editors.ImageFilePropertyEditor;
import jp.drarelor.inkpod.shape.editors.LocationSizePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.PaddingSpinnterIntegerPropertyEditor;
import jp.drarelor.inkpod.shape.editors.TextImagePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.TextPropertyGroupEditor;

/**
 *
 * 矩形オブジェクトの情報データを構築する基本クラス.
 *
 * 拡張矩形オブジェクトを構築するためのオブジェクト情報クラス構築クラスです.
 * 拡張により構築する場合のベースとなる初期化ロジックを持っています.
 *
 */
public class AbstractRectangleShapeInfo extends AbstractDefaultObjectShapeInfo {
    /**
     * コンストラクタ.
     *
     * クラスで定義されているプロパティを追加します.
     *
     * @throws SecurityException セキュリティ不足
     * @throws NoSuchMethodException bean アクセスメソッドが無いエラー
     */
    public AbstractRectangleShapeInfo(final Class<?> objectClass) throws SecurityException, NoSuchMethodException {
        // The superclass constructor must run first, with the same class, before any descriptor is
        // added.
        super(objectClass);
        add(new ObjectPropertyDescriptor("x", "位置(X)", objectClass, false));
        add(new ObjectPropertyDescriptor("y", "位置(Y)", objectClass, false));
        add(new ObjectPropertyDescriptor("width", "幅", objectClass, false));
        add(new ObjectPropertyDescriptor("height", "高さ", objectClass, false));
        add(new ObjectPropertyDescriptor("textHeightFit", "テキストの高さにあわせる", objectClass));
        add(new ObjectPropertyDescriptor("unmovable", "移動不可", objectClass, false));
        add(new ObjectPropertyDescriptor("unresizable", "サイズ変更不可", objectClass));
        // The image and its padding use dedicated editor classes instead of the default editor
        // used by the descriptors above.
        add(new ObjectPropertyDescriptor("image", "画像", objectClass, ImageFilePropertyEditor.class, false));
        add(new ObjectPropertyDescriptor("imagePadding", "画像の余白", objectClass, PaddingSpinnterIntegerPropertyEditor.class));
        // Groups the seven position, size and lock properties so that
        // LocationSizePropertyGroupEditor can edit them together.
        add(createPropertyGroupDescriptor("location-size", "位置とサイズ", LocationSizePropertyGroupEditor.class,
                new String[]{
                    "x",
                    "y",
                    "width",
                    "height",
                    "textHeightFit",
                    "unmovable",
                    "unresizable"
                }));
        // Lists twelve text settings by name. The trailing "text-style" string is passed through
        // as given.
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
        // Repeats the same twelve text names from the "text" group and adds image and
        // imagePadding, so one property can belong to more than one group. The trailing string
        // names "text", the group registered just above.
        add(createPropertyGroupDescriptor("text-image", "テキストと画像", TextImagePropertyGroupEditor.class,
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
                    "textAlpha",
                    "image",
                    "imagePadding"
                },
                "text"));
    }
}
