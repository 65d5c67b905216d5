/*
 * Implements a rectangular node shape whose hit test works in the shape's own unrotated frame.
 * Handle and renderer are created on first use and dropped on clone, and all instances share one
 * zero-sized content inset.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.RectangleShapeRenderer;

public class RectangleShape extends
	AbstractRectangleShape implements IRectangleShape {

	private static final long serialVersionUID = 1L;

	public static final RectangleShapeType TYPE = new RectangleShapeType();

	/**
	 * One Insets object, all zeros, is shared by every instance and returned directly from
	 * getContentInsets.
	 */
	private static Insets contentInsets;

	static {
		contentInsets = new Insets(0, 0, 0, 0);
	}

	/**
	 * Transient, so it is not serialized. The getter rebuilds it lazily when it is null.
	 */
	private transient RectangleShapeHandle<RectangleShape> handle = null;
	
	private transient RectangleShapeRenderer renderer = null;
	
	public RectangleShape(PNodeObject object) {
		super(object);
	}

	@Override
	public Object clone() {
		// Clears the cached helpers so the copy builds its own handle and renderer instead of
		// sharing the original's.
		RectangleShape shape = (RectangleShape) super.clone();
		shape.handle = null;
		shape.renderer = null;
		return shape;
	}

	public Class<? extends PObjectShape> getPluginInterfaceClass() {
		return PRectangleShape.class;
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
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (null == handle) {
			handle = new RectangleShapeHandle<RectangleShape>(this);
		}
		return handle;
	}

	@Override
	public RectangleShapeRenderer getRenderer() {
		if (null == renderer) {
			renderer = new RectangleShapeRenderer(this);
		}
		return renderer;
	}
	
	@Override
	protected Shape createFrameShape(Rectangle2D rect) {
		return RectangleShapeRenderer.createRectangleShape(rect);
	}

	@Override
	public boolean contains(double x, double y, boolean includeFillArea) {
		// An unfilled shape defers to the superclass test. A filled shape uses a margin of 6, and
		// since isFill() is then true, the outline-only branch below is never taken from here.
		if (!isFill())
		{
			return super.contains(x, y, includeFillArea);
		}
		return contains(x, y, includeFillArea, 6);
	}
	
	/**
	 * Always uses margin 6 and skips the fill check that the double-based overload makes first.
	 */
	public boolean contains(MapPoint p, boolean includeFillArea) {
		return contains(p.x, p.y, includeFillArea, 6);
	}

	protected boolean contains(double x, double y, boolean includeFillArea, int margin) {
		// Maps the point back through the rotation so the axis-aligned bounds below can be
		// compared directly.
		Point2D p = this.getRotationTransform().transformInverse(x, y);
		x = p.getX();
		y = p.getY();

		// Half the margin is the tolerance on each side: 6 >> 1 = 3. For a shape at (10,10) sized
		// 100x50, the whole-box test accepts x in 7..113 and y in 7..63.
		int hm = margin >> 1;
		double ox = getX();
		double oy = getY();
		double ex = ox + getWidth();
		double ey = oy + getHeight();
				
		// The four clauses test bands around the left, top, right and bottom edges. So for the
		// shape above, (60,35) lies inside but misses every band and returns false.
		if (!includeFillArea && !isFill()) {
			// 四辺の矩形判定
			return (ox - hm <= x && oy - hm <= y
					&& ox + hm >= x && ey + hm >= y
					|| ox - hm <= x && oy - hm <= y
					&& ex + hm >= x && oy + hm >= y
					|| ex - hm <= x && oy - hm <= y
					&& ex + hm >= x && ey + hm >= y
					|| ox - hm <= x && ey - hm <= y
					&& ex + hm >= x && ey + hm >= y);
		}
		// 矩形全体の判定
		return (ox - hm <= x && oy - hm <= y
				&& ex + hm >= x && ey + hm >= y);
	}

	@Override
	public Insets getContentInsets() {
		return contentInsets;
	}
}
