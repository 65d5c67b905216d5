/*
 * Draws, hit-tests and drags a rotation knob that sits a fixed screen distance above the top
 * centre of a shape's bounds, and turns the pointer position into the shape's rotation in degrees.
 * Every placement starts from the raw bounds adjusted by a group bounds transform, taken from the
 * shape when it is a group, else from its parent group, else a no-op transform. Drawing rotates
 * the graphics while hit testing inverse-rotates the pointer, so both work against the same
 * unrotated knob position.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.GroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.impl.NullGroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class RotationHandle<S extends PObjectShape>	extends AbstractHandle<S> {

	private static final NullGroupBoundsTransform nullGroupBoundsTransform = new NullGroupBoundsTransform();

	/**
	 * Dashed one-pixel line, three on and three off, used for the optional bounds outline.
	 */
	private static Stroke BOUNDS_LINE_STROKE = new BasicStroke(
			1,
			BasicStroke.CAP_SQUARE,
			BasicStroke.JOIN_MITER,
			10,
			new float[] {3, 3},
			0);

	private boolean	drawBounds = false;

	public RotationHandle(S targetShape) {
		this(targetShape, false);
	}

	public RotationHandle(S targetShape, boolean drawBounds) {
		super(targetShape);
		this.drawBounds = drawBounds;
	}

	public RotationHandle(AbstractHandle parent, S targetShape) {
		this(parent, targetShape, false);
	}

	public RotationHandle(AbstractHandle parent, S targetShape, boolean drawBounds) {
		super(parent, targetShape);
		this.drawBounds = drawBounds;
	}



	@Override
	public String getName() {
		return "rotation";
	}

	@Override
	public boolean isBodyHandle() {
		return false;
	}

	@Override
	@Deprecated
	public boolean isConstantVisible() {
		return false;
	}

	@Override
	public boolean isVisible(boolean showHandle, boolean selected, boolean single) {
		boolean	cv = isConstantVisible();
		// Because isConstantVisible returns false here, this reduces to selected && showHandle
		// unless a subclass overrides it.
		return ((cv && selected) || (!cv && selected && showHandle));
	}

	@Override
	public boolean isDraggable() {
		return true;
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public boolean isTopMost() {
		return true;
	}

	@Override
	protected void filter(Point2D pt, MouseEvent event,
			EditorViewConfiguration viewConfig) {
		// nothing to do.
	}

	protected GroupBoundsTransform getGroupBoundsTransform() {
		PMapObject object = getTargetShape().getObject();
		GroupBoundsTransform gtx = null;
		if (object instanceof PGroupObject)	{
			gtx = ((PGroupObject)object).getShape().getGroupBoundsTransform();
		} else {
			PGroupObject parent = object.getParent();
			if (parent != null) {
				gtx = parent.getShape().getGroupBoundsTransform();
			}
		}
		if (gtx == null) return nullGroupBoundsTransform;
		return gtx;
	}


	@Override
	public Point2D getLocation(Point2D pt) {
		S s = getTargetShape();
		GroupBoundsTransform tx = getGroupBoundsTransform();
		Rectangle2D bounds = s.getRawBounds();
		tx.transform(bounds, s);
		// Reports the top centre of the adjusted bounds, not the knob, which is drawn 15 screen
		// pixels higher.
		pt.setLocation(bounds.getCenterX(), bounds.getMinY());
		return pt;
	}

	@Override
	protected Point2D getDragStartPointDelta(Point2D startPoint, Point2D point) {
		return new Point2D.Double(0, 0);
	}

	protected Rectangle2D getRotationBounds() {
		return getTargetShape().getRawBounds();
	}

	@Override
	public void drawHandle(Graphics g, ShapeRenderingContext context) {

		S	shape = getTargetShape();
		EditorViewConfiguration viewConfig = context.getViewConfiguration();

		double scale = viewConfig.getScale();

		Rectangle2D bounds = (Rectangle2D)getRotationBounds().clone();
		getGroupBoundsTransform().transform(bounds, shape);
		// Dividing by the scale keeps the stem 2 to 15 screen pixels above the top edge at any
		// zoom; at scale 2 that is 1 to 7.5 model units.
		Point2D pt1 = new Point2D.Double(bounds.getCenterX(), bounds.getMinY() - 2 / scale);
		Point2D pt2 = new Point2D.Double(bounds.getCenterX(), bounds.getMinY() - 15 / scale);
		viewConfig.toScreenPoint2D(pt1, pt1);
		viewConfig.toScreenPoint2D(pt2, pt2);

		// Working on a copy keeps the rotation and colour changes off the caller's Graphics; the
		// copy is disposed at the end.
		Graphics2D	cg = (Graphics2D)g.create();
		cg.transform(shape.getRotationTransform().getRenderingTransform(viewConfig));

		if (drawBounds) {
			Graphics2D	g2d = (Graphics2D)cg.create();
			g2d.setColor(Color.LIGHT_GRAY);
			g2d.setStroke(BOUNDS_LINE_STROKE);
			Rectangle2D b = viewConfig.toScreenBounds2D(new Rectangle2D.Double(), bounds);
			// Grows the screen rectangle by 2 pixels on every side so the dashed outline clears
			// the shape's edge.
			b.setRect(b.getX() - 2,
					b.getY() - 2,
					b.getWidth() + 4,
					b.getHeight() + 4);
			g2d.draw(b);
			g2d.dispose();
		}

		cg.setColor(Color.BLACK);
		cg.drawLine((int)pt1.getX(), (int)pt1.getY(), (int)pt2.getX(), (int)pt2.getY());

		// A draggable knob is blue with a black ring; otherwise it is black with a white ring.
		if (isDraggable()) {
			cg.setColor(new Color(0x4169E1));
		} else {
			cg.setColor(Color.BLACK);
		}
		cg.fillOval((int)pt2.getX() - 4, (int)pt2.getY() - 4, 8, 8);

		if (isDraggable()) {
			cg.setColor(Color.BLACK);
		} else {
			cg.setColor(Color.WHITE);
		}
		cg.drawOval((int)pt2.getX() - 4, (int)pt2.getY() - 4, 8, 8);

		cg.dispose();
	}

	@Override
	public boolean	isHit(double x, double y, MouseEvent event,
			EditorViewConfiguration viewConfig) {
		S	s = getTargetShape();
		Point2D p = new Point2D.Double(x, y);
		s.getRotationTransform().transformInverse(p);
		double scale = viewConfig.getScale();
		Rectangle2D bounds = (Rectangle2D)getRotationBounds().clone();
		getGroupBoundsTransform().transform(bounds, s);
		Point2D pt2 = new Point2D.Double(bounds.getCenterX(), bounds.getMinY() - 15 / scale);

		// The test is a circle of radius 8 screen pixels around the knob centre: dividing the
		// offsets by rr scales it to 1, so at scale 1 a point 4 left and 4 up gives 0.25 + 0.25 =
		// 0.5 and hits.
		double	rr = 8 / scale;
		double	dx = (p.getX() - pt2.getX()) / rr,
				dy = (p.getY() - pt2.getY()) / rr;
		double distanceSQ = dx * dx + dy * dy;
		if (distanceSQ <= 1.0) return true;
		return false;
	}

	@Override
	public void setLocation(double x, double y, MouseEvent event,
			EditorViewConfiguration viewConfig) {
		S s = getTargetShape();

		Rectangle2D bounds = (Rectangle2D)getRotationBounds().clone();
		getGroupBoundsTransform().transform(bounds, s);

		boolean flip = s.isFlip();

		// For flipped shapes the x offset is mirrored before the angle is taken.
		double	angle = Math.atan2(y - bounds.getCenterY(),
                (flip ? (bounds.getCenterX() - x) : (x - bounds.getCenterX())));
		if (Double.isNaN(angle)) return;

		// A quarter turn makes a pointer straight above the centre read 0: above gives -PI/2 +
		// PI/2 = 0, right 90, below 180, left 270, and upper left -PI/4 wraps to 315 degrees.
		angle += Math.PI / 2;
		if (angle < 0) {
			angle += 2 * Math.PI;
		}
		angle = 180 * angle / Math.PI;

		if (event.isControlDown()) {
			// Snaps to multiples of 45 by adding 22.75 and truncating: 68 becomes 90, 67 becomes
			// 45, and 350 becomes 360, which the modulo below turns into 0.
			int	rotation = (int)(angle + 22.75);
			rotation = (rotation / 45) * 45;
			angle = rotation;
		}

		angle %= 360;

		s.setRotation(angle);
	}
}
