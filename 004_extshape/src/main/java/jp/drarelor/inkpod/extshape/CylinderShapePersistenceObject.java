/*
 * Persists a cylinder shape by adding its ovalSize, as a Double, to the properties the
 * rectangle-shape base already stores.
 */
package jp.drarelor.inkpod.extshape;

import jp.drarelor.inkpod.pi.shape.persistence.AbstractRectangleShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

public class CylinderShapePersistenceObject extends
    AbstractRectangleShapePersistenceObject<CylinderShape> {

  public CylinderShapePersistenceObject(CylinderShape object,
      PersistenceContext context) {
    super(object, context);
    addProperty(object, "ovalSize", Double.class);
  }

}
