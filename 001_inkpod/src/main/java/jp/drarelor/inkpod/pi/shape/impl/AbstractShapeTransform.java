/*
 * Caches concatenated affine transforms for a shape and maps points with them. The full-chain
 * transform is built lazily by the subclass's createConcatenatedTransform(null) and kept until
 * invalidateTransform sets the dirty flag. Transforms up to a given top group live in a separate
 * map that the same call clears. Every point method delegates to TransformUtils with either the
 * cached transform or its inverse, so any change to the underlying transforms must be followed by
 * invalidateTransform.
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

/**
 * Abstract shape transform implementation. this class retains transform relationships
 * and returns concatenated transfrom.
 *
 */
public abstract class AbstractShapeTransform implements ShapeTransform {
    /**
     * Starts true so the first read builds the transform.
     */
    private boolean transformDirty = true;
    /**
     * May stay null when the subclass reports no transform.
     */
    private AffineTransform concatenatedTransform = null;

    /**
     * cache of concatenated transforms keyed by the top group object.
     */
    private Map<PGroupObject, AffineTransform> txCache = new HashMap<PGroupObject, AffineTransform>();

    /**
     * Invalidate transforms
     */
    public void invalidateTransform() {
        transformDirty = true;
        // Only the map is guarded by a lock, taken on the map itself here and in the per-top
        // getter.
        synchronized (txCache) {
            txCache.clear(); // clear cache
        }
    }

    /**
     * Returns concatenated affine transform.
     * @return concatenated affine transform from origin to root transform.
     */
    @Override
    public AffineTransform getConcatenatedTransform() {
        updateConcatenatedTransform();
        return concatenatedTransform;
    }

    @Override
    public AffineTransform getConcatenatedTransform(PGroupObject top) {
        // Builds a transform on the first request for a given top; null is also accepted as a key.
        // A null result is stored but reads back as null, so it is rebuilt on the next call.
        synchronized (txCache) {
            AffineTransform tx = txCache.get(top);
            if(tx == null) {
                tx = createConcatenatedTransform(top);
                txCache.put(top, tx);
            }
            return tx;
        }
    }

    /**
     * Returns inverse concatenated transform.
     * @return inverse concatenated transform.
     */
    public AffineTransform getInverseConcatenatedTransform() {
        // The inverse is created anew on each call, and null is returned when there is no forward
        // transform.
        AffineTransform at = getConcatenatedTransform();
        if (at == null) {
            return null;
        }
        try {
            return at.createInverse();
        } catch (NoninvertibleTransformException e) {
            throw new ObjectShapeRuntimeException(e);
        }
    }

    /**
     * update concatenated transform form
     */
    protected void updateConcatenatedTransform() {
        // Rebuilds only after invalidation; otherwise the cached transform, possibly null, is
        // kept.
        if (! transformDirty)
            return;

        AffineTransform transform = createConcatenatedTransform(null);
        if (transform != null) {
            // A zero determinant means the matrix has no inverse; rejecting it here ensures every
            // cached non-null transform can be inverted.
            if (transform.getDeterminant() == 0) {
                throw new ObjectShapeRuntimeException("invalidate affine transofrom;");
            }
        }
        concatenatedTransform = transform;
        // The flag is cleared only after a successful build, so a thrown exception makes the next
        // call try again.
        transformDirty = false;
    }

    /**
     * create concatenated transfrom.
     * @param top
     * @return concatenated transform.
     */
    abstract protected AffineTransform createConcatenatedTransform(PGroupObject top);

    @Override
    public Point2D transform(double x, double y) {
        // Forward forms use the cached concatenated transform, and the transformInverse forms use
        // its inverse, created on each call.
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

    @Override
    public MapPoint transform(MapPoint point) {
        return TransformUtils.transform(getConcatenatedTransform(), point);
    }

    @Override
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

    @Override
    public MapPoint transformInverse(MapPoint point) {
        return TransformUtils.transform(getInverseConcatenatedTransform(), point);
    }

    @Override
    public MapPoint transformInverse(MapPoint point, MapPoint transformedPoint) {
        return TransformUtils.transform(getInverseConcatenatedTransform(), point, transformedPoint);
    }
}
