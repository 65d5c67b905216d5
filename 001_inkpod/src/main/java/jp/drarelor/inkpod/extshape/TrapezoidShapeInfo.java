/*
 * Inspector description for the trapezoid shape. It sets the display name and registers the
 * direction and upper-to-lower side ratio properties of TrapezoidShape. It then collects both into
 * a property group that builds on the group named "frame".
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;

public class TrapezoidShapeInfo extends AbstractRectangleShapeInfo {

	public static final String DIRECTION_PROPERTY = "direction";
	public static final String UPPWER_LOWER_SIDE_RATIO_PROPERTY = "upperLowerSideRatio";
	public static final String TRAPEZOID_FRAME_PROPERTY_GROUP = "trapezoid-frame";

    public TrapezoidShapeInfo() throws SecurityException, NoSuchMethodException {
		super(TrapezoidShape.class);

        getObjectDescriptor().setDisplayName("台形");

		// These names match the property names TrapezoidShape uses in its change events.
		add(new ObjectPropertyDescriptor(DIRECTION_PROPERTY, "向き", TrapezoidShape.class));
		add(new ObjectPropertyDescriptor(UPPWER_LOWER_SIDE_RATIO_PROPERTY, "上辺と下辺の比", TrapezoidShape.class));
        add(inheritPropertyGroupDescriptor(TRAPEZOID_FRAME_PROPERTY_GROUP, null, null, 
        		new String[]{ DIRECTION_PROPERTY, UPPWER_LOWER_SIDE_RATIO_PROPERTY }, "frame"));
	}

}
