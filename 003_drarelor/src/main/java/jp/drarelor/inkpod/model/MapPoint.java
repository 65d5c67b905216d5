/*
 * Holds a mutable point with whole-number long coordinates. Double and Point2D inputs are rounded
 * with Math.round on the way in, and toPoint2D converts back. Equality and hashing go by both
 * coordinates.
 */
package jp.drarelor.inkpod.model;

import java.awt.geom.Point2D;
import java.io.Serializable;

public class MapPoint implements Serializable, Cloneable {

    private static final long serialVersionUID = -5046628372365845806L;

    /**
     * Public and mutable; changing them changes equals and hashCode, so a point used as a hash key
     * must not be moved while it is stored.
     */
    public long x;
    public long y;

    public MapPoint() {
        x = 0;
        y = 0;
    }

    public MapPoint(long x, long y) {
        this.x = x;
        this.y = y;
    }

    public MapPoint(MapPoint p) {
        this.x = p.x;
        this.y = p.y;
    }

    /**
     * Rounds half up: (2.5, -2.5) becomes (3, -2).
     */
    public MapPoint(double x, double y) {
        this.setLocation(x, y);
    }

    public MapPoint(Point2D p) {
        this.setLocation(p);
    }

    @Override
    public Object clone() {
        try {
            // A shallow copy is a full copy here, since both fields are primitives.
            return super.clone();
        }
        catch(CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public void setLocation(MapPoint p) {
        x = p.x;
        y = p.y;
    }

    public void setLocation(long x, long y) {
        this.x = x;
        this.y = y;
    }

    public void setLocation(Point2D p) {
        this.x = Math.round(p.getX());
        this.y = Math.round(p.getY());
    }

    public void setLocation(double x, double y) {
        this.x = Math.round(x);
        this.y = Math.round(y);
    }

    /**
     * Same as setLocation(long, long): it sets the absolute position and does not add an offset.
     */
    public void move(long x, long y) {
        this.setLocation(x, y);
    }

    /**
     * Returns p minus this point: for this (10, 20) and p (13, 15), the result is (3, -5).
     */
    public MapPoint relativePoint(MapPoint p) {
        return new MapPoint(p.x - x, p.y - y);
    }

    public Point2D.Double toPoint2D() {
        return new Point2D.Double(x, y);
    }

    /**
     * Fills and returns the given instance instead of allocating a new one.
     */
    public Point2D.Double toPoint2D(Point2D.Double point) {
        point.setLocation(x, y);

        return point;
    }

    @Override
    public int hashCode() {
        // Combines the two Long hashes as x times 31 plus y, so equal points always hash alike.
        return (Long.valueOf(x).hashCode() * 31) + Long.valueOf(y).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        if(!(obj instanceof MapPoint)) {
            return false;
        }

        final MapPoint p = (MapPoint) obj;

        return (p.x == x) && (p.y == y);
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + "]";
    }
}
