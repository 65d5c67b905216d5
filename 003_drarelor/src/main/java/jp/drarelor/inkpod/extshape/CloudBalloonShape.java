/*
 * A speech balloon with a cloud outline. AbstractStarShape supplies point count, point-size ratio,
 * editing and frame caching, while arrow-tip state and every geometry setter go to a
 * BalloonShapeDelegator. The delegator reaches the inherited setters through an anonymous
 * BalloonShapeSuper, which is transient and so is rebuilt and reattached after construction, clone
 * and deserialization. createFrameShape builds the cloud, records two handle points from a
 * mirrored walk of its path, then joins in the arrow, handing shapeCoordinates to the balloon
 * builder; getShapeCoordinates and the arrow-base getters read that object. The arrow width ratio
 * is kept here, restored when an edit is cancelled and announced as a property change.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Set;

import jp.drarelor.inkpod.extshape.balloon.BalloonShapeDelegator;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeSuper;
import jp.drarelor.inkpod.extshape.cloud.CloudBalloonShapeHandle;
import jp.drarelor.inkpod.extshape.cloud.CloudBalloonShapeRenderer;
import jp.drarelor.inkpod.extshape.cloud.CloudShapeRenderer;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.extshape.star.CurveStarBalloonRendererUtils;
import jp.drarelor.inkpod.extshape.star.IOvalBalloonArrowWidthHandleTargetShape;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.line.Arc;

/**
 * 雲の吹き出し図形。
 */
