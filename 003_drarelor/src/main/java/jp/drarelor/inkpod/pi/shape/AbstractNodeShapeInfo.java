/*
 * Extends the default shape property metadata with node keys for position, size, movement and
 * resize locks, and text rendering. The super constructor registers all default descriptors and
 * groups first. This one then adds its own descriptors, bound to AbstractNodeShape, and two
 * groups, one of which builds on the inherited text-style group.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.editors.LocationSizePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.TextPropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.TextRendererPropertyEditor;

public class AbstractNodeShapeInfo extends AbstractDefaultObjectShapeInfo {

	public static final String X_PROPERTY = "x";
	public static final String Y_PROPERTY = "y";
	public static final String RAW_X_PROPERTY = "rawX";
	public static final String RAW_Y_PROPERTY = "rawY";
	public static final String WIDTH_PROPERTY = "width";
	public static final String HEIGHT_PROPERTY = "height";
	public static final String UNMOVABLE_PROPERTY = "unmovable";
	public static final String UNRESIZABLE_PROPERTY = "unresizable";
	public static final String TEXT_RENDERER_PROPERTY = "textRenderer";
	
	public static final String LOCATION_SIZE_PROPERTY_GROUP = "location-size";
	public static final String TEXT_PROPERTY_GROUP = "text";
	
	public AbstractNodeShapeInfo(Class<?> objectClass)
			throws SecurityException, NoSuchMethodException {
		super(objectClass);
		// These descriptors are bound to AbstractNodeShape, not objectClass. rawX and rawY are
		// registered but left out of both groups below.
		final Class<?> shapeClass = AbstractNodeShape.class;
		add(new ObjectPropertyDescriptor(X_PROPERTY, "位置(X)",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(Y_PROPERTY, "位置(Y)",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(WIDTH_PROPERTY, "幅",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(HEIGHT_PROPERTY, "高さ",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(UNMOVABLE_PROPERTY, "移動不可",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(UNRESIZABLE_PROPERTY, "サイズ変更不可",
				shapeClass));
		add(new ObjectPropertyDescriptor(TEXT_RENDERER_PROPERTY, "テキストの形式",
				shapeClass, TextRendererPropertyEditor.class, false));
		add(new ObjectPropertyDescriptor(RAW_X_PROPERTY, "未変換位置(X)",
				shapeClass, false));
		add(new ObjectPropertyDescriptor(RAW_Y_PROPERTY, "未変換位置(Y)",
				shapeClass, false));

		add(createPropertyGroupDescriptor(LOCATION_SIZE_PROPERTY_GROUP, "位置とサイズ",
				LocationSizePropertyGroupEditor.class,
				new String[]{
					X_PROPERTY,
					Y_PROPERTY,
					WIDTH_PROPERTY,
					HEIGHT_PROPERTY,
					UNMOVABLE_PROPERTY,
					UNRESIZABLE_PROPERTY}));
		// Refers to TEXT_STYLE_PROPERTY_GROUP, which already exists because super(objectClass) has
		// run. It passes null as its second argument, and its key "text" is the same string as
		// TEXT_PROPERTY.
		add(inheritPropertyGroupDescriptor(TEXT_PROPERTY_GROUP, null,
				TextPropertyGroupEditor.class,
				new String[]{
					TEXT_PROPERTY,
					TEXT_RENDERER_PROPERTY,
				},
				TEXT_STYLE_PROPERTY_GROUP));
	}

}
