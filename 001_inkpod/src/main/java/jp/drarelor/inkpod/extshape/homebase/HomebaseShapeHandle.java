/*
 * Edit handles for the home-base shape, a box with a triangle on one side. Two circle handles are
 * appended to the inherited rectangle handles: one sets how deep the triangle is, the other moves
 * its tip and picks the side it sits on. Both map the mouse point into the unrotated shape with
 * the inverse rotation transform before measuring. When reporting their position they rotate back
 * into view coordinates. Neither can be dragged while the shape's object has a parent.
 */
package jp.drarelor.inkpod.extshape.homebase;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.HomebaseDirection;
import jp.drarelor.inkpod.extshape.HomebaseShape;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;

/**
 * ホームベース
 */
public class HomebaseShapeHandle extends RectangleShapeHandle<HomebaseShape>{

	private Handle boxSizeHandle;

	private Handle trianglePointLocationHandle;

	public HomebaseShapeHandle(HomebaseShape shape) {
		super(shape);
	}

	@Override
	protected Handle[] createChildHandles(HomebaseShape shape){
		Handle[] ret = super.createChildHandles(shape);
		Handle[] children = new Handle[ret.length + 2];

		// The inherited handles keep their indices; the tip handle goes next, then the box-size
		// handle last.
		System.arraycopy(ret, 0, children, 0, ret.length);
		children[ret.length] = trianglePointLocationHandle = new TrianglePointLocationHandle(this, shape);
		children[ret.length + 1] = boxSizeHandle = new BoxSizeHandle(this, shape);

		return children;
	}

	public Handle getBoxSizeHandle(){
		return boxSizeHandle;
	}

	public Handle getTrianglePointLocationHandle(){
		return trianglePointLocationHandle;
	}

	/**
	 * Dragging sets triangleSize to the distance from the pointed side of the rect to the mouse,
	 * clamped to 0 through the length of the rect along that direction.
	 */
	static class BoxSizeHandle extends AbstractCircleHandle<HomebaseShape>{

		public BoxSizeHandle(AbstractHandle<HomebaseShape> parent, HomebaseShape shape){
			super(parent, 6, new Color(0x4169E1), shape);
		}

	    public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration configuration){
	    	HomebaseShape shape = getTargetShape();
	    	Point2D p = shape.getRotationTransform().transformInverse(x, y);
	    	HomebaseDirection direction = shape.getDirection();
	    	Rectangle2D.Double rect = new Rectangle2D.Double();

	    	shape.getRect(rect);

	    	double triangleSize = 0;

	    	// For example, NORTH with rect y = 10 and height 100: an unrotated mouse y of 40 gives
	    	// 30, y 200 gives 100, and y 0 gives 0.
	    	switch (direction){
	    	case NORTH:
	    		triangleSize = Math.max(p.getY() - rect.y, 0);
		    	triangleSize = Math.min(triangleSize, rect.height);
		    	break;

	    	case WEST:
	    		triangleSize = Math.max(p.getX() - rect.x, 0);
		    	triangleSize = Math.min(triangleSize, rect.width);
	    		break;

	    	case SOUTH:
	    		triangleSize = Math.max((rect.y + rect.height) - p.getY(), 0);
	    		triangleSize = Math.min(triangleSize, rect.height);
	    		break;

	    	case EAST:
	    		triangleSize = Math.max((rect.x + rect.width) - p.getX(), 0);
	    		triangleSize = Math.min(triangleSize, rect.width);
	    		break;

	    	}

	    	shape.setTriangleSize(triangleSize);
	    }

	    /**
	     * The handle sits on the box corner where the box meets the triangle. The box's top-left
	     * corner serves both NORTH and WEST because the triangle lies above it or to its left.
	     * SOUTH uses the bottom-left corner and EAST the top-right.
	     */
	    public Point2D getLocation(Point2D p){
	    	HomebaseShape shape = getTargetShape();
	    	HomebaseDirection direction = shape.getDirection();
	    	Rectangle2D box = shape.getBoxRect();

	    	switch (direction){
	    	case NORTH:
	    	case WEST:
		    	p.setLocation(box.getX(), box.getY());
		    	break;

	    	case SOUTH:
	    		p.setLocation(box.getX(), box.getMaxY());
	    		break;

	    	case EAST:
	    		p.setLocation(box.getMaxX(), box.getY());
	    		break;
	    	}

	    	// Rotates back into view coordinates, the reverse of the mapping setLocation applies.
	    	shape.getRotationTransform().transform(p);

	    	return p;
	    }

