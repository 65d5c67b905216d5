/*
 * Places an edge label box near the point where a relation meets a shape. The box is kept away
 * from the shape's bounds where possible. Each direction from guide point to edge point selects a
 * pair of candidate placements; getLabelLocation tries them in order and keeps the first one that
 * does not overlap the object bounds.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class LabelRenderingUtil {

    /**
     * textBoxCornerX and textBoxCornerY are 0 or -1 multiples of the box width and height,
     * selecting which corner of the box sits on the anchor; clockwise picks the side of the line
     * the anchor lies on.
     */
    private static class LabelLocationTypeImpl implements LabelLocationType {
        private int textBoxCornerX;
        private int textBoxCornerY;
        private boolean clockwise;
        public LabelLocationTypeImpl(int textBoxCornerX, int textBoxCornerY, boolean clockwise) {
            this.textBoxCornerX = textBoxCornerX;
            this.textBoxCornerY = textBoxCornerY;
            this.clockwise = clockwise;
        }

        @Override
        public Rectangle getTextLocation(Point2D guidePoint, Point2D edgePoint, Dimension textBoxSize, ShapeRenderingContext context) {
            double x1 = edgePoint.getX();
            double y1 = edgePoint.getY();
            double x0 = guidePoint.getX();
            double y0 = guidePoint.getY();
            // Anchor: step back 30 pixels times the view scale from the edge point toward the
            // guide point, with the direction rotated by PI/10. Example at scale 1, guide (0,0),
            // edge (100,0), clockwise with corner (0,0): th is 0, anchor (100-28.53, -9.27), box
            // at (71,-9) after truncation.
            double th = Math.atan2(y1 - y0, x1 - x0);
            double dth = Math.PI / 10;
            double scale = context.getViewConfiguration().getScale();
            int d = (int)(30 * scale);
            if (!this.clockwise) {
                dth = -dth;
            }
            
            int sx = (int)(x1 - d * Math.cos(th + dth) + this.textBoxCornerX * textBoxSize.width);
            int sy = (int)(y1 - d * Math.sin(th + dth) + this.textBoxCornerY * textBoxSize.height);

            return new Rectangle(sx, sy, textBoxSize.width, textBoxSize.height);
        }
    }

    private static interface LabelLocationType {
        Rectangle getTextLocation(Point2D guidePoint, Point2D edgePoint, Dimension textBoxSize, ShapeRenderingContext context);
    }

    private static final LabelLocationType[] NORTH_EAST = new LabelLocationType[] {new LabelLocationTypeImpl(-1, -1, false), new LabelLocationTypeImpl(0, 0, true)};
    private static final LabelLocationType[] SOUTH_EAST = new LabelLocationType[] {new LabelLocationTypeImpl(0, -1, false), new LabelLocationTypeImpl(-1, 0, true)};
    private static final LabelLocationType[] SOUTH_WEST = new LabelLocationType[] {new LabelLocationTypeImpl(0, 0, false), new LabelLocationTypeImpl(-1, -1, true)};
    private static final LabelLocationType[] NORTH_WEST = new LabelLocationType[] {new LabelLocationTypeImpl(-1, 0, false), new LabelLocationTypeImpl(0, -1, true)};

    /**
     * Screen y grows downward, so y1 <= y0 means the edge point is level with or above the guide
     * point. Ties go to the first branch in y and, when y1 > y0, to the NORTH_EAST pair when x1
     * equals x0.
     */
    private static final LabelLocationType[] getLabalLocationTypes(double x0, double y0, double x1, double y1) {
        if (y1 <= y0) {
            if (x1 < x0) {
                return SOUTH_EAST;
            } else {
                return SOUTH_WEST;
            }
        } else {
            if (x1 <= x0) {
                return NORTH_EAST;
            } else {
                return NORTH_WEST;
            }
        }
    }

    public static Point getLabelLocation(Point2D edgePoint, Point2D guidePoint, Rectangle objectBounds, 
        Dimension textBoxSize, ShapeRenderingContext context) {
        
        LabelLocationType[] locationTypes = getLabalLocationTypes(guidePoint.getX(), guidePoint.getY(), 
                edgePoint.getX(), edgePoint.getY());
        // If both candidates overlap objectBounds, the loop ends without breaking and the second
        // candidate's location is returned.
        Point p = null;
        for (LabelLocationType type: locationTypes) {
            Rectangle bounds = type.getTextLocation(guidePoint, edgePoint, textBoxSize, context);
            p = bounds.getLocation();
            if (objectBounds.intersection(bounds).isEmpty()) {
                break;
            }
        }
        
        return p;
    }    
}
