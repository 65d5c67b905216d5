/*
 * Caches the composite affine transform of a shape and uses it to map points forward and backward,
 * leaving the actual composition to subclasses through createConcatenatedTransform. The
 * no-argument transform is built lazily: a dirty flag causes the next getConcatenatedTransform
 * call to rebuild it, and invalidateTransform sets that flag and empties a per-top cache in one
 * step. Each point-mapping method fetches the current transform, or a freshly built inverse, and
 * hands the work to TransformUtils. Callers must call invalidateTransform whenever the inputs to
 * the composition change, or they keep getting stale results.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.shape.ShapeTransform;
import jp.drarelor.inkpod.shape.ObjectShapeRuntimeException;
import jp.drarelor.inkpod.shape.util.TransformUtils;

public abstract class AbstractShapeTransform implements ShapeTransform {
    /**
     * Starts true so the first read builds the transform; only updateConcatenatedTransform clears
     * it.
     */
    private boolean transformDirty = true; // 再読み込みフラグ
    private AffineTransform concatenatedTransform = null; // 合成された変換の結果
    /**
     * Keyed by the top group passed to getConcatenatedTransform(top); independent of
     * concatenatedTransform and never checked against the dirty flag, so only invalidateTransform
     * empties it.
     */
    private Map<PGroupObject, AffineTransform> txCache = new HashMap<PGroupObject, AffineTransform>();

    public void invalidateTransform() {
        transformDirty = true;
        synchronized(txCache) {
            txCache.clear();
        }
    }

    @Override
    public AffineTransform getConcatenatedTransform() {
        // Rebuilds first if dirty, so the returned value reflects the latest invalidation; it may
        // be null when the subclass composes nothing.
        updateConcatenatedTransform();
        return concatenatedTransform;
    }
    
    @Override
    public AffineTransform getConcatenatedTransform(PGroupObject top) {
        AffineTransform tx;
        // The lookup and the store lock separately, so the build itself runs outside the lock; a
        // null result is stored but reads back as a miss, so it is rebuilt on every call.
        synchronized(txCache) {
            tx = txCache.get(top);
        }
        if(tx == null) {
            tx = createConcatenatedTransform(top);
            synchronized(txCache) {
                txCache.put(top, tx);
            }
        }
        return tx;
    }
    
    /**
     * A new inverse is computed on each call rather than cached, so it always follows the current
     * concatenated transform.
     */
    public AffineTransform getInverseConcatenatedTransform() {
        AffineTransform at = getConcatenatedTransform();
        if(at == null) {
            return null;
        }
        try {
            // Singular transforms are already rejected in updateConcatenatedTransform, so this
            // catch wraps the exception only as a last resort.
            return at.createInverse();
        } catch (NoninvertibleTransformException e) {
            throw new ObjectShapeRuntimeException(e);
        }
    }
    
    protected void updateConcatenatedTransform() {
        if(!transformDirty) return;
        
        // A null top asks the subclass for the full composition; this result is kept apart from
        // the per-top cache.
        AffineTransform transform = createConcatenatedTransform(null);
        // A zero determinant means no inverse exists; for example, a scale of (0, 1) gives 0*1 -
        // 0*0 = 0 and throws here.
        if(transform != null && transform.getDeterminant() == 0) {
            throw new ObjectShapeRuntimeException("invalidate affine transofrom;");
        }
        concatenatedTransform = transform;
        
        // Cleared only after a successful build, so a thrown exception leaves the flag set and the
        // next call tries again.
        transformDirty = false;
    }
    
    protected abstract AffineTransform createConcatenatedTransform(PGroupObject top);

    
    @Override
    public Point2D transform(double x, double y) {
        return TransformUtils.transform(getConcatenatedTransform(), x, y);
    }

    @Override
    public Point2D transformInverse(double x, double y) {
        return TransformUtils.transform(getInverseConcatenatedTransform(), x, y);
    }
    
    @Override
    public Point2D transform(Point2D point) {
        return TransformUtils.transform(getConcatenatedTransform(), point);
    }

    @Override
    public Point2D transform(Point2D point, Point2D transformedPoint) {
        return TransformUtils.transform(getConcatenatedTransform(), point, transformedPoint);
    }

    @Override @Deprecated
    public MapPoint transform(MapPoint point) {
        return TransformUtils.transform(getConcatenatedTransform(), point);
    }

    @Override @Deprecated
    public MapPoint transform(MapPoint point, MapPoint transformedPoint) {
        return TransformUtils.transform(getConcatenatedTransform(), point, transformedPoint);
    }

    @Override
    public Point2D transformInverse(Point2D point) {
        return TransformUtils.transform(getInverseConcatenatedTransform(), point);
    }

    @Override
    public Point2D transformInverse(Point2D point, Point2D transformedPoint) {
        return TransformUtils.transform(getInverseConcatenatedTransform(), point, transformedPoint);
    }

    @Override @Deprecated
    public MapPoint transformInverse(MapPoint point) {
        return TransformUtils.transform(getInverseConcatenatedTransform(), point);
    }

    @Override @Deprecated
    public MapPoint transformInverse(MapPoint point, MapPoint transformedPoint) {
        return TransformUtils.transform(getInverseConcatenatedTransform(), point, transformedPoint);
    }


}
