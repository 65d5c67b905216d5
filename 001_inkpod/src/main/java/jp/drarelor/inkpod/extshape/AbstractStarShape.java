/*
 * Keeps a rectangle-based star outline with a point count and a point size ratio, both clamped by
 * their setters. Renderer and handle objects come from subclass factory methods and are built on
 * first use. Changes to either property invalidate the frame shape cache. An edit session
 * snapshots both values in beginEditting, restores them in cancelEditting and fires their change
 * events in endEditting. The content insets and the circumscribed or inline-editor sizes are all
 * derived from the ratio measured at 45 degrees.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

/**
 * N角形クラス
 */
public abstract class AbstractStarShape extends AbstractRectangleShape implements IAbstractStarShape {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Serialized point count. The constructor sets it to 5 and setPointCount keeps it within 3 to
	 * 64.
	 */
	private int pointCount;
	private double pointSizeRatio;
	/**
	 * Snapshots taken by beginEditting. They only hold meaningful values between beginEditting and
	 * cancelEditting or endEditting.
	 */
	private transient int oldPointCount;
	private transient double oldPointSizeRatio;
	
	/**
	 * Transient, so it is null after deserialization. getRenderer and getHandle then rebuild these
	 * through the abstract factories.
	 */
	private transient AbstractStarShapeRenderer<?> renderer = null;
	private transient AbstractStarShapeHandle<?> handle = null;
	
	private transient Point2D pointCountHandlePoint;
	private transient Point2D pointSizeHandlePoint;
	
	/**
	 * コンストラクタ
	 * @param object この形状に関連づけられたオブジェクト
	 */
	public AbstractStarShape (PNodeObject object) {
		super(object);
		this.pointCount = 5;
		this.pointSizeRatio = 0.38;
	}
	
	@Override
	protected void shapePropertyChanged (PropertyChangeEvent evt) {
		super.shapePropertyChanged(evt);
		String pname = evt.getPropertyName();
		// Only these two property names force the cached frame outline to be rebuilt. Every other
		// name is left to the superclass.
		if (pname.equals("pointCount") || pname.equals("pointSizeRatio")) {
			invalidateFrameShapeCache();
		}
	}
	
	/** {@inheritDoc} */
	public Object clone (PMapObject object) {
		AbstractStarShape obj = (AbstractStarShape)super.clone(object);
		// Clearing these makes the clone create its own renderer and handle on first use instead
		// of sharing the original's.
		obj.handle = null;
		obj.renderer = null;
		return obj;
	}
	
