/*
 * Describes the shape's extra editable properties to the property editor: two more texts, two more
 * fonts and the first two box heights, each with a display label. It also bundles them into two
 * group descriptors tied to inherited "text-image" and "location-size" groups, each with its own
 * group editor class.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;
import jp.drarelor.inkpod.pi.shape.editors.TextAreaPropertyEditor;

public class ClassShapeInfo extends AbstractRectangleShapeInfo {
	/**
	 * The text and font names match the keys used by ClassShapePersistenceObject, and the box
	 * height names match its "firstBoxHeight" and "secondBoxHeight" entries.
	 */
	public static final String TEXT2_PROPERTY = "text2";
	public static final String TEXT3_PROPERTY = "text3";
	public static final String FONT2_PROPERTY = "font2";
	public static final String FONT3_PROPERTY = "font3";
	public static final String FIRST_BOX_HEIGHT_PROPERTY = "firstBoxHeight";
	public static final String SECOND_BOX_HEIGHT_PROPERTY = "secondBoxHeight";
	public static final String CLASS_SHAPE_TEXT_IMAGE_PROPERTY_GROUP = "classshape-text-image";
	public static final String CLASS_SHAPE_LOCATION_SIZE_PROPERTY_GROUP = "classshape-location-size";
	
	public ClassShapeInfo() throws SecurityException, NoSuchMethodException {
		super(ClassShape.class);
		
		getObjectDescriptor().setDisplayName("クラス");
		add(new ObjectPropertyDescriptor(TEXT2_PROPERTY, "テキスト2",
				ClassShape.class, TextAreaPropertyEditor.class, false));
		add(new ObjectPropertyDescriptor(TEXT3_PROPERTY, "テキスト3",
				ClassShape.class, TextAreaPropertyEditor.class, false));
		add(new ObjectPropertyDescriptor(FONT2_PROPERTY, "フォント2",
				ClassShape.class, true));
		add(new ObjectPropertyDescriptor(FONT3_PROPERTY, "フォント3",
				ClassShape.class, true));
		add(new ObjectPropertyDescriptor(FIRST_BOX_HEIGHT_PROPERTY, "１段目の高さ",
				ClassShape.class, false));
		add(new ObjectPropertyDescriptor(SECOND_BOX_HEIGHT_PROPERTY, "２段目の高さ",
				ClassShape.class, false));

		// The texts and fonts go to ClassShapeTextImagePropertyGroupEditor, and the two box
		// heights go to ClassShapeLocationSizePropertyGroupEditor below.
		add(inheritPropertyGroupDescriptor(
				CLASS_SHAPE_TEXT_IMAGE_PROPERTY_GROUP,
				null,
				ClassShapeTextImagePropertyGroupEditor.class,
				new String[] {
						TEXT2_PROPERTY,
						TEXT3_PROPERTY,
						FONT2_PROPERTY,
						FONT3_PROPERTY
						},
				"text-image"));

		add(inheritPropertyGroupDescriptor(
				CLASS_SHAPE_LOCATION_SIZE_PROPERTY_GROUP,
				null,
				ClassShapeLocationSizePropertyGroupEditor.class,
				new String[] {
						FIRST_BOX_HEIGHT_PROPERTY,
						SECOND_BOX_HEIGHT_PROPERTY
						},
				"location-size"));

	}

}
