/*
 * Describes the homebase shape's editable properties for the property UI. The constructor passes
 * HomebaseShape to the superclass and sets the display name. It then registers direction, with its
 * own editor, followed by triangle size and triangle point location ratio. Last, it adds a group
 * descriptor that bundles those three keys under HomebaseShapeFramePropertyGroupEditor, built with
 * "frame" as its final argument. The constants are the keys shared by the single descriptors and
 * the group's member list.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.extshape.homebase.HomebaseDirectionPropertyEditor;
import jp.drarelor.inkpod.extshape.homebase.HomebaseShapeFramePropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;

public class HomebaseShapeInfo extends AbstractRectangleShapeInfo {

	public static final String HOMEBASE_FRAME_PROPERTY_GROUP = "homebase-frame";

	/**
	 * Matches the getDirection/setDirection pair declared in PHomebaseShape.
	 */
	public static final String DIRECTION_PROPERTY = "direction";

	/**
	 * Matches the getTriangleSize/setTriangleSize pair declared in PHomebaseShape.
	 */
	public static final String TRIANGLE_SIZE_PROPERTY = "triangleSize";

	public static final String TRIANGLE_POINT_LOCATION_RATIO_PROPERTY = "trianglePointLocationRatio";

	/**
	 * The checked exceptions are not thrown here; they are only declared and pass through from the
	 * superclass constructor and the descriptor calls below.
	 */
	public HomebaseShapeInfo() throws SecurityException, NoSuchMethodException {
		super(HomebaseShape.class);

        getObjectDescriptor().setDisplayName("ホームベース");
        add(new ObjectPropertyDescriptor(DIRECTION_PROPERTY, "向き", HomebaseShape.class, HomebaseDirectionPropertyEditor.class));
        add(new ObjectPropertyDescriptor(TRIANGLE_SIZE_PROPERTY, "三角形部分のサイズ", HomebaseShape.class));
        add(new ObjectPropertyDescriptor(TRIANGLE_POINT_LOCATION_RATIO_PROPERTY, "三角の頂点の位置", HomebaseShape.class));
        // Lists the same three keys as above, so the group editor edits the same properties as the
        // single descriptors.
        add(inheritPropertyGroupDescriptor(
        		HOMEBASE_FRAME_PROPERTY_GROUP,
        		null,
        		HomebaseShapeFramePropertyGroupEditor.class,
        		new String[] { DIRECTION_PROPERTY, TRIANGLE_SIZE_PROPERTY, TRIANGLE_POINT_LOCATION_RATIO_PROPERTY },
        		"frame"));
	}
}
