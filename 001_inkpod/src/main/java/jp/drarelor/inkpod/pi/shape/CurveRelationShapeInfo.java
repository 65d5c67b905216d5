/*
 * Describes the editable properties of the curved relation shape. It adds the curve style, the
 * text box position and the end points on top of the relation-line descriptors that the superclass
 * constructor has already registered.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.objectinfo.editors.StaticTextPropertyEditor;
import jp.drarelor.inkpod.pi.shape.editors.CurveLinePropertyGroupEditor;
import jp.drarelor.inkpod.pi.shape.editors.CurveLineTypePropertyEditor;

public class CurveRelationShapeInfo extends AbstractRelationShapeInfo {
    public CurveRelationShapeInfo() throws SecurityException, NoSuchMethodException {
        // The class is passed up so that the inherited descriptors describe CurveRelationShape.
        // The descriptor name "curve" matches CurveRelationShapeType.NAME.
        super(CurveRelationShape.class);
        getObjectDescriptor().setName("curve");
        getObjectDescriptor().setDisplayName("曲線");

        Class<?> c = CurveRelationShape.class;
        add(new ObjectPropertyDescriptor("curveLineType", "曲線の形", c, CurveLineTypePropertyEditor.class));
        add(new ObjectPropertyDescriptor("textBoxLocationRatio", "テキストボックスの位置", c, StaticTextPropertyEditor.class, false));
        add(new ObjectPropertyDescriptor("lineStartPoint", "始点", c, false));
        add(new ObjectPropertyDescriptor("lineEndPoint", "終点", c, false));
        // The "curve-line" group derives from "relation-line", which exists only because super()
        // ran first. The group adds the curve style and text box position to it.
        add(inheritPropertyGroupDescriptor("curve-line", "線", CurveLinePropertyGroupEditor.class, new String[] {"curveLineType", "textBoxLocationRatio"}, "relation-line"));
        add(createPropertyGroupDescriptor("start-end-point", "始点・終点", null, new String[] {"lineStartPoint", "lineEndPoint"}));
    }
}