public class CloudBalloonShape 
extends AbstractStarShape
implements ICloudBalloonShape, IOvalBalloonArrowWidthHandleTargetShape {

	/**
	 * シリアル・バージョンID。
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 本図形のタイプ。
	 */
	public static final CloudBalloonShapeType TYPE = new CloudBalloonShapeType();
	
	/**
	 * 吹き出し図形表示移譲オブジェクト。
	 */
	private BalloonShapeDelegator balloonShapeDelegator;
	
	/**
	 * バルーン図形はこのオブジェクト・スーパーを通じて図形の
	 * 状態を操作する。
	 */
	private transient BalloonShapeSuper balloonShapeSuper;
	/**
	 * 吹き出しの矢印の底辺の幅の、吹き出し図形の幅に対する割合。
	 */
	private double arrowWidthRatio = 0.3;
	/**
	 * 編集前の矢印幅の割合。
	 */
	private transient double oldArrowWidthRatio;
	/**
	 * 吹き出し図形のあるべき形、座標を返すオブジェクト。
	 */
	private transient CurveStarBalloonRendererUtils.ShapeCoordinates shapeCoordinates
				= new CurveStarBalloonRendererUtils.ShapeCoordinates();
	/**
	 * 吹き出し図形のハンドルオブジェクト。
	 */
	private transient CloudBalloonShapeHandle handle = null;

	/**
	 * コンストラクタ。
	 * 
	 * @param parentObject 親オブジェクト。
	 */
	public CloudBalloonShape(PNodeObject parentObject) {
		
		// The defaults of 10 points and a 0.9 ratio are the values CloudBalloonShapeType also uses
		// for its preview. initSuper must come after the delegator is created, because it hands
		// the new bridge to that delegator.
		super(parentObject);

		// 尖端数プロパティをセットする。
		setPointCount(10);
		// 尖端サイズプロパティをセットする。(110%/90%)
		setPointSizeRatio(0.9);
		
		// 吹き出し図形移譲オブジェクトを作成する。
		balloonShapeDelegator = new BalloonShapeDelegator(this, propertyChangeSupport);
		
		// Super オブジェクトを作成する。
		initSuper();
		
	}
	
	/*
	 * (非 Javadoc)
	 * @see jp.drarelor.inkpod.extshape.AbstractStarShape#shapePropertyChanged(java.beans.PropertyChangeEvent)
	 */
	protected void shapePropertyChanged(PropertyChangeEvent e) {
		
		super.shapePropertyChanged(e);
		
		String prop = e.getPropertyName();
		
		// A moved arrow tip or a new arrow width changes the outline, so the cached frame shape is
		// invalidated and is built again with the new arrow.
		if (prop.equals("arrowPoint") || prop.equals("arrowWidthRatio")) {
			
			// 吹き出し図形の矢印の先端座標またはその幅の割合が変わったので、
			// 線図形キャッシュをクリアする。
			invalidateFrameShapeCache();
			
		}

	}
	
	/**
	 * スーパーオブジェクトを作成し、balloonShapeDelegatorにセットする。
	 */
	private void initSuper() {

		// Each method reaches the AbstractStarShape implementation through CloudBalloonShape.super
		// and so bypasses this class's own overrides. Those overrides forward to the delegator, so
		// if the delegator called them back the calls would go round forever; this bridge gives it
		// a direct route to the inherited setters.
		balloonShapeSuper = new BalloonShapeSuper() {
			@Override
			public void setLeft(double left) {
				CloudBalloonShape.super.setLeft(left);
			}
			@Override
			public void setRight(double right) {
				CloudBalloonShape.super.setRight(right);
			}
			@Override
			public void setTop(double top) {
				CloudBalloonShape.super.setTop(top);	
			}
			@Override
			public void setBottom(double bottom) {
				CloudBalloonShape.super.setBottom(bottom);
			}
			@Override
			public void setRightTop(double width, double height) {
				CloudBalloonShape.super.setRightTop(width, height);
			}
			@Override
			public void setRightBottom(double width, double height) {
				CloudBalloonShape.super.setRightBottom(width, height);
			}
			@Override
			public void setLeftTop(double right, double bottom) {
				CloudBalloonShape.super.setLeftTop(right, bottom);
			}
			@Override
			public void setLeftBottom(double right, double top) {
				CloudBalloonShape.super.setLeftBottom(right, top);
			}			
			@Override
			public void setSampleShapeBounds(Rectangle2D sampleBounds) {
				CloudBalloonShape.super.setSampleShapeBounds(sampleBounds);
			}
			@Override
			public void setBounds(Rectangle2D bounds) {
				CloudBalloonShape.super.setBounds(bounds);
			}
		};

		balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
		
	}
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.AbstractObjectShape#clone()
	 */
	@Override
	public Object clone() {
		
		// スーパークラスでのクローンの実行。
		CloudBalloonShape obj = (CloudBalloonShape)super.clone();

		// 吹き出し表示移譲オブジェクトをクローンする。
		obj.balloonShapeDelegator = (BalloonShapeDelegator)balloonShapeDelegator.clone();
		
		// Superオブジェクトを作成する。
		obj.initSuper();
		
		// 移譲オブジェクトにセットする。
		obj.balloonShapeDelegator.setPropertyChangeSupport(obj.propertyChangeSupport);
		// The copied delegator still needs the clone's property support and the clone itself as
		// its shape, so that its changes and events concern the copy rather than the original. The
		// fresh ShapeCoordinates keeps the two shapes from writing into one coordinates object.
		obj.balloonShapeDelegator.setShape(obj);
		
		// 吹き出し図形のあるべき形、座標を返すオブジェクトを新規に作成する。
		obj.shapeCoordinates = new CurveStarBalloonRendererUtils.ShapeCoordinates();
		
		return obj;
		
	}
	
	/**
	 * このオブジェクトの非static,非transient フィールドを
	 * ファイルから読み込む。
	 * @param in 入力ストリーム。
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) 
			throws IOException, ClassNotFoundException {
		
		// 非transient フィールドの読み込み。
		in.defaultReadObject();
		
		// Super オブジェクトを作成する。
		initSuper();

		// 移譲オブジェクトにセットする。
		balloonShapeDelegator.setPropertyChangeSupport(propertyChangeSupport);
		// After defaultReadObject, transient fields hold default values (field initializers do not
		// run), so the bridge, the delegator's property support and a new coordinates object are
		// supplied here. handle stays null until createHandle is called.
		balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
		
		// 図形のあるべき形、座標を返すオブジェクトを新規に作成する。
		shapeCoordinates = new CurveStarBalloonRendererUtils.ShapeCoordinates();
		
	}
	
	/**
	 * 図形の種類名を返す。
	 */
	public String getShapeTypeName() {
		
		return CloudBalloonShapeType.NAME;
		
	}

	/**
	 * 図形の種類オブジェクトを返す。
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

		return new CloudBalloonShapeRenderer(this);
		
	}
	
	/*
	 * (非 Javadoc)
	 * @see jp.drarelor.inkpod.shape.star.AbstractStarShape#createHandle()
	 */
	@Override
	protected AbstractStarShapeHandle<?> createHandle() {

		// The handle is kept so isEditingArrowPoiint can ask its arrow-point handle whether a drag
		// is in progress.
		return handle = new CloudBalloonShapeHandle(this);
		
	}


	/**
	 * 吹き出し図形の基準矩形の輪郭に沿う、雲の形の閉じられたパスの
	 * Shapeを作成し、返す。
	 * そのShapeを吹き出し図形にするため、次の処理も行う。
	 * 
	 * <ul>
	 *   <li>雲の図形を取得し、
	 *   吹き出し図形に変換する。</li>
	 *   <li>雲の尖端の大きさを変更するためのハンドル点座標と、
	 *   尖端数を変更するためのハンドル点座標を設定する。</li>
	 * </ul>
	 * 
	 */
	@Override
	protected Shape createFrameShape(Rectangle2D rect) {
		
		// 尖端数を取得する。
		int pointCount = getPointCount();
		// 尖端サイズの割合を取得する。
		double pointSizeRatio = getPointSizeRatio();
		// 吹き出しの矢印の先端座標を取得する。
		Point2D arrowPoint = getArrowPoint();

		// 直立した雲図形を作成する。
		Shape cloudFrameShape 
			= CloudShapeRenderer.createCloudShape(rect, pointCount, pointSizeRatio);

		// 雲を左右反転する (ハンドルを星形図形と同じ方向にする)
		double cx = rect.getCenterX();
		// Together these map x to 2·cx − x and leave y unchanged. For a rect spanning x 0 to 100,
		// cx is 50 and a point at x 20 moves to 80. Only the handle points read below are
		// mirrored; the balloon outline is built from the upright cloud.
		double cy = rect.getCenterY();
		AffineTransform at
			= AffineTransform.getTranslateInstance(cx, cy);
		at.concatenate(AffineTransform.getScaleInstance(-1, 1));
		at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));
		
		// ハンドルを設定するのに、頂点の座標が必要になるので
		// 元図形の座標を入れる変数。
		double[] coords = new double[6];
		// 左右反転したパスの2番目と3番目のセグメントから
		// ハンドル点の座標を取得する。
		PathIterator it
			= cloudFrameShape.getPathIterator(at);
		// The first next() steps past the opening segment, so the second and third segments give
		// the size handle and the count handle. coords[2] and coords[3] hold the second point the
		// segment reports: the second control point for a cubic, the end point for a quadratic.
		it.next();
		it.currentSegment(coords);
		setPointSizeHandlePoint(new Point2D.Double(coords[2], coords[3]));
		it.next();
		it.currentSegment(coords);
		setPointCountHandlePoint(new Point2D.Double(coords[2], coords[3]));
		
		// フレーム図形を基準にして矢印の基底部分の線の接続点を算出する。
		Point2D[] arrowBasePoints 
			= CurveStarBalloonRendererUtils.getBalloonArrowConnectionPoints(
					cloudFrameShape,
					rect, 
					arrowPoint,
					CloudShapeRenderer.createInnerOval(rect, pointSizeRatio),
					getArrowWidthRatio());
		
		// フレーム図形と矢印を含めた吹き出し図形を作成する。
		Shape wholeShape
			= CurveStarBalloonRendererUtils.createBalloonShape(
					cloudFrameShape,
					arrowPoint,
					arrowBasePoints,
					shapeCoordinates);
		
		// The outline returned joins the upright cloud with the arrow, and shapeCoordinates is the
		// object that was passed to createBalloonShape for this build.
		return wholeShape;
		
	}
	
	/**
	 * getFrameLines is called only for its side effect, and its result is dropped. The value
	 * returned is the same shapeCoordinates instance that createFrameShape hands to
	 * createBalloonShape, not a copy.
	 */
	public CurveStarBalloonRendererUtils.ShapeCoordinates getShapeCoordinates() {
		
		// 吹き出し座標系を算出する。
		getFrameLines();

		return shapeCoordinates;
		
	}
	
	/**
	 * Both arrow-base getters go through getShapeCoordinates, so each call passes through
	 * getFrameLines first.
	 */
	@Override
	public Point2D getArrowBasePoint1() {

		return getShapeCoordinates().getArrowBasePoint1();
		
	}

	@Override
	public Point2D getArrowBasePoint2() {

		return getShapeCoordinates().getArrowBasePoint2();
		
	}

	/**
	 * Built fresh from the current rect and size ratio on every call; it is the same inner oval
	 * that createFrameShape uses to place the arrow base.
	 */
	@Override
	public Arc getArrowBaseOval() {
		
		return CloudShapeRenderer.createInnerOval(getRect(), getPointSizeRatio());
				
	}

	@Override
	public void beginEditing() {

		// The current width ratio is saved after the inherited and delegator begin steps, so
		// cancelEditing can restore it and endEditing can report old and new values in one event.
		super.beginEditing();
		
		// 吹き出し表示の編集パラメータ開始処理を実行する。
		balloonShapeDelegator.beginEditting();
		
		// 編集直前の矢印の幅の割合を保存する。
		oldArrowWidthRatio = arrowWidthRatio;

	}

	@Override
	public void cancelEditing() {

		// The width ratio is restored by writing the field directly, so cancelling fires no
		// arrowWidthRatio event.
		super.cancelEditing();
		
		// 吹き出し表示の編集キャンセル処理を実行する。
		balloonShapeDelegator.cancelEditting();
		
		// 矢印の幅の割合を戻す。
		arrowWidthRatio = oldArrowWidthRatio;

	}

	@Override
	public void endEditing() {

		// The single event spans the whole edit, from the value saved in beginEditing to the
		// current one.
		super.endEditing();

		// 吹き出し表示の編集終了処理を実行する。
		balloonShapeDelegator.endEditting();
		
		// 矢印の幅の割合が変わったことを通知する。
		firePropertyChange("arrowWidthRatio", oldArrowWidthRatio, arrowWidthRatio);
		
	}

	@Override
	public boolean isEditingArrowPoiint() {

		// Before createHandle has run, or after deserialization, there is no handle and so no drag
		// to report.
		if (handle == null) {
			return false;
		}
		
		return handle.getArrowPointHandle().isDragging();
	
	}

	@Override
	public void shapeWillBeChanged(PObjectShape newShape) {

		super.shapeWillBeChanged(newShape);
		
		// 吹き出し図形移譲オブジェクトに変更前処理を通知する。
		balloonShapeDelegator.shapeWillBeChanged(newShape);

	}

	@Override
	public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes) {

		// The delegator alone decides the dependent shapes; the inherited answer is not consulted.
		return balloonShapeDelegator.getDependentShapes(shapes);
		
	}

	@Override
	public void setArrowPoint(Point2D arrowPoint) {

		// Arrow-tip state lives in the delegator; this setter and the three accessors below only
		// forward to it.
		balloonShapeDelegator.setArrowPoint(arrowPoint);
		
	}

	@Override
	public void setRawArrowPoint(Point2D rawArrowPoint) {

		balloonShapeDelegator.setRawArrowPoint(rawArrowPoint);
		
	}

	@Override
	public Point2D getArrowPoint() {

		return balloonShapeDelegator.getArrowPoint();
		
	}

	@Override
	public Point2D getRawArrowPoint() {

		return balloonShapeDelegator.getRawArrowPoint();
		
	}

	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.extshape.balloon.IBalloonShape#setArrowWidthRatio(double)
	 */
	public void setArrowWidthRatio(double widthRatio) {
		
		// 1以上にはしない。
		widthRatio = Math.min(1, widthRatio);
		
		// Only the upper end is clamped: 1.5 becomes 1, while 0.25 and negative values pass
		// through unchanged. The "arrowWidthRatio" event is one of the two names
		// shapePropertyChanged reacts to by invalidating the frame cache.
		double oldValue = arrowWidthRatio;
		
		arrowWidthRatio = widthRatio;
		
		firePropertyChange("arrowWidthRatio", oldValue, arrowWidthRatio);
		
	}

	public double getArrowWidthRatio() {
		
		return arrowWidthRatio;
		
	}

	@Override
	public void transformShape(AffineTransform affineTransform) {

		// The inherited geometry is transformed first, then the same transform is passed to the
		// delegator.
		super.transformShape(affineTransform);
		
		balloonShapeDelegator.transformShape(affineTransform);
		
	}

	@Override
	public void setBounds(Rectangle2D anchorBounds) {

		// All bounds and corner setters go to the delegator, which holds balloonShapeSuper as its
		// way to reach the inherited setters; calling super here instead would skip the delegator
		// entirely.
		balloonShapeDelegator.setBounds(anchorBounds);
		
	}

	@Override
	public void setSampleShapeBounds(Rectangle2D sampleBounds) {

		balloonShapeDelegator.setSampleShapeBounds(sampleBounds);
		
	}

	@Override
	public void setLeft(double left) {

		balloonShapeDelegator.setLeft(left);
		
	}

	@Override
	public void setRight(double right) {

		balloonShapeDelegator.setRight(right);
		
	}

	@Override
	public void setTop(double top) {

		balloonShapeDelegator.setTop(top);
		
	}

	@Override
	public void setBottom(double bottom) {

		balloonShapeDelegator.setBottom(bottom);
		
	}

	@Override
	public void setLeftTop(double left, double top) {

		balloonShapeDelegator.setLeftTop(left, top);
		
	}

	@Override
	public void setLeftBottom(double left, double bottom) {

		balloonShapeDelegator.setLeftBottom(left, bottom);
		
	}

	@Override
	public void setRightTop(double right, double top) {

		balloonShapeDelegator.setRightTop(right, top);
		
	}

	@Override
	public void setRightBottom(double right, double bottom) {

		balloonShapeDelegator.setRightBottom(right, bottom);
		
	}

	@Override
	public void readyAutoReshape() {

		// In both phases, the ready step and the reshape step, the inherited work runs before the
		// delegator's.
		super.readyAutoReshape();

		balloonShapeDelegator.readyAutoReshape();
		
	}

	@Override
	public void autoReshape() {

		super.autoReshape();
		
		balloonShapeDelegator.autoReshape();
		
	}
	
}
