/*
 * Supplies the child handles of a curve relation shape and decides whether the whole shape may be
 * dragged. getChildHandles asks updatePointHandles whether the point-handle array must be rebuilt.
 * Only in that case does it reassemble the cached child array; otherwise it returns the previous
 * array object unchanged.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.shape.CurveRelationShape;

/**
 * Handle for a CurveRelationShape.
 */
public class CurveRelationShapeHandle<S extends CurveRelationShape> extends AbstractRelationShapeHandle<S> {
    
    /**
     * Cached result of getChildHandles, in the order rotation, text box, point handles, start
     * point, end point; null until the first call.
     */
    private Handle[] childHandles;

    private Handle[] pointHandles;
    
    public CurveRelationShapeHandle(S shape) {
        super(shape);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public Handle[] getChildHandles() {
        boolean update = updatePointHandles();
        if (update) {
            this.childHandles = new Handle[pointHandles.length + 4];
            int index = 0;
            childHandles[index++] = getRotationHandle();
            childHandles[index++] = getTextBoxHandle();
            System.arraycopy(pointHandles, 0, childHandles, index, pointHandles.length);
            index += pointHandles.length;
            childHandles[index++] = getStartPointHandle();
            childHandles[index++] = getEndPointHandle();
        }
        return this.childHandles;
    }

    private boolean updatePointHandles() {
        S shape = getTargetShape();
        Point2D[] pointList = shape.getPointList();
        // The cached handles are kept only when their count equals the shape's point count; the
        // first call always builds them because pointHandles starts as null.
        if (pointHandles != null && pointHandles.length == pointList.length) {
            return false;
        }
        // At most one point handle is created
        int count = pointList.length;
        if (count > 1) {
            count = 1;
        }
        Handle[] handles = new Handle[count];
        for (int i = 0; i < count; i++) {
            handles[i] = new CurveRelationShapePointHandle<>(this, shape);
        }
        pointHandles = handles;
        return true;
    }

    @Override
    public boolean isDraggable() {
        CurveRelationShape shape = getTargetShape();
        // A curve attached to an object at either end is not draggable as a whole.
        return shape.getObject().getStartObject() == null && shape.getObject().getEndObject() == null;
    }

}
