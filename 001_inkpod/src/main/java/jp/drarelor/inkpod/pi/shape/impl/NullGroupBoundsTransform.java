/*
 * Implements GroupBoundsTransform as the identity, for objects with no group transform. Every
 * transform accessor returns null, and every mapping returns its input unchanged. Single-argument
 * forms hand back the same object, two-argument forms copy the input into the target and return
 * the target, and the coordinate forms return a new point. Forward and inverse forms behave alike,
 * and the class keeps no state.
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
    public AffineTransform getConcatenatedTransform() { return null; }

    @Override
    public AffineTransform getConcatenatedTransform(PGroupObject top) { return null; }

    @Override
    public AffineTransform getTransform() {
        return null;    // no group tranform.
    }

    @Override
    @Deprecated
    public MapRectangle transform(MapRectangle rect) {
        return rect;
    }

    @Override
    public Rectangle2D transform(Rectangle2D rect) {
        // The caller's rectangle itself is returned, so changing the result changes the argument.
        return rect;
    }

    @Override
    public Rectangle2D transform(Rectangle2D rect, PObjectShape shape) {
        // The shape, including its rotation, is ignored.
        return rect;
    }

    @Override
    public Dimension2D transform(Dimension2D size) {
        return size;
    }

    @Override
    public Point2D transform(double x, double y) {
        // A new point is created on each call, so callers may modify the result.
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
        // The argument itself is returned rather than a copy.
        return point;
    }

    @Override
    public Point2D transform(Point2D point, Point2D transformedPoint) {
        // Copies into the target, like the MapPoint form.
        transformedPoint.setLocation(point);
        // A null target throws NullPointerException in setLocation above, since no target is
        // created here.
        return transformedPoint;
    }

    @Override
    public MapPoint transform(MapPoint point) {
        return point;
    }

    @Override
    public MapPoint transform(MapPoint point, MapPoint transformedPoint) {
        transformedPoint.setLocation(point);
        return transformedPoint;
    }

    @Override
    @Deprecated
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
        // The inverse Point2D form copies into the target, like the forward form.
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
}
