/*
 * Registers the editable metadata for TriangleShape: it sets the display name "三角", adds a
 * direction descriptor with its own editor and a descriptor for the apex location ratio, and
 * groups both as "triangle-frame". The two keys are the same strings TriangleShape fires and
 * checks in shapePropertyChanged, so they must stay identical.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.extshape.triangle.TriangleDirectionPropertyEditor;
import jp.drarelor.inkpod.extshape.triangle.TriangleShapeFramePropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;
import jp.drarelor.inkpod.pi.shape.IObjectShape;

public class TriangleShapeInfo extends AbstractRectangleShapeInfo {

	public static final String TRIANGLE_FRAME_PROPERTY_GROUP = "triangle-frame";
	
	public static final String DIRECTION_PROPERTY = "direction";
	
	public static final String POINT_LOCATION_RATIO_PROPERTY = "pointLocationRatio";
	
	@SuppressWarnings("unchecked")
	public TriangleShapeInfo() throws SecurityException, NoSuchMethodException {
		super(TriangleShape.class);
		
		// The typed local is cast to raw Class for each descriptor; the unchecked warning is
		// suppressed on the constructor.
		Class<? extends IObjectShape> clazz = TriangleShape.class;

		getObjectDescriptor().setDisplayName("三角");
		
		ObjectPropertyDescriptor descriptor;
		
		descriptor = new ObjectPropertyDescriptor(DIRECTION_PROPERTY, "向き", (Class)clazz, TriangleDirectionPropertyEditor.class);
		add(descriptor);
		
		descriptor = new ObjectPropertyDescriptor(POINT_LOCATION_RATIO_PROPERTY, "頂点の位置", (Class)clazz);
		add(descriptor);
		
		// グループ化
		add(inheritPropertyGroupDescriptor(TRIANGLE_FRAME_PROPERTY_GROUP, null, TriangleShapeFramePropertyGroupEditor.class,
				new String[] {
					DIRECTION_PROPERTY, POINT_LOCATION_RATIO_PROPERTY
				}, "frame"));
	}

}