	// transient フィールドは直列化復元時に再生成する
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Field initializers do not run during deserialization, so without this line contentInsets
		// would be null and getContentInsets would fail.
		this.contentInsets = new Insets(0, 0, 0, 0);
	}
	
	/**
	 * 描画処理を担うオブジェクトを返す。
	 * @return 描画処理を担うオブジェクト
	 */
	public AbstractRectangleShapeRenderer getRenderer() {
		if (this.renderer == null) {
			this.renderer = createRenderer();
		}
		return this.renderer;
	}
	
	/**
	 * 描画処理を担うオブジェクトを作成する。
	 * @return 描画処理を担うオブジェクト
	 */
	protected abstract AbstractStarShapeRenderer<?> createRenderer ();
	
	/**
	 * 編集ハンドルを返す。
	 * @return 編集ハンドル
	 */
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (handle == null) {
			handle = createHandle();
		}
		return handle;
	}
	
	/**
	 * 編集ハンドルを作成する。
	 * @return 編集ハンドル
	 */
	protected abstract AbstractStarShapeHandle<?> createHandle ();
	
	/**
	 * Returns null until getHandle has created the handle. autoResize treats null as "not
	 * dragging".
	 */
	private Handle getPointSizeHandle () {
		if (handle == null) {
			return null;
		}
		return handle.getPointSizeHandle();
	}
	
	/**
	 * 頂点の数を返す。
	 * @return 頂点の数
	 */
	public int getPointCount() {
		return pointCount;
	}
	
	/**
	 * 頂点の数を設定する。
	 * @param pointCount 頂点の数
	 */
	public void setPointCount(int pointCount) {
		// Out-of-range input is clamped instead of rejected: 2 becomes 3 and 100 becomes 64.
		if (pointCount < 3) {
			pointCount = 3;
		}
		if (pointCount > 64) {
			pointCount = 64;
		}
		int oldValue = this.pointCount;
		this.pointCount = pointCount;
		firePropertyChange("pointCount", oldValue, this.pointCount);
	}
	
	/**
	 * 頂点の大きさの比を返す。
	 * @return 頂点の大きさの比
	 */
	public double getPointSizeRatio () {
		return pointSizeRatio;
	}
	
	/**
	 * 頂点のサイズ比を設定する。
	 * @param pointSizeRatio 頂点のサイズ比
	 */
	public void setPointSizeRatio (double pointSizeRatio) {
		// Clamps the ratio to 0..1. The event fires before autoResize runs, so the resize sees the
		// new ratio.
		if (pointSizeRatio < 0) {
			pointSizeRatio = 0;
		}
		if (pointSizeRatio > 1.0) {
			pointSizeRatio = 1.0;
		}
		double oldValue = this.pointSizeRatio;
		this.pointSizeRatio = pointSizeRatio;
		firePropertyChange("pointSizeRatio", oldValue, pointSizeRatio);
		autoResize();
	}
	
	@Override
	public void beginEditting() {
		super.beginEditting();
		this.oldPointCount = pointCount;
		this.oldPointSizeRatio = pointSizeRatio;
	}
	
	@Override
	public void cancelEditting() {
		super.cancelEditting();
		// Restores the snapshot without firing events; only endEditting reports the changes.
		this.pointCount = oldPointCount;
		this.pointSizeRatio = oldPointSizeRatio;
	}
	
	@Override
	public void endEditting() {
		super.endEditting();
		// Reports the whole edit session as one change from the snapshot to the current value.
		firePropertyChange("pointCount", oldPointCount, pointCount);
		firePropertyChange("pointSizeRatio", oldPointSizeRatio, pointSizeRatio);
	}
	
	protected void setPointCountHandlePoint (Point2D p) {
		this.pointCountHandlePoint = p;
	}
	
	public Point2D getPointCountHandlePoint () {
		return this.pointCountHandlePoint;
	}
	
	protected void setPointSizeHandlePoint (Point2D p) {
		this.pointSizeHandlePoint = p;
	}
	
	public Point2D getPointSizeHandlePoint () {
		return this.pointSizeHandlePoint;
	}
	
	/**
	 * A single Insets object that getContentInsets fills in place and returns. Callers receive the
	 * same object on every call.
	 */
	private transient Insets contentInsets = new Insets(0, 0, 0, 0);
	/**
	 * The cosine and sine of 45 degrees, both about 0.7071, so width and height are scaled the
	 * same way.
	 */
	private static final double COS = Math.cos(Math.PI / 4);
	private static final double SIN = Math.sin(Math.PI / 4);
	
	public Insets getContentInsets() {
		// 45度方向の位置を基準に内側の余白を求める
		Rectangle2D.Double rect = new Rectangle2D.Double();
		getRect(rect);
		// Padding is the gap left by the inner radius at 45 degrees plus the spike depth. For
		// width 100 and ratio 0.38: a=19, w=31, xPadding=19-13.43+31≈36.57. That gives left 37 and
		// right 36, because ceil and floor split the fraction.
		double a = rect.width / 2.0 * pointSizeRatio;
		double b = rect.height / 2.0 * pointSizeRatio;
		double w = rect.width * (1.0 - pointSizeRatio) / 2.0;
		double h = rect.height * (1.0 - pointSizeRatio) / 2.0;
		double xPadding = (a - a * COS) + w;
		double yPadding = (b - b * SIN) + h;
		
		this.contentInsets.left = (int)Math.ceil(xPadding);
		this.contentInsets.top = (int)Math.ceil(yPadding);
		this.contentInsets.right = (int)Math.floor(xPadding);
		this.contentInsets.bottom = (int)Math.floor(yPadding);
		return this.contentInsets;
	}
	
	@Override
	public void autoResize (Dimension2D size) {
		Handle h = getPointSizeHandle();
		// Skips resizing while the point size handle is being dragged, so the frame does not
		// change under the drag.
		if (h == null || !h.isDragging()) {
			super.autoResize(size);
		}
	}
	
	public void setCircumscribedStar (Dimension2D size) {
		// -1 marks a dimension that is not set. It stays -1 when the input is negative or the
		// ratio is 0.
		MapDimension autoSize = new MapDimension(-1L, -1L);
		if (size.getWidth() >= 0 && pointSizeRatio > 0) {
			// Inverts getContentInsets at 45 degrees. Content width 50 with ratio 0.38 gives
			// ceil(50/0.38/0.7071), which is 187. A ratio of 0 leaves the size unconstrained.
			autoSize.width = Math.ceil(size.getWidth() / pointSizeRatio / COS);
		}
		if (size.getHeight() >= 0 && pointSizeRatio > 0) {
			autoSize.height = Math.ceil(size.getHeight() / pointSizeRatio / SIN);
		}
		autoResize(autoSize);
	}
	
	public void setCircumscribedStar (MapRectangle rect) {
		this.setCircumscribedStar(new MapDimension(rect.width, rect.height));
	}
	
	/**
	 * Uses the same scaling as setCircumscribedStar, but passes the result to setInlineEditorSize
	 * instead of resizing the shape.
	 */
	public void setInlineEditorBounds (MapRectangle rect) {
		MapDimension size = new MapDimension(-1L, -1L);
		if (rect.getWidth() >= 0 && pointSizeRatio > 0) {
			size.width = Math.ceil(rect.getWidth() / pointSizeRatio / COS);
		}
		if (rect.getHeight() >= 0 && pointSizeRatio > 0) {
			size.height = Math.ceil(rect.getHeight() / pointSizeRatio / SIN);
		}
		setInlineEditorSize(size);
	}
	
}
