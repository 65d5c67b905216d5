/*
 * Flattens a Shape's untransformed path into ShapeLine pieces: straight segments for line and
 * close steps, and curves for quadratic and cubic steps. The thick variants are chosen when thick
 * is positive. A running current point and the start of the current subpath are carried across
 * iterations, so each piece begins where the previous one ended.
 */
package jp.drarelor.inkpod.shape.util;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.line.ThickBezierCurve;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;

public class PathUtils {

	public static ShapeLine[] shapeToLines(Shape shape) {
		return shapeToLines(shape, 0);
	}

	public static ShapeLine[] shapeToLines(Shape shape, int thick) {

		PathIterator it = shape.getPathIterator(null);
		double [] coords = new double[6];

		List<ShapeLine> lsList = new ArrayList<>();

		// These point objects are reused for every segment. quadPoints and cubicPoints hold the
		// same objects, so filling tp1 to tp3 before each constructor call sets what the arrays
		// pass.
		Point2D.Double p = new Point2D.Double();
		Point2D.Double fp = new Point2D.Double();
		Point2D.Double tp1 = new Point2D.Double();
		Point2D.Double tp2 = new Point2D.Double();
		Point2D.Double tp3 = new Point2D.Double();

		Point2D[] quadPoints = {p, tp1, tp2};
		Point2D[] cubicPoints = {p, tp1, tp2, tp3};

		while (!it.isDone()) {
			int type = it.currentSegment(coords);

			switch (type) {
				case PathIterator.SEG_MOVETO:
					p.x = coords[0];
					p.y = coords[1];

					// Remembers the subpath start so a later close step can join back to it.
					fp.x = p.x;
					fp.y = p.y;
					break;

				case PathIterator.SEG_LINETO:
					tp1.x = coords[0];
					tp1.y = coords[1];

					if (thick <= 0) {
						lsList.add(new LineSegment(p, tp1));
					} else {
						lsList.add(new ThickLineSegment(p, tp1, thick));
					}
					p.x = coords[0];
					p.y = coords[1];
					break;

				case PathIterator.SEG_QUADTO:
					tp1.x = coords[0];
					tp1.y = coords[1];

					tp2.x = coords[2];
					tp2.y = coords[3];

					if (thick <= 0) {
						lsList.add(new BezierCurve(quadPoints, 10));
					} else {
						lsList.add(new ThickBezierCurve(quadPoints, 10, thick));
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
						lsList.add(new BezierCurve(cubicPoints, 10));
					} else {
						lsList.add(new ThickBezierCurve(cubicPoints, 10, thick));
					}
					p.x = coords[4];
					p.y = coords[5];
					break;

				// Closing adds a segment back to the subpath start: MOVETO (0,0), LINETO (10,0),
				// CLOSE yields (0,0)-(10,0) and then (10,0)-(0,0), and the current point returns
				// to (0,0).
				case PathIterator.SEG_CLOSE:

					if (thick <= 0) {
						lsList.add(new LineSegment(p, fp));
					} else {
						lsList.add(new ThickLineSegment(p, fp, thick));
					}
					p.x = fp.x;
					p.y = fp.y;
					break;
			}

			it.next();
		}

		return lsList.toArray(new ShapeLine[lsList.size()]);
	}

}
