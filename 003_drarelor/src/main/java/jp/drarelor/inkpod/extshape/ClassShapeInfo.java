/*
 * Describes ClassShape's editable properties: a display name, descriptors for the second and third
 * texts and their fonts, descriptors for the first two box heights, and two property groups built
 * from these. The height property names are the same constants ClassShape fires in its change
 * events and checks in shapePropertyChanged, so these strings tie the descriptors to those events.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.extshape.classshape.ClassShapeLocationSizePropertyGroupEditor;
import jp.drarelor.inkpod.extshape.classshape.ClassShapeTextImagePropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;
import jp.drarelor.inkpod.pi.shape.editors.TextAreaPropertyEditor;

/**
 * クラス図図形の生成方法などを定義するシェイプ情報定義
 */
public class ClassShapeInfo extends AbstractRectangleShapeInfo {

    /** プロパティ２名 */
    public static final String TEXT2_PROPERTY = "text2";
    /** プロパティ２フォント名 */
    public static final String FONT2_PROPERTY = "font2";
    /** プロパティ３名 */
    public static final String TEXT3_PROPERTY = "text3";
    /** プロパティ３フォント名 */
    public static final String FONT3_PROPERTY = "font3";

    /** プロパティ１枠目の高さ名 */
    public static final String FIRST_BOX_HEIGHT_PROPERTY = "firstBoxHeight";
    /** プロパティ２枠目の高さ名 */
    public static final String SECOND_BOX_HEIGHT_PROPERTY = "secondBoxHeight";

    /** プロパティグループ：テキストイメージ名 */
    public static final String CLASS_SHAPE_TEXT_IMAGE_PROPERTY_GROUP = "classshape-text-image";
    /** ClassShapeLocationSize(Rectangle):座標とサイズ */
    public static final String CLASS_SHAPE_LOCATION_SIZE_PROPERTY_GROUP =
    		"classshape-location-size";

    public ClassShapeInfo() throws SecurityException, NoSuchMethodException {
        super(ClassShape.class);

        final Class c = ClassShape.class;
        getObjectDescriptor().setDisplayName("クラス");
        // The second and third texts are given TextAreaPropertyEditor; the fonts below are
        // registered without an editor class.
        add(new ObjectPropertyDescriptor(TEXT2_PROPERTY, "テキスト2",
                c, TextAreaPropertyEditor.class,  false));
        add(new ObjectPropertyDescriptor(TEXT3_PROPERTY, "テキスト3",
                c, TextAreaPropertyEditor.class,  false));
        add(new ObjectPropertyDescriptor(FONT2_PROPERTY, "フォント2",
                c, true));
        add(new ObjectPropertyDescriptor(FONT3_PROPERTY, "フォント3",
                c, true)); 
        // These names match ClassShape's getFirstBoxHeight/setFirstBoxHeight and
        // getSecondBoxHeight/setSecondBoxHeight, which work with group-scaled heights rather than
        // the raw fields.
        add(new ObjectPropertyDescriptor(FIRST_BOX_HEIGHT_PROPERTY, "１段目の高さ",
                c, false));
        add(new ObjectPropertyDescriptor(SECOND_BOX_HEIGHT_PROPERTY, "２段目の高さ",
                c, false));

        // クラス図独自のプロパティグループ
        add(inheritPropertyGroupDescriptor(CLASS_SHAPE_TEXT_IMAGE_PROPERTY_GROUP, null,
                ClassShapeTextImagePropertyGroupEditor.class,
                new String[] { TEXT2_PROPERTY, TEXT3_PROPERTY, FONT2_PROPERTY, FONT3_PROPERTY },
                "text-image"));
        add(inheritPropertyGroupDescriptor(CLASS_SHAPE_LOCATION_SIZE_PROPERTY_GROUP,
        		null,
                ClassShapeLocationSizePropertyGroupEditor.class,
                new String[] {
        				FIRST_BOX_HEIGHT_PROPERTY,
        				SECOND_BOX_HEIGHT_PROPERTY },
                "rectangle-location-size"));
    }
}
