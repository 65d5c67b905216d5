/*
 * Renders TrapezoidShape. createTrapezoidShape draws the full rect side on one edge and a centered
 * side of ratio × that side on the opposite edge: NORTH puts the short side on top, SOUTH at the
 * bottom, WEST on the left and EAST on the right. Changes to direction or ratio invalidate the
 * cached frame shape. The preferred and auto-reshape sizes divide content size by the ratio along
 * the axis of the short side. autoReshape is skipped while the ratio handle is being dragged.
 */
package jp.drarelor.inkpod.extshape.trapezoid;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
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
 * 台形シェイプレンダリングクラス
 *
 */
public class TrapezoidShapeRenderer extends AbstractRectangleShapeRenderer<TrapezoidShape> {

    /*-----------------------------------------------------------------

        Constructor

     */

    /**
     * コンストラクタ
     *
     * @param shape コンポーネントシェイプ
     */
    public TrapezoidShapeRenderer(TrapezoidShape shape) {
        super(shape);
    }


    /*-----------------------------------------------------------------

        Overriden methods

     */

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        TrapezoidShape shape = getShape();
        return createTrapezoidShape(rect, shape.getUpperLowerSideRatio(), shape.getDirection());
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event) {
        super.shapePropertyChanged(event);
        String propertyName = event.getPropertyName();
        // These are the two shape values createFrameShape reads besides rect, so only their
        // changes drop the cached outline.
        if (propertyName.equals("direction") || propertyName.equals("upperLowerSideRatio")) {
            invalidateFrameShapeCache();
        }
    }


    /*-----------------------------------------------------------------

        Public static methods

     */

    /**
     * 台形シェイプを生成する
     *
     * @param rect
     * @param upperLowerSideRatio
     * @param direction
     * @return
     */
    public static Path2D createTrapezoidShape(
            Rectangle2D rect, double upperLowerSideRatio, TrapezoidDirection direction) {
        GeneralPath path = new GeneralPath();
        double p, p1, p2;

        switch (direction) {
        case NORTH:
            // p is the inset at each end of the short side: width 200 with ratio 0.6 gives p = 40,
            // so the top edge runs from x + 40 to x + 160, a length of 120.
            p = (rect.getWidth() - upperLowerSideRatio * rect.getWidth()) / 2.0;
            p1 = p + rect.getX();
            p2 = rect.getWidth() - p + rect.getX();
            path.moveTo(p1, rect.getY());
            path.lineTo(rect.getMinX(), rect.getMaxY());
            path.lineTo(rect.getMaxX(), rect.getMaxY());
            path.lineTo(p2, rect.getY());
            path.closePath();
            break;
        case SOUTH:
            p = (rect.getWidth() - upperLowerSideRatio * rect.getWidth()) / 2.0;
            p1 = p + rect.getX();
            p2 = rect.getWidth() - p + rect.getX();
            path.moveTo(p2, rect.getMaxY());
            path.lineTo(rect.getMaxX(), rect.getMinY());
            path.lineTo(rect.getMinX(), rect.getMinY());
            path.lineTo(p1, rect.getMaxY());
            path.closePath();
            break;
        case WEST:
            p = (rect.getHeight() - upperLowerSideRatio * rect.getHeight()) / 2.0;
            p1 = p + rect.getY();
            p2 = rect.getHeight() - p + rect.getY();
            path.moveTo(rect.getX(), p1);
            path.lineTo(rect.getX(), p2);
            path.lineTo(rect.getMaxX(), rect.getMaxY());
            path.lineTo(rect.getMaxX(), rect.getMinY());
            path.closePath();
            break;
        case EAST:
            p = (rect.getHeight() - upperLowerSideRatio * rect.getHeight()) / 2.0;
            p1 = p + rect.getY();
            p2 = rect.getHeight() - p + rect.getY();
            path.moveTo(rect.getMaxX(), p1);
            path.lineTo(rect.getMinX(), rect.getMinY());
            path.lineTo(rect.getMinX(), rect.getMaxY());
            path.lineTo(rect.getMaxX(), p2);
            path.closePath();
            break;
        }
        return path;
    }


    /*-----------------------------------------------------------------

        Overriden methods

     */

    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        TrapezoidShape shape = getShape();
        TrapezoidDirection direction = shape.getDirection();
        // NORTH and SOUTH defer to the base. Otherwise the width gains only left and right
        // padding, and the height is content height over the ratio. An axis whose content size is
        // not positive stays at −1.
        if (direction == TrapezoidDirection.NORTH || direction == TrapezoidDirection.SOUTH) {
            return super.getAutoReshapeSize(contentSize);
        } else {
            Insets contentPadding = shape.getContentInsets();
            MapDimension size = new MapDimension(-1L, -1L);
            if (contentSize.getWidth() > 0.0) {
                size.width = contentSize.getWidth() + contentPadding.left + contentPadding.right;
            }
            if (contentSize.getHeight() > 0.0) {
                size.height = contentSize.getHeight() / shape.getUpperLowerSideRatio();
            }
            return size;
        }
    }

    @Override
    public long getPreferredWidth(Graphics g) {
        TrapezoidShape shape = getShape();
        TrapezoidDirection direction = shape.getDirection();
        if (direction == TrapezoidDirection.EAST || direction == TrapezoidDirection.WEST) {
            return getPreferredContentWidth(g);
        } else {
            // Content width 90 with ratio 0.6 gives ceil(150) = 150. The int cast is applied
            // before widening to long.
            return (int) Math.ceil(getPreferredContentWidth(g) / shape.getUpperLowerSideRatio());
        }
    }

    @Override
    public long getPreferredHeight(Graphics g) {
        TrapezoidShape shape = getShape();
        TrapezoidDirection direction = shape.getDirection();
        if (direction == TrapezoidDirection.NORTH || direction == TrapezoidDirection.SOUTH) {
            return getPreferredContentHeight(g);
        } else {
            // Same rule as the width, but here the vertical short side of WEST and EAST is the one
            // scaled by 1/ratio.
            return (int) Math.ceil(getPreferredContentHeight(g) / shape.getUpperLowerSideRatio());
        }
    }

    @Override
    public void autoReshape(Graphics g, ShapeRenderingContext context) {
        TrapezoidShape shape = getShape();

        /*
         * 上底・下底比率ハンドルのドラッグ中は自動リサイズしない。
         */
        if (!shape.isUpperLowerSideRatioHandleDragging()) {
            super.autoReshape(g, context);
        }
    }
}
