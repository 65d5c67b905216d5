/*
 * Draws an explosion outline joined to a speech-balloon pointer that ends at an arrow point.
 * ExplosionShapeRenderer builds the explosion path, and mirrored points from its early segments
 * set the point-size and point-count handle positions. CurveStarBalloonRendererUtils then attaches
 * the pointer and records the pointer's base points in a shared ShapeCoordinates object. Arrow
 * point, bounds, transform and auto-reshape calls are forwarded to a BalloonShapeDelegator, which
 * is given an anonymous BalloonShapeSuper for reaching the superclass bounds setters. Both links
 * must be rebuilt after cloning and after deserialization. Editing runs in begin, cancel, end
 * order across the superclass, the delegator and the arrow width ratio.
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
import jp.drarelor.inkpod.extshape.explosion.ExplosionBalloonShapeHandle;
import jp.drarelor.inkpod.extshape.explosion.ExplosionBalloonShapeRenderer;
import jp.drarelor.inkpod.extshape.explosion.ExplosionShapeRenderer;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.extshape.star.CurveStarBalloonRendererUtils;
import jp.drarelor.inkpod.extshape.star.IOvalBalloonArrowWidthHandleTargetShape;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.line.Arc;

/**
 * 爆発の吹き出し図形
 */
public class ExplosionBalloonShape
	extends	AbstractStarShape
	implements
		// 爆発の吹き出し
		IExplosionBalloonShape,
		// 吹き出し要素
		IOvalBalloonArrowWidthHandleTargetShape {

	private static final long serialVersionUID = 1L;

	/** 図形タイプオブジェクト */
	public static final ExplosionBalloonShapeType TYPE = new ExplosionBalloonShapeType();

	/** 描画・ハンドルオブジェクトの共通処理クラス */
	private	transient CurveStarBalloonRendererUtils.ShapeCoordinates shapeCoordinates = new CurveStarBalloonRendererUtils.ShapeCoordinates();

	/** ハンドル */
	private transient ExplosionBalloonShapeHandle handle = null;

	/** 吹き出し処理。経由とは絶対にsuper 呼べない */
	private	BalloonShapeDelegator	balloonShapeDelegator;

	/** 吹き出し処理でsuper呼べるインターフェース */
	private	transient BalloonShapeSuper balloonShapeSuper;

	/**
	 * 吹き出しの根本の角の半径の比率。
	 */
	private	double	arrowWidthRatio	= 0.35d;

	/**
	 * Snapshot for an edit session: beginEditting stores it, cancelEditting restores it, and
	 * endEditting reports it as the old value.
	 */
	private	transient	double	oldArrowWidthRatio;

	/**
	 * コンストラクタ.
	 * @param node ノードオブジェクト
	 */
	public ExplosionBalloonShape(PNodeObject node) {
		super(node);
		// The defaults are ten points and a 0.7 size ratio, the same values the type's sample
		// painter uses.
		setPointCount(10);
		setPointSizeRatio(0.7);
		// The delegator must exist before initSuper, because initSuper hands it the bridge object.
		// It is given this shape's property change support, so it fires through the same support
		// object.
		balloonShapeDelegator	= new BalloonShapeDelegator(this,this.propertyChangeSupport);
		initSuper();
	}

	protected	void	shapePropertyChanged(PropertyChangeEvent evt) {
		super.shapePropertyChanged(evt);

		String	propertyName = evt.getPropertyName();
		// createFrameShape reads both the arrow point and arrowWidthRatio, so a change to either
		// must drop the cached outline.
		if (propertyName.equals("arrowPoint") || propertyName.equals("arrowWidthRatio")) {
			// 矢じるしポイントが変化した場合、外形図形のキャッシュゲトリをクリアする
			invalidateFrameShapeCache();
		}
	}

	/**
	 * 吹き出しに使うオブジェクトを初期化する
	 */
	private	void	initSuper() {

		// This class's own bounds setters forward to the delegator, so the delegator cannot use
		// them to reach the superclass without the call coming back to it. This anonymous object
		// calls the superclass versions directly.
		balloonShapeSuper	= new BalloonShapeSuper() {

			// 吹き出しから公開するだけなので、スーパークラスにそのまま委譲する
			public void setLeft(double x) {
				ExplosionBalloonShape.super.setLeft(x);
			}

			public void setRight(double x) {
				ExplosionBalloonShape.super.setRight(x);
			}

			public void setTop(double y) {
				ExplosionBalloonShape.super.setTop(y);
			}

			public void setBottom(double y) {
				ExplosionBalloonShape.super.setBottom(y);
			}

			public void setRightTop(double right, double top) {
				ExplosionBalloonShape.super.setRightTop(right, top);
			}

			public void setRightBottom(double right, double bottom) {
				ExplosionBalloonShape.super.setRightBottom(right, bottom);
			}

			public void setLeftTop(double left, double top) {
				ExplosionBalloonShape.super.setLeftTop(left, top);
			}

			public void setLeftBottom(double left, double bottom) {
				ExplosionBalloonShape.super.setLeftBottom(left, bottom);
			}

			public void setSampleShapeBounds(MapRectangle r) {
				ExplosionBalloonShape.super.setSampleShapeBounds(r);
			}

			public void setBounds(Rectangle2D rect) {
				ExplosionBalloonShape.super.setBounds(rect);
			}
		};

		// The bridge is tied to this instance, so it must be recreated whenever the instance or
		// its delegator is replaced, as clone and readObject do.
		balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.extshape.AbstractStarShape#clone()
	 */
	@Override
	public	Object	clone() {
		// The delegator is cloned before initSuper runs, because initSuper registers the new
		// bridge on whatever delegator the copy holds at that moment. The copy also gets its own
		// property change support link and its own target shape.
		ExplosionBalloonShape	shape = (ExplosionBalloonShape)super.clone();

		// 図形座標は複製ごとに別のものを使う
		shape.shapeCoordinates = new CurveStarBalloonRendererUtils.ShapeCoordinates();

		// 吹き出し処理を複製する
		shape.balloonShapeDelegator = (BalloonShapeDelegator)balloonShapeDelegator.clone();

		// 吹き出し処理の初期化
		shape.initSuper();

		// 新しいイベントサポートとつなぐ
		shape.balloonShapeDelegator.setPropertyChangeSupport(shape.propertyChangeSupport);

		// 処理対象シェイプも新しいものに
		shape.balloonShapeDelegator.setShape(shape);
		return	shape;
	}

	/**
	 * 　オブジェクトを復元する
	 * @param in	入力ストリーム
	 * @throws IOException	入出力例外
	 * @throws ClassNotFoundException 未発見
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// defaultReadObject restores the delegator and arrowWidthRatio. Transient fields come back
		// null or 0.0: the coordinates and bridge are rebuilt below, and the handle is rebuilt
		// when createHandle runs.
		in.defaultReadObject();

		// transient なので復元されない
		shapeCoordinates = new CurveStarBalloonRendererUtils.ShapeCoordinates();

		initSuper();

		// 新しいイベントサポートとつなぐ
		balloonShapeDelegator.setPropertyChangeSupport(propertyChangeSupport);
		balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
	}

	/**
	 * このオブジェクトの図形タイプ名を取得する。
	 *
	 * @return			図形タイプ名
	 */
	public String	getShapeTypeName() {
		return	ExplosionBalloonShapeType.NAME;
	}

	/**
	 * このオブジェクトの図形タイプを取得する。
	 *
	 * @return			図形タイプ
	 */
	public IObjectShapeType	getShapeType() {
		return	TYPE;
	}

	/**
	 * 描画オブジェクトを作成する
	 * @return	新しい描画オブジェクト
	 */
	@Override
	protected AbstractStarShapeRenderer<?> createRenderer() {
		return new ExplosionBalloonShapeRenderer(this);
	}

	/**
	 * ハンドルオブジェクトを作成する
	 * @return ハンドルオブジェクト
	 */
	@Override
	protected AbstractStarShapeHandle<?> createHandle() {
		// The handle is kept so that isEditingArrowPoiint can ask its arrow point handle whether
		// it is being dragged.
		return handle = new ExplosionBalloonShapeHandle(this);
	}

	/**
	 * 図形を作成する
	 * @param rect	基準矩形
	 * @return		図形
	 */
	protected	Shape	createFrameShape(Rectangle2D rect) {
		int	pointCount		= getPointCount();
		double	pointSizeRatio	= getPointSizeRatio();
		// The arrow point is read from the delegator. Together with the inner oval and
		// arrowWidthRatio, it decides where the pointer joins the explosion, and the resulting
		// base points are written into shapeCoordinates.
		Point2D	arrowPoint		= getArrowPoint();

		// 線図形を作成する。ハンドル位置の調整も行う
		Shape	explosionFrameShape = ExplosionShapeRenderer.createExplosionShape(rect, pointCount, pointSizeRatio);

		// 左右反転アフィンを作成
		double cx = rect.getCenterX();
		double cy = rect.getCenterY();

		// The three concatenated transforms mirror x about the centre (x' = 2cx - x) and leave y
		// unchanged. For a rectangle spanning x 0 to 100, a point at x 30 maps to 70.
		AffineTransform at =
			AffineTransform.getTranslateInstance(cx, cy);
		at.concatenate(AffineTransform.getScaleInstance(-1.0d, 1.0d));
		at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));

		// 爆発図形の２つ目の要素（0はMoveTo）からハンドル位置を取得する
		// 2つ目の要素は２次ベジェ曲線になっている
		// 左右反転されているから注意
		// ＊マジックナンバー＊
		double[] coords = new double[6];
		// The iterator applies the mirror only to the coordinates it reports. explosionFrameShape
		// itself stays unmirrored and is the path the balloon outline is built from.
		PathIterator it = explosionFrameShape.getPathIterator(at);
		it.next(); // elem #1 // 0

		// Point Size ハンドルを作成する
		it.currentSegment(coords);
		// The six-slot array fits any segment type. Slots 2 and 3 hold the second point that this
		// first segment after the move-to reports.
		setPointSizeHandlePoint(new Point2D.Double(coords[2], coords[3]));

		// Point Count ハンドルを作成する
		it.next(); // elem #2 // 1 ベジェ曲線
		it.currentSegment(coords);
		// The same slots of the following segment give the point-count handle position.
		setPointCountHandlePoint(new Point2D.Double(coords[2], coords[3]));

		// 形状作成
		return CurveStarBalloonRendererUtils.createBalloonShape(
				explosionFrameShape, arrowPoint,
				CurveStarBalloonRendererUtils.getBalloonArrowConnectionPoints(
						explosionFrameShape, rect, arrowPoint,
						ExplosionShapeRenderer.createInnerOval(rect, pointSizeRatio),
						getArrowWidthRatio()),
				shapeCoordinates);
	}

	/**
	 * 図形座標を取得する
	 * @return	図形座標
	 */
	public CurveStarBalloonRendererUtils.ShapeCoordinates getShapeCoordinates() {
		// 常に新しい吹き出し始点位置を取得する
		getFrameLines();

		// The result of getFrameLines is discarded; the call is made only for its effect. The
		// returned object is the same mutable instance that createFrameShape passes to
		// createBalloonShape.
		return	shapeCoordinates;
	}

	/**
	 * ＊インターフェース＊
	 * <p>
	 *
	 * 吹き出し始点１．
	 *
	 * @return		吹き出し始点１
	 */
	@Override
	public Point2D getArrowBasePoint1() {
		// Both base point getters read from the coordinates object after getShapeCoordinates has
		// made its getFrameLines call.
		return getShapeCoordinates().getArrowBasePoint1();
	}

	/**
	 * ＊インターフェース＊
	 * <p>
	 *
	 * 吹き出し始点２．
	 *
	 * @return		吹き出し始点２
	 */
	@Override
	public Point2D getArrowBasePoint2() {
		return getShapeCoordinates().getArrowBasePoint2();
	}

	/**
	 * ベースとするオーバルを作成する
	 * @return	ベースとなるオーバル
	 */
	@Override
	public Arc getArrowBaseOval() {
		// Built from the current rectangle and point size ratio, this is the same oval that
		// createFrameShape passes to the connection point lookup.
		return ExplosionShapeRenderer.createInnerOval(getRect(), getPointSizeRatio());
	}

	/**
	 * 編集を開始する.
	 */
	@Override
	public void beginEditting() {
		super.beginEditting();
		// Each editing step runs the superclass first, then the delegator, then the local ratio,
		// so all three stay in step.
		balloonShapeDelegator.beginEditting();

		oldArrowWidthRatio = arrowWidthRatio;
	}

	/**
	 * 編集をキャンセルする.
	 */
	@Override
	public void cancelEditting() {
		super.cancelEditting();
		balloonShapeDelegator.cancelEditting();

		arrowWidthRatio = oldArrowWidthRatio;
	}

	/**
	 * 編集を終了する.
	 */
	@Override
	public void endEditting() {
		super.endEditting();
		balloonShapeDelegator.endEditting();

		// The old value is the snapshot from beginEditting. Without an earlier beginEditting it is
		// 0.0 or a stale snapshot.
		firePropertyChange("arrowWidthRatio", oldArrowWidthRatio, arrowWidthRatio);
	}

	/**
	 * 矢吹点を調整中か
	 *
	 * @return		調整中は true
	 */
	@Override
	public boolean isEditingArrowPoiint() {
		if (handle == null) {
			// No handle exists until createHandle has run, so no arrow drag can be in progress.
			return false;
		}
		return	handle.getArrowPointHandle().isDragging();
	}

	/**
	 * この図形が変形されようとしている.
	 *
	 * @param newShape		新規図形
	 */
	@Override
	public void shapeWillBeChanged(PObjectShape newShape) {
		super.shapeWillBeChanged(newShape);
		// The superclass is notified first, then the delegator.
		balloonShapeDelegator.shapeWillBeChanged(newShape);
	}

	/**
	 * このオブジェクトが依拠する図形マップのセットを取得する.
	 *
	 * @return	依拠する図形マップのセット
	 */
	@SuppressWarnings("unchecked")
	public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes) {
		// The set is passed to the delegator and its result is returned unchanged; this class adds
		// no dependents of its own.
		return	balloonShapeDelegator.getDependentShapes(shapes);
	}

	/**
	 * 吹き出し先端座標を設定する
	 * @param arrowPoint	吹き出し先端座標
	 */
	@Override
	public void setArrowPoint(Point2D arrowPoint) {
		// The arrow point is stored only in the delegator. getArrowPoint reads it back from there,
		// and createFrameShape uses it.
		balloonShapeDelegator.setArrowPoint(arrowPoint);
	}

	/**
	 * スナップ無しの吹き出し先端座標を設定する
	 * @param arrowPoint	スナップ無しの吹き出し先端座標
	 */
	@Override
	public void setRawArrowPoint(Point2D arrowPoint){
		balloonShapeDelegator.setRawArrowPoint(arrowPoint);
	}

	/**
	 * 吹き出し先端座標を取得する
	 * @return	吹き出し先端座標
	 */
	@Override
	public Point2D getArrowPoint() {
		return balloonShapeDelegator.getArrowPoint();
	}

	/**
	 * スナップ無しの吹き出し先端座標を取得する
	 * @return	スナップ無しの吹き出し先端座標
	 */
	@Override
	public Point2D getRawArrowPoint() {
		return balloonShapeDelegator.getRawArrowPoint();
	}

	/**
	 * 吹き出し部分の根本の角の半径の比率を設定する
	 * @param arrowWidthRatio	吹き出し部分の根本の角の半径の比率
	 */
	public void setArrowWidthRatio(double arrowWidthRatio) {
		// 1.0 以下
		arrowWidthRatio = Math.min(1.0, arrowWidthRatio);

		// Only an upper bound applies: 1.4 becomes 1.0, while negative values pass through
		// unchanged. "arrowWidthRatio" is one of the names shapePropertyChanged watches.
		double	oldValue = this.arrowWidthRatio;
		this.arrowWidthRatio = arrowWidthRatio;
		firePropertyChange("arrowWidthRatio", oldValue, arrowWidthRatio);
	}

	/**
	 * 吹き出し部分の根本の角の半径の比率を取得する
	 * @return	吹き出し部分の根本の角の半径の比率
	 */
	@Override
	public double getArrowWidthRatio() {
		return arrowWidthRatio;
	}

	/**
	 * このシェイプを変形する.
	 *
	 * @param transform		変形
	 */
	public void transformShape(AffineTransform transform) {
		super.transformShape(transform);
		// The star part is transformed before the delegator.
		balloonShapeDelegator.transformShape(transform);
	}

	/**
	 * 矩形を設定する。
	 *
	 * ＊インターフェース＊
	 *
	 * @param	bounds		境界
	 */
	@Override
	public void setBounds(Rectangle2D bounds) {
		// Every bounds setter here goes to the delegator, which was given the bridge from
		// initSuper for reaching the superclass versions.
		balloonShapeDelegator.setBounds(bounds);
	}

	/**
	 * サンプル図形用矩形を設定する。
	 */
	public void setSampleShapeBounds(MapRectangle bounds) {
		balloonShapeDelegator.setSampleShapeBounds(bounds);
	}

	/** x 1 **/
	public void setLeft(double x) {
		balloonShapeDelegator.setLeft(x);
	}

	/** x 2 **/
	public void setRight(double x) {
		balloonShapeDelegator.setRight(x);
	}

	/** y 1 **/
	public void setTop(double y) {
		balloonShapeDelegator.setTop(y);
	}

	/** y 2 **/
	public void setBottom(double y) {
		balloonShapeDelegator.setBottom(y);
	}

	/** x 1, y 1 **/
	public void setLeftTop(double x, double y) {
		balloonShapeDelegator.setLeftTop(x, y);
	}

	/** x 1, y 2 **/
	public void setLeftBottom(double x, double y) {
		balloonShapeDelegator.setLeftBottom(x, y);
	}

	/** x 2, y 1 **/
	public void setRightTop(double x, double y) {
		balloonShapeDelegator.setRightTop(x, y);
	}

	/** x 2, y 2 **/
	public void setRightBottom(double x, double y) {
		balloonShapeDelegator.setRightBottom(x, y);
	}

	/**
	 * 自動 Reshape のための準備を行う。
	 */
	public void readyAutoReshape() {
		super.readyAutoReshape();
		// The superclass prepares first, then the delegator. autoReshape below uses the same
		// order.
		balloonShapeDelegator.readyAutoReshape();
	}

	/**
	 * 自動変形 (矢印) を行う.
	 */
	public void autoReshape() {
		super.autoReshape();
		balloonShapeDelegator.autoReshape();
	}
}
