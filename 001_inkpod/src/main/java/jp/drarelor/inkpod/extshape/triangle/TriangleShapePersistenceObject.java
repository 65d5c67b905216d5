/*
 * Persists a triangle shape by adding two properties to those the rectangle base class already
 * stores: its direction, as the enum type, and its point-location ratio, as a Double. These are
 * the same property names the renderer watches in property-change events.
 */
package jp.drarelor.inkpod.extshape.triangle;

import jp.drarelor.inkpod.extshape.TriangleDirection;
import jp.drarelor.inkpod.extshape.TriangleShape;
import jp.drarelor.inkpod.pi.shape.persistence.AbstractRectangleShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.BasicProperty;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class TriangleShapePersistenceObject
                   extends AbstractRectangleShapePersistenceObject<TriangleShape>{

  public TriangleShapePersistenceObject(TriangleShape shape,
                                       PersistenceContext context) {
    super(shape, context);
    addProperty(new BasicProperty(shape, "direction", 
                TriangleDirection.class));
    addProperty(new BasicProperty(shape, "pointLocationRatio", 
                Double.class));
  }
}
