/*
 * Registers the property metadata for the rounded rectangle: its display name, an arc-size
 * property with its editor, and a property group that includes the arc size and inherits from
 * "frame".
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.editors.ArcSizePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.RoundrectFramePropertyGroupEditor;

public class RoundrectShapeInfo extends AbstractRectangleShapeInfo {

	public static final String ROUNDRECT_FRAME_PROPERTY_GROUP = "roundrect-frame";
	/**
	 * Must match the property name that RoundrectShape fires when the arc size changes.
	 */
	public static final String ARC_SIZE_PROPERTY = "arcSize";
	
	public RoundrectShapeInfo() throws SecurityException, NoSuchMethodException {
		this(RoundrectShape.class);
	}
	
	public RoundrectShapeInfo(Class<?> shapeClass) throws SecurityException, NoSuchMethodException {
		super(shapeClass);
		
		getObjectDescriptor().setDisplayName("角丸の矩形");
		
		add(new ObjectPropertyDescriptor(ARC_SIZE_PROPERTY, "角の半径", shapeClass, ArcSizePropertyEditor.class));
		add(inheritPropertyGroupDescriptor(ROUNDRECT_FRAME_PROPERTY_GROUP, "オブジェクト", RoundrectFramePropertyGroupEditor.class,
				new String[]{ARC_SIZE_PROPERTY}, "frame"));
	}
}
