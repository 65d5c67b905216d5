/*
 * Stands in as a group-bounds transform that changes nothing: every rectangle, size and point
 * mapping, forward or inverse, returns its input or an equal value. The three transform accessors
 * return null instead of an identity matrix, so callers that read the matrix must handle null. The
 * two-argument point methods copy the source into the supplied destination and return it.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.shape.GroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.PObjectShape;

public class NullGroupBoundsTransform implements GroupBoundsTransform {

    @Override
    public AffineTransform getConcatenatedTransform() {
        // Null rather than an identity, unlike the rendering-related methods of
        // NullRotationTransform; callers must check for it.
        return null;
    }

    @Override
    public AffineTransform getConcatenatedTransform(PGroupObject top) {
        return null;
    }

    @Override
    public AffineTransform getTransform() {
        return null;
    }

    @Override @Deprecated
    public MapRectangle transform(MapRectangle rect) {
        // Returns the same instance rather than a copy, so a caller that mutates the result also
        // mutates its argument.
        return rect;
    }

    @Override
    public Rectangle2D transform(Rectangle2D rect) {
        return rect;
    }

    @Override
    public Rectangle2D transform(Rectangle2D rect, PObjectShape shape) {
        return rect;
    }

    @Override
    public Dimension2D transform(Dimension2D size) {
        return size;
    }

    @Override
    public Point2D transform(double x, double y) {
        // A new object is needed because only raw coordinates are given; the values pass through
        // unchanged.
        return new Point2D.Double(x, y);
    }

    @Override
    public Point2D transformInverse(double x, double y) {
        return new Point2D.Double(x, y);
    }

    @Override
    public Dimension2D transformInverse(Dimension2D size) {
        return size;
    }

    @Override
    public Point2D transform(Point2D point) {
        return point;
    }

    @Override
    public Point2D transform(Point2D point, Point2D transformedPoint) {
        // A null destination falls back to returning the source point itself, so the caller may
        // get back its own argument.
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
        // Unlike the Point2D variant, there is no null check on the destination here.
        transformedPoint.setLocation(point);
        return transformedPoint;
    }

    @Override @Deprecated
    public MapRectangle transformInverse(MapRectangle rect) {
        return rect;
    }

    @Override
    public Rectangle2D transformInverse(Rectangle2D rect) {
        return rect;
    }

    @Override
    public Rectangle2D transformInverse(Rectangle2D rect, PObjectShape shape) {
        return rect;
    }

    @Override
    public Point2D transformInverse(Point2D point) {
        return point;
    }

    @Override
    public Point2D transformInverse(Point2D point, Point2D transformedPoint) {
        // No null fallback on the destination, unlike transform(Point2D, Point2D).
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
}
