/*
 * Builds new shapes from an existing shape's type by creating a fresh sample shape and copying the
 * source's properties into it. The style-sample variant passes true to the property copy and, for
 * text-editable shapes, replaces the text; the plain copy passes false and keeps the result as
 * copied.
 */
package jp.drarelor.inkpod.model;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectInfoUtils;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.TextEditable;

/**
 * ObjectShapePalette の操作をサポートする static メソッドを提供します.
 */
public class ObjectShapePaletteUtils {

    public static <T extends MapObject<T>> ObjectShape<T> createStyleSampleShape(ObjectShape<T> shape) {
        // Uses an empty string as the sample text.
        return createStyleSampleShape(shape, "");
    }

    public static <T extends MapObject<T>> ObjectShape<T> createStyleSampleShape(ObjectShape<T> shape, String sampleText) {

        ObjectShape<T> sampleShape = shape.getObjectShapeType().newSampleObjectShape();
        ObjectInfoUtils.copyObjectProperties(shape, sampleShape, true);

        // Only shapes implementing TextEditable receive the sample text; any other shape is
        // returned with just its copied properties.
        if (sampleShape instanceof TextEditable) {
            ((TextEditable)sampleShape).getTextEditorTarget().setText(sampleText);
        }

        return sampleShape;
    }

    public static <T extends MapObject<T>> ObjectShape<T> copySampleShape(ObjectShape<T> shape) {

        ObjectShape<T> newShape = shape.getObjectShapeType().newSampleObjectShape();
        ObjectInfoUtils.copyObjectProperties(shape, newShape, false);

        return newShape;
    }
}
