/*
 * Adds two drag handles to the rectangle handles of a homebase shape. BoxSizeHandle sits on the
 * box corner that faces the triangle and sets triangleSize from the pointer's distance to the
 * tip's edge; TrianglePointLocationHandle sits on the tip and, when dragged, picks the direction
 * from the pointer's angle around the centre and slides the tip along that side. Both compute in
 * unrotated shape space: getLocation rotates shape points out through the rotation transform, and
 * setLocation maps the pointer back with transformInverse first. Both refuse dragging while the
 * shape's node object has a parent.
 */
package jp.drarelor.inkpod.extshape.homebase;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.HomebaseDirection;
import jp.drarelor.inkpod.extshape.HomebaseShape;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;

/**
 * HomebaseShapeHandle
 *
 *
 */
public class HomebaseShapeHandle extends RectangleShapeHandle<HomebaseShape>
{
    /**
     * Both are set only in createChildHandles, so the getters return null until the child handles
     * exist.
     */
    private Handle boxSizeHandle;
    private Handle trianglePointLocationHandle;


    /**
     * Constructs HomebaseShapeHandle instance.
     */
    public HomebaseShapeHandle(HomebaseShape shape)
    {
        super(shape);
    }


    /**
     * Creates child handles.
     */
    @Override
    protected Handle[] createChildHandles(HomebaseShape shape)
    {
        final Handle[] superHandles = super.createChildHandles(shape);
        final Handle[] handles = new Handle[superHandles.length + 2];

        // Inherited rectangle handles keep their indices; the tip handle and then the box-size
        // handle are appended after them.
        System.arraycopy(superHandles, 0, handles, 0, superHandles.length);
        handles[superHandles.length] = trianglePointLocationHandle = new TrianglePointLocationHandle(this, shape);
        handles[superHandles.length + 1] = boxSizeHandle = new BoxSizeHandle(this, shape);
        
        return handles;
    }


    public Handle getBoxSizeHandle()
    {
        return boxSizeHandle;
    }


    public Handle getTrianglePointLocationHandle()
    {
        return trianglePointLocationHandle;
    }


    /**
     * BoxSizeHandle
     */
    static class BoxSizeHandle extends AbstractCircleHandle<HomebaseShape>
    {
	    /**
	     * Constructs BoxSizeHandle instance.
	     */
	    public BoxSizeHandle(AbstractHandle<HomebaseShape> parent, HomebaseShape shape)
	    {
	        super(parent, 6, new Color(0x4169E1), shape);
	    }


        /**
         * Returns x,y of this handle.
         */
        @Override
        public Point2D getLocation(Point2D location)
        {
            final HomebaseShape shape = getTargetShape();
            final HomebaseDirection direction = shape.getDirection();
            final Rectangle2D box = shape.getBoxRect();

            // Picks the box corner on the side facing the triangle: top-right for EAST, top-left
            // for NORTH and WEST, bottom-left for SOUTH.
            switch (direction) {
                case EAST:
                    location.setLocation(box.getMaxX(), box.getY());
                    break;
                case NORTH:
                case WEST:
                    location.setLocation(box.getX(), box.getY());
                    break;
                case SOUTH:
                    location.setLocation(box.getX(), box.getMaxY());
                    break;
            }

            // Rotation is applied last so the handle follows a rotated shape; the caller's point
            // is filled in and returned.
            shape.getRotationTransform().transform(location);

            return location;
        }


	    /**
	     * Returns whether or not the handle can be dragged, cursor shape
	     * over the handle has been changed.
	     */
	    public boolean isDraggable()
	    {
	        // A shape whose node object has a parent cannot be dragged by this handle.
	        if (((PNodeObject)getTargetShape().getObject()).getParent() != null)
	            return false;
	        return true;
	    }


	    /**
	     * Does nothing.
	     */
	    protected void filter(Point2D locationToBeConstrainted, MouseEvent e,
	                          EditorViewConfiguration viewConfig)
	    {
	    }


