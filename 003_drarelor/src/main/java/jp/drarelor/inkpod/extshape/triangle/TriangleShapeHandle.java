/*
 * Extends the rectangle shape handle for triangle shapes with an extra handle on the apex and a
 * text editor sized by the shape's content size ratio. The apex handle reads the shape's direction
 * and point location ratio to place itself on an edge of the unrotated bounding rectangle, then
 * applies the shape's rotation. Dragging reverses this: the drag angle picks the direction and the
 * position along that edge picks the ratio. The apex handle is kept in a field when child handles
 * are created, so getPointLocationHandle returns null until createChildHandles has run.
 */
package jp.drarelor.inkpod.extshape.triangle;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.TriangleDirection;
import jp.drarelor.inkpod.extshape.TriangleShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;

/**
 * Handle object.
 */
public class TriangleShapeHandle extends RectangleShapeHandle<TriangleShape> {

    //============================================================
    //    field
    //============================================================

    private Handle pointLocationHandle;

    //============================================================
    //    initialization
    //============================================================

    /**
     * Constructor.
     * @param shape Target shape object
     */
    public TriangleShapeHandle(TriangleShape shape) {
	super(shape);
    }

    @Override
    protected Handle[] createChildHandles(TriangleShape shape) {
	Handle[] superHandles = super.createChildHandles(shape);
	// One slot more than the inherited handles, so the apex handle always comes last in the array.
	Handle[] handles = new Handle[superHandles.length + 1];
	System.arraycopy(superHandles, 0, handles, 0, superHandles.length);
	                 // Stores the new handle both in the array and in the field that
	                 // getPointLocationHandle reads.
	                 handles[superHandles.length + 0] =
	                    pointLocationHandle = new PointLocationHandle(this, shape);
	return handles;
    }

    @Override
    protected AbstractTextEditor createTextEditor(TriangleShape shape) {
	return new TriangleShapeTextEditor(shape);
    }
    
    //============================================================
    //    method
    //============================================================

    /**
     * Get point location handle.
     * @return Point location handle
     */
    public Handle getPointLocationHandle() {
	return pointLocationHandle;
    }
    
    //============================================================
    //    inner class
    //============================================================

