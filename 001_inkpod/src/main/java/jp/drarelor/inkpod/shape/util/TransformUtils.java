/*
 * Static helpers that apply an optional AffineTransform to points, rectangles, bounds and shapes.
 * Most overloads either change their argument in place or fill a caller-supplied destination and
 * return it, so pass a separate object when the original must survive. The rotation-aware
 * overloads take angles in degrees and switch to a quarter-turn frame near 90 and 270 degrees.
 */
package jp.drarelor.inkpod.shape.util;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;

public class TransformUtils {

	private TransformUtils() { }

	/**
	 * Maps p in place and returns that same object.
	 */
	public static Point2D transform(AffineTransform affineTransform, Point2D p) {
		if (affineTransform == null) {
			return p;
		}

		return affineTransform.transform(p, p);
	}

	/**
	 * newp may be p itself, since AffineTransform.transform allows the same point as source and
	 * destination.
	 */
	public static Point2D transform(AffineTransform affineTransform, Point2D p, Point2D newp) {
		if (affineTransform == null) {
			newp.setLocation(p);
			return newp;
		}

		return affineTransform.transform(p, newp);
	}

	public static Point2D transform(AffineTransform tx, double x, double y) {
		Point2D p = new Point2D.Double(x, y);
		if (tx != null) {
			tx.transform(p, p);
		}

		return p;
	}

	/**
	 * The mapped location is written back into p, so p is changed and returned.
	 */
	public static MapPoint transform(AffineTransform affineTransform, MapPoint p) {
		if (affineTransform == null) {
			return p;
		}

		Point2D.Double p2d = p.toPoint2D();
		affineTransform.transform(p2d, p2d);

		p.setLocation(p2d);

		return p;
	}

	public static MapPoint transform(AffineTransform affineTransform, MapPoint p, MapPoint newp) {
		if (affineTransform == null) {
			newp.setLocation(p);
			return p;
		}

		Point2D.Double p2d = p.toPoint2D();
		affineTransform.transform(p2d, p2d);

		newp.setLocation(p2d);

		return newp;
	}

	public static MapPoint transform(AffineTransform affineTransform, long x, long y) {
		if (affineTransform == null) {
			return new MapPoint(x, y);
		}

		Point2D.Double p = new Point2D.Double(x, y);
		affineTransform.transform(p, p);

		return new MapPoint(p);
	}

	public static MapRectangle transformRect(AffineTransform affineTransform, MapRectangle rect) {
		return transformRect(affineTransform, rect, rect);
	}

	/**
	 * Only the left-top and right-bottom corners are mapped, unlike transformBounds, which spans
	 * all four.
	 */
	public static MapRectangle transformRect(AffineTransform affineTransform, MapRectangle rect, MapRectangle newRect) {
		if (affineTransform == null) {
			if (newRect != rect) {
				newRect.setBounds(rect);
			}
			return newRect;
		}

		Point2D leftTop = rect.getLeftTop().toPoint2D();
		Point2D rightBottom = rect.getRightBottom().toPoint2D();

		affineTransform.transform(leftTop, leftTop);
		affineTransform.transform(rightBottom, rightBottom);

		Rectangle2D.Double transformedRect = new Rectangle2D.Double(leftTop.getX(), leftTop.getY(), rightBottom.getX() - leftTop.getX(), rightBottom.getY() - leftTop.getY());

		newRect.setBounds(transformedRect);

		return newRect;
	}

	public static Rectangle2D transformRect(AffineTransform affineTransform, Rectangle2D rect) {
		return transformRect(affineTransform, rect, rect);
	}

	public static Rectangle2D transformRect(AffineTransform affineTransform, Rectangle2D rect, double rotation) {
		return transformRect(affineTransform, rect, rect, rotation);
	}

	public static Rectangle2D transformRect(AffineTransform affineTransform, Rectangle2D rect, Rectangle2D newRect) {
		return transformRect(affineTransform, rect, newRect, 0);
	}

