/*
 * Builds the property metadata for the default object shape. The constructor first registers one
 * descriptor for each property key, each bound to AbstractDefaultObjectShape. It then bundles most
 * of those keys into four named groups, each with its own group editor or with none. Descriptors
 * that need a custom control name an editor class. The string constants are the shared vocabulary
 * for these registrations and for subclasses, which run this constructor first and then add their
 * own descriptors and groups on top.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectInfoSupport;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.LineStrokePropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.UneditablePropertyEditor;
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
 * Extended by AbstractNodeShapeInfo, which reuses these keys and builds its text group on the
 * text-style group registered here.
 */
public class AbstractDefaultObjectShapeInfo extends ObjectInfoSupport {

	/**
	 * Property keys, used both as descriptor names and as members of the group arrays below. Keys
	 * are matched by value, so the arrays use these constants rather than literals to stay in
	 * step.
	 */
	public static final String DRAW_FRAME_PROPERTY = "drawFrame";
	public static final String LINE_COLOR_PROPERTY = "lineColor";
	public static final String LINE_WIDTH_PROPERTY = "lineWidth";
	public static final String LINE_TYPE_PROPERTY = "lineType";
	public static final String FRAME_ALPHA_PROPERTY = "frameAlpha";
	public static final String ROTATION_PROPERTY = "rotation";
	public static final String FLIP_PROPERTY = "flip";
	public static final String FILL_PROPERTY = "fill";
	public static final String FILL_COLOR_PROPERTY = "fillColor";
	public static final String FILL_COLOR2_PROPERTY = "fillColor2";
	public static final String GRADIENT_PROPERTY = "gradient";
	public static final String GRADIENT_TYPE_NAME_PROPERTY = "gradientTypeName";
	public static final String FILL_ALPHA_PROPERTY = "fillAlpha";
	public static final String SHADOW_PROPERTY = "shadow";
	public static final String SHADOW_COLOR_PROPERTY = "shadowColor";
	public static final String SHADOW_OFFSET_PROPERTY = "shadowOffset";
	public static final String SHADOW_ALPHA_PROPERTY = "shadowAlpha";
	public static final String TEXT_PROPERTY = "text";
	public static final String FONT_PROPERTY = "font";
	public static final String TEXT_COLOR_PROPERTY = "textColor";
	public static final String TEXT_ALIGN_PROPERTY = "textAlign";
	public static final String TEXT_VERTICAL_ALIGN_PROPERTY = "textVerticalAlign";
	public static final String LEFT_TEXT_PADDING_PROPERTY = "leftTextPadding";
	public static final String RIGHT_TEXT_PADDING_PROPERTY = "rightTextPadding";
	public static final String TOP_TEXT_PADDING_PROPERTY = "topTextPadding";
	public static final String BOTTOM_TEXT_PADDING_PROPERTY = "bottomTextPadding";
	public static final String TEXT_LINE_SPACE_PROPERTY = "textLineSpace";
	public static final String TEXT_UNEDITABLE_PROPERTY = "textUneditable";
	public static final String TEXT_ALPHA_PROPERTY = "textAlpha";
	public static final String BOUNDS_PROPERTY = "bounds";
	public static final String ROTATION_CENTER_POINT_PROPERTY = "rotationCenterPoint";

	/**
	 * Group keys. SHADOW_PROPERTY_GROUP and ROTATION_PROPERTY_GROUP hold the same strings as
	 * SHADOW_PROPERTY and ROTATION_PROPERTY. The two kinds of key are told apart by where they are
	 * used, not by value, and renaming one does not rename the other.
	 */
	public static final String FRAME_PROPERTY_GROUP = "frame";
	public static final String TEXT_STYLE_PROPERTY_GROUP = "text-style";
	public static final String SHADOW_PROPERTY_GROUP = "shadow";
	public static final String ROTATION_PROPERTY_GROUP = "rotation";

