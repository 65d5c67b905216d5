/*
 * An oval shape with a speech-balloon arrow. The arrow point, bounds changes, transforms, editing
 * steps and dependent shapes are handed to a BalloonShapeDelegator. The delegator reaches the oval
 * base class through a BalloonShapeSuper object whose methods call OvalBalloonShape.super. This
 * class keeps the arrow width ratio itself. The frame shape is cached; building it also fills
 * shapeCoordinates, which the arrow-base getters read. Transient helpers are rebuilt after clone
 * and deserialization, and handle and renderer are created lazily. Editing runs as beginEditing,
 * then cancelEditing or endEditing.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Set;

import jp.drarelor.inkpod.extshape.balloon.BalloonShapeDelegator;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeSuper;
import jp.drarelor.inkpod.extshape.ovalballoon.OvalBalloonShapeHandle;
import jp.drarelor.inkpod.extshape.ovalballoon.OvalBalloonShapeRenderer;
import jp.drarelor.inkpod.extshape.star.IOvalBalloonArrowWidthHandleTargetShape;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.OvalShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.Arc;

/**
 * 楕円形吹き出しを表すシェイプクラス。
 */
public class OvalBalloonShape extends OvalShape implements IOvalBalloonShape, IOvalBalloonArrowWidthHandleTargetShape {

	private static final long serialVersionUID = 1L;

	/** シェイプ型。 */
	public static final OvalBalloonShapeType TYPE = new OvalBalloonShapeType();

	/** 吹き出しシェイプデリゲータ。 */
	private BalloonShapeDelegator balloonShapeDelegator;

	/** スーパークラスの処理を中継するオブジェクト。 */
	private transient BalloonShapeSuper balloonShapeSuper;

	/** 矢印幅の割合。 */
	private double arrowWidthRatio = 0.25d;

	/** 矢印幅編集のためのundo用データ保持変数。 */
	private transient double oldArrowWidthRatio;

	/** 形を描く用の座標計算クラス。 */
	private transient OvalBalloonShapeRenderer.ShapeCoordinates shapeCoordinates = new OvalBalloonShapeRenderer.ShapeCoordinates();

	/** ハンドルクラス。 */
	private transient OvalBalloonShapeHandle handle;

	/** 描画クラス。 */
	private transient OvalBalloonShapeRenderer renderer;

	/**
	 * オブジェクトを構築する。
	 * @param newMapObject コンストラクションタイミングで生成されるマップオブジェクト
	 */
	public OvalBalloonShape(final PNodeObject newMapObject) {
		// The superclass must be set up first, because the next line passes its
		// propertyChangeSupport to the delegator.
		super(newMapObject);

		balloonShapeDelegator = new BalloonShapeDelegator(this, propertyChangeSupport);

		// スーパークラスの処理を中継するオブジェクトを生成する。
		initSuper();
	}

	/**
	 * シェイプ自身のプロパティが変化したときのイベントハンドラ。
	 *
	 * @param event イベント通知オブジェクト
	 */
	@Override
	protected void shapePropertyChanged(final PropertyChangeEvent event) {
		// The base handling runs first; only the two arrow properties need this class's extra
		// invalidation.
		super.shapePropertyChanged(event);

		final String propertyName = event.getPropertyName();
		// arrowPointまたはarrowWidthRatioのプロパティが変更されたときは
		// 枠形のキャッシュを無効化する。
		if (propertyName.equals("arrowPoint")
				|| propertyName.equals("arrowWidthRatio")) {
			// The frame path and shapeCoordinates both depend on the arrow point and width, so a
			// kept cache would draw the old arrow and return old base points.
			invalidateFrameShapeCache();
		}
	}

