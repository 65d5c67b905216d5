/*
 * Stores four corner points in a fixed order: left-top, left-bottom, right-top, right-bottom. The
 * names refer to corner positions before rotation. Points are cloned on the way in and on the way
 * out, so callers never share the stored instances.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 回転した角丸でない長方形を表すクラス。
 */
public class RotatedRect {
	
	/**
	 * Always four slots, indexed 0 to 3 in the order given above. Index 1 is the left-bottom
	 * corner, not the right-top.
	 */
	private Point2D[] points = new Point2D[4];
	
	/**
	 * 矩形、回転角から矩形を構築する。
	 * @param rect
	 * @param rotation
	 */
	public RotatedRect(Rectangle2D rect, double rotation) {
		// The rotation is in degrees and is turned about the rectangle's centre. For rect
		// (0,0,10,4) at 90 degrees, the centre is (5,2) and corner (0,0) moves to (7,-3).
		final double theta = (rotation * Math.PI / 180.0d);
		AffineTransform rtx = AffineTransform.getRotateInstance(
				theta, rect.getCenterX(), rect.getCenterY());
		
		points[0] = new Point2D.Double(rect.getMinX(), rect.getMinY());
		points[1] = new Point2D.Double(rect.getMinX(), rect.getMaxY());
		points[2] = new Point2D.Double(rect.getMaxX(), rect.getMinY());
		points[3] = new Point2D.Double(rect.getMaxX(), rect.getMaxY());
		
		for (Point2D p : points) {
			rtx.transform(p, p);
		}
	}

	/**
	 * 配列の内容（左上、左下、右上、右下の角）をもつ矩形を構築する。pointsは配列コピーされるため
	 * 値の変化は内容に影響しない。
	 * 
	 * @param points
	 */
	public RotatedRect(Point2D[] points) {
		for (int i = 0; i < points.length; i++) {
			// Each element is cloned, so later changes to the caller's points do not affect this
			// rectangle.
			this.points[i] = (Point2D) points[i].clone();
		}
	}

	/**
	 * 指定した4点をもつ矩形を構築する。
	 * 
	 * @param leftTop
	 * @param leftBottom
	 * @param rightTop
	 * @param rightBottom
	 */
	public RotatedRect(Point2D leftTop, Point2D leftBottom,
			Point2D rightTop, Point2D rightBottom) {
		this(new Point2D[]{leftTop, leftBottom, rightTop, rightBottom});
	}
	
	/**
	 * 左上の角を取得する。
	 * @return
	 */
	public Point2D getLeftTop() {
		return (Point2D)points[0].clone();
	}
	
	/**
	 * 左下の角を表す。
	 * @return
	 */
	public Point2D getLeftBottom() {
		return (Point2D)points[1].clone();
	}

	/**
	 * 右上の角を表す。
	 * @return
	 */
	public Point2D getRightTop() {
		return (Point2D)points[2].clone();
	}

	/**
	 * 右下の角を表す。
	 * @return
	 */
	public Point2D getRightBottom() {
		return (Point2D)points[3].clone();
	}

	/**
	 * 4点（左上、左下、右上、右下）の配列を返す。
	 * 各点はそれぞれクローンされている。
	 * 
	 * @return
	 */
	public Point2D[] getPoints() {
		// The array is cloned first, and then each point is cloned, so neither the array nor the
		// points are shared.
		Point2D points[] = this.points.clone();
		for (int i = 0; i < points.length; i++) {
			points[i] = (Point2D)points[i].clone();
		}
		return points;
	}
	
	/**
	 * RotatedRectを包含する最小の矩形を返す。
	 * 
	 * これは下記コードと等価である：
	 *   Rectangle2D bounds = rotatedRect.getBounds(new Rectangle2D.Double());
	 * @return
	 */
	public Rectangle2D getBounds() {
		return getBounds(new Rectangle2D.Double());
	}
	
	/**
	 * RotatedRectを包含する最小の矩形を求め、boundsに格納して返す。
	 * @param bounds
	 * @return
	 */
	public Rectangle2D getBounds(Rectangle2D bounds) {
		// The bounds start as a zero-size rectangle at corner 0 and grow as each other corner is
		// added. For the 90-degree example above, the corners (7,-3), (3,-3), (7,7) and (3,7) give
		// bounds (3,-3,4,10).
		bounds.setRect(points[0].getX(), points[0].getY(), 0, 0);
		bounds.add(points[1]);
		bounds.add(points[2]);
		bounds.add(points[3]);
		return bounds;
	}
	
}
