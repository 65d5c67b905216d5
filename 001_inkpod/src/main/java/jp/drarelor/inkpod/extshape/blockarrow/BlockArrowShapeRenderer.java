/*
 * Draws a block arrow as one closed polygon fitted to the shape's rectangle and sizes the shape
 * around its text. createFrameShape reads direction, thickness ratio and arrow length ratio from
 * the shape and passes them to the static createBlockArrowShape. shapePropertyChanged drops the
 * cached outline when any of those three change, so the next draw rebuilds it. The size methods
 * grow text dimensions into a full shape size: the across-axis dimension is divided by the
 * thickness ratio and the along-axis dimension by 1 minus thickness times arrow length ratio.
 * autoReshape defers to the parent except while either handle is being dragged.
 */
package jp.drarelor.inkpod.extshape.blockarrow;

import java.awt.Graphics;
import java.awt.Shape;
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

/**
 * ブロック矢印形状のレンダラ
 */
public class BlockArrowShapeRenderer extends AbstractRectangleShapeRenderer<BlockArrowShape> {

    /**
     * コンストラクタ.
     * @param shape 形状
     */
    public BlockArrowShapeRenderer(BlockArrowShape shape) {
        super(shape);
    }

    /** {@inheritDoc} */
    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event) {

        // The parent's handling runs first. This method invalidates the cached outline only for
        // the three property names that change the polygon.
        super.shapePropertyChanged(event);

        String name = event.getPropertyName();
        if (name.equals("direction")
                || name.equals("thicknessRatio")
                || name.equals("arrowLengthRatio")) {
            this.invalidateFrameShapeCache();
        }

    }

    /** {@inheritDoc} */
    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        // Builds the path from the shape's current values for the rectangle it is given.
        BlockArrowShape shape = this.getShape();
        return createBlockArrowShape(rect,
                shape.getDirection(),
                shape.getThicknessRatio(),
                shape.getArrowLengthRatio());
    }

    /**
     * ブロック矢印形状を作成する.
     * @param rect 矩形
     * @param direction 方向
     * @param thicknessRatio 太さ比率
     * @param arrowLengthRatio 矢印の長さの比率
     * @return 矢印形状
     */
    public static Path2D createBlockArrowShape(Rectangle2D rect,
            BlockArrowDirection direction,
            double thicknessRatio,
            double arrowLengthRatio) {

        double arrowLength;
        double thickness;
        // Vertical directions measure the head along the height and the thickness across the
        // width; horizontal ones swap the two. With a 100 by 200 rect, NORTH, thickness ratio 0.4
        // and arrow length ratio 0.25, thickness is 40 and arrowLength is 50.
        if (direction == BlockArrowDirection.NORTH || direction == BlockArrowDirection.SOUTH
                || direction == BlockArrowDirection.BOTH_VERTICAL) {
            arrowLength = rect.getHeight() * arrowLengthRatio;
            thickness = rect.getWidth() * thicknessRatio;
        } else {
            arrowLength = rect.getWidth() * arrowLengthRatio;
            thickness = rect.getHeight() * thicknessRatio;
        }
        // With two heads the arrow length is halved, so both heads together take arrowLengthRatio
        // of the length.
        if (direction == BlockArrowDirection.BOTH_VERTICAL || direction == BlockArrowDirection.BOTH_HORIZONTAL) {
            arrowLength /= 2.0;
        }

        double px1;
        double px2;
        double py1;
        double py2;
        Path2D path = new Path2D.Double();
        switch (direction) {
            case NORTH:
                // px1 and px2 centre a band of the given thickness across the rectangle: (100 -
                // 40) / 2 = 30 gives 30 and 70.
                px1 = rect.getMinX() + (rect.getWidth() - thickness) / 2.0;
                px2 = rect.getMaxX() - (rect.getWidth() - thickness) / 2.0;
                py1 = py2 = rect.getMinY() + arrowLength;
                // Traced with the numbers above, the path runs from the tip (50, 0) to (0, 50) and
                // (30, 50), down to (30, 200), across to (70, 200), up to (70, 50), out to (100,
                // 50) and back to the tip.
                path.moveTo(rect.getCenterX(), rect.getY());
                path.lineTo(rect.getX(), py1);
                path.lineTo(px1, py1);
                path.lineTo(px1, rect.getMaxY());
                path.lineTo(px2, rect.getMaxY());
                path.lineTo(px2, py2);
                path.lineTo(rect.getMaxX(), py2);
                path.lineTo(rect.getCenterX(), rect.getY());
                path.closePath();
                break;
            case SOUTH:
                px1 = rect.getMinX() + (rect.getWidth() - thickness) / 2.0;
                px2 = rect.getMaxX() - (rect.getWidth() - thickness) / 2.0;
                py1 = py2 = rect.getMaxY() - arrowLength;
                path.moveTo(px1, rect.getY());
                path.lineTo(px1, py1);
                path.lineTo(rect.getX(), py1);
                path.lineTo(rect.getCenterX(), rect.getMaxY());
                path.lineTo(rect.getMaxX(), py2);
                path.lineTo(px2, py2);
                path.lineTo(px2, rect.getY());
                path.lineTo(px1, rect.getY());
                path.closePath();
                break;
            case EAST:
                // Horizontal arrows put the head base at a fixed x and centre the shaft band
                // vertically; for EAST the tip is the middle of the right edge.
                px1 = px2 = rect.getMaxX() - arrowLength;
                py1 = rect.getMinY() + (rect.getHeight() - thickness) / 2.0;
                py2 = rect.getMaxY() - (rect.getHeight() - thickness) / 2.0;
                path.moveTo(rect.getX(), py1);
                path.lineTo(rect.getX(), py2);
                path.lineTo(px2, py2);
                path.lineTo(px2, rect.getMaxY());
                path.lineTo(rect.getMaxX(), rect.getCenterY());
                path.lineTo(px1, rect.getY());
                path.lineTo(px1, py1);
                path.lineTo(rect.getX(), py1);
                path.closePath();
                break;
            case WEST:
                px1 = px2 = rect.getX() + arrowLength;
                py1 = rect.getMinY() + (rect.getHeight() - thickness) / 2.0;
                py2 = rect.getMaxY() - (rect.getHeight() - thickness) / 2.0;
                path.moveTo(px1, rect.getY());
                path.lineTo(rect.getX(), rect.getCenterY());
                path.lineTo(px2, rect.getMaxY());
                path.lineTo(px2, py2);
                path.lineTo(rect.getMaxX(), py2);
                path.lineTo(rect.getMaxX(), py1);
                path.lineTo(px1, py1);
                path.lineTo(px1, rect.getY());
                path.closePath();
                break;
            // The two heads share the halved length. With height 200 and arrow length ratio 0.5,
            // each head is 50 long and the shaft runs from y 50 to 150. At ratio 1.0 both head
            // bases meet at the centre and the shaft has no length.
            case BOTH_VERTICAL:
                px1 = rect.getMinX() + (rect.getWidth() - thickness) / 2.0;
                px2 = rect.getMaxX() - (rect.getWidth() - thickness) / 2.0;
                py1 = rect.getMinY() + arrowLength;
                py2 = rect.getMaxY() - arrowLength;
                path.moveTo(rect.getCenterX(), rect.getY());
                path.lineTo(rect.getX(), py1);
                path.lineTo(px1, py1);
                path.lineTo(px1, py2);
                path.lineTo(rect.getX(), py2);
                path.lineTo(rect.getCenterX(), rect.getMaxY());
                path.lineTo(rect.getMaxX(), py2);
                path.lineTo(px2, py2);
                path.lineTo(px2, py1);
                path.lineTo(rect.getMaxX(), py1);
                path.lineTo(rect.getCenterX(), rect.getY());
                path.closePath();
                break;
            case BOTH_HORIZONTAL:
                px1 = rect.getMinX() + arrowLength;
                px2 = rect.getMaxX() - arrowLength;
                py1 = rect.getMinY() + (rect.getHeight() - thickness) / 2.0;
                py2 = rect.getMaxY() - (rect.getHeight() - thickness) / 2.0;
                path.moveTo(px1, rect.getY());
                path.lineTo(rect.getX(), rect.getCenterY());
                path.lineTo(px1, rect.getMaxY());
                path.lineTo(px1, py2);
                path.lineTo(px2, py2);
                path.lineTo(px2, rect.getMaxY());
                path.lineTo(rect.getMaxX(), rect.getCenterY());
                path.lineTo(px2, rect.getY());
                path.lineTo(px2, py1);
                path.lineTo(px1, py1);
                path.lineTo(px1, rect.getY());
                path.closePath();
                break;
            // A direction not handled above adds no segments, so the returned path is empty.
            default:
        }

        return path;

    }

    /** {@inheritDoc} */
    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {

        BlockArrowShape shape = this.getShape();
        BlockArrowDirection direction = shape.getDirection();
        // A dimension whose content size is not positive stays at -1 in the result.
        MapDimension size = new MapDimension(-1L, -1L);

        if (contentSize.getWidth() > 0) {
            // For example, content 60 wide with thickness 0.6 gives 100 on a vertical arrow; on a
            // horizontal arrow with thickness 0.6 and arrow length 0.5 it gives 60 / 0.7 ≈ 85.7.
            if (direction == BlockArrowDirection.NORTH || direction == BlockArrowDirection.SOUTH
                || direction == BlockArrowDirection.BOTH_VERTICAL) {
                size.width = contentSize.getWidth() / shape.getThicknessRatio();
            } else {
                size.width = contentSize.getWidth() / (1.0 - (shape.getThicknessRatio() * shape.getArrowLengthRatio()));
            }
        }

        if (contentSize.getHeight() > 0) {
            if (direction == BlockArrowDirection.NORTH || direction == BlockArrowDirection.SOUTH
                || direction == BlockArrowDirection.BOTH_VERTICAL) {
                size.height = contentSize.getHeight() / (1.0 - (shape.getThicknessRatio() * shape.getArrowLengthRatio()));
            } else {
                size.height = contentSize.getHeight() / shape.getThicknessRatio();
            }
        }

        return size;

    }

    /** {@inheritDoc} */
    public long getPreferredWidth(Graphics g) {

        BlockArrowShape shape = this.getShape();
        BlockArrowDirection direction = shape.getDirection();
        // Applies the getAutoReshapeSize scaling to the preferred content width and rounds up to a
        // whole number; 61 / 0.6 ≈ 101.7 becomes 102.
        double w = this.getPreferredContentWidth(g);

        if (direction == BlockArrowDirection.NORTH || direction == BlockArrowDirection.SOUTH
                || direction == BlockArrowDirection.BOTH_VERTICAL) {
            return (long) Math.ceil(w / shape.getThicknessRatio());
        } else {
            return (long) Math.ceil(w / (1.0 - (shape.getThicknessRatio() * shape.getArrowLengthRatio())));
        }

    }

    /** {@inheritDoc} */
    public long getPreferredHeight(Graphics g) {

        BlockArrowShape shape = this.getShape();
        BlockArrowDirection direction = shape.getDirection();
        // Height counterpart of getPreferredWidth, with the two formulas swapped between vertical
        // and horizontal directions.
        double h = this.getPreferredContentHeight(g);

        if (direction == BlockArrowDirection.NORTH || direction == BlockArrowDirection.SOUTH
                || direction == BlockArrowDirection.BOTH_VERTICAL) {
            return (long) Math.ceil(h / (1.0 - (shape.getThicknessRatio() * shape.getArrowLengthRatio())));
        } else {
            return (long) Math.ceil(h / shape.getThicknessRatio());
        }

    }

    /** {@inheritDoc} */
    @Override
    public void autoReshape(Graphics g, ShapeRenderingContext context) {

        BlockArrowShape shape = this.getShape();
        Handle arrowLengthHandle = shape.getArrowLengthHandle();
        Handle thicknessHandle = shape.getThicknessHandle();

        // 矢印の形状を変更中は自動整形しない
        if ((arrowLengthHandle != null && arrowLengthHandle.isDragging())
                || (thicknessHandle != null && thicknessHandle.isDragging())) {
            return;
        }

        super.autoReshape(g, context);

    }

}
