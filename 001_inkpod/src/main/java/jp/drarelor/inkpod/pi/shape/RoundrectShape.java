/*
 * A rectangle node shape with rounded corners. The arc size is clamped so that it never exceeds
 * half the rectangle's width or height. The handle and renderer are created lazily, and a clone
 * drops them. The beginEditting, cancelEditting and endEditting calls snapshot, restore and commit
 * the arc size. The content insets are derived from the corner arc.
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
	
	public static final RoundrectShapeType TYPE = new RoundrectShapeType();
	
	private static final int DEFAULT_ARC_SIZE = 8;
	
	private int arcSize = DEFAULT_ARC_SIZE;
	/**
	 * Snapshot taken by beginEditting; it is meaningful only until cancelEditting or endEditting,
	 * and it is not serialized.
	 */
	private transient int oldArcSize;
	
	
	private transient RectangleShapeHandle<RoundrectShape> handle = null;
	private transient RoundrectShapeRenderer renderer = null;

	/**
	 * @param object
	 */
	public RoundrectShape(PNodeObject object) {
		super(object);
	}

	@Override
	public Object clone() {
		RoundrectShape shape = (RoundrectShape) super.clone();
		
		// The handle and renderer are bound to the original shape, so they are cleared and rebuilt
		// for the copy on first use.
		shape.handle = null;
		shape.renderer = null;
		
		return shape;
	}
	
	@Override
	protected void shapePropertyChanged(PropertyChangeEvent event) {
		super.shapePropertyChanged(event);
		
		String propName = event.getPropertyName();
		if ("arcSize".equals(propName)) {
			// The cached frame shape is built from getArcSize, so it must be dropped when the arc
			// size changes.
			invalidateFrameShapeCache();
		}
	}
	
	@Override
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (handle == null) {
			handle = new RoundrectShapeHandle<RoundrectShape>(this);
		}
		return handle;
	}

	
	@Override
	public IObjectShapeType getShapeType() {
		return TYPE;
	}
	
	@Override
	public String getShapeTypeName() {
		return TYPE.getName();
	}

	@Override
	public RoundrectShapeRenderer getRenderer() {
		if (renderer == null) {
			renderer = new RoundrectShapeRenderer(this);
		}
		return renderer;
	}
	@Override
	public void beginEditting() {
		super.beginEditting();
		
		oldArcSize = arcSize;
	}
	
	@Override
	public void cancelEditting() {
		super.cancelEditting();
		arcSize = oldArcSize;
	}

	@Override
	public void endEditting() {
		super.endEditting();
		// Applies the arc size again so that it is re-clamped against a rectangle that may have
		// changed during editing. It then fires the change from the snapshot value.
		setArcSize(arcSize);
		firePropertyChange("arcSize", oldArcSize, arcSize);
	}

	@Override
	public int getArcSize() {
		return arcSize;
	}

	@Override
	public void setArcSize(int arcSize) {
		Rectangle2D.Double rect = new Rectangle2D.Double();
		getRect(rect);
		// The int cast truncates. On a rectangle 15 wide, a request of 8 becomes min(8, 7.5),
		// which is stored as 7.
		arcSize = (int) Math.min(arcSize, rect.width / 2d);
		arcSize = (int) Math.min(arcSize, rect.height / 2d);
		
		final int oldValue = this.arcSize;
		this.arcSize = arcSize;
		firePropertyChange("arcSize", oldValue, arcSize);
		autoResize();
	}

	private static double COS = Math.cos(Math.PI / 4d);
	private static double SIN = Math.sin(Math.PI / 4d);
	/**
	 * One Insets instance is reused: every call to getContentInsets overwrites it and returns the
	 * same object.
	 */
	private Insets contentInsets = new Insets(0, 0, 0, 0);

	/** 角丸矩形の角の円弧に内接する矩形を求め、上下左右の余白を返す。
	 * 
	 * 円の中心から 45度方向の直線と円弧の交点を基に、余白を
	 * 次のように算出する：
	 * 
	 * line = r * cos(45) = r * sin(45)
	 * rect = r - line
	 * 
	 * そして適宜丸め込み処理を行う。
	 */
	@Override
	public Insets getContentInsets() {
		int r = arcSize;
		Rectangle2D.Double rect = new Rectangle2D.Double();
		getRect(rect);
		// Uses the same clamp as setArcSize, so the insets follow the radius actually drawn.
		r = (int) Math.min(r, rect.width / 2d);
		r = (int) Math.min(r, rect.height / 2d);
		double x = r * COS;
		double y = r * SIN;
		// Left and top round up while right and bottom round down. With r = 8, r - x is about
		// 2.34, which gives left/top 3 and right/bottom 2.
		contentInsets.left  = (int)(Math.ceil(r - x));
		contentInsets.top = (int)(Math.ceil(r - y));
		contentInsets.right = (int)(Math.floor(r - x));
		contentInsets.bottom = (int)(Math.floor(r - y));
		return contentInsets;
	}

	@Override
	protected Shape createFrameShape(Rectangle2D rect) {
		return RoundrectShapeRenderer.createRoundrectShape(rect, getArcSize());
	}
}
