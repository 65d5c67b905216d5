/*
 * Keeps arrowhead types both in an insertion-ordered list and in a map keyed by name. If two types
 * share a name, both stay in the list but the map holds only the later one.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultArrowShapeTypeTable implements ArrowShapeTypeTable {

    private List<ArrowShapeType> arrowShapeList = new ArrayList<ArrowShapeType>();
    /**
     * A live read-only view of the list, so later adds and removes show through it.
     */
    private List<ArrowShapeType> readOnlyArrowShapeList = Collections.unmodifiableList(arrowShapeList);
    private Map<String, ArrowShapeType> arrowShapeMap = new HashMap<String, ArrowShapeType>();

    @Override
    public void addArrowShapeType(ArrowShapeType shapeType) {
        arrowShapeList.add(shapeType);
        arrowShapeMap.put(shapeType.getName(), shapeType);
    }

    @Override
    public void removeArrowShapeType(ArrowShapeType shapeType) {
        arrowShapeList.remove(shapeType);
        // Removes the name's entry whichever type currently holds that name.
        arrowShapeMap.remove(shapeType.getName());
    }

    @Override
    public List<ArrowShapeType> getArrowShapeTypeList() {
        return readOnlyArrowShapeList;
    }

    @Override
    public ArrowShapeType getArrowShapeType(String name) {
        return arrowShapeMap.get(name);
    }
}
