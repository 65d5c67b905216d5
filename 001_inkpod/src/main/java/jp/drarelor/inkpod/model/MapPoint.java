/*
 * Holds an integer map coordinate as two public mutable longs. Double and Point2D inputs are
 * rounded with Math.round. Equality and hashing use both coordinates, so changing a point while it
 * is a hash key changes its hash.
 */
package jp.drarelor.inkpod.model;

import java.awt.geom.Point2D;
import java.io.Serializable;

public class MapPoint implements Serializable {

  private static final long serialVersionUID = -5046628372365845806L;

  public long x;
  public long y;

  public MapPoint() {
    this.x = 0;
    this.y = 0;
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
   * Math.round rounds halves upward: 2.5 gives 3, and -2.5 gives -2.
   */
  public MapPoint(double x, double y) {
    setLocation(x, y);
  }

  public MapPoint(Point2D p) {
    setLocation(p);
  }

  public void setLocation(MapPoint p) {
    this.x = p.x;
    this.y = p.y;
  }

  public void setLocation(long x, long y) {
    this.x = x;
    this.y = y;
  }

  public void setLocation(java.awt.geom.Point2D p) {
    this.x = Math.round(p.getX());
    this.y = Math.round(p.getY());
  }

  public void setLocation(double x, double y) {
    this.x = Math.round(x);
    this.y = Math.round(y);
  }

  /**
   * Sets an absolute location; it does not add an offset.
   */
  public void move(long x, long y) {
    setLocation(x, y);
  }

  /**
   * Returns p minus this point: this (10,5) and p (12,3) give (2,-2).
   */
  public MapPoint relativePoint(MapPoint p) {
    return new MapPoint(p.x - this.x, p.y - this.y);
  }

  public java.awt.geom.Point2D.Double toPoint2D() {
    return new java.awt.geom.Point2D.Double(this.x, this.y);
  }

  /**
   * Fills and returns the caller's object, so no new point is allocated.
   */
  public Point2D.Double toPoint2D(Point2D.Double point) {
    point.setLocation(this.x, this.y);
    return point;
  }

  @Override
  public int hashCode() {
    return Long.valueOf(x).hashCode() * 31 + Long.valueOf(y).hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (!(obj instanceof MapPoint)) {
      return false;
    } else {
      MapPoint p = (MapPoint) obj;
      return p.x == this.x && p.y == this.y;
    }
  }

  @Override
  public String toString() {
    return "[x=" + this.x + ", y=" + this.y + "]";
  }
}
