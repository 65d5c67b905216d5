/*
 * Exposes arrow shape names as string constants. Each is copied from getName() of the matching
 * ArrowShapeTypeSet entry, so callers can pass names without referring to ArrowShapeTypeSet.
 */
package jp.drarelor.inkpod.pi.shape;

import jp.drarelor.inkpod.shape.arrow.ArrowShapeTypeSet;

public interface ArrowShapeName {

    /**
     * These values are read when this interface is initialized, so they are runtime constants, not
     * literals inlined at compile time.
     */
    String TRIANGLE_ARROW_SHAPE = ArrowShapeTypeSet.TRIANGLE_ARROW_SHAPE.getName();

    String TRIANGLE_WIDE_ARROW_SHAPE = ArrowShapeTypeSet.TRIANGLE_WIDE_ARROW_SHAPE.getName();

    String TRIANGLE_WHITE_ARROW_SHAPE = ArrowShapeTypeSet.TRIANGLE_WHITE_ARROW_SHAPE.getName();

    String TRIANGLE_WIDE_WHITE_ARROW_SHAPE = ArrowShapeTypeSet.TRIANGLE_WIDE_WHITE_ARROW_SHAPE.getName();

    String SIMPLE_ARROW_SHAPE = ArrowShapeTypeSet.SIMPLE_ARROW_SHAPE.getName();

    String SIMPLE_WIDE_ARROW_SHAPE = ArrowShapeTypeSet.SIMPLE_WIDE_ARROW_SHAPE.getName();

    String AGGREGATION_ARROW_SHAPE = ArrowShapeTypeSet.AGGREGATION_ARROW_SHAPE.getName();

    String COMPOSITION_ARROW_SHAPE = ArrowShapeTypeSet.COMPOSITION_ARROW_SHAPE.getName();

}
