/*
 * Draws a plain explosion outline with the star-shape machinery: ExplosionShapeRenderer builds the
 * path from the point count and size ratio. The point-size and point-count handle positions are
 * then taken from the path's second line, mirrored left to right about the rectangle centre. The
 * renderer and handle are created through the superclass factory methods.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.explosion.ExplosionShapeHandle;
import jp.drarelor.inkpod.extshape.explosion.ExplosionShapeRenderer;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.shape.util.PathUtils;

/**
 * 爆発図形
 */
public class ExplosionShape
	extends	AbstractStarShape
	implements	IExplosionShape {

	private static final long serialVersionUID = 1L;

	/** 図形タイプオブジェクト */
	public static final ExplosionShapeType TYPE = new ExplosionShapeType();

	/**
	 * コンストラクタ
	 * @param node	ノードオブジェクト
	 */
	public ExplosionShape(PNodeObject node) {
		super(node);

		// The defaults are ten points and a 0.7 size ratio.
		setPointCount(10);
		setPointSizeRatio(0.7);
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.IObjectShape#getShapeType()
	 */
	@Override
	public IObjectShapeType	getShapeType() {
		return	TYPE;
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.IObjectShape#getShapeTypeName()
	 */
	@Override
	public String	getShapeTypeName() {
		// The name is a literal here, while getShapeType returns TYPE.
		return	"ext.explosion";
	}

	/**
	 * 描画オブジェクトを作成する
	 * @return	新しい描画オブジェクト
	 */
	@Override
	protected AbstractStarShapeRenderer<?> createRenderer() {
		return new ExplosionShapeRenderer(this);
	}

	/**
	 * ハンドルオブジェクトを作成する
	 * @return ハンドルオブジェクト
	 */
	@Override
	protected AbstractStarShapeHandle<?> createHandle() {
		return new ExplosionShapeHandle(this);
	}

	/**
	 * 図形を作成する
	 * @param rect	基準矩形
	 * @return		図形
	 */
	protected	Shape	createFrameShape(Rectangle2D rect) {
		// 線図形を作成する。ハンドル位置の調整も行う
		Shape	shape = ExplosionShapeRenderer.createExplosionShape(rect, getPointCount(), getPointSizeRatio());

		// 左右反転アフィンを作成
		double cx = rect.getCenterX();
		double cy = rect.getCenterY();

		// These transforms map x to 2cx - x and leave y unchanged. With a centre at x 50, a
		// control point at x 30 ends up at 70.
		AffineTransform at =
			AffineTransform.getTranslateInstance(cx, cy);
		at.concatenate(AffineTransform.getScaleInstance(-1.0d, 1.0d));
		at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));

		// 爆発図形の２つ目の要素（0はMoveTo）からハンドル位置を取得する
		// 2つ目の要素は２次ベジェ曲線になっている
		// 左右反転されているから注意
		// ＊マジックナンバー＊
		ShapeLine[]	lines = PathUtils.shapeToLines(shape);

		// The second line of the converted path must be a BezierCurve; any other line type fails
		// the cast.
		BezierCurve curve = (BezierCurve)lines[1];
		Point2D[]	points = curve.getControlPoints();

		// Point Size / Point Count ハンドルを作成する
		Point2D	pointSizeHandlePoint = (Point2D)points[0].clone();
		Point2D	pointCountHandlePoint = (Point2D)points[points.length - 1].clone();
		at.transform(pointSizeHandlePoint, pointSizeHandlePoint);
		at.transform(pointCountHandlePoint, pointCountHandlePoint);

		setPointSizeHandlePoint(pointSizeHandlePoint);
		setPointCountHandlePoint(pointCountHandlePoint);
		// Only the handle points are mirrored; the returned outline keeps the renderer's original
		// orientation.
		return shape;
	}
}
