/*
 * A cloud outline shape: AbstractStarShape handles point count, size ratio and editing, while this
 * class supplies the renderer, the handle and the frame outline. createFrameShape builds the cloud
 * from the current rect and settings. As a side step it stores the two handle points, which it
 * takes from the ends of the outline's second curve and mirrors left to right.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.cloud.CloudShapeHandle;
import jp.drarelor.inkpod.extshape.cloud.CloudShapeRenderer;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.shape.util.PathUtils;

public class CloudShape
extends AbstractStarShape
implements ICloudShape {

	/**
	 * シリアル・バージョンID。
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 本図形のタイプ。
	 */
	public static final CloudShapeType TYPE = new CloudShapeType();
	
	/**
	 * コンストラクタ。
	 * 
	 * @param parentObject 親オブジェクト。
	 */
	public CloudShape(PNodeObject parentObject) {
		
		// 10 points and a 0.9 ratio are the starting values, the same ones CloudShapeType uses for
		// its preview.
		super(parentObject);

		// 尖端数プロパティをセットする。
		setPointCount(10);
		// 尖端サイズプロパティをセットする。(110%/90%)
		setPointSizeRatio(0.9);
		
	}
	
	/**
	 * 図形の種類名を返す。
	 */
	public String getShapeTypeName() {
		
		return CloudShapeType.NAME;
		
	}

	/**
	 * 図形の種類。
	 */
	@Override
	public IObjectShapeType getShapeType() {
		
		return TYPE;
		
	}

	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.star.AbstractStarShape#createRenderer()
	 */
	@Override
	protected AbstractStarShapeRenderer<?> createRenderer() {

		return new CloudShapeRenderer(this);
		
	}
	

	/*
	 * (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.star.AbstractStarShape#createHandle()
	 */
	@Override
	protected AbstractStarShapeHandle<?> createHandle() {

		return new CloudShapeHandle(this);
		
	}

	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.extshape.star.AbstractStarShape#createFrameShape(java.awt.geom.Rectangle2D)
	 */
	@Override
	protected Shape createFrameShape(Rectangle2D rect) {
		
		// 尖端数、尖端サイズの割合を使って雲図形を作成する。
		Shape shape 
			= CloudShapeRenderer.createCloudShape(rect, getPointCount(), getPointSizeRatio());
		
		// 雲を左右反転する (ハンドルを星形図形と同じ方向にする)
		double cx = rect.getCenterX();
		double cy = rect.getCenterY();
		// Together these map x to 2·cx − x and leave y unchanged. With a rect from x 10 to 110, cx
		// is 60 and x 30 maps to 90. Only the handle points are mirrored; the returned outline
		// stays upright.
		AffineTransform at
			= AffineTransform.getTranslateInstance(cx, cy);
		at.concatenate(AffineTransform.getScaleInstance(-1, 1));
		at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));

		// ハンドル点の座標を取得するため、雲図形を線に分解する。
		ShapeLine[] lines
			= PathUtils.shapeToLines(shape);
		
		// 2番目の線の制御点を取得する。
		BezierCurve bezier
			= (BezierCurve)lines[1];
		// The second line must be a BezierCurve; any other line type makes the cast fail with
		// ClassCastException.
		Point2D[] points = bezier.getControlPoints();

		// 最初と最後の制御点をハンドル点とする。
		Point2D h1 
			= (Point2D)points[0].clone();
		// The end points are cloned so the in-place transforms below do not alter the curve's own
		// control points.
		Point2D h2
			= (Point2D)points[points.length - 1].clone();

		// 左右反転する。
		at.transform(h1, h1);
		at.transform(h2, h2);
		
		// 尖端サイズと尖端数を変更するハンドル座標を設定する。
		setPointSizeHandlePoint(h1);
		// The first control point becomes the size handle and the last becomes the count handle.
		setPointCountHandlePoint(h2);
		
		return shape;
		
	}


}
