/*
 * Stands in as a rotation transform that performs no rotation: angles report 0, flip reports
 * false, and every point and bounds mapping returns its input or copies it into a given
 * destination. The matrix accessors are mixed: the no-argument concatenated transform, both
 * getTransform variants and the rotation center return null. The top-group variant and both
 * rendering transforms return a new identity each call. getParent returns this object, so walking
 * up parents never reaches null.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.shape.RotationTransform;

public class NullRotationTransform implements RotationTransform {
    @Override
    public AffineTransform getConcatenatedTransform() {
        // Null, while getConcatenatedTransform(top) returns an identity; callers must handle both
        // forms.
        return null;
    }

    @Override
    public void updateTransform(Point2D center) {
    }

    @Override
    public AffineTransform getTransform() {
        return null;
    }

    @Override
    public AffineTransform getTransform(AffineTransform groupBoundsTrasnform) {
        return null;
    }

    @Override
    public AffineTransform getRenderingTransform(Point2D screenCenterPoint) {
        // A fresh identity each call lets callers concatenate onto it without affecting other
        // callers.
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
        // Only this two-argument method accepts a null destination; the other two-argument
        // variants call setLocation or setRect on it directly.
        if(transformedPoint == null) return point;
        transformedPoint.setLocation(point);
        return transformedPoint;
    }

    @Override @Deprecated
    public MapPoint transform(MapPoint point) {
        return point;
    }

    @Override @Deprecated
    public MapPoint transform(MapPoint point, MapPoint transformedPoint) {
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

    @Override @Deprecated
    public MapPoint transformInverse(MapPoint point) {
        return point;
    }

    @Override @Deprecated
    public MapPoint transformInverse(MapPoint point, MapPoint transformedPoint) {
        transformedPoint.setLocation(point);
        return transformedPoint;
    }

    @Override
    public Rectangle2D transformBounds(Rectangle2D bounds) {
        // Bounds come back as the same instance, since a zero rotation leaves the rectangle
        // unchanged.
        return bounds;
    }

    @Override
    public Rectangle2D transformBounds(Rectangle2D bounds, Rectangle2D transformedBounds) {
        // Copies into the caller's rectangle so it holds the same values as the input and can be
        // returned as the result.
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
    
    @Override
    public RotationTransform getParent() {
        // Returns itself, so any loop that climbs parents until it finds null would never end; a
        // loop has to compare against this.
        return this;
    }
}