	/**
	 * スーパークラスの処理を中継するオブジェクトを生成する。
	 */
	private void initSuper() {
		// Each method calls the oval base implementation directly. Calling this class's setters
		// instead would send the call back into the delegator, because they forward to it.
		balloonShapeSuper = new BalloonShapeSuper() {

			public void setLeft(final double x) {
				OvalBalloonShape.super.setLeft(x);
			}

			public void setRight(final double x) {
				OvalBalloonShape.super.setRight(x);
			}

			public void setTop(final double y) {
				OvalBalloonShape.super.setTop(y);
			}

			public void setBottom(final double y) {
				OvalBalloonShape.super.setBottom(y);
			}

			public void setRightTop(final double x, final double y) {
				OvalBalloonShape.super.setRightTop(x, y);
			}

			public void setRightBottom(final double x, final double y) {
				OvalBalloonShape.super.setRightBottom(x, y);
			}

			public void setLeftTop(final double x, final double y) {
				OvalBalloonShape.super.setLeftTop(x, y);
			}

			public void setLeftBottom(final double x, final double y) {
				OvalBalloonShape.super.setLeftBottom(x, y);
			}

			public void setSampleShapeBounds(final Rectangle2D bounds) {
				OvalBalloonShape.super.setSampleShapeBounds(bounds);
			}

			public void setBounds(final Rectangle2D bounds) {
				OvalBalloonShape.super.setBounds(bounds);
			}
		};
		// The delegator must hold this forwarder before any bounds change reaches it.
		balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
	}

	/** 
	 * クローン用のメソッド。
	 */
	@Override
	public Object clone() {
		// super.clone copies fields shallowly, so until they are reset below, the clone shares the
		// original's helper objects.
		OvalBalloonShape cloned = (OvalBalloonShape)super.clone();
		// The handle and renderer were built around the original; nulling them lets the lazy
		// getters rebuild them for the clone.
		cloned.handle = null;
		cloned.renderer = null;
		// The clone gets its own delegator copy, so arrow changes on one shape do not move the
		// other's arrow.
		cloned.balloonShapeDelegator = (BalloonShapeDelegator) this.balloonShapeDelegator.clone();
		// Must follow the delegator copy, since initSuper hands the new forwarder to whatever
		// delegator the field holds.
		cloned.initSuper();
		// The copied delegator still points at the original's listeners and shape; these two calls
		// point it at the clone.
		cloned.balloonShapeDelegator.setPropertyChangeSupport(cloned.propertyChangeSupport);
		cloned.balloonShapeDelegator.setShape(cloned);
		// A fresh holder keeps the clone's frame rebuild from overwriting the original's
		// coordinates.
		cloned.shapeCoordinates = new OvalBalloonShapeRenderer.ShapeCoordinates();
		return cloned;
	}

	/**
	 * デシリアライズ時にコンポーネント間の参照を設定するためのメソッド。
	 * 
	 * @param in ストリーム
	 */
	private void readObject(final ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// Restores the non-transient fields, including the delegator and arrowWidthRatio;
		// transient fields come back null or 0.
		in.defaultReadObject();
		// スーパークラスの処理を中継するオブジェクトを生成する。
		initSuper();
		// 生成したオブジェクトをデリゲータのスーパークラス参照に設定する。
		balloonShapeDelegator.setPropertyChangeSupport(propertyChangeSupport);
		balloonShapeDelegator.setBalloonShapeSuper(balloonShapeSuper);
		// Field initializers do not run on deserialization, so without this, createFrameShape
		// would receive null.
		this.shapeCoordinates = new OvalBalloonShapeRenderer.ShapeCoordinates();
	}

	@Override
	public IObjectShapeType getShapeType() {
		return TYPE;
	}

	@Override
	public String getShapeTypeName() {
		return TYPE.getName();
	}

