/*
 * Turns a shape's outline into ShapeLine objects by walking its PathIterator. Straight and closing
 * segments become line segments, quadratic and cubic segments become Bezier curves, and a positive
 * thick selects the thick variant of each kind. A second routine flattens such an array into plain
 * line segments by expanding each curve into its own lines.
 */
package jp.drarelor.inkpod.shape.util;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.line.ThickBezierCurve;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;

/**
 * 線を取り扱うユーティリティ
 */
public class PathUtils {

    /**
     * 線の取得。
     */
    public static ShapeLine[] shapeToLines(Shape shape) {
        // A thickness of zero selects the plain LineSegment and BezierCurve kinds.
        return shapeToLines(shape, 0);
    }

    public static ShapeLine[] shapeToLines(Shape shape, int thick) {
        PathIterator it = shape.getPathIterator(null);
        float[] coords = new float[6];
        List<ShapeLine> lines = new ArrayList<ShapeLine>();
        // p is the current pen position and fp is where the current subpath started; tp1 to tp3
        // receive the control and end points of the segment being read.
        Point2D.Float p = new Point2D.Float();
        Point2D.Float fp = new Point2D.Float();
        Point2D.Float tp1 = new Point2D.Float();
        Point2D.Float tp2 = new Point2D.Float();
        Point2D.Float tp3 = new Point2D.Float();
        // These arrays hold p and tp1 to tp3 themselves, so each curve constructor gets whatever
        // values those shared objects have at the moment it is called.
        Point2D[] quadPoints = new Point2D[]{p, tp1, tp2};
        Point2D[] cubicPoints = new Point2D[]{p, tp1, tp2, tp3};
        while (!it.isDone()) {
            int pathType = it.currentSegment(coords);
            switch (pathType) {
                case PathIterator.SEG_MOVETO:
                    p.x = coords[0];
                    p.y = coords[1];
                    fp.x = p.x;
                    fp.y = p.y;
                    break;

                case PathIterator.SEG_LINETO:
                    tp1.x = coords[0];
                    tp1.y = coords[1];
                    if (thick <= 0) {
                        // Both endpoints are cloned because p and tp1 are overwritten by later
                        // segments.
                        lines.add(new LineSegment((Point2D) p.clone(), (Point2D) tp1.clone()));
                    } else {
                        lines.add(new ThickLineSegment((Point2D) p.clone(), (Point2D) tp1.clone(), thick));
                    }
                    // The end point becomes the start of the next segment.
                    p.x = coords[0];
                    p.y = coords[1];
                    break;

                case PathIterator.SEG_QUADTO:
                    tp1.x = coords[0];
                    tp1.y = coords[1];
                    tp2.x = coords[2];
                    tp2.y = coords[3];
                    if (thick <= 0) {
                        lines.add(new BezierCurve(quadPoints, 10));
                    } else {
                        lines.add(new ThickBezierCurve(quadPoints, 10, thick));
                    }
                    p.x = coords[2];
                    p.y = coords[3];
                    break;

                case PathIterator.SEG_CUBICTO:
                    tp1.x = coords[0];
                    tp1.y = coords[1];
                    tp2.x = coords[2];
                    tp2.y = coords[3];
                    tp3.x = coords[4];
                    tp3.y = coords[5];
                    if (thick <= 0) {
                        lines.add(new BezierCurve(cubicPoints, 10));
                    } else {
                        lines.add(new ThickBezierCurve(cubicPoints, 10, thick));
                    }
                    p.x = coords[4];
                    p.y = coords[5];
                    break;

                case PathIterator.SEG_CLOSE:
                    // A closing line is added only when the pen is away from the subpath start.
                    // For moveto (0,0), lineto (10,0), lineto (10,10), close, the closing line
                    // runs from (10,10) to (0,0), giving three lines in all; a path that has
                    // already returned to (0,0) gets no closing line.
                    if (!p.equals(fp)) {
                        if (thick <= 0) {
                            lines.add(new LineSegment((Point2D) p.clone(), (Point2D) fp.clone()));
                        } else {
                            lines.add(new ThickLineSegment((Point2D) p.clone(), (Point2D) fp.clone(), thick));
                        }
                    }
                    // Resets the pen to the subpath start so that a following segment without its
                    // own moveto begins there.
                    p.x = fp.x;
                    p.y = fp.y;
                    break;
            }
            it.next();
        }
        return lines.toArray(new ShapeLine[lines.size()]);
    }

    /**
     * ShapeLine[] から LineSegment[] へ。
     * <p>
     * Flatnessを用いて近似したLineSegment。
     */
    public static LineSegment[] toFlatnessLines(ShapeLine[] bordLines) {
        List<LineSegment> lines = new ArrayList<LineSegment>();
        for (ShapeLine line : bordLines) {
            // Order is kept, and each curve is replaced by the lines its getLines returns.
            // Elements that are neither LineSegment nor BezierCurve are left out.
            if (line instanceof LineSegment) {
                lines.add((LineSegment) line);
            } else if (line instanceof BezierCurve) {
                lines.addAll(Arrays.asList(((BezierCurve) line).getLines()));
            }
        }
        return lines.toArray(new LineSegment[lines.size()]);
    }
}
