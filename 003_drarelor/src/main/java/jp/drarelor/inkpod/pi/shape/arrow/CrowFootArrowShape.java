/*
 * Places an arrow head type's outline at a line end. update rotates the type's path to point from
 * the end toward the guide point, scales it for the line width and display scale, and caches the
 * outline, the optional fill shape and the head point. getPath, getFillPath, getBounds and the
 * head getters return those cached results, so update must run first: getBounds throws and the
 * head getters return null until then.
 */
package jp.drarelor.inkpod.pi.shape.arrow;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * Crow's-foot head. Results are cached and recomputed only when the direction, point, line width or
 * scale changes.
 */
public class CrowFootArrowShape implements ArrowShape, Cloneable {

/** 線種 */
	private ArrowShapeType type;

/** 座標情報 */
	private double dx = Double.NaN;

/** 座標情報 */
	private double dy = Double.NaN;

/** 座標情報 */
	private Point2D point;

/** 線幅 */
	private int lineWidth = -1;

/** 表示倍率 */
	private double scale = Double.NaN;

/** 形状 */
	private Path2D shape = null;

/** 中身が満タンの形状 */
	private Path2D fillShape = null;

/** 矢印の先端座標 */
	private Point2D headPoint;

/** 矢印の先端座標 */
	private Point2D innerHeadPoint;

	/**
	 * オブジェクトを生成する
	 * @param type 矢印に型種
	 */
	public CrowFootArrowShape(ArrowShapeType type) {
		// The type supplies the untransformed outline and fill; nothing is computed until update.
		this.type = type;
	}

	@Override
	protected Object clone() {
		try {
			// Object.clone gives a shallow copy, so the clone shares the cached paths and points
			// with this object.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public ArrowShapeType getArrowShapeType() {
		return this.type;
	}


	@Override
	public long getArrowLength() {
		// Truncated bounding width of the untransformed type outline; for CrowFootArrowShapeType
		// that is 20.
		return (long) this.type.getShape().getBounds2D().getWidth();
	}

	@Override
	public double getArrowLocation(int lineWidth) {
		return lineWidth * this.type.getArrowPointLocation();
	}

	@Override
	public long getArrowWidth() {
		// Truncated bounding height; 12 for CrowFootArrowShapeType, from y = -6 to 6.
		return (long) this.type.getShape().getBounds2D().getHeight();
	}

	@Override
	public void update(Point2D point, Point2D guidePoint, int lineWidth, double scale) {
		// Direction from the line end toward the guide point; the first call always recomputes
		// because the NaN fields never compare equal.
		double dx = guidePoint.getX() - point.getX();
		double dy = guidePoint.getY() - point.getY();

		// scale is part of the cache key, so a call that changes only the scale recomputes the
		// shape.
		if (dx == this.dx && dy == this.dy &&
				point.equals(this.point) &&
				this.lineWidth == lineWidth &&
				this.scale == scale) {
			return;
		}

		this.dx = dx;
		this.dy = dy;
		this.lineWidth = lineWidth;
		this.scale = scale;
		// Copied so a caller that later mutates its point cannot alter the cache key.
		this.point = (Point2D) point.clone();

		double theta = Math.atan2(dy, dx);
		// getShape hands out a copy, so transforming path below does not touch the type.
		Path2D path = this.type.getShape();

		BasicStroke stroke = new BasicStroke((float) (lineWidth * scale));
		Shape strokedShape = stroke.createStrokedShape(path);
		Rectangle2D r1 = path.getBounds2D();
		// The strokeDiff below is how far the stroke reaches left of the raw path; it is later
		// applied as a shift along the arrow's axis.
		Rectangle2D r2 = strokedShape.getBounds2D();

		// r2とr1の差を算出
		double strokeDiff = r1.getX() - r2.getX();

		// 矢印を伸縮させる
		double arrowScale = (r1.getHeight() + (lineWidth - 1) * 2) / r1.getHeight() * scale;

		// 矢印の長さを伸縮させる
		double arrowLength = r1.getWidth() * ((lineWidth - 1.0) / 2.0 + 1.0);

		// 矢印の大きさ
		double arrowSize = arrowLength / r1.getWidth();

		// For the crow foot outline (height 12, width 20) with lineWidth 3 and scale 1: arrowScale
		// = (12 + 4) / 12 ≈ 1.33, arrowLength = 20 × 2 = 40 and arrowSize = 2.
		AffineTransform pointAt = AffineTransform.getTranslateInstance(point.getX(), point.getY());
		pointAt.concatenate(AffineTransform.getScaleInstance(arrowScale, arrowScale));
		pointAt.concatenate(AffineTransform.getRotateInstance(theta));

		AffineTransform shapeAt = AffineTransform.getTranslateInstance(point.getX(), point.getY());
		shapeAt.concatenate(AffineTransform.getScaleInstance(arrowScale, arrowScale));
		shapeAt.concatenate(AffineTransform.getRotateInstance(theta));
		// The last step shifts by strokeDiff / arrowScale in unscaled units, which the scale
		// applied before it turns back into strokeDiff.
		shapeAt.concatenate(AffineTransform.getTranslateInstance(strokeDiff / arrowScale, 0.0));

		path.transform(shapeAt);

		// A filled type keeps its transformed path plus the stroke outline; otherwise only the
		// outline is kept, and its width is lineWidth × scale because the stroke is applied after
		// the path was already scaled.
		if (this.type.isFillShape()) {
			path.append(new Path2D.Float(stroke.createStrokedShape(path)), false);
			this.shape = path;
		} else {
			this.shape = new Path2D.Float(stroke.createStrokedShape(path));
		}

		// Both points are the image of the origin under pointAt; rotation and scale leave the
		// origin fixed, so both equal the given point.
		this.headPoint = this.innerHeadPoint =
				TransformUtils.transform(pointAt, new Point2D.Float(0.0f, 0.0f));

		// lineWidth / arrowSize gives the inset in the type's own units, 3 / 2 = 1.5 in the
		// example; a type that supplies no fill, such as CrowFootArrowShapeType, leaves fillShape
		// null.
		this.fillShape = this.type.createFillShape(lineWidth / arrowSize);

		if (this.fillShape != null) {
			this.fillShape.transform(shapeAt);
		}
	}

	@Override
	public Path2D getPath() {
		return this.shape;
	}

	@Override
	public Path2D getFillPath() {
		return this.fillShape;
	}

	@Override
	public Rectangle2D getBounds() {
		if (this.shape == null) {
			// Thrown before the first update, while no shape has been built.
			throw new IllegalStateException();
		}

		return this.shape.getBounds2D();
	}

	public Point2D getHeadPoint() {
		if (this.headPoint == null) {
			return null;
		}

		// A copy is returned so callers cannot move the cached point.
		return (Point2D) this.headPoint.clone();
	}

	public Point2D getInnerHeadPoint() {
		if (this.innerHeadPoint == null) {
			return null;
		}

		return (Point2D) this.innerHeadPoint.clone();
	}
}
