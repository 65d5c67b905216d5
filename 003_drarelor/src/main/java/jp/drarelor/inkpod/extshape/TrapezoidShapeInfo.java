/*
 * Registers the editable metadata for TrapezoidShape: it sets the display name to "台形", adds a
 * direction descriptor that uses its own editor and a descriptor for the upper-to-lower side
 * ratio, then bundles both under the "trapezoid-frame" group. The property keys are plain strings,
 * so they must match the property names TrapezoidShape exposes.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.extshape.trapezoid.TrapezoidDirectionPropertyEditor;
import jp.drarelor.inkpod.extshape.trapezoid.TrapezoidShapeFramePropertyGroupEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShapeInfo;

public class TrapezoidShapeInfo extends AbstractRectangleShapeInfo {

	public static final String TRAPEZOID_FRAME_PROPERTY_GROUP = "trapezoid-frame";
	
	public static final String DIRECTION_PROPERTY = "direction";
	
	public static final String UPPWER_LOWER_SIDE_RATIO_PROPERTY = "upperLowerSideRatio";
	
	@SuppressWarnings("unchecked")
	public TrapezoidShapeInfo() throws SecurityException, NoSuchMethodException {
		super(TrapezoidShape.class);
		
		getObjectDescriptor().setDisplayName("台形");
		
		ObjectPropertyDescriptor descriptor;
		
		// The raw (Class) cast makes the generic TrapezoidShape class literal fit the descriptor
		// constructor; the unchecked warning is suppressed on the constructor.
		descriptor = new ObjectPropertyDescriptor(DIRECTION_PROPERTY, "向き", (Class)TrapezoidShape.class, TrapezoidDirectionPropertyEditor.class);
		add(descriptor);
		
		descriptor = new ObjectPropertyDescriptor(UPPWER_LOWER_SIDE_RATIO_PROPERTY, "上辺と下辺の比", (Class)TrapezoidShape.class);
		add(descriptor);
		
		// グループ化
		add(inheritPropertyGroupDescriptor(TRAPEZOID_FRAME_PROPERTY_GROUP, null, TrapezoidShapeFramePropertyGroupEditor.class,
				new String[] {
					DIRECTION_PROPERTY, UPPWER_LOWER_SIDE_RATIO_PROPERTY
				}, "frame"));
	}

}
