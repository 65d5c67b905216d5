/*
 * Describes the editable properties of relation shapes for the property editor. It declares the
 * eight line, label and arrow properties and then groups them under names. Subclass info classes
 * pass their own shape class but inherit every descriptor added here, so they can add more
 * properties and groups that build on these group names.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.ColorPropertyEditor;
import jp.drarelor.inkpod.objectinfo.editors.LineStrokePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.AlphaSliderPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.ArrowShapePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.LineWidthPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.RelationLinePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.ReverseArrowShapePropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.RelationTextPropertyGroupEditor;

public class AbstractRelationShapeInfo extends AbstractDefaultObjectShapeInfo {
    /**
     * Describes the abstract relation shape itself, for use when no concrete subclass is being
     * described.
     */
    public AbstractRelationShapeInfo() throws SecurityException, NoSuchMethodException {
        this(AbstractRelationShape.class);
    }

    public AbstractRelationShapeInfo(Class<?> objectClass) throws SecurityException, NoSuchMethodException {
        super(objectClass);
        // Each property is declared against AbstractRelationShape even when objectClass is a
        // subclass. Subclasses therefore share one set of relation-line properties rather than
        // defining their own.
        Class<?> c = AbstractRelationShape.class;
        add(new ObjectPropertyDescriptor("relationLineColor", "線の色", c, ColorPropertyEditor.class));
        add(new ObjectPropertyDescriptor("relationLineType", "線の種類", c, LineStrokePropertyEditor.class));
        add(new ObjectPropertyDescriptor("relationLineWidth", "線の幅", c, LineWidthPropertyEditor.class));
        add(new ObjectPropertyDescriptor("relationLineAlpha", "線の透過", c, AlphaSliderPropertyEditor.class));
        add(new ObjectPropertyDescriptor("startLabel", "始点のラベル", c));
        add(new ObjectPropertyDescriptor("endLabel", "終点のラベル", c));
        add(new ObjectPropertyDescriptor("startArrowShapeName", "始点の矢印", c, ReverseArrowShapePropertyEditor.class, false));
        add(new ObjectPropertyDescriptor("endArrowShapeName", "終点の矢印", c, ArrowShapePropertyEditor.class, false));
        
        // Both of these groups come from existing groups, "frame" and "text-style". The text group
        // keeps only the "text" property, and the textbox group is given an empty list.
        add(inheritPropertyGroupDescriptor("textbox", "テキストボックス", null, new String[0], "frame"));
        add(inheritPropertyGroupDescriptor("text", "テキスト", RelationTextPropertyGroupEditor.class, new String[] {"text"}, "text-style"));
        // The names in this list must match the property names added above. A property that is
        // added but not listed stays outside the "relation-line" group.
        add(createPropertyGroupDescriptor("relation-line", "線", RelationLinePropertyGroupEditor.class, new String[] {"relationLineColor", "relationLineType", "relationLineWidth", "relationLineAlpha", "startLabel", "endLabel", "startArrowShapeName", "endArrowShapeName"}), "frame");
    }
}