	    public boolean isDraggable(){
	    	if (getTargetShape().getObject().getParent() != null){
	    		return false;
	    	}

	    	return true;
	    }

	    protected void filter(Point2D p, MouseEvent e, EditorViewConfiguration configuration){
	    	// すべての制約は無視する
	    }

	}

	/**
	 * Dragging chooses the triangle's side from the mouse's direction around the rect centre, then
	 * sets where the tip lies along that side.
	 */
	static class TrianglePointLocationHandle extends AbstractCircleHandle<HomebaseShape>{

		public TrianglePointLocationHandle(AbstractHandle<HomebaseShape> parent, HomebaseShape shape){
			super(parent, 6, new Color(0x4169E1), shape);
		}

	    public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration configuration){
	    	HomebaseShape shape = getTargetShape();
	    	Point2D p = shape.getRotationTransform().transformInverse(x, y);
	    	HomebaseDirection direction = shape.getDirection();
	    	Rectangle2D.Double rect = new Rectangle2D.Double();

	    	shape.getRect(rect);

	    	Point2D.Double center = new Point2D.Double(rect.getCenterX(), rect.getCenterY());

	    	// Offsets are divided by width and height, so the rect's diagonals split the sides.
	    	// For example, a 200×100 rect with the mouse at (+80, +45) from the centre gives dx
	    	// 0.4, dy 0.45 and theta ≈ 0.84 > π/4, which is SOUTH even though the horizontal
	    	// offset is larger.
	    	double dx = (p.getX() - center.x) / rect.width;
	    	double dy = (p.getY() - center.y) / rect.height;
	    	double theta = Math.atan2(dy, dx);
	    	double q = Math.PI / 4;

	    	// With y pointing down, positive theta is below the centre. Exactly π/4 and -π/4 count
	    	// as EAST, 3π/4 as SOUTH, -3π/4 as NORTH, and anything beyond ±3π/4 as WEST.
	    	if ((-q <= theta) && (theta <= q)){
	    		direction = HomebaseDirection.EAST;
	    	} else if ((q < theta) && (theta <= 3 * q)){
	    		direction = HomebaseDirection.SOUTH;
	    	} else if ((-3 * q <= theta) && (theta < -q)){
	    		direction = HomebaseDirection.NORTH;
	    	} else{
	    		direction = HomebaseDirection.WEST;
	    	}

	    	// Holding Control centres the tip at 0.5. Otherwise top and bottom sides use the
	    	// mouse's x fraction across the rect, and left and right sides use its y fraction.
	    	double trianglePointLocationRatio = 0.5;

	    	if (!e.isControlDown()){
	    		switch (direction){
	    		case NORTH:
	    		case SOUTH:
	    			trianglePointLocationRatio = (p.getX() - rect.x) / rect.width;
	    			break;

	    		case WEST:
	    		case EAST:
	    			trianglePointLocationRatio = (p.getY() - rect.y) / rect.height;
	    			break;

	    		}
	    	}

	    	shape.setTrianglePointLocationRatio(trianglePointLocationRatio);
	    	shape.setDirection(direction);
	    }

	    /**
	     * The tip point the shape reports, rotated into view coordinates.
	     */
	    public Point2D getLocation(Point2D p){
	    	HomebaseShape shape = getTargetShape();
	    	p.setLocation(shape.getTrianglePointLocation());

	    	shape.getRotationTransform().transform(p);

	    	return p;
	    }

	    public boolean isDraggable(){
	    	if (getTargetShape().getObject().getParent() != null){
	    		return false;
	    	}

	    	return true;
	    }

	    protected void filter(Point2D p, MouseEvent e, EditorViewConfiguration configuration){
	    	// すべての制約は無視する
	    }

	}

}
