/*
 * Holds an infinite line as a x + b y + c = 0 and sorts points by the sign of a x + b y + c: upper
 * for zero or more, lower for zero or less, over only for exactly zero. The integer constructor
 * scales the coefficients so the larger of |a| and |b| is 1 and b is not positive; translate and
 * rotateRightAngle return new lines instead of changing this one.
 */
package jp.drarelor.inkpod.shape.util;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;

public class Line {
    protected double a;
    protected double b;
    protected double c;

    public Line (long x1, long y1, long x2, long y2) {
        // Ordering the points by y means both orders of the same two points give the same
        // coefficients.
        if (y1 > y2) {
            long tempy = y1;
            y1 = y2;
            y2 = tempy;
            long tempx = x1;
            x1 = x2;
            x2 = tempx;
        }
        long dx = x2 - x1;
        long dy = y2 - y1;
        if (dx == 0) {
            a = -1;
            b = 0;
        } else if (dy == 0) {
            b = -1;
            a = 0;
        } else if (Math.abs(dx) > Math.abs(dy)) {
            b = -1;
            a = -b * dy / dx;
        } else if (dx >= 0) {
            a = 1;
            b = -a * dx / dy;
        } else {
            a = -1;
            b = -a * dx / dy;
        }
        c = -(a * x1 + b * y1);
    }

    public Line (MapPoint p1, MapPoint p2) {
        this(p1.x, p1.y, p2.x, p2.y);
    }

    protected Line(double a, double b, double c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public Line translate(double d) {
        return new Line(a, b, transrateC(d));
    }

    protected double transrateC(double d) {
        // For y = 3 (a = 0, b = -1, c = 3), d = 2 gives c = 1, the line y = 1: a positive d shifts
        // the line by d into its upper side.
        return c - d * Math.sqrt(a * a + b * b);
    }

    public Line rotateRightAngle(MapPoint p) {
        double na = b;

        double nb = -a;
        // Flipping both signs describes the same line but keeps the constructor's b <= 0
        // convention.
        if (nb > 0) {
            na = -na;
            nb = -nb;
        }
        double nc = -(na * p.x + nb * p.y);

        return new Line(na, nb, nc);
    }

    public Line rotateRightAngle(Point2D.Double p) {
        double na = b;

        double nb = -a;
        if (nb > 0) {
            na = -na;
            nb = -nb;
        }
        double nc = -(na * p.x + nb * p.y);

        return new Line(na, nb, nc);
    }

    public boolean isUpper(MapPoint p) {
        return isUpper(p.x, p.y);
    }

    public boolean isUpper(long x, long y) {
        return a * x + b * y + c >= 0;
    }

    public boolean isUpper(Point2D.Double p) {
        return isUpper(p.x, p.y);
    }

    public boolean isUpper(double x, double y) {
        return a * x + b * y + c >= 0;
    }

    public boolean isLower(MapPoint p) {
        return isLower(p.x, p.y);
    }

    public boolean isLower(long x, long y) {
        return a * x + b * y + c <= 0;
    }

    public boolean isLower(Point2D.Double p) {
        return isLower(p.x, p.y);
    }

    public boolean isLower(double x, double y) {
        return a * x + b * y + c <= 0;
    }

    public boolean isOver(MapPoint p) {
        return isOver(p.x, p.y);
    }

    public boolean isOver (long x, long y) {
        return a * x + b * y + c == 0;
    }

    public boolean isOver(Point2D.Double p) {
        return isOver(p.x, p.y);
    }

    public boolean isOver (double x, double y) {
        return a * x + b * y + c == 0;
    }

    public double distance (MapPoint p) {
        return Math.abs(a * p.x + b * p.y + c) / Math.sqrt(a * a + b * b);
    }

    public Point2D.Double intersectionPoint(Line line) {
        Point2D.Double p = new Point2D.Double();
        // Parallel lines zero the denominators, giving infinity or NaN, which the check below
        // returns as null.
        p.x = (line.b * c - b * line.c) / (line.a * b - a * line.b);
        p.y = (line.a * c - a * line.c) / (a * line.b - line.a * b);

        double x = p.getX();
        double y = p.getY();
        if (Double.isInfinite(x) || Double.isNaN(x) ||
                Double.isInfinite(y) || Double.isNaN(y)) {
            return null;
        }

        return p;
    }

    public String toString() {
        return "line[a=" + a + ", b=" + b + ", c=" + c+ "]";
    }
}
