/*
 * Describes the editable properties of a relation shape for the given object class. It registers
 * four line-style properties, two end labels and two arrow-end properties, each with a Japanese
 * display name and, except the labels, an editor class. It then adds two named groups: one bundles
 * the frame and fill properties and the other the same eight relation-line properties, each for
 * its own group editor. A SecurityException or NoSuchMethodException raised while building
 * descriptors propagates out of the constructor.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.ColorPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.LineStrokePropertyEditor;
import jp.drarelor.inkpod.shape.editors.AlphaSliderPropertyEditor;
import jp.drarelor.inkpod.shape.editors.ArrowShapePropertyEditor;
import jp.drarelor.inkpod.shape.editors.FramePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.LineWidthPropertyEditor;
import jp.drarelor.inkpod.shape.editors.RelationLinePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.ReverseArrowShapePropertyEditor;

public class AbstractRelationShapeInfo extends AbstractDefaultObjectShapeInfo {

	public AbstractRelationShapeInfo(Class<?> objectClass) throws SecurityException, NoSuchMethodException {
		super(objectClass);
		this.add(new ObjectPropertyDescriptor("relationLineColor", "線の色", objectClass, ColorPropertyEditor.class));
		this.add(new ObjectPropertyDescriptor("relationLineType", "線の種類", objectClass, LineStrokePropertyEditor.class));
		this.add(new ObjectPropertyDescriptor("relationLineWidth", "線の幅", objectClass, LineWidthPropertyEditor.class));
		this.add(new ObjectPropertyDescriptor("relationLineAlpha", "線の透過", objectClass, AlphaSliderPropertyEditor.class));
		// The two end labels are registered without an editor class, unlike the other individual
		// descriptors here.
		this.add(new ObjectPropertyDescriptor("startLabel", "始点のラベル", objectClass));
		this.add(new ObjectPropertyDescriptor("endLabel", "終点のラベル", objectClass));
		this.add(new ObjectPropertyDescriptor("startArrowShapeName", "始点の矢印", objectClass, ReverseArrowShapePropertyEditor.class));
		this.add(new ObjectPropertyDescriptor("endArrowShapeName", "終点の矢印", objectClass, ArrowShapePropertyEditor.class));
		this.add(this.createPropertyGroupDescriptor(
				"textbox",
				"テキストボックス",
				FramePropertyGroupEditor.class,
				new String[] {
					"drawFrame",
					"lineColor",
					"lineWidth",
					"lineType",
					"frameAlpha",
					"fill",
					"fillColor",
					"fillColor2",
					"gradient",
					"gradientTypeName",
					"fillAlpha",
				},
				"frame"
		));
		// The relation-line group lists exactly the eight property names added individually above,
		// so renaming one of them has to be done in both places.
		this.add(this.createPropertyGroupDescriptor(
				"relation-line",
				"線",
				RelationLinePropertyGroupEditor.class,
				new String[] {
					"relationLineColor",
					"relationLineType",
					"relationLineWidth",
					"relationLineAlpha",
					"startLabel",
					"endLabel",
					"startArrowShapeName",
					"endArrowShapeName",
				}),
				"frame"
		);
	}

}
