/*
 * Registers the property descriptors shown for RightAngleRelationShape under the name
 * "rightangle": three line-shape properties with their own editors and the start and end points.
 * It then bundles these properties into two named groups. The constructor declares
 * SecurityException and NoSuchMethodException, so callers must handle them.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.RightAngleCenterLinePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.RightAngleLinePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.RightAngleLineTypePropertyEditor;

public class RightAngleRelationShapeInfo extends AbstractRelationShapeInfo {

	public RightAngleRelationShapeInfo() throws SecurityException, NoSuchMethodException {
		super(RightAngleRelationShape.class);

		getObjectDescriptor().setName("rightangle");
		getObjectDescriptor().setDisplayName("かぎ型");

		Class<?> targetClass = RightAngleRelationShape.class;

		add(new ObjectPropertyDescriptor("rightAngleLineType", "かぎ型コネクタの形",
			targetClass, RightAngleLineTypePropertyEditor.class));
		add(new ObjectPropertyDescriptor("textBoxLocationRatio",
			"テキストボックスの位置",
			targetClass, StaticTextPropertyEditor.class, false));
		add(new ObjectPropertyDescriptor("centerLineLocation",
			"中間線の位置",
			targetClass, RightAngleCenterLinePropertyEditor.class, false));
		add(new ObjectPropertyDescriptor("lineStartPoint", "始点", targetClass, false));
		add(new ObjectPropertyDescriptor("lineEndPoint", "終点", targetClass, false));

		// The group names its members by the property names added above, so these strings must
		// stay in step with those registrations; "relation-line" is passed as the group to inherit
		// from.
		add(inheritPropertyGroupDescriptor("rightangle-line", "線",
			RightAngleLinePropertyGroupEditor.class,
			new String[] {"rightAngleLineType", "textBoxLocationRatio", "centerLineLocation"},
			"relation-line"));
		// Unlike the line group, this group is created with a null editor class.
		add(createPropertyGroupDescriptor("start-end-point", "始点・終点", null,
			new String[] {"lineStartPoint", "lineEndPoint"}));
	}
}