	public static Rectangle2D transformRect(AffineTransform at, Rectangle2D rect, Rectangle2D dstRect, double rotation) {
		if (at == null) {
			if (dstRect != rect) {
				dstRect.setRect(rect);
			}
			return dstRect;
		}

		// Quadrant index with int truncation: rotation 0 gives 315/90 = 3, 90 gives 4, 180 gives 5
		// and 270 gives 6. Even counts yield (k+1)*90 mod 360, which is 90 or 270.
		int rightAngleCount = (int) ((rotation - 45.0 + 360.0) / 90.0);

		if (rightAngleCount % 2 == 0) {

			double rightAngleRotation = ((rightAngleCount + 1) * 90) % 360;

			Point2D center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());

			AffineTransform rat = AffineTransform.getRotateInstance(Math.toRadians(rightAngleRotation),
					center.getX(), center.getY());

			// center is mapped in place after rat took the original centre and before irat takes
			// the mapped one, so this call must stay between them.
			transform(at, center);

			AffineTransform irat = AffineTransform.getRotateInstance(-Math.toRadians(rightAngleRotation),
					center.getX(), center.getY());

			// nat is irat itself, so concatenate changes irat. A point goes through rat, then at,
			// then irat.
			AffineTransform nat = irat;
			nat.concatenate(at);
			nat.concatenate(rat);

			at = nat;
		}

		// Both corners are read before dstRect is written, so rect and dstRect may be the same
		// object.
		Point2D leftTop = new Point2D.Double(rect.getMinX(), rect.getMinY());
		Point2D rightBottom = new Point2D.Double(rect.getMaxX(), rect.getMaxY());

		at.transform(leftTop, leftTop);
		at.transform(rightBottom, rightBottom);

		dstRect.setRect(leftTop.getX(), leftTop.getY(), rightBottom.getX() - leftTop.getX(), rightBottom.getY() - leftTop.getY());

		return dstRect;
	}

	/**
	 * Works into a fresh rectangle because the four-corner pass keeps reading bounds after it
	 * starts writing the result.
	 */
	public static Rectangle2D transformBounds(AffineTransform tx, Rectangle2D bounds) {
		Rectangle2D transformedBounds = transformBounds(tx, bounds, new Rectangle2D.Double());

		bounds.setRect(transformedBounds);

		return bounds;
	}

	/**
	 * Grows a zero-size box from all four mapped corners: rotating (0,0,4,2) by 90 degrees about
	 * the origin gives corners (0,0), (-2,0), (0,4) and (-2,4), and bounds (-2,0,2,4).
	 */
	public static Rectangle2D transformBounds(AffineTransform tx, Rectangle2D bounds, Rectangle2D transformedBounds) {
		Point2D p = transform(tx, bounds.getMinX(), bounds.getMinY());

		transformedBounds.setRect(p.getX(), p.getY(), 0, 0);

		// topLeftが左右上下のいずれかの位置に移動する場合、対角の点の位置は不定。
		// すべて考えられる矩形に含まれるようにする。

		transformedBounds.add(transform(tx, bounds.getMinX(), bounds.getMaxY()));
		transformedBounds.add(transform(tx, bounds.getMaxX(), bounds.getMinY()));
		transformedBounds.add(transform(tx, bounds.getMaxX(), bounds.getMaxY()));

		return transformedBounds;
	}

	// x軸方向の回転を変換可能な範囲を返す。
	public static Rectangle2D getTransformableBounds(Rectangle2D bounds, double rotation) {
		return getTransformableBounds(new Rectangle2D.Double(), bounds, rotation);
	}

	// x軸方向の回転を変換可能な範囲を返す。
	public static Rectangle2D getTransformableBounds(Rectangle2D transformableBounds, Rectangle2D bounds,
			double rotation) {

		// Same quadrant index as transformRect, so both agree on which angles count as a quarter
		// turn.
		int rightAngleCount = (int) ((rotation - 45.0 + 360.0) / 90.0);

		if (rightAngleCount % 2 == 1) {
			// 0,180度付近 そのまま
			transformableBounds.setRect(bounds);

		} else {
			// A quarter turn about the centre makes the bottom-left corner the new top-left and
			// swaps width and height: (0,0,4,2) around (2,1) takes (0,2) to (1,-1), giving
			// (1,-1,2,4).
			AffineTransform at = AffineTransform.getRotateInstance(Math.PI / 2, bounds.getCenterX(), bounds.getCenterY());

			Point2D.Double p = new Point2D.Double(bounds.getX(), bounds.getY() + bounds.getHeight());

			transform(at, p);
			transformableBounds.setRect(p.getX(), p.getY(), bounds.getHeight(), bounds.getWidth());
		}

		return transformableBounds;
	}

	/**
	 * Returns the shape itself for an identity transform, otherwise a new float path with tx
	 * applied.
	 */
	public static Shape transform(AffineTransform tx, Shape shape) {
		if (tx.isIdentity()) {
			return shape;
		}

		return new Path2D.Float(shape, tx);
	}

}