	/**
	 * The reflective exceptions it declares can come from the super call or from descriptor and
	 * group creation. If one is thrown partway, construction fails as a whole.
	 */
	public AbstractDefaultObjectShapeInfo(Class<?> objectClass)
			throws SecurityException, NoSuchMethodException {
		super(objectClass);
		// Every descriptor below is bound to AbstractDefaultObjectShape, not to objectClass, so
		// these properties are described against that base type whichever class is passed in.
		final Class<?> shapeClass = AbstractDefaultObjectShape.class;
		add(new ObjectPropertyDescriptor(DRAW_FRAME_PROPERTY, "枠線",
				shapeClass));
		add(new ObjectPropertyDescriptor(LINE_COLOR_PROPERTY, "線の色",
				shapeClass));
		add(new ObjectPropertyDescriptor(LINE_WIDTH_PROPERTY, "枠線の太さ",
				shapeClass, LineWidthPropertyEditor.class));
		add(new ObjectPropertyDescriptor(LINE_TYPE_PROPERTY, "枠線の種類",
				shapeClass, LineStrokePropertyEditor.class));
		add(new ObjectPropertyDescriptor(FRAME_ALPHA_PROPERTY, "枠の透過",
				shapeClass, AlphaSliderPropertyEditor.class));
		// Eight descriptors pass a trailing false: rotation, flip, text, font, the two text
		// alignments, bounds and the rotation centre point. The others use the shorter
		// constructors.
		add(new ObjectPropertyDescriptor(ROTATION_PROPERTY, "回転(度)",
				shapeClass, UneditablePropertyEditor.class, false));
		add(new ObjectPropertyDescriptor(FLIP_PROPERTY, "反転",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(FILL_PROPERTY, "塗りつぶし",
				shapeClass));
		add(new ObjectPropertyDescriptor(FILL_COLOR_PROPERTY, "塗りつぶし色",
				shapeClass));
		add(new ObjectPropertyDescriptor(FILL_COLOR2_PROPERTY, "塗りつぶし色２",
				shapeClass));
		add(new ObjectPropertyDescriptor(GRADIENT_PROPERTY, "グラデーション",
				shapeClass));
		// This label embeds a CRLF line break, unlike every other label here.
		add(new ObjectPropertyDescriptor(GRADIENT_TYPE_NAME_PROPERTY, "グラデーション\r\nの種類",
				shapeClass, GradientTypePropertyEditor.class));
		add(new ObjectPropertyDescriptor(FILL_ALPHA_PROPERTY, "塗りつぶしの透過",
				shapeClass, AlphaSliderPropertyEditor.class));
		add(new ObjectPropertyDescriptor(SHADOW_PROPERTY, "影",
				shapeClass));
		add(new ObjectPropertyDescriptor(SHADOW_COLOR_PROPERTY, "影の色",
				shapeClass));
		add(new ObjectPropertyDescriptor(SHADOW_OFFSET_PROPERTY, "影の距離",
				shapeClass, ShadowOffsetSpinnerIntegerPropertyEditor.class));
		add(new ObjectPropertyDescriptor(SHADOW_ALPHA_PROPERTY, "影の透過",
				shapeClass, AlphaSliderPropertyEditor.class));
		add(new ObjectPropertyDescriptor(TEXT_PROPERTY, "テキスト",
				shapeClass, TextAreaPropertyEditor.class, false));
		add(new ObjectPropertyDescriptor(FONT_PROPERTY, "フォント",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(TEXT_COLOR_PROPERTY, "文字の色",
				shapeClass));
		add(new ObjectPropertyDescriptor(TEXT_ALIGN_PROPERTY, "文字の水平位置",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(TEXT_VERTICAL_ALIGN_PROPERTY, "文字の垂直位置",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(LEFT_TEXT_PADDING_PROPERTY, "文字の左側の余白",
				shapeClass, PaddingSpinnterIntegerPropertyEditor.class));
		add(new ObjectPropertyDescriptor(RIGHT_TEXT_PADDING_PROPERTY, "文字の右側の余白",
				shapeClass, PaddingSpinnterIntegerPropertyEditor.class));
		add(new ObjectPropertyDescriptor(TOP_TEXT_PADDING_PROPERTY, "文字の上側の余白",
				shapeClass, PaddingSpinnterIntegerPropertyEditor.class));
		add(new ObjectPropertyDescriptor(BOTTOM_TEXT_PADDING_PROPERTY, "文字の下側の余白",
				shapeClass, PaddingSpinnterIntegerPropertyEditor.class));
		add(new ObjectPropertyDescriptor(TEXT_LINE_SPACE_PROPERTY, "行間(%)",
				shapeClass, LineSpaceSpinnterIntegerPropertyEditor.class));
		add(new ObjectPropertyDescriptor(TEXT_UNEDITABLE_PROPERTY, "テキスト編集禁止",
				shapeClass));
		add(new ObjectPropertyDescriptor(TEXT_ALPHA_PROPERTY, "テキストの透過",
				shapeClass, AlphaSliderPropertyEditor.class));
		// Bounds and the rotation centre point are registered but placed in no group below. Text
		// is also left ungrouped here and is grouped by AbstractNodeShapeInfo.
		add(new ObjectPropertyDescriptor(BOUNDS_PROPERTY, "",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(ROTATION_CENTER_POINT_PROPERTY, "",
				shapeClass, false));
		
		// Groups are added only after every property they list has been added, and each array's
		// order is the order handed to the group descriptor. Only this rotation group passes null
		// for its editor class; the other three name one.
		add(createPropertyGroupDescriptor(ROTATION_PROPERTY_GROUP, "回転/反転",
				null,
				new String[]{
					ROTATION_PROPERTY,
					FLIP_PROPERTY}));
		// The frame group covers both the outline keys (draw, colour, width, type, alpha) and the
		// fill keys (fill, two colours, gradient, gradient type, alpha).
		add(createPropertyGroupDescriptor(FRAME_PROPERTY_GROUP, "オブジェクト",
				FramePropertyGroupEditor.class,
				new String[]{
					DRAW_FRAME_PROPERTY,
					LINE_COLOR_PROPERTY,
					LINE_WIDTH_PROPERTY,
					LINE_TYPE_PROPERTY,
					FRAME_ALPHA_PROPERTY,
					FILL_PROPERTY,
					FILL_COLOR_PROPERTY,
					FILL_COLOR2_PROPERTY,
					GRADIENT_PROPERTY,
					GRADIENT_TYPE_NAME_PROPERTY,
					FILL_ALPHA_PROPERTY}));
		// The text-style group leaves out the text itself, which the node subclass's text group
		// adds while referring back to this group by key.
		add(createPropertyGroupDescriptor(TEXT_STYLE_PROPERTY_GROUP, "テキスト",
				TextStylePropertyGroupEditor.class,
				new String[]{
					FONT_PROPERTY,
					TEXT_COLOR_PROPERTY,
					TEXT_ALIGN_PROPERTY,
					TEXT_VERTICAL_ALIGN_PROPERTY,
					LEFT_TEXT_PADDING_PROPERTY,
					RIGHT_TEXT_PADDING_PROPERTY,
					TOP_TEXT_PADDING_PROPERTY,
					BOTTOM_TEXT_PADDING_PROPERTY,
					TEXT_LINE_SPACE_PROPERTY,
					TEXT_UNEDITABLE_PROPERTY,
					TEXT_ALPHA_PROPERTY}));
		add(createPropertyGroupDescriptor(SHADOW_PROPERTY_GROUP, "影",
				ShadowPropertyGroupEditor.class,
				new String[]{
					SHADOW_PROPERTY,
					SHADOW_COLOR_PROPERTY,
					SHADOW_OFFSET_PROPERTY,
					SHADOW_ALPHA_PROPERTY}));
	}

}
