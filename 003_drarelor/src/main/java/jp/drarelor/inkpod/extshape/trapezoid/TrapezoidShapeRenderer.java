/*
 * Draws and sizes a trapezoid whose narrow side is upperLowerSideRatio times the full side and is
 * centred on it. The outline comes from the static createTrapezoidShape, and the cached frame
 * shape is invalidated whenever the direction or the ratio changes. The preferred and auto reshape
 * sizes divide the content extent along the narrow side by the ratio, so the content fits the
 * narrow side. The superclass auto reshape is skipped while the ratio handle is being dragged.
 */
package jp.drarelor.inkpod.extshape.trapezoid;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.TrapezoidDirection;
import jp.drarelor.inkpod.extshape.TrapezoidShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * 台形図形の描画を行うクラスです。
 */
public class TrapezoidShapeRenderer extends AbstractRectangleShapeRenderer<TrapezoidShape> {

    /**
     * インスタンスを作成します。
     * @param shape 対象図形
     */
    public TrapezoidShapeRenderer(TrapezoidShape shape) {
        super(shape);
    }

    /**
     * @see jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer#shapePropertyChanged(java.beans.PropertyChangeEvent)
     */
    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event) {
        super.shapePropertyChanged(event);

        String propertyName = event.getPropertyName();

        // Both properties feed the outline that createTrapezoidShape builds, so a change to either
        // one invalidates the cached frame shape.
        if (propertyName.equals("direction") || propertyName.equals("upperLowerSideRatio")) {
            invalidateFrameShapeCache();
        }
    }

    /**
     * 台形パスの作成を行います。
     * @param rect 基準矩形領域
     * @param upperLowerSideRatio 上辺/下辺の比
     * @param direction 台形方向
     * @return 台形パス
     */
    public static Path2D createTrapezoidShape(Rectangle2D rect, double upperLowerSideRatio, TrapezoidDirection direction) {
        GeneralPath path = new GeneralPath();

        // The direction names the narrow side: NORTH top, SOUTH bottom, WEST left, EAST right. A
        // ratio of 1 gives a rectangle, and a ratio of 0 narrows that side to a single point at
        // its middle.
        switch (direction) {
        case NORTH: {
            // For example, x 10, width 100 and ratio 0.6 give p = 20, so the top runs from 30 to
            // 90 while the bottom spans the full width from 10 to 110.
            double p = (rect.getWidth() - upperLowerSideRatio * rect.getWidth()) / 2.0;
            double p1 = p + rect.getX();
            double p2 = rect.getWidth() - p + rect.getX();

            path.moveTo(p1, rect.getY());
            path.lineTo(rect.getMinX(), rect.getMaxY());
            path.lineTo(rect.getMaxX(), rect.getMaxY());
            path.lineTo(p2, rect.getY());
            path.closePath();
            break;
        }

        case SOUTH: {
            double p = (rect.getWidth() - upperLowerSideRatio * rect.getWidth()) / 2.0;
            double p1 = p + rect.getX();
            double p2 = rect.getWidth() - p + rect.getX();

            path.moveTo(p2, rect.getMaxY());
            path.lineTo(rect.getMaxX(), rect.getMinY());
            path.lineTo(rect.getMinX(), rect.getMinY());
            path.lineTo(p1, rect.getMaxY());
            path.closePath();
            break;
        }

        case WEST: {
            double p = (rect.getHeight() - upperLowerSideRatio * rect.getHeight()) / 2.0;
            double p1 = p + rect.getY();
            double p2 = rect.getHeight() - p + rect.getY();

            path.moveTo(rect.getX(), p1);
            path.lineTo(rect.getX(), p2);
            path.lineTo(rect.getMaxX(), rect.getMaxY());
            path.lineTo(rect.getMaxX(), rect.getMinY());
            path.closePath();
            break;
        }

        case EAST: {
            double p = (rect.getHeight() - upperLowerSideRatio * rect.getHeight()) / 2.0;
            double p1 = p + rect.getY();
            double p2 = rect.getHeight() - p + rect.getY();

            path.moveTo(rect.getMaxX(), p1);
            path.lineTo(rect.getMinX(), rect.getMinY());
            path.lineTo(rect.getMinX(), rect.getMaxY());
            path.lineTo(rect.getMaxX(), p2);
            path.closePath();
            break;
        }
        }

        return path;
    }

    /**
     * @see jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer#getAutoReshapeSize(java.awt.geom.Dimension2D)
     */
    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        TrapezoidShape shape = (TrapezoidShape)getShape();
        TrapezoidDirection direction = shape.getDirection();

        // Vertical orientations use the superclass size. For side orientations, the width is the
        // content width plus the left and right insets, and the height is the content height
        // divided by the ratio (40 with ratio 0.5 gives 80). An axis whose content size is not
        // positive stays at -1.
        if (direction == TrapezoidDirection.NORTH || direction == TrapezoidDirection.SOUTH) {
            return super.getAutoReshapeSize(contentSize);
        }

        Insets contentPadding = shape.getContentInsets();
        MapDimension size = new MapDimension(-1L, -1L);

        if (contentSize.getWidth() > 0) {
            size.width = contentSize.getWidth() + contentPadding.left + contentPadding.right;
        }
        if (contentSize.getHeight() > 0) {
            size.height = contentSize.getHeight() / shape.getUpperLowerSideRatio();
        }

        return size;
    }

    /**
     * @see jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer#getPreferredWidth(java.awt.Graphics)
     */
    @Override
    public long getPreferredWidth(Graphics g) {
        TrapezoidShape shape = (TrapezoidShape)getShape();
        TrapezoidDirection direction = shape.getDirection();

        // Side orientations use the full width, so the content width is returned as is. Otherwise
        // the width is divided by the ratio and rounded up: 51 / 0.4 = 127.5 gives 128.
        if (direction == TrapezoidDirection.EAST || direction == TrapezoidDirection.WEST) {
            return getPreferredContentWidth(g);
        }

        return (int)Math.ceil(getPreferredContentWidth(g) / shape.getUpperLowerSideRatio());
    }

    /**
     * @see jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer#getPreferredHeight(java.awt.Graphics)
     */
    @Override
    public long getPreferredHeight(Graphics g) {
        TrapezoidShape shape = (TrapezoidShape)getShape();
        TrapezoidDirection direction = shape.getDirection();

        // This mirrors getPreferredWidth: vertical orientations keep the content height, and side
        // orientations divide it by the ratio and round up.
        if (direction == TrapezoidDirection.NORTH || direction == TrapezoidDirection.SOUTH) {
            return getPreferredContentHeight(g);
        }

        return (int)Math.ceil(getPreferredContentHeight(g) / shape.getUpperLowerSideRatio());
    }

    /**
     * @see jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer#autoReshape(java.awt.Graphics, jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext)
     */
    @Override
    public void autoReshape(Graphics g, ShapeRenderingContext context) {
        TrapezoidShape shape = (TrapezoidShape)getShape();

        // While the ratio handle is being dragged, the superclass reshape is skipped, so the
        // rectangle keeps its size as the ratio changes.
        if (shape.isUpperLowerSideRatioHandleDragging() == false) {
            super.autoReshape(g, context);
        }
    }
}
