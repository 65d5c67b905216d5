/*
 * Draws a block-arrow shape and sizes it to fit its content. A static method turns a bounding
 * rectangle, a direction and two ratios into a closed outline path. The renderer calls
 * invalidateFrameShapeCache whenever one of those three shape properties changes. The sizing
 * methods reverse the ratios: across the shaft the size is the content divided by the thickness
 * ratio, and along the shaft it is the content divided by one minus thickness ratio times
 * arrow-length ratio. Auto-reshaping is suspended while either geometry handle is being dragged.
 */
package jp.drarelor.inkpod.extshape.blockarrow;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.BlockArrowDirection;
import jp.drarelor.inkpod.extshape.BlockArrowShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class BlockArrowShapeRenderer extends AbstractRectangleShapeRenderer<BlockArrowShape> {
    public BlockArrowShapeRenderer(BlockArrowShape shape) {
        super(shape);
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event) {
        // The superclass call runs first for every property, and the cache is cleared only for the
        // three property names listed below.
        super.shapePropertyChanged(event);

        String name = event.getPropertyName();
        if (name.equals("direction")
                || name.equals("thicknessRatio")
                || name.equals("arrowLengthRatio")) {
            invalidateFrameShapeCache();
        }
    }

    /**
     * Vertical directions (NORTH, SOUTH, BOTH_VERTICAL) take the arrow-head length from the height
     * and the shaft thickness from the width, and the other directions swap the axes. Example: a
     * 100x200 rectangle pointing SOUTH with thicknessRatio 0.5 and arrowLengthRatio 0.3 gives aLen
     * 60 and thickness 50.
     */
    public static Path2D createBlockArrowShape(Rectangle2D rect, BlockArrowDirection direction, double thicknessRatio, double arrowLengthRatio) {
        double aLen;
        double thickness;
        if (direction == BlockArrowDirection.NORTH
                || direction == BlockArrowDirection.SOUTH
                || direction == BlockArrowDirection.BOTH_VERTICAL) {
            aLen = rect.getHeight() * arrowLengthRatio;
            thickness = rect.getWidth() * thicknessRatio;
            // Double-headed arrows split the length between two heads, so each head gets half: a
            // height of 200 at ratio 0.3 gives 30 per head.
            if (direction == BlockArrowDirection.BOTH_VERTICAL) {
                aLen /= 2.0;
            }
        } else {
            aLen = rect.getWidth() * arrowLengthRatio;
            thickness = rect.getHeight() * thicknessRatio;
            if (direction == BlockArrowDirection.BOTH_HORIZONTAL) {
                aLen /= 2.0;
            }
        }

        Path2D path = new Path2D.Double();

        // Each case walks the outline point by point and then closes it. A direction that matches
        // no case returns an empty path, and a null direction throws NullPointerException at this
        // switch.
        switch (direction) {
            case SOUTH: {
                // The shaft is centred, with each side inset by half the leftover width, so width
                // 100 and thickness 50 put the shaft edges at minX+25 and maxX-25. The head base
                // at py1 spans the full width, and the tip sits at the bottom centre.
                double px1 = rect.getMinX() + (rect.getWidth() - thickness) / 2.0;
                double px2 = rect.getMaxX() - (rect.getWidth() - thickness) / 2.0;
                double py1 = rect.getMaxY() - aLen;
                double py2 = py1;

                path.moveTo(px1, rect.getY());
                path.lineTo(px1, py1);
                path.lineTo(rect.getX(), py1);
                path.lineTo(rect.getCenterX(), rect.getMaxY());
                path.lineTo(rect.getMaxX(), py2);
                path.lineTo(px2, py2);
                path.lineTo(px2, rect.getY());
                path.lineTo(px1, rect.getY());
                path.closePath();
            }
            break;
            case NORTH: {
                double px1 = rect.getMinX() + (rect.getWidth() - thickness) / 2.0;
                double px2 = rect.getMaxX() - (rect.getWidth() - thickness) / 2.0;
                double py1 = rect.getMinY() + aLen;
                double py2 = py1;

                // The path starts at the tip at top centre, goes out to the left corner of the
                // head, in to the shaft, down to the bottom edge and back up the other side.
                path.moveTo(rect.getCenterX(), rect.getY());
                path.lineTo(rect.getX(), py1);
                path.lineTo(px1, py1);
                path.lineTo(px1, rect.getMaxY());
                path.lineTo(px2, rect.getMaxY());
                path.lineTo(px2, py2);
                path.lineTo(rect.getMaxX(), py2);
                path.lineTo(rect.getCenterX(), rect.getY());
                path.closePath();
            }
            break;
            case BOTH_VERTICAL: {
                double px1 = rect.getMinX() + (rect.getWidth() - thickness) / 2.0;
                double px3 = px1;
                // py1/py2 mark the base of the top head and py3/py4 the base of the bottom head,
                // and the shaft runs between them from px1 to px2.
                double py2 = rect.getMinY() + aLen;
                double px2 = rect.getMaxX() - (rect.getWidth() - thickness) / 2.0;
                double px4 = px2;
                double py1 = py2;
                double py3 = rect.getMaxY() - aLen;
                double py4 = py3;

                path.moveTo(rect.getCenterX(), rect.getY());
                path.lineTo(rect.getX(), py1);
                path.lineTo(px1, py2);
                path.lineTo(px3, py3);
                path.lineTo(rect.getX(), py3);
                path.lineTo(rect.getCenterX(), rect.getMaxY());
                path.lineTo(rect.getMaxX(), py3);
                path.lineTo(px4, py4);
                path.lineTo(px2, py2);
                path.lineTo(rect.getMaxX(), py1);
                path.lineTo(rect.getCenterX(), rect.getY());
                path.closePath();
            }
            break;
            case EAST: {
                // For EAST the head base lies aLen left of the right edge and the shaft is centred
                // vertically, which mirrors the SOUTH case on the other axis.
                double px1 = rect.getMaxX() - aLen;
                double px2 = px1;
                double py1 = rect.getMinY() + (rect.getHeight() - thickness) / 2.0;
                double py2 = rect.getMaxY() - (rect.getHeight() - thickness) / 2.0;

                path.moveTo(rect.getX(), py1);
                path.lineTo(rect.getX(), py2);
                path.lineTo(px1, py2);
                path.lineTo(px1, rect.getMaxY());
                path.lineTo(rect.getMaxX(), rect.getCenterY());
                path.lineTo(px2, rect.getY());
                path.lineTo(px2, py1);
                path.lineTo(rect.getX(), py1);
                path.closePath();
            }
            break;
            case WEST: {
                // WEST mirrors EAST: the head base lies aLen right of the left edge, and the path
                // starts at the top corner of that base.
                double px1 = rect.getX() + aLen;
                double px2 = px1;
                double py1 = rect.getMinY() + (rect.getHeight() - thickness) / 2.0;
                double py2 = rect.getMaxY() - (rect.getHeight() - thickness) / 2.0;

                path.moveTo(px1, rect.getY());
                path.lineTo(rect.getX(), rect.getCenterY());
                path.lineTo(px1, rect.getMaxY());
                path.lineTo(px2, py2);
                path.lineTo(rect.getMaxX(), py2);
                path.lineTo(rect.getMaxX(), py1);
                path.lineTo(px2, py1);
                path.lineTo(px2, rect.getY());
                path.closePath();
            }
            break;
            case BOTH_HORIZONTAL: {
                // The heads take aLen at each end, so the shaft spans px1 to px2. With width 200
                // and ratio 0.3, each head is 30 wide and the shaft runs from minX+30 to maxX-30.
                double px1 = rect.getMinX() + aLen;
                double px3 = px1;
                double py2 = rect.getMinY() + (rect.getHeight() - thickness) / 2.0;
                double px2 = rect.getMaxX() - aLen;
                double px4 = px2;
                double py1 = py2;
                double py3 = rect.getMaxY() - (rect.getHeight() - thickness) / 2.0;
                double py4 = py3;

                path.moveTo(px1, rect.getY());
                path.lineTo(rect.getX(), rect.getCenterY());
                path.lineTo(px1, rect.getMaxY());
                path.lineTo(px3, py3);
                path.lineTo(px2, py4);
                path.lineTo(px2, rect.getMaxY());
                path.lineTo(rect.getMaxX(), rect.getCenterY());
                path.lineTo(px2, rect.getMinY());
                path.lineTo(px2, py1);
                path.lineTo(px1, py2);
                path.lineTo(px1, rect.getY());
                path.closePath();
            }
            break;
        }

        return path;
    }

    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        BlockArrowShape shape = (BlockArrowShape) getShape();
        BlockArrowDirection direction = shape.getDirection();

        // An axis keeps -1 when its content size is not positive.
        MapDimension size = new MapDimension(-1, -1);

        if (contentSize.getWidth() > 0.0) {
            if (direction == BlockArrowDirection.NORTH
                    || direction == BlockArrowDirection.SOUTH
                    || direction == BlockArrowDirection.BOTH_VERTICAL) {
                // Across the shaft the content must fit within the thickness: a content width of
                // 40 at ratio 0.5 asks for a width of 80.
                size.width = contentSize.getWidth() / shape.getThicknessRatio();
            } else {
                // Along the shaft the content is divided by one minus thickness ratio times
                // arrow-length ratio: content 100 with ratios 0.5 and 0.4 asks for 100/0.8 = 125.
                size.width = contentSize.getWidth() / (1.0 - shape.getThicknessRatio() * shape.getArrowLengthRatio());
            }
        }

        if (contentSize.getHeight() > 0.0) {
            if (direction == BlockArrowDirection.NORTH
                    || direction == BlockArrowDirection.SOUTH
                    || direction == BlockArrowDirection.BOTH_VERTICAL) {
                // These are the same two formulas used for the width, with the axes swapped for
                // vertical directions.
                size.height = contentSize.getHeight() / (1.0 - shape.getThicknessRatio() * shape.getArrowLengthRatio());
            } else {
                size.height = contentSize.getHeight() / shape.getThicknessRatio();
            }
        }

        return size;
    }

    /**
     * Applies the same formulas as getAutoReshapeSize to the preferred content width and rounds up
     * to a whole unit: 75 at thickness ratio 0.4 gives 187.5, returned as 188.
     */
    public long getPreferredWidth(Graphics g) {
        BlockArrowShape shape = (BlockArrowShape) getShape();
        BlockArrowDirection direction = shape.getDirection();

        double w = getPreferredContentWidth(g);

        if (direction == BlockArrowDirection.NORTH
                || direction == BlockArrowDirection.SOUTH
                || direction == BlockArrowDirection.BOTH_VERTICAL) {
            return (long) Math.ceil(w / shape.getThicknessRatio());
        } else {
            return (long) Math.ceil(w / (1.0 - shape.getThicknessRatio() * shape.getArrowLengthRatio()));
        }
    }

    /**
     * Mirrors getPreferredWidth for the height, with the two formulas swapped between the
     * direction groups.
     */
    public long getPreferredHeight(Graphics g) {
        BlockArrowShape shape = (BlockArrowShape) getShape();
        BlockArrowDirection direction = shape.getDirection();

        double h = getPreferredContentHeight(g);

        if (direction == BlockArrowDirection.NORTH
                || direction == BlockArrowDirection.SOUTH
                || direction == BlockArrowDirection.BOTH_VERTICAL) {
            return (long) Math.ceil(h / (1.0 - shape.getThicknessRatio() * shape.getArrowLengthRatio()));
        } else {
            return (long) Math.ceil(h / shape.getThicknessRatio());
        }
    }

    @Override
    public void autoReshape(Graphics g, ShapeRenderingContext context) {
        BlockArrowShape shape = (BlockArrowShape) getShape();

        // Skip reshaping while one of the shape's handles is being dragged
        Handle h1 = shape.getArrowLengthHandle();
        Handle h2 = shape.getThicknessHandle();
        // A null handle counts as not dragging; only a non-null handle that reports isDragging
        // stops the reshape.
        if ((h1 != null && h1.isDragging()) || (h2 != null && h2.isDragging())) {
            return;
        }

        // When no drag is in progress, reshaping is left entirely to the superclass.
        super.autoReshape(g, context);
    }
}