	    /**
	     * Sets x,y of this handle, and changes the triangle size of the
	     * shape.
	     */
	    public void setLocation(double x, double y, MouseEvent e,
	                            EditorViewConfiguration viewConfig)
	    {
            final HomebaseShape shape = getTargetShape();
            // Maps the pointer back into unrotated shape space so the edge comparisons below stay
            // axis-aligned.
            final Point2D p = shape.getRotationTransform().transformInverse(x, y);
            final HomebaseDirection direction = shape.getDirection();
            final Rectangle2D.Double r = new Rectangle2D.Double();

            shape.getRect(r);

            // Triangle size is the distance from the pointer to the edge where the tip sits,
            // clamped to 0 through the side length. Example, EAST with x = 0 and width 200:
            // pointer x 150 gives 50, x 250 gives 0, x -20 gives 200.
            double triangleSize = 0;

            switch (direction) {
                case NORTH:
                    triangleSize = Math.max(p.getY() - r.y, 0.0);
                    triangleSize = Math.min(triangleSize, r.height);
                    break;
                case WEST:
                    triangleSize = Math.max(p.getX() - r.x, 0.0);
                    triangleSize = Math.min(triangleSize, r.width);
                    break;
                case SOUTH:
                    triangleSize = Math.max((r.y + r.height) - p.getY(), 0.0);
                    triangleSize = Math.min(triangleSize, r.height);
                    break;
                case EAST:
                    triangleSize = Math.max((r.x + r.width) - p.getX(), 0.0);
                    triangleSize = Math.min(triangleSize, r.width);
                    break;
            }

            // Only the size changes here; direction and tip position stay as they were.
            shape.setTriangleSize(triangleSize);
	    }
    }


    /**
     * TrianglePointLocationHandle
     */
    static class TrianglePointLocationHandle extends AbstractCircleHandle<HomebaseShape>
    {
        /**
         * Constructs TrianglePointLocationHandle instance.
         */
        public TrianglePointLocationHandle(AbstractHandle<HomebaseShape> parent, HomebaseShape shape)
        {
            super(parent, 6, new Color(0x4169E1), shape);
        }


        /**
         * Returns x,y of this handle.
         */
        @Override
        public Point2D getLocation(Point2D location)
        {
            final HomebaseShape shape = getTargetShape();
            // Tip position in unrotated coordinates, rotated below in the same way as the box
            // corner.
            final Point2D.Double p = shape.getTrianglePointLocation();

            location.setLocation(p);
            
            shape.getRotationTransform().transform(location);
            
            return location;
        }


        /**
         * Returns whether or not the handle can be dragged, cursor shape
         * over the handle has been changed.
         */
        public boolean isDraggable()
        {
            if (((PNodeObject)getTargetShape().getObject()).getParent() != null)
                return false;
            return true;
        }


        /**
         * Does nothing.
         */
        protected void filter(Point2D locationToBeConstrainted, MouseEvent e,
                              EditorViewConfiguration viewConfig)
        {
        }


        /**
         * Sets x,y of this handle, and changes the direction and the
         * triangle point location of the shape.
         */
        public void setLocation(double x, double y, MouseEvent e,
                                EditorViewConfiguration viewConfig)
        {
            final HomebaseShape shape = getTargetShape();
            final Point2D p = shape.getRotationTransform().transformInverse(x, y);
            HomebaseDirection direction = shape.getDirection();
            final Rectangle2D.Double r = new Rectangle2D.Double();

            shape.getRect(r);

            final Point2D.Double center = new Point2D.Double(r.getCenterX(), r.getCenterY());
            // Offsets are divided by width and height so the rectangle's diagonals fall at ±45°
            // whatever its proportions. Example: a 200×100 rectangle with the pointer 90 right and
            // 40 below centre gives xx = 0.45, yy = 0.4, atan2 ≈ 41.6°, so EAST.
            final double xx = (p.getX() - center.x) / r.width;
            final double yy = (p.getY() - center.y) / r.height;
            final double q = Math.atan2(yy, xx);
            final double pi4 = Math.PI / 4.0;

            // With y pointing down, positive angles lie below the centre. -45° to 45° is EAST,
            // above 45° up to 135° is SOUTH, -135° up to below -45° is NORTH, and beyond ±135° is
            // WEST, so a pointer exactly on a diagonal never picks WEST.
            if (-pi4 <= q && q <= pi4) {
                direction = HomebaseDirection.EAST;
	        }
            else if (pi4 < q && q <= 3*pi4) {
                direction = HomebaseDirection.SOUTH;
	        }
            else if (-3*pi4 <= q && q < -pi4) {
                direction = HomebaseDirection.NORTH;
	        }
            else {
                direction = HomebaseDirection.WEST;
	        }

	        // Holding Control keeps the ratio at 0.5, centring the tip on its side.
	        double trianglePointLocationRatio = 0.5;

	        if (!e.isControlDown()) {
	        	switch (direction) {
	        		case NORTH:
	        		case SOUTH: {
		                // Ratio of the pointer along the side, left to right for NORTH and SOUTH
		                // and top to bottom for WEST and EAST, not clamped here: x 50 on a side
		                // running from 0 to 200 gives 0.25.
		                trianglePointLocationRatio = (p.getX() - r.x) / r.width;
		                break;
	        		}
	        		case WEST:
	        		case EAST: {
		                trianglePointLocationRatio = (p.getY() - r.y) / r.height;
		                break;
	        		}
	        	}
	        }

            shape.setTrianglePointLocationRatio(trianglePointLocationRatio);
            shape.setDirection(direction);
        }
    }
}