	/**
	 * ハンドルクラスインスタンスを取得する。
	 * 
	 * @return ハンドルクラスインスタンス
	 */
	@Override
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		// Stays null until the first call; isEditingArrowPoiint relies on that to report false.
		if (this.handle == null) {
			this.handle = new OvalBalloonShapeHandle(this);
		}
		return this.handle;
	}

	/**
	 * 描画クラスインスタンスを取得する。
	 * 
	 * @return 描画クラスインスタンス
	 */
	@Override
	public OvalBalloonShapeRenderer getRenderer() {
		// Created on first use and kept afterward.
		if (this.renderer == null) {
			this.renderer = new OvalBalloonShapeRenderer(this);
		}
		return this.renderer;
	}

	@Override
	public Point2D getArrowBasePoint1() {
		// getShapeCoordinates rebuilds the frame first, so the point reflects the current bounds
		// and arrow.
		return getShapeCoordinates().getArrowBasePoint1();
	}

	@Override
	public Point2D getArrowBasePoint2() {
		return getShapeCoordinates().getArrowBasePoint2();
	}

	@Override
	public Arc getArrowBaseOval() {
		// Built from the current rect on each call, not cached.
		return OvalBalloonShapeRenderer.createOvalArc(getRect());
	}

	@Override
	public void beginEditing() {
		// The base class and the delegator save their state first; the ratio is saved here so
		// cancelEditing and endEditing can use it.
		super.beginEditing();
		this.balloonShapeDelegator.beginEditting();
		this.oldArrowWidthRatio = this.arrowWidthRatio;
	}

	@Override
	public void cancelEditing() {
		super.cancelEditing();
		this.balloonShapeDelegator.cancelEditting();
		// Restores the ratio saved by beginEditing.
		this.arrowWidthRatio = this.oldArrowWidthRatio;
	}

	/**
	 * 編集を終了する。
	 * beginEditing()を呼んだあとかならずこのメソッドを呼ぶこと。
	 */
	@Override
	public void endEditing() {
		super.endEditing();

		this.balloonShapeDelegator.endEditting();

		// Fires one event covering the whole edit, from the value saved at beginEditing to the
		// current one.
		firePropertyChange("arrowWidthRatio",
				oldArrowWidthRatio, arrowWidthRatio);
	}

	@Override
	public boolean isEditingArrowPoiint() {
		// Without a handle, nothing has ever been dragged.
		if (this.handle == null) {
			return false;
		}

		return this.handle.getArrowPointHandle().isDragging();
	}

	/**
	 * シェイプの変更をデリゲータにも通知する。
	 * 
	 * @param newShape 編集されたシェイプ(通常、自分自身)
	 */
	@Override
	public void shapeWillBeChanged(final PObjectShape newShape) {
		// The base class is told first, then the delegator, which keeps the arrow state.
		super.shapeWillBeChanged(newShape);

		balloonShapeDelegator.shapeWillBeChanged(newShape);
	}

	/**
	 * 依存するシェイプを取得する。
	 * @param dependentShapes 依存するシェイプの集合
	 */
	public Set<PObjectShape> getDependentShapes(final Set<PObjectShape> dependentShapes) {
		// The delegator alone works out the result, which may add to and return the passed set.
		return balloonShapeDelegator.getDependentShapes(dependentShapes);
	}

	@Override
	public void setArrowPoint(final Point2D arrowPoint) {
		// The arrow point is stored only in the delegator; this class keeps no copy.
		balloonShapeDelegator.setArrowPoint(arrowPoint);
	}

	@Override
	public void setRawArrowPoint(final Point2D arrowPoint) {
		balloonShapeDelegator.setRawArrowPoint(arrowPoint);
	}

	@Override
	public Point2D getArrowPoint() {
		return balloonShapeDelegator.getArrowPoint();
	}

	@Override
	public Point2D getRawArrowPoint() {
		return balloonShapeDelegator.getRawArrowPoint();
	}

	/**
	 * 吹き出しの矢印の、付け根の幅の割合を設定する。<br>
	 * 1を超える値は1に切り詰められる。
	 * 
	 * @param arrowWidthRatio_ 吹き出しの矢印の付け根の幅の割合
	 */
	public void setArrowWidthRatio(final double arrowWidthRatio_) {
		double arrowWidthRatio = arrowWidthRatio_;

		// Only an upper clamp applies: 1.7 becomes 1.0, while 0.3 and negative values pass through
		// unchanged.
		arrowWidthRatio = Math.min(1, arrowWidthRatio);

		// プロパティを変更する。
		final double oldValue = this.arrowWidthRatio;
		// Set before firing, so listeners that read getArrowWidthRatio see the new value.
		this.arrowWidthRatio = arrowWidthRatio;

		// 属性が変更されたことを通知する。
		firePropertyChange("arrowWidthRatio", oldValue, arrowWidthRatio);
	}

	public double getArrowWidthRatio() {
		return this.arrowWidthRatio;
	}

	@Override
	public void transformShape(final AffineTransform affineTransform) {
		// Moves the oval bounds first, then lets the delegator transform its arrow state.
		super.transformShape(affineTransform);

		balloonShapeDelegator.transformShape(affineTransform);
	}

	@Override
	public void setBounds(final Rectangle2D bounds) {
		// Routed through the delegator, which reaches the base setBounds through
		// balloonShapeSuper.
		balloonShapeDelegator.setBounds(bounds);
	}

	/**
	 * 枠形を生成する。
	 *
	 * @param rect 形の生成のベースとなる矩形領域
	 * @return 生成された形
	 */
	@Override
	protected Shape createFrameShape(final Rectangle2D rect) {
		// The arrow point comes from the delegator, and shapeCoordinates is passed as the object
		// the renderer fills.
		return OvalBalloonShapeRenderer.createOvalBalloonShape(
				rect, getArrowPoint(),
				getArrowWidthRatio(),
				this.shapeCoordinates);
	}

	/**
	 * 座標計算オブジェクトを返却する。
	 * 
	 * @return 座標計算オブジェクト
	 */
	public OvalBalloonShapeRenderer.ShapeCoordinates getShapeCoordinates() {
		// 枠形を生成する。
		// 副次的にshapeCoordinatesが更新される。
		getFrameShape();
		// This is a shared instance that the next frame rebuild overwrites, not a snapshot.
		return this.shapeCoordinates;
	}

	/**
	 * このオブジェクトの矩形領域を変更する。
	 *
	 * @param bounds 変更後の矩形領域
	 */
	@Override
	public void setSampleShapeBounds(final Rectangle2D bounds) {
		// Like the edge and corner setters below, this forwards to the delegator, which may change
		// its arrow state and then apply the bounds through balloonShapeSuper.
		balloonShapeDelegator.setSampleShapeBounds(bounds);
	}

	/**
	 * このオブジェクトの左辺のX座標を変更する。
	 *
	 * @param x 左辺のX座標
	 */
	@Override
	public void setLeft(final double x) {
		balloonShapeDelegator.setLeft(x);
	}

	/**
	 * このオブジェクトの右辺のx座標を変更する。
	 *
	 * @param x 右辺のX座標
	 */
	@Override
	public void setRight(final double x) {
		balloonShapeDelegator.setRight(x);
	}

	/**
	 * このオブジェクトの上辺のY座標を変更する。
	 *
	 * @param y 上辺のY座標
	 */
	@Override
	public void setTop(final double y) {
		balloonShapeDelegator.setTop(y);
	}

	/**
	 * このオブジェクトの下辺のY座標を変更する。
	 *
	 * @param y 下辺のY座標
	 */
	@Override
	public void setBottom(final double y) {
		balloonShapeDelegator.setBottom(y);
	}

	/**
	 * このオブジェクトの左上のX,Y座標を変更する。
	 * 
	 * @param x 左上のX座標
	 * @param y 左上のY座標
	 */
	@Override
	public void setLeftTop(final double x, final double y) {
		balloonShapeDelegator.setLeftTop(x, y);
	}

	/**
	 * このオブジェクトの左下のX,Y座標を変更する。
	 * 
	 * @param x 左下のX座標
	 * @param y 左下のY座標
	 */
	@Override
	public void setLeftBottom(final double x, final double y) {
		balloonShapeDelegator.setLeftBottom(x, y);
	}

	/**
	 * このオブジェクトの右上のX,Y座標を変更する。
	 * 
	 * @param x 右上のX座標
	 * @param y 右上のY座標
	 */
	@Override
	public void setRightTop(final double x, final double y) {
		balloonShapeDelegator.setRightTop(x, y);
	}

	/**
	 * このオブジェクトの右下のX,Y座標を変更する。
	 * 
	 * @param x 右下のX座標
	 * @param y 右下のY座標
	 */
	@Override
	public void setRightBottom(final double x, final double y) {
		balloonShapeDelegator.setRightBottom(x, y);
	}

	@Override
	public void readyAutoReshape() {
		// The base class prepares first, then the delegator.
		super.readyAutoReshape();
		balloonShapeDelegator.readyAutoReshape();
	}

	@Override
	public void autoReshape() {
		// Same order as readyAutoReshape: base class, then delegator.
		super.autoReshape();
		balloonShapeDelegator.autoReshape();
	}
}
