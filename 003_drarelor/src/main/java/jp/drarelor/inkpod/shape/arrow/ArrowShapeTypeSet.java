/*
 * A singleton registry of arrowhead types, filled when the class loads with the eight built-in
 * DefaultArrowShapeType constants. Types are kept both in registration order and by name. Callers
 * get a read-only view of the ordered list and look types up by name, while add appends more.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArrowShapeTypeSet {
    private List<ArrowShapeType> arrowShapeList = new ArrayList<ArrowShapeType>();
    /**
     * An unmodifiable view over arrowShapeList, so it shows later add calls but rejects changes
     * made through it.
     */
    private List<ArrowShapeType> readOnlyArrowShapeList = Collections.unmodifiableList(arrowShapeList);
    /**
     * Keyed by getName(). Adding a second type with the same name replaces the map entry, but the
     * list keeps both.
     */
    private Map<String, ArrowShapeType> arrowShapeMap = new HashMap<String, ArrowShapeType>();

    public static final ArrowShapeType TRIANGLE_ARROW_SHAPE =
        new DefaultArrowShapeType("triangle", TriangleArrowShape.class);
    public static final ArrowShapeType TRIANGLE_WIDE_ARROW_SHAPE =
        new DefaultArrowShapeType("triangle wide", TriangleWideArrowShape.class);
    public static final ArrowShapeType TRIANGLE_WHITE_ARROW_SHAPE =
        new DefaultArrowShapeType("triangle white", TriangleWhiteArrowShape.class);
    public static final ArrowShapeType TRIANGLE_WIDE_WHITE_ARROW_SHAPE =
        new DefaultArrowShapeType("triangle wide white", TriangleWideWhiteArrowShape.class);
    public static final ArrowShapeType SIMPLE_ARROW_SHAPE =
        new DefaultArrowShapeType("simple", SimpleArrowShape.class);
    public static final ArrowShapeType SIMPLE_WIDE_ARROW_SHAPE =
        new DefaultArrowShapeType("simple wide", SimpleWideArrowShape.class);
    public static final ArrowShapeType AGGREGATION_ARROW_SHAPE =
        new DefaultArrowShapeType("aggregation", AggregationArrowShape.class);
    public static final ArrowShapeType COMPOSITION_ARROW_SHAPE =
        new DefaultArrowShapeType("composition", CompositionArrowShape.class);

    /**
     * Static initializers run in textual order, so the constants above already exist when the
     * static block adds them. Moving the block above them would pass null to add and fail at
     * shape.getName().
     */
    private static final ArrowShapeTypeSet instance;

    static {
        instance = new ArrowShapeTypeSet();
        instance.add(TRIANGLE_ARROW_SHAPE);
        instance.add(TRIANGLE_WIDE_ARROW_SHAPE);
        instance.add(TRIANGLE_WHITE_ARROW_SHAPE);
        instance.add(TRIANGLE_WIDE_WHITE_ARROW_SHAPE);
        instance.add(SIMPLE_ARROW_SHAPE);
        instance.add(SIMPLE_WIDE_ARROW_SHAPE);
        instance.add(AGGREGATION_ARROW_SHAPE);
        instance.add(COMPOSITION_ARROW_SHAPE);
    }

    /**
     * Private, so the static block creates the only instance.
     */
    private ArrowShapeTypeSet() {
    }

    public static ArrowShapeTypeSet getInstance() {
        return instance;
    }

    public void add(ArrowShapeType shape) {
        arrowShapeList.add(shape);
        arrowShapeMap.put(shape.getName(), shape);
    }

    public List<ArrowShapeType> getArrowShapeList() {
        return readOnlyArrowShapeList;
    }

    public ArrowShapeType getArrowShape(String name) {
        // Returns null for an unknown name.
        return arrowShapeMap.get(name);
    }
}
