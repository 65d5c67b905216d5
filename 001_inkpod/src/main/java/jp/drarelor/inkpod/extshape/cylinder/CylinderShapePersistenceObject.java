/*
 * Persists a cylinder as a rectangle shape plus its ovalSize, stored as a Double; the renderer
 * watches the same property name to rebuild its cached frame.
 */
package jp.drarelor.inkpod.extshape.cylinder;

import jp.drarelor.inkpod.extshape.CylinderShape;
import jp.drarelor.inkpod.pi.shape.persistence.AbstractRectangleShapePersistenceObject;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;

/**
 * Persistence helper object for cylinder shape.
 */
public class CylinderShapePersistenceObject extends AbstractRectangleShapePersistenceObject<CylinderShape> {
    public CylinderShapePersistenceObject(CylinderShape shape,
            PersistenceContext context) {
        super(shape, context);
        addProperty(shape, "ovalSize", Double.class);
    }
}
