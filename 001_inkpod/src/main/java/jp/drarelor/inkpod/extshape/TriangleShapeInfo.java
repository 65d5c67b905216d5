/*
 * Describes the triangle shape to the property editor: it sets the shape's display name, registers
 * a direction and a point-location-ratio property read from TriangleShape, and groups both under
 * the triangle-frame group, which is derived from the inherited frame group.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;

public class TriangleShapeInfo extends AbstractRectangleShapeInfo {
	
	public static final String TRIANGLE_FRAME_PROPERTY_GROUP = "triangle-frame";
	
	public static final String DIRECTION_PROPERTY = "direction";
	public static final String POINT_LOCATION_RATIO_PROPERTY = "pointLocationRatio";
	

	public TriangleShapeInfo() throws SecurityException, NoSuchMethodException {
		super(TriangleShape.class);
		
		final Class<?> shapeClass = TriangleShape.class;
		
		getObjectDescriptor().setDisplayName("三角");
		
		add(new ObjectPropertyDescriptor(DIRECTION_PROPERTY, "向き", shapeClass));
		add(new ObjectPropertyDescriptor(POINT_LOCATION_RATIO_PROPERTY, "頂点の位置", shapeClass));
		
		// Group
		add(inheritPropertyGroupDescriptor(
				TRIANGLE_FRAME_PROPERTY_GROUP, null, null,
				new String[] {DIRECTION_PROPERTY, POINT_LOCATION_RATIO_PROPERTY},
				"frame"));
	}

}
