/*
 * A rectangle node shape with rounded corners whose corner size, arcSize, is held at most half the
 * rectangle's width and half its height. It extends the parent's editing lifecycle: beginEditing
 * saves arcSize, cancelEditing restores it, and endEditing reapplies it and fires a change. The
 * handle and renderer are transient, built lazily and cleared in clone. Any arcSize change
 * invalidates the cached frame shape, which createFrameShape rebuilds from the current arc size.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RoundrectShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.RoundrectShapeRenderer;

public class RoundrectShape extends AbstractRectangleShape implements IRoundrectShape {

	private static final long serialVersionUID = 1L;

	/**
	 * シェイプタイプ
	 */
	public static final RoundrectShapeType TYPE = new RoundrectShapeType();

	private static final int DEFAULT_ARC_SIZE = 8;

	/** 角丸サイズ */
	private int arcSize = DEFAULT_ARC_SIZE;

	// トランジェント ------------------ //

	private transient int oldArcSize;

	/**
	 * 角丸矩形シェイプハンドル。
	 */
	private transient RectangleShapeHandle<RoundrectShape> handle = null;

	private transient RoundrectShapeRenderer renderer = null;

	/**
	 * インスタンスを生成します。
	 * @param object 属性シェイプを保有しているモデルオブジェクト
	 */
	public RoundrectShape(PNodeObject object) {
		super(object);
	}

	@Override
	public Object clone() {
		RoundrectShape shape = (RoundrectShape) super.clone();

		// The originals were constructed with the source shape, so without clearing them the clone
		// would use objects bound to another shape.
		shape.handle = null;
		shape.renderer = null;

		return shape;
	}

	@Override
	protected void shapePropertyChanged(PropertyChangeEvent evt) {
		super.shapePropertyChanged(evt);

		// Covers events from both setArcSize and endEditing, so the frame outline is rebuilt with
		// the new corners.
		if ("arcSize".equals(evt.getPropertyName())) {
			invalidateFrameShapeCache();
		}
	}


	// -------------------------------------------- //

	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (handle == null) {
			handle = new RoundrectShapeHandle<RoundrectShape>(this);
		}
		return handle;
	}

	public IObjectShapeType getShapeType() {
		return TYPE;
	}

	public String getShapeTypeName() {
		return TYPE.getName();
	}

	public RoundrectShapeRenderer getRenderer() {
		if (renderer == null) {
			renderer = new RoundrectShapeRenderer<RoundrectShape>(this);
		}
		return renderer;
	}

	@Override
	public void beginEditing() {
		super.beginEditing();

		oldArcSize = arcSize;
	}

	@Override
	public void cancelEditing() {
		super.cancelEditing();

		arcSize = oldArcSize;
	}

	@Override
	public void endEditing() {
		super.endEditing();

		// Reclamps against the current rectangle, which may have changed while editing; the next
		// line then reports the change relative to the value saved at beginEditing.
		setArcSize(arcSize);
		firePropertyChange("arcSize", oldArcSize, arcSize);
	}

	// -------------------------------------------- //

	public int getArcSize() {
		return this.arcSize;
	}

	public void setArcSize(int arcSize) {
		Rectangle2D.Double rect = new Rectangle2D.Double();
		getRect(rect);

		// 縦横それぞれの半分とarcSizeの小さいほうの数値になる
		arcSize = (int) Math.min(arcSize, rect.width / 2);
		arcSize = (int) Math.min(arcSize, rect.height / 2);

		int oldValue = this.arcSize;
		this.arcSize = arcSize;
		firePropertyChange("arcSize", oldValue, arcSize);

		autoResize();
	}

	private static double COS = Math.cos(Math.PI / 4);
	private static double SIN = Math.sin(Math.PI / 4);

	/**
	 * A single instance that every getContentInsets call overwrites and returns, so callers share
	 * it.
	 */
	private Insets contentInsets = new Insets(0, 0, 0, 0);

	/**
	 * 内側余白を計算します。
	 * 角丸サイズから内側余白を計算します。
	 */
	@Override
	public Insets getContentInsets() {

		int r = arcSize;
		Rectangle2D.Double rect = new Rectangle2D.Double();
		getRect(rect);

		r = (int) Math.min(r, rect.width / 2);
		r = (int) Math.min(r, rect.height / 2);

		// The values r - r·cos45° and r - r·sin45° are the offsets from the corner to the arc's
		// 45° point. For r = 8, 8 × 0.7071 ≈ 5.66, and ceil(2.34) gives an inset of 3 on every
		// side.
		double x = r * COS;
		double y = r * SIN;

		contentInsets.left = (int) Math.ceil(r - x);
		contentInsets.top = (int) Math.ceil(r - y);
		contentInsets.right = (int) Math.ceil(r - x);
		contentInsets.bottom = (int) Math.ceil(r - y);

		return contentInsets;
	}

	// -------------------------------------------- //

	@Override
	protected Shape createFrameShape(Rectangle2D rect) {
		return RoundrectShapeRenderer.createRoundrectShape(rect, this.getArcSize());
	}

}
