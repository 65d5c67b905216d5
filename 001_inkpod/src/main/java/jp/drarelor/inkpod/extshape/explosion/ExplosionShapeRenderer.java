/*
 * Builds the explosion outline: pointCount spikes with tips on the ellipse inscribed in rect and
 * valleys on a smaller ellipse scaled by pointSizeRatio. Each side of a spike is one quadratic
 * curve. createFrameShape only delegates to the static builder, which the balloon renderer also
 * calls.
 */
package jp.drarelor.inkpod.extshape.explosion;

import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.ExplosionShape;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.pi.shape.line.Line;

/**
 * 爆発形状。
 */
public class ExplosionShapeRenderer extends AbstractStarShapeRenderer<ExplosionShape> {

	public ExplosionShapeRenderer(ExplosionShape shape){
		super(shape);
	}

	@Override
	protected Path2D createFrameShape(Rectangle2D rect, int pointCount, double pointSizeRatio) {
		return createExplosionShape(rect, pointCount, pointSizeRatio);
	}

	public static Path2D createExplosionShape(Rectangle2D rect, int pointCount, double pointSizeRatio){
        double width = rect.getWidth();
        double height = rect.getHeight();

        // A zero width or height is treated as 1. This also moves the centre by half a unit, and
        // it stops the horizontal line and the diagonal line below from lying on top of each
        // other.
        if (width == 0){
            width = 1;
        }

        if (height == 0){
            height = 1;
        }

		// 楕円の中心
        double cx = rect.getX() + width / 2;
        double cy = rect.getY() + height / 2;

		// For example, pointCount 8 gives a step of π/4 between spike tips.
		double angleStep = Math.PI * 2 / pointCount;
		// 座標計算用の角度
		double sita1 = -Math.PI / 2;
		double sita2 = sita1 - angleStep / 2;

		// 楕円の短径と長径（長さ）
		double a1 = width / 2;
		double b1 = height / 2;

		// 補間点を計算するための短径と長径
		double a2 = a1 * pointSizeRatio;
		double b2 = b1 * pointSizeRatio;

		// ベジエ曲線の制御点
		// 制御点を計算するために、三角形の相似を使う

		// 頂点と補間点の間の角
		double angle = angleStep / 4;
		double xx = sita1 + angle;

		// pointSizeRatio を使って短径b2の線を使う
		Line tanLine = new Line(new Point2D.Double(rect.getX(), rect.getY() + (b1 - b2)), new Point2D.Double(rect.getX() + width, rect.getY() + (b1 - b2)));
		// 中心から角度xxの方向への線
		Line divLine = new Line(new Point2D.Double(cx, cy), new Point2D.Double(a1 * Math.cos(xx) + cx, b1 * Math.sin(xx) + cy));
		// r lies on the line through the centre at a quarter step from the top tip, at the valley
		// ellipse's top height. Because divLine follows the ellipse parameters, r - centre is a
		// multiple of (a1 cos xx, b1 sin xx).
		Point2D.Double r = tanLine.intersectionPoint(divLine);

		// 制御点を通る楕円の径
		double a3 = (r.getX() - cx) / Math.cos(xx);
		double b3 = (r.getY() - cy) / Math.sin(xx);

		double sita3 = sita1 - angle;

		GeneralPath path = new GeneralPath();
		double x1 = 0, y1 = 0, x2 = 0, y2 = 0;

		x1 = a1 * Math.cos(sita1) + cx;
		y1 = b1 * Math.sin(sita1) + cy;

		path.moveTo(x1, y1);

		// The loop runs pointCount times. Each pass draws tip → valley with a control point a
		// quarter step past the tip, then valley → next tip with a control point three quarters
		// past. The last curve ends back at the starting tip.
		for (int i = 0; i < pointCount * 2; i += 2){
			// 制御点
			x1 = a3 * Math.cos(sita3) + cx;
			y1 = b3 * Math.sin(sita3) + cy;

			// 補間点
			x2 = a2 * Math.cos(sita2) + cx;
			y2 = b2 * Math.sin(sita2) + cy;

			path.quadTo(x1, y1, x2, y2);

			// 制御点
			x1 = a3 * Math.cos(sita3 - angleStep / 2) + cx;
			y1 = b3 * Math.sin(sita3 - angleStep / 2) + cy;

			// 始点
			x2 = a1 * Math.cos(sita1 - angleStep) + cx;
			y2 = b1 * Math.sin(sita1 - angleStep) + cy;

			path.quadTo(x1, y1, x2, y2);

			sita1 -= angleStep;
			sita2 -= angleStep;
			sita3 -= angleStep;
		}

		path.closePath();

		return path;
	}

}
