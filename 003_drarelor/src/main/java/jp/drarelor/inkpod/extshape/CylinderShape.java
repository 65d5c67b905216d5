/*
 * Models a cylinder inside a rectangle. The height of its top oval is stored as a fraction,
 * ovalSize, of the shape height, and that fraction is limited to 0.0 to 1.0. The outline and line
 * shapes are rebuilt from the fraction by the static builders in CylinderShapeRenderer, and an
 * "ovalSize" change drops the cached outline. The handle and renderer are created on first use and
 * bound to this instance. An edit session must start with beginEditing, which snapshots the
 * fraction that cancelEditing restores and endEditing reports as the old value.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.cylinder.CylinderShapeHandle;
import jp.drarelor.inkpod.extshape.cylinder.CylinderShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

public class CylinderShape
	extends	AbstractRectangleShape
	implements	ICylinderShape {

	private static final long serialVersionUID = 1L;

	public static final CylinderShapeType TYPE = new CylinderShapeType();

	private	double	ovalSize	= 0.3;

	/**
	 * This is the snapshot taken by beginEditing. Because it is transient, it reads 0.0 after
	 * deserialization until a new session starts.
	 */
	private	transient	double	preOvalSize;

	/** ハンドル */
	private transient CylinderShapeHandle handle = null;

	/** 描画 */
	private transient CylinderShapeRenderer renderer = null;

	/**
	 * 作成.
	 */
	public CylinderShape(PNodeObject node) {
		super(node);
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.pi.shape.AbstractObjectShape#clone()
	 */
	@Override
	public Object clone(PMapObject map) {
		CylinderShape	shape = (CylinderShape)super.clone(map);
		// Both objects were built around the original instance, so they are cleared here and the
		// copy creates its own on first use.
		shape.handle = null;
		shape.renderer = null;
		return	shape;
	}

	/**
	 * 図形内のプロパティに変化があったことを通知する.
	 */
	protected	void	shapePropertyChanged(PropertyChangeEvent evt) {

		super.shapePropertyChanged(evt);

		if ("ovalSize".equals(evt.getPropertyName())) {
			// The cached frame shape is derived from ovalSize, so it must be rebuilt after this
			// change.
			invalidateFrameShapeCache();
		}
	}

	/**
	 * 編集を開始する.
	 */
	public void beginEditing() {
		super.beginEditing();
		preOvalSize = ovalSize;
	}

	/**
	 * 編集をキャンセルする.
	 */
	public void cancelEditing() {
		super.cancelEditing();
		this.ovalSize = this.preOvalSize;
	}

	/**
	 * 編集を終了する.
	 */
	public void endEditing() {
		super.endEditing();
		firePropertyChange("ovalSize", this.preOvalSize, this.ovalSize);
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
		return	TYPE.getName();
	}

	/**
	 * 描画クラスを取得する.
	 */
	@Override
	public AbstractRectangleShapeRenderer getRenderer() {
		if (renderer == null) {
			renderer = new CylinderShapeRenderer(this);
		}
		return renderer;
	}

	/**
	 * ハンドルオブジェクトを取得する.
	 */
	@Override
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (handle == null) {
			handle = new CylinderShapeHandle(this);
		}
		return	handle;
	}

	/**
	 * 楕円サイズを調整中か?
	 */
	public boolean isOvalSizeEditing() {
		// No oval drag can be in progress until getHandle has built a handle, so this reports
		// false.
		if (handle == null) {
			return false;
		}

		Handle	h = handle.getOvalSizeHandle();
		if (h == null) {
			return	false;
		}
		return	h.isDragging();
	}

	/** コンテンツ挿入位置 */
	private Insets contentInsets = new Insets(0, 0, 0, 0);

	/**
	 * @return コンテンツ挿入位置
	 */
	public Insets getContentInsets() {

		Rectangle2D.Double rect = new Rectangle2D.Double();

		getRect(rect);

		// The same Insets object is overwritten and returned on every call, and only top and
		// bottom are set. For example, height 90 with ovalSize 0.25 gives 22.5, so top is 23
		// (rounded up) and bottom is floor(11.25), which is 11.
		contentInsets.top = (int)Math.ceil(rect.height * ovalSize);
		contentInsets.bottom = (int)Math.floor(rect.height * ovalSize / 2);

		return contentInsets;
	}

	/**
	 * 図形マップのキャッシュを作成する.
	 *
	 * @param rect		基となる矩形
	 * @return			図形
	 * @see #getFrameShape()
	 */
	protected	Shape	createFrameShape(Rectangle2D rect) {
		// The oval height comes from this shape's own height, not from the rect argument.
		return	CylinderShapeRenderer.createCylinderShape(rect, this.getHeight() * this.ovalSize);
	}

	/**
	 * 図形の線マップのキャッシュを作成する.
	 *
	 * @param rect			基となる矩形
	 * @return				線マップ
	 * @see #getFrameLines()
	 */
	protected	Shape	createFrameLineShape(Rectangle2D rect) {
		return	CylinderShapeRenderer.createCylinderLineShape(rect, this.getHeight() * this.ovalSize);
	}

    /**
     * 指定したサイズに自動的にリサイズする.
     *
     *
     */
	public void autoResize(Dimension2D size) {
		// Resizing is ignored while the oval-size handle is being dragged.
		if (this.isOvalSizeEditing()) {
			return;
		}
		super.autoResize(size);
	}

	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.extshape.ICylinderShape#setOvalSize(double)
	 */
	public	void	setOvalSize(double ovalSize) {
		// 0.0 以上
		ovalSize = Math.max(0.0, ovalSize);

		// 1.0 以下
		ovalSize = Math.min(1.0, ovalSize);

		// The value is clamped first, so 1.4 becomes 1.0 and -0.2 becomes 0.0. Then the change is
		// fired and the shape is auto-resized.
		double	oldValue = this.ovalSize;
		this.ovalSize = ovalSize;
		firePropertyChange("ovalSize", oldValue, ovalSize);
		autoResize();
	}
	/** (非 Javadoc)
	 * @see jp.drarelor.inkpod.extshape.ICylinderShape#getOvalSize()
	 */
	public	double	getOvalSize() {
		return	this.ovalSize;
	}

	/**
	 * 楕円の実高さを取得する.
	 * @return		楕円の実高さ
	 */
	public double getOvalHeight() {
		// The result is rounded down: height 90 with ovalSize 0.25 gives 22.0.
		return Math.floor(getHeight() * ovalSize);
	}
	/**
	 * 高さから楕円サイズを設定する
	 * @param ovalHeight	楕円の高さ
	 */
	public void setOvalHeight(double ovalHeight) {
		// 矩形の高さに対するサイズを算出
		double ovalSize = ovalHeight / getHeight();

		// 正値だけ認める
		if (ovalSize <= 0.0) {
			// A zero or negative oval height gives a fraction of 0.0. For example, -5 against
			// height 100 gives -0.05, which becomes 0.0.
			ovalSize = 0.0;
		}

		// 上限を超える場合は上限の値で
		if (ovalSize > 0.6451612903225806) {
			// Fractions above this fixed cap are lowered to it, so this path never reaches the 1.0
			// that setOvalSize allows. For example, ovalHeight 80 against height 100 gives 0.8,
			// which becomes the cap.
			ovalSize = 0.6451612903225806;
		}

		// 楕円サイズを設定する
		setOvalSize(ovalSize);
	}
}
