/*
 * Shapes an object as an oval inside the rectangle kept by AbstractRectangleShape, creating its
 * renderer and editing handle lazily on first request. Content insets come from the axis-aligned
 * rectangle whose corners touch the oval at 45 degrees, and the two sizing methods do the reverse,
 * dividing a wanted inner size by cos 45 or sin 45 to get the oval that encloses it. One Insets
 * instance is reused and overwritten on every getContentInsets call.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.OvalShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.OvalShapeRenderer;

public class OvalShape extends AbstractRectangleShape implements IOvalShape {
	private static final long serialVersionUID = 1L;

	/** The shape type of oval shapes. */
	public static final OvalShapeType TYPE = new OvalShapeType();


	/** The Handle for this object. */
	private transient OvalShapeHandle<OvalShape> handle = null;


	/** ShapeRenderer for editing oval. */
	private transient OvalShapeRenderer renderer = null;


	/**
	 * Constructor 1 of OvalShape.
	 */
	public OvalShape(final PNodeObject object) {
		super(object);
	}


	/**
	 * Clone this object.
	 */
	@Override
	public Object clone() {
		// super.clone copied references to this shape's Insets, handle and renderer; each is reset
		// so the clone mutates its own insets and lazily creates a handle and renderer bound to
		// itself.
		OvalShape shape = (OvalShape)super.clone();
		shape.contentInsets = new Insets(0, 0, 0, 0);
		shape.handle = null;
		shape.renderer = null;
		return shape;
	}


	/**
	 * Field initializers of transient fields do not run on deserialization, so contentInsets would
	 * be null here without this reset.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		contentInsets = new Insets(0, 0, 0, 0);
	}


	/*---------------------------------------------------------------------*
	 * 3. Define Abstract Methods
	 *---------------------------------------------------------------------*/

	@Override
	public IObjectShapeType getShapeType() {
		return TYPE;
	}


	@Override
	public String getShapeTypeName() {
		return TYPE.getName();
	}


	@Override
	public OvalShapeRenderer getRenderer() {
		if (renderer == null) {
			renderer = new OvalShapeRenderer<>(this);
		}
		return renderer;
	}


	@Override
	public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
		if (handle == null) {
			handle = new OvalShapeHandle<OvalShape>(this);
		}
		return handle;
	}


	@Override
	protected Shape createFrameShape(final Rectangle2D rect) {
		// The frame outline is the same oval the renderer builds for the given rectangle.
		return OvalShapeRenderer.createOvalShape(rect);
	}


	/*---------------------------------------------------------------------*
	 * 4. Define IOvalShape Methods
	 *---------------------------------------------------------------------*/


	private transient Insets contentInsets = new Insets(0, 0, 0, 0);


	/**
	 * Constant COS that has cosine of 45&#176;.
	 */
	private static final double COS = Math.cos(Math.PI / 4);


	/**
	 * Constant SIN that has sine of 45&#176;.
	 */
	private static final double SIN = Math.sin(Math.PI / 4);


	@Override
	public Insets getContentInsets() {
		Rectangle2D.Double rect = new Rectangle2D.Double();
		getRect(rect);
		return getContentInsets(rect);
	}


	/**
	 * For width 100 and height 60: a = 50, so xPadding = 50 - 35.36 = 14.64, rounded up to 15; b =
	 * 30, so yPadding = 30 - 21.21 = 8.79, rounded up to 9. Left and right therefore get 15, top
	 * and bottom 9. Rounding up keeps the content inside the oval.
	 */
	private Insets getContentInsets(final Rectangle2D.Double rect) {
		double a = rect.width / 2.0;
		double b = rect.height / 2.0;
		double xPadding = a - (a * COS);
		double yPadding = b - (b * SIN);
		contentInsets.left = (int)Math.ceil(xPadding);
		contentInsets.top = (int)Math.ceil(yPadding);
		contentInsets.right = (int)Math.ceil(xPadding);
		contentInsets.bottom = (int)Math.ceil(yPadding);

		return contentInsets;
	}


	/**
	 * A negative width or height leaves that axis at -1 in the size passed to autoResize. For
	 * example, width 70 becomes ceil(70 / 0.7071) = ceil(98.99) = 99.
	 */
	public void setCircumscribedOval(final Dimension2D size) {
		MapDimension autoSize = new MapDimension(-1L, -1L);

		if (size.getWidth() >= 0) {
			autoSize.width = Math.ceil(size.getWidth() / COS);
		}
		if (size.getHeight() >= 0) {
			autoSize.height = Math.ceil(size.getHeight() / SIN);
		}
		
		autoResize(autoSize);
	}


	/**
	 * Follows the same rule as setCircumscribedOval: each non-negative editor dimension is divided
	 * by cos or sin 45 and rounded up, and a negative one stays at -1 in the size passed to
	 * setInlineEditorSize.
	 */
	public void setInlineEditorBounds(final Rectangle2D bounds) {
		final MapDimension editorSize = new MapDimension(-1L, -1L);

		if (bounds.getWidth() >= 0) {
			editorSize.width = Math.ceil(bounds.getWidth() / COS);
		}

		if (bounds.getHeight() >= 0) {
			editorSize.height = Math.ceil(bounds.getHeight() / SIN);
		}

		setInlineEditorSize(editorSize);
	}
}
