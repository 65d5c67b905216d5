/*
 * Declares the relation shape properties that the property editor shows, each with its Japanese
 * label and, where given, a dedicated editor class. It then bundles them into an "arrow" group and
 * a "relation-line" group. Each property name has to match an accessor pair on the shape class,
 * such as relationLineColor in AbstractRelationShape.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.ColorPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.LineStrokePropertyEditor;
import jp.drarelor.inkpod.shape.editors.AlphaSliderPropertyEditor;
import jp.drarelor.inkpod.shape.editors.ArrowShapePropertyEditor;
import jp.drarelor.inkpod.shape.editors.ArrowStylePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.LineWidthPropertyEditor;
import jp.drarelor.inkpod.shape.editors.RelationLinePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.ReverseArrowShapePropertyEditor;

public class AbstractRelationShapeInfo extends AbstractDefaultObjectShapeInfo {

	public AbstractRelationShapeInfo(Class<?> objectClass) throws SecurityException, NoSuchMethodException {
		super(objectClass);

		// The names given here are the bean property names whose setters fire change events of the
		// same name.
		this.add(new ObjectPropertyDescriptor("relationLineColor", "線の色", objectClass, ColorPropertyEditor.class));
		this.add(new ObjectPropertyDescriptor("relationLineType", "線の種類", objectClass, LineStrokePropertyEditor.class));
		this.add(new ObjectPropertyDescriptor("relationLineWidth", "線の幅", objectClass, LineWidthPropertyEditor.class));
		this.add(new ObjectPropertyDescriptor("relationLineAlpha", "線の透過", objectClass, AlphaSliderPropertyEditor.class));
		// The label properties give no editor class, so the descriptor's default editor applies.
		this.add(new ObjectPropertyDescriptor("startLabel", "始点のラベル", objectClass));
		this.add(new ObjectPropertyDescriptor("endLabel", "終点のラベル", objectClass));
		this.add(new ObjectPropertyDescriptor("startArrowShapeName", "始点の矢印", objectClass, ReverseArrowShapePropertyEditor.class));
		this.add(new ObjectPropertyDescriptor("endArrowShapeName", "終点の矢印", objectClass, ArrowShapePropertyEditor.class));
		
		// Group members are named by the property strings registered above, so both places must
		// use the same names.
		ObjectPropertyDescriptor descriptor = createPropertyGroupDescriptor("arrow", "矢印",
				ArrowStylePropertyGroupEditor.class, new String[]{"startLabel", "endLabel",
						"startArrowShapeName", "endArrowShapeName"});
		this.add(descriptor);

		descriptor = createPropertyGroupDescriptor("relation-line", "線",
				RelationLinePropertyGroupEditor.class,
				new String[]{"relationLineColor", "relationLineType", "relationLineWidth", "relationLineAlpha"});
        this.add(descriptor);

	}

}
