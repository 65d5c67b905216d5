package jp.drarelor.inkpod.pi.shape.impl;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.shape.RotationTransform;

public class NullRotationTransform implements RotationTransform {

    /**
     * Returns null, not identity, unlike the PGroupObject overload below, so callers must handle
     * both forms.
     */
    @Override
    public AffineTransform getConcatenatedTransform() {
        return null;
    }

    @Override
    public void updateTransform(Point2D center) {
    }

    /**
     * Null means no rotation center. RotationTransformImpl.createConcatenatedTransform skips a
     * null per-level transform, so it adds nothing to the chain.
     */
    @Override
    public AffineTransform getTransform() {
        return null;
    }

    @Override
    public AffineTransform getTransform(AffineTransform groupBoundsTransform) {
        return null;
    }

    /**
     * A fresh identity each call, so callers may modify the result without affecting later calls.
     */
    @Override
    public AffineTransform getRenderingTransform(Point2D screenCenterPoint) {
        return new AffineTransform();
    }
    
    @Override
    public AffineTransform getConcatenatedTransform(PGroupObject top) {
        return new AffineTransform();
    }

    @Override
    public AffineTransform getRenderingTransform(EditorViewConfiguration viewConfiguration) {
        return new AffineTransform();
    }

    @Override
    public Point2D getRotationCenterPoint() {
        return null;
    }

    @Override
    public double getRotation() {
        return 0;
    }

    @Override
    public boolean isFlip() {
        return false;
    }
    
    @Override
    public double getConcatenatedRotation() {
        return 0;
    }

    /**
     * The double-coordinate overloads build a new point, while the Point2D and MapPoint
     * one-argument overloads return the argument object itself. Changing their result changes the
     * caller's input.
     */
    @Override
    public Point2D transform(double x, double y) {
        return new Point2D.Double(x, y);
    }

    @Override
    public Point2D transformInverse(double x, double y) {
        return new Point2D.Double(x, y);
    }

    @Override
    public Point2D transform(Point2D point) {
        return point;
    }

    @Override
    public Point2D transform(Point2D point, Point2D transformedPoint) {
        // With no target supplied the input object itself is returned. Otherwise its location is
        // copied into the target.
        if (transformedPoint == null) {
            return point;
        }
        transformedPoint.setLocation(point);
        return transformedPoint;
    }

    @Override
    public MapPoint transform(MapPoint point) {
        return point;
    }

    @Override
    public MapPoint transform(MapPoint point, MapPoint transformedPoint) {
        // Requires a non-null transformedPoint. Its location is overwritten with point's.
        transformedPoint.setLocation(point);
        return transformedPoint;
    }

    @Override
    public Point2D transformInverse(Point2D point) {
        return point;
    }

    @Override
    public Point2D transformInverse(Point2D point, Point2D transformedPoint) {
        transformedPoint.setLocation(point);
        return transformedPoint;
    }

    @Override
    public MapPoint transformInverse(MapPoint point) {
        return point;
    }

    @Override
    public MapPoint transformInverse(MapPoint point, MapPoint transformedPoint) {
        transformedPoint.setLocation(point);
        return transformedPoint;
    }

    @Override
    public Rectangle2D transformBounds(Rectangle2D bounds) {
        // Returns the same rectangle instance, not a copy.
        return bounds;
    }

    @Override
    public Rectangle2D transformBounds(Rectangle2D bounds, Rectangle2D transformedBounds) {
        // transformedBounds must be non-null. It receives bounds' rectangle.
        transformedBounds.setRect(bounds);
        return transformedBounds;
    }

    public Rectangle2D transformInverseBounds(Rectangle2D bounds) {
        return bounds;
    }

    public Rectangle2D transformInverseBounds(Rectangle2D bounds, Rectangle2D transformedBounds) {
        transformedBounds.setRect(bounds);
        return transformedBounds;
    }

    /**
     * Self-reference instead of null: the chain of parents has a fixed point at this object.
     */
    @Override
    public RotationTransform getParent() {
        return this;
    }
    
}
