/*
 * Describes the editable properties of RightAngleRelationShape under the name "rightangle": the
 * connector type with its own editor, the text box location shown as static text, and the center
 * line location and both end points. It then groups the first three under "rightangle-line", which
 * inherits from "relation-line", and the end points under "start-end-point".
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.RightAngleLinePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.RightAngleLineTypePropertyEditor;

public class RightAngleRelationShapeInfo extends AbstractRelationShapeInfo {

	public RightAngleRelationShapeInfo() throws SecurityException, NoSuchMethodException {
		super(RightAngleRelationShape.class);
		getObjectDescriptor().setName("rightangle");
		getObjectDescriptor().setDisplayName("かぎ型");
		
		final Class<?> c = RightAngleRelationShape.class;
		
		add(new ObjectPropertyDescriptor("rightAngleLineType", "かぎ型コネクタの形", c, RightAngleLineTypePropertyEditor.class));
		add(new ObjectPropertyDescriptor("textBoxLocationRatio", "テキストボックスの位置", c, StaticTextPropertyEditor.class, false));

		add(new ObjectPropertyDescriptor("centerLineLocation", "中間線の位置", c, false));
		add(new ObjectPropertyDescriptor("lineStartPoint", "始点", c, false));
		add(new ObjectPropertyDescriptor("lineEndPoint", "終点", c, false));
		
		// These names must match the property names registered above in this constructor.
		add(inheritPropertyGroupDescriptor("rightangle-line", "線", RightAngleLinePropertyGroupEditor.class,
				new String[] {"rightAngleLineType", "textBoxLocationRatio", "centerLineLocation"}, "relation-line"));
		
		add(createPropertyGroupDescriptor("start-end-point", "始点・終点", null,
				new String[] {"lineStartPoint", "lineEndPoint"}));
		
	}
}
