/*
 * A registry of arrowhead types, kept as an ordered list and looked up by name.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.util.List;

public interface ArrowShapeTypeTable {

    void addArrowShapeType(ArrowShapeType shapeType);
    void removeArrowShapeType(ArrowShapeType shapeType);
    List<ArrowShapeType> getArrowShapeTypeList();
    ArrowShapeType getArrowShapeType(String name);
}
