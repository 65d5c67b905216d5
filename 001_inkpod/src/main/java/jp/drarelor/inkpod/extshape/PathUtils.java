/*
 * Converts a Shape's outline into an array of thick line pieces by walking its PathIterator one
 * segment at a time. Line and close segments become ThickLineSegment objects, quadratic and cubic
 * segments become ThickBezierCurve objects built from the current point plus the segment's points,
 * and move-to segments only reposition the pen.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.line.ThickBezierCurve;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;

/**
 * Utilities of shape.
 */
public class PathUtils {

    public static ShapeLine[] shapeToLines(Shape shape, int thick) {

        // A null transform makes the iterator report the shape's coordinates unchanged.
        PathIterator it = shape.getPathIterator(null);
        // Six values is the most currentSegment writes, for a cubic segment's three points.
        double[] coords = new double[6];
        List<ShapeLine> lines = new ArrayList<ShapeLine>();

        // p is the current pen position and fp the start of the current subpath, which the close
        // case returns to.
        Point2D.Double p = new Point2D.Double();
        Point2D.Double fp = new Point2D.Double();

        while (!it.isDone()) {
            int type = it.currentSegment(coords);
            switch (type) {
                // A move-to adds no line; it starts a new subpath, so fp is reset here too.
                case PathIterator.SEG_MOVETO: {
                    p.x = coords[0];
                    p.y = coords[1];
                    fp.x = p.x;
                    fp.y = p.y;
                    break;
                }
                case PathIterator.SEG_LINETO: {
                    lines.add(new ThickLineSegment(p, new Point2D.Double(coords[0], coords[1]), thick));
                    p.x = coords[0];
                    p.y = coords[1];
                    break;
                }
                case PathIterator.SEG_QUADTO: {
                    lines.add(new ThickBezierCurve(
                            new Point2D[]{p,
                                new Point2D.Double(coords[0], coords[1]),
                                new Point2D.Double(coords[2], coords[3])},
                            20, thick));
                    // The pen moves to the curve's end point so the next segment starts there.
                    p.x = coords[2];
                    p.y = coords[3];
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    lines.add(new ThickBezierCurve(
                            new Point2D[]{p,
                                new Point2D.Double(coords[0], coords[1]),
                                new Point2D.Double(coords[2], coords[3]),
                                new Point2D.Double(coords[4], coords[5])},
                            20, thick));
                    p.x = coords[4];
                    p.y = coords[5];
                    break;
                }
                case PathIterator.SEG_CLOSE: {
                    // For moveTo(0,0), lineTo(4,0), lineTo(4,3), close, this adds a final segment
                    // from (4,3) back to (0,0).
                    lines.add(new ThickLineSegment(p, fp, thick));
                    p.x = fp.x;
                    p.y = fp.y;
                    break;
                }
            }
            it.next();
        }
        // A shape with no drawable segments yields a zero-length array.
        return lines.toArray(new ShapeLine[lines.size()]);
    }
}