    /**
     * Handle for moving the triangle's apex.
     */
    private class PointLocationHandle
	    extends AbstractCircleHandle<TriangleShape> {
    	
	/**
	 * Constructor.
	 * @param parent Parent shape handle
	 * @param shape Target shape
	 */
	public PointLocationHandle(AbstractHandle<TriangleShape> parent,
		TriangleShape shape) {
	    super(parent, 8, new Color(0x4169E1), shape);
	}

	//============================================================
	//    method (Handle)
	//============================================================

	public boolean isDraggable() {
	    return true;
	}
	
	/**
	 * Writes into the caller's point and returns it. For NORTH with rect (0, 0, 100, 60) and ratio
	 * 0.25 the point is (25, 0) before rotation; for SOUTH the same ratio is measured from the
	 * right, giving (75, 60).
	 */
	@Override
	public Point2D getLocation(Point2D point) {
	    TriangleShape shape =
		getTargetShape();
	    Rectangle2D rect = shape.getRect();
	    double pointLocationRatio = shape.getPointLocationRatio();
	    double x, y;
	    switch (shape.getDirection()) {
	    case SOUTH:
		x = rect.getMaxX() - rect.getWidth() * pointLocationRatio;
		y = rect.getMaxY();
		break;
	    case WEST:
		x = rect.getX();
		y = rect.getMaxY() - rect.getHeight() * pointLocationRatio;
		break;
	    case EAST:
		x = rect.getMaxX();
		y = rect.getY() + rect.getHeight() * pointLocationRatio;
		break;
	    case NORTH:
	    default:
		x = rect.getX() + rect.getWidth() * pointLocationRatio;
		y = rect.getY();
		break;
	    }
	    point.setLocation(x, y);
	    // The rectangle is kept unrotated, so the edge point is mapped through the rotation into
	    // view coordinates.
	    shape.getRotationTransform().transform(point);
	    return point;
	}

	public void setLocation(double x, double y, MouseEvent event,
		EditorViewConfiguration configuration) {
	    TriangleShape shape = getTargetShape();
	    // Undoes the rotation so the drag point can be compared with the unrotated rectangle.
	    Point2D p = shape.getRotationTransform().transformInverse(x, y);
	    Rectangle2D.Double rect = new Rectangle2D.Double();
	    shape.getRect(rect);
	    TriangleDirection direction = shape.getDirection();
	    Point2D.Double center = new Point2D.Double(
		    rect.getCenterX(),
		    rect.getCenterY());
	    // Dividing by width and height makes the rectangle's diagonals the sector borders. For a
	    // 200 by 100 rect, an offset of (90, 40) gives (0.45, 0.4) and theta of about 0.73, below
	    // pi/4, so EAST.
	    double dx = (p.getX() - center.x) / rect.width;
	    double dy = (p.getY() - center.y) / rect.height;
	    double theta = Math.atan2(dy, dx);
	    double q = Math.PI / 4;
	    // Positive theta lies below the center because y grows downward, hence SOUTH. Theta
	    // exactly at plus or minus pi/4 goes to EAST, and plus or minus pi falls through to WEST.
	    if (theta >= -q && theta <= q) {
	        direction = TriangleDirection.EAST;
	    } else if (theta > q && theta <= Math.PI - q) {
	        direction = TriangleDirection.SOUTH;
	    } else if (theta >= -Math.PI + q && theta < -q) {
	        direction = TriangleDirection.NORTH;
	    } else {
	        direction = TriangleDirection.WEST;
	    }
	    shape.setDirection(direction);

	    // Holding Ctrl ignores the pointer's position along the edge and centers the apex.
	    double pointLocationRatio = 0.5;
	    if (!event.isControlDown()) {
	        switch(direction) {
	        case SOUTH://x最大->x最小で0→1
	            // Clamped to 0..1, so dragging past a corner pins the apex there; a NORTH drag to
	            // x = 130 on a rect spanning x 0..100 gives 1.3, which becomes 1.
	            pointLocationRatio = Math.max(
	        	    Math.min(
	        		(rect.getMaxX() - p.getX()) / rect.getWidth(),
	        		1),
	        	    0);
		    break;
	        case WEST://y最大->y最小で0→1
	            pointLocationRatio = Math.max(
	        	    Math.min(
	        		(rect.getMaxY() - p.getY()) / rect.getHeight(),
	        		1),
	        	    0);
		    break;
	        case EAST://y最小->y最大で0→1
	            pointLocationRatio = Math.max(
	        	    Math.min(
	        		(p.getY() - rect.getY()) / rect.getHeight(),
	        		1),
	        	    0);
		    break;
	        case NORTH://x最小->x最大で0→1
	        default:
	            pointLocationRatio = Math.max(
	        	    Math.min(
	        		(p.getX() - rect.getX()) / rect.getWidth(),
	        		1),
	        	    0);
		    break;
	        }
	    }
	    // The ratio is set after the direction, so it is measured along the edge of the newly
	    // chosen direction.
	    shape.setPointLocationRatio(pointLocationRatio);
	}
    }
    private class TriangleShapeTextEditor
	    extends RectangleShapeTextEditor<TriangleShape> {
	public TriangleShapeTextEditor(TriangleShape shape) {
	    super(shape);
	}
	/**
	 * Converts the editor's bounds back to the inline editor size by dividing by the content size
	 * ratio; bounds 60 wide with ratio 0.5 give a width of 120.
	 */
	public void updateBounds(Rectangle2D bounds) {
	    @SuppressWarnings("unchecked")
	    TriangleShape shape = (TriangleShape)getShape();
	    double w = (bounds.getWidth() / shape.getContentSizeRatio());
	    double h = (bounds.getHeight() / shape.getContentSizeRatio());
	    shape.setInlineEditorSize(new MapDimension(w, h));
	}
    }
}
