/*
 * Computes a rectangle with the same aspect ratio as rect that, once turned by the concatenated
 * rotation, fits exactly inside bounds. The result is written back into rect in unrotated
 * coordinates. The angle is reduced to within a 90-degree quadrant. The quadrant chooses which
 * side of bounds limits the width and which corner anchors the result. That corner is then turned
 * back about the centre.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.shape.util.TransformUtils;

public class RotationTransformUtils {
	
	/**
	 * rtx の回転量で回転させたときに bounds 内にちょうど収まる、rect と同じ縦横比の矩形を求め、
	 * rect に格納して返す。回転の中心は bounds の中心とする。
	 * @param rect 結果を格納する矩形。縦横比の算出にも用いる。
	 * @param rtx 回転量を取得する座標変換
	 * @param bounds 収める先の矩形
	 * @return rect
	 */
	public static Rectangle2D setInscribedBounds(Rectangle2D rect,
			RotationTransform rtx, Rectangle2D bounds) {
		// By default the rotation centre is the centre of bounds.
		return setInscribedBounds(rect, rtx, bounds, new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()));
	}
	
	public static Rectangle2D setInscribedBounds(Rectangle2D rect, RotationTransform rtx,
			Rectangle2D bounds, Point2D center) {
		double rotation = rtx.getConcatenatedRotation();
		while (rotation < 0) rotation += 360.0d;
		if (rotation >= 360.0d) rotation %= 360.0d;
		double theta = (rotation % 90.0d) * Math.PI / 180.0d; // 90度単位で処理する
		double cos = Math.cos(theta), sin = Math.sin(theta);
		// The height-to-width ratio of the incoming rect; its position and size are then
		// overwritten.
		double ratio = rect.getHeight() / rect.getWidth();
		double width, height;
		Point2D p;
		if (0 <= rotation && rotation < 90) {
			// At 0 degrees, sin is 0 and cos is 1, so width and height equal those of bounds, p is
			// (minX, minY), and rect becomes bounds itself.
			width = bounds.getWidth() / (cos + (sin * ratio));
			height = bounds.getHeight() / (cos + (sin / ratio));
			p = new Point2D.Double(bounds.getMinX() + (height * sin), bounds.getMinY());
		} else
		if (90 <= rotation && rotation < 180) {
			width = bounds.getHeight() / (cos + (sin * ratio));
			height = bounds.getWidth() / (cos + (sin / ratio));
			p = new Point2D.Double(bounds.getMaxX(), bounds.getMinY() + (height * sin));
		} else
		if (180 <= rotation && rotation < 270) {
			width = bounds.getWidth() / (cos + (sin * ratio));
			height = bounds.getHeight() / (cos + (sin / ratio));
			p = new Point2D.Double(bounds.getMinX() + (width * cos), bounds.getMaxY());
		} else {
			width = bounds.getHeight() / (cos + (sin * ratio));
			height = bounds.getWidth() / (cos + (sin / ratio));
			p = new Point2D.Double(bounds.getMinX(), bounds.getMinY() + (width * cos));
		}
		// Turning p by the negative angle maps the rotated-frame corner back into the unrotated
		// frame that rect is stored in.
		AffineTransform at = AffineTransform.getRotateInstance(
				(-rotation * Math.PI / 180.0d) , center.getX(), center.getY());
		TransformUtils.transform(at, p); // 逆向きの座標変換
		rect.setRect(p.getX(), p.getY(), width, height);
		return rect;
	}
}
