/*
 * Bounds a Line between two points by perpendiculars through each end: a point is inside when it
 * is on the lower side of uppperLine and the upper side of lowerLine, ends included. Intersections
 * and side tests are the inherited line results filtered by that band. translate keeps the
 * perpendiculars and the length, and takes new endpoints where they cross the moved line.
 */
package jp.drarelor.inkpod.shape.util;

import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;

public class LineSegment extends Line {
    private Line uppperLine;
    private Line lowerLine;
    private Line startLine;
    private Line endLine;
    private MapPoint startPoint;
    private MapPoint endPoint;
    private double length;

    public LineSegment (MapPoint p1, MapPoint p2) {
        super(p1, p2);

        startLine = rotateRightAngle(p1);
        endLine = rotateRightAngle(p2);

        // The end with the smaller y, or the smaller x when y is equal, gets uppperLine. For (0,0)
        // to (4,2), startLine is -x - 0.5y = 0 and endLine is -x - 0.5y + 5 = 0, so the midpoint
        // (2,1) gives -2.5 and 2.5 and passes both tests.
        if (p1.y == p2.y) {
            if (p1.x <= p2.x) {
                uppperLine = startLine;
                lowerLine = endLine;
            } else {
                uppperLine = endLine;
                lowerLine = startLine;
            }
        } else if (p1.y < p2.y) {
            uppperLine = startLine;
            lowerLine = endLine;
        } else {
            uppperLine = endLine;
            lowerLine = startLine;
        }

        long dx = p2.x - p1.x;
        long dy = p2.y - p1.y;
        // For (0,0) to (4,2) this is sqrt(20) ≈ 4.47.
        length = Math.sqrt(dx * dx + dy * dy);

        startPoint = new MapPoint (p1);
        endPoint = new MapPoint (p2);
    }

    protected LineSegment(double a, double b, double c,
                          Line startLine, Line endLine, Line uppperLine, Line lowerLine, double length) {
        super(a, b, c);

        this.startLine = startLine;
        this.endLine = endLine;
        this.uppperLine = uppperLine;
        this.lowerLine = lowerLine;
        this.length = length;

        // Coordinates are cast to long, dropping fractions toward zero.
        Point2D.Double p = startLine.intersectionPoint(this);
        startPoint = new MapPoint((long)p.x, (long)p.y);
        p = endLine.intersectionPoint(this);
        endPoint = new MapPoint((long)p.x, (long)p.y);
    }

    public double getLength() {
        return length;
    }

    public MapPoint getStartPoint() {
        return startPoint;
    }

    public MapPoint getEndPoint() {
        return endPoint;
    }

    public LineSegment translate(double d) {
        return new LineSegment(a, b, transrateC(d), startLine, endLine, uppperLine, lowerLine, length);
    }

    public Point2D.Double intersectionPoint(Line line) {
        Point2D.Double p = super.intersectionPoint(line);

        if (p == null) {
            return null;
        }

        if (uppperLine.isLower(p) && lowerLine.isUpper(p)) {
            return p;
        } else {
            return null;
        }
    }

    /**
     * Overloads are chosen by static type, so a segment passed as a Line gets only this segment's
     * band check.
     */
    public Point2D.Double intersectionPoint(LineSegment lineSegment) {
        Point2D.Double p = super.intersectionPoint(lineSegment);

        if (p == null) {
            return null;
        }

        if (uppperLine.isLower(p) && lowerLine.isUpper(p) &&
                lineSegment.uppperLine.isLower(p) && lineSegment.lowerLine.isUpper(p)) {
            return p;
        } else {
            return null;
        }
    }

    public Point2D.Double pointOverLine(double location) {
        // (a, b) / len is the unit normal, so (-b, a) / len or its negation runs along the line;
        // the branches pick the sign that points from startPoint toward endPoint. For (0,0) to
        // (4,2), len ≈ 1.118, and location = sqrt(20) ≈ 4.47 gives (4, 2).
        double len = Math.sqrt(a * a + b * b);
        Point2D.Double p;
        MapPoint origin = startPoint;
        double aa = a * location / len;
        double bb = b * location / len;
        if (startLine == uppperLine) {
            if (a >= 0) {
                p = new Point2D.Double(-bb + origin.x, aa + origin.y);
            } else {
                p = new Point2D.Double(bb + origin.x, -aa + origin.y);
            }
        } else {
            if (a >= 0) {
                p = new Point2D.Double(bb + origin.x, -aa + origin.y);
            } else {
                p = new Point2D.Double(-bb + origin.x, aa + origin.y);
            }
        }
        return p;
    }

    public boolean isLower(long x, long y) {
        // The MapPoint and Point2D overloads inherited from Line reach these band-limited forms
        // through dynamic dispatch.
        return uppperLine.isLower(x, y) && lowerLine.isUpper(x, y) && super.isLower(x, y);
    }

    public boolean isLower(double x, double y) {
        return uppperLine.isLower(x, y) && lowerLine.isUpper(x, y) && super.isLower(x, y);
    }

    public boolean isUpper(long x, long y) {
        return uppperLine.isLower(x, y) && lowerLine.isUpper(x, y) && super.isUpper(x, y);
    }

    public boolean isUpper(double x, double y) {
        return uppperLine.isLower(x, y) && lowerLine.isUpper(x, y) && super.isUpper(x, y);
    }

    public boolean isOver(long x, long y) {
        return uppperLine.isLower(x, y) && lowerLine.isUpper(x, y) && super.isOver(x, y);
    }

    public boolean isOver(double x, double y) {
        return uppperLine.isLower(x, y) && lowerLine.isUpper(x, y) && super.isOver(x, y);
    }

    public String toString() {
        return "line-segment[" + super.toString() + ", uppper-line=" + uppperLine.toString() + ", lower-line=" + lowerLine.toString() + "]";
    }
}
