/*
 * A registry preloaded with nine standard arrowhead types in a fixed order. The types are static
 * singletons, so every table of this class shares the same objects, including each type's cached
 * sample shape.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

public class BasicArrowShapeTypeTable extends DefaultArrowShapeTypeTable {

    public final static ArrowShapeType TRIANGLE_ARROW_SHAPE = new TriangleArrowShapeType();
    public final static ArrowShapeType TRIANGLE_WIDE_ARROW_SHAPE = new TriangleWideArrowShapeType();
    public final static ArrowShapeType TRIANGLE_WHITE_ARROW_SHAPE = new TriangleWhiteArrowShapeType();
    public final static ArrowShapeType TRIANGLE_WIDE_WHITE_ARROW_SHAPE = new TriangleWideWhiteArrowShapeType();
    public final static ArrowShapeType SIMPLE_ARROW_SHAPE = new SimpleArrowShapeType();
    public final static ArrowShapeType SIMPLE_WIDE_ARROW_SHAPE = new SimpleWideArrowShapeType();
    public final static ArrowShapeType AGGREGATION_ARROW_SHAPE = new AggregationArrowShapeType();
    public final static ArrowShapeType COMPOSITION_ARROW_SHAPE = new CompositionArrowShapeType();
    /** カラスの足型矢印 */
    public final static ArrowShapeType CROWS_FOOT_ARROW_SHAPE = new CrowFootArrowShapeType();

    /**
     * Registration order is the order that getArrowShapeTypeList returns, and lookups by name use
     * each type's getName.
     */
    public BasicArrowShapeTypeTable() {
        addArrowShapeType(TRIANGLE_ARROW_SHAPE);
        addArrowShapeType(TRIANGLE_WIDE_ARROW_SHAPE);
        addArrowShapeType(TRIANGLE_WHITE_ARROW_SHAPE);
        addArrowShapeType(TRIANGLE_WIDE_WHITE_ARROW_SHAPE);
        addArrowShapeType(SIMPLE_ARROW_SHAPE);
        addArrowShapeType(SIMPLE_WIDE_ARROW_SHAPE);
        addArrowShapeType(AGGREGATION_ARROW_SHAPE);
        addArrowShapeType(COMPOSITION_ARROW_SHAPE);
        addArrowShapeType(CROWS_FOOT_ARROW_SHAPE);
    }
}
