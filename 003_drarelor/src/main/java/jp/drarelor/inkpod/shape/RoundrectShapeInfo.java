/*
 * Describes the rounded-rectangle shape to the property system. It sets a display name and an
 * editor class, and registers arcSize with its own property editor. It also lists arcSize together
 * with the frame and fill properties in one "roundrect-frame" group, which a group editor handles.
 * The constructor can fail with the reflection exceptions it declares.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.shape.editors.ArcSizePropertyEditor;
import jp.drarelor.inkpod.shape.editors.RoundrectFramePropertyGroupEditor;
import jp.drarelor.inkpod.shape.editors.RoundrectShapeEditor;

public class RoundrectShapeInfo extends AbstractRectangleShapeInfo {

    public RoundrectShapeInfo() throws SecurityException, NoSuchMethodException {
        super(RoundrectShape.class);
        getObjectDescriptor().setDisplayName("角丸の矩形");
        getObjectDescriptor().setObjectEditorClass(RoundrectShapeEditor.class);

        Class<?> shapeClass = RoundrectShape.class;

        add(new ObjectPropertyDescriptor("arcSize", "角の半径", shapeClass, ArcSizePropertyEditor.class));

        // arcSize appears both as a standalone property and inside this group, so it can be edited
        // in either place.
        add(createPropertyGroupDescriptor("roundrect-frame", "オブジェクト",
                RoundrectFramePropertyGroupEditor.class,
                new String[] {"drawFrame", "lineColor", "lineWidth", "lineType",
                "frameAlpha", "arcSize", "fill", "fillColor", "fillColor2",
                "gradient", "gradientTypeName", "fillAlpha"},
                "frame"));
    }
}
