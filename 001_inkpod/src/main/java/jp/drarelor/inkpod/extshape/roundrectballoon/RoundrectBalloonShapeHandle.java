/*
 * Gives a rounded-rectangle balloon its edit handles, built the same way as the oval balloon's.
 * setLocation goes through a balloon delegator with a callback to the superclass. The child list
 * puts an arrow-point handle and the inner ArrowWidthHandle in front of the inherited handles.
 * ArrowWidthHandle reads the ShapeCoordinates recorded on the shape: it is drawn and placed at
 * arrow base point 1, and it turns drags into a new arrow width ratio.
 */
package jp.drarelor.inkpod.extshape.roundrectballoon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.RoundrectBalloonShape;
import jp.drarelor.inkpod.extshape.balloon.BalloonArrowPointHandle;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeHandleDelegator;
import jp.drarelor.inkpod.extshape.balloon.BalloonShapeHandleSuper;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RoundrectShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class RoundrectBalloonShapeHandle extends RoundrectShapeHandle<RoundrectBalloonShape> {

    private BalloonShapeHandleDelegator<RoundrectBalloonShape> delegator;

    private Handle arrowPointHandle;

    public RoundrectBalloonShapeHandle(RoundrectBalloonShape shape) {
        super(shape);
        delegator = new BalloonShapeHandleDelegator<RoundrectBalloonShape>(shape, this, new BalloonShapeHandleSuper() {

            @Override
            public void setLocation(double x, double y, MouseEvent event,
                    EditorViewConfiguration configuration) {
                // The qualified super call avoids re-entering the delegator through
                // this.setLocation.
                RoundrectBalloonShapeHandle.super.setLocation(x, y, event, configuration);
            }
        });
    }

    @Override
    public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
        delegator.setLocation(x, y, event, configuration);
    }

    @Override
    protected Handle[] createChildHandles(RoundrectBalloonShape shape) {
        Handle[] superHandles = super.createChildHandles(shape);

        // The arrow point goes at index 0 and the arrow width at index 1, with inherited handles
        // from index 2.
        Handle[] handles = new Handle[superHandles.length + 2];
        System.arraycopy(superHandles, 0, handles, 2, superHandles.length);
        handles[0] = arrowPointHandle = new BalloonArrowPointHandle<RoundrectBalloonShape>(this, shape);
        handles[1] = new ArrowWidthHandle(this, shape);
        return handles;
    }

    public Handle getArrowPointHandle() {
        return arrowPointHandle;
    }

    public class ArrowWidthHandle extends AbstractCircleHandle<RoundrectBalloonShape> {

        public ArrowWidthHandle(AbstractHandle<RoundrectBalloonShape> parent,
                RoundrectBalloonShape shape) {
            super(parent, new Color(0x4169E1), shape);
        }

        @Override
        public boolean isDraggable() {
            return true;
        }

        @Override
        public void drawHandle(Graphics g, ShapeRenderingContext context) {
            RoundrectBalloonShape shape = getTargetShape();
            RoundrectBalloonShapeRenderer.ShapeCoordinates coordinates = shape.getShapeCoordinates();
            // Without a recorded base point the handle has no position, so nothing is drawn.
            if (coordinates.getArrowBasePoint1() == null) {
                return;
            }
            super.drawHandle(g, context);
        }

        /**
         * Overridden to do nothing, replacing whatever the base class filter would do.
         */
        @Override
        protected void filter(Point2D point, MouseEvent event, EditorViewConfiguration configuration) {
        }

        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            RoundrectBalloonShape shape = getTargetShape();
            RoundrectBalloonShapeRenderer.ShapeCoordinates coordinates = shape.getShapeCoordinates();
            int side = coordinates.getArrowSide();
            Rectangle2D rect = shape.getRect();
            // The drag point is taken back into the unrotated frame so it can be compared with the
            // shape's rect and the recorded base center.
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            Point2D arrowBaseCenterPoint = coordinates.getArrowBaseCenterPoint();
            double arcSize = shape.getArcSize();

            // 辺 0 と 1 は横方向、それ以外は縦方向に幅を変える
            if (side == RoundrectBalloonShapeRenderer.NORTH_SIDE || side == RoundrectBalloonShapeRenderer.SOUTH_SIDE) {
                double min = rect.getX() + arcSize;
                double max = rect.getMaxX() - arcSize;
                // Only the straight part of the edge between the corner arcs counts, and a drag
                // beyond it leaves the ratio unchanged.
                if (min > p.getX() || p.getX() > max) {
                    // 制限範囲以外なら終了
                    return;
                }
                double width = rect.getWidth() - arcSize*2;
                // The ratio is twice the distance from the base center divided by the straight
                // length, capped at 1. With x 0, width 200, arcSize 20 and the center at 100, a
                // drag to 140 gives 80/160 = 0.5.
                double arrowWidth = Math.abs(arrowBaseCenterPoint.getX() - p.getX())*2;
                shape.setArrowWidthRatio(Math.min(1, arrowWidth/width));
            } else {
                double min = rect.getY() + arcSize;
                double max = rect.getMaxY() - arcSize;
                if (min > p.getY() || p.getY() > max) {
                    // 制限範囲以外なら終了
                    return;
                }
                // The same rule is applied along y for the remaining sides.
                double width = rect.getHeight() - shape.getArcSize()*2;
                double arrowWidth = Math.abs(arrowBaseCenterPoint.getY() - p.getY())*2;
                shape.setArrowWidthRatio(Math.min(1, arrowWidth/width));
            }
        }

        @Override
        public Point2D getLocation(Point2D point) {
            RoundrectBalloonShape shape = getTargetShape();
            RoundrectBalloonShapeRenderer.ShapeCoordinates coordinates = shape.getShapeCoordinates();
            // Placed at base point 1, rotated back into view coordinates; with no base point
            // recorded, the point is returned as given.
            if (coordinates.getArrowBasePoint1() != null) {
                point.setLocation(coordinates.getArrowBasePoint1());
                shape.getRotationTransform().transform(point);
            }
            return point;
        }
    }
}
