/*
 * Extends the rectangle handle set of a rounded-rectangle shape with one more handle that edits
 * the corner arc size. The arc handle sits on the top edge, arcSize to the right of the left edge.
 * Its position is computed in unrotated rectangle coordinates and mapped through the shape's
 * rotation transform in both directions.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;

public class RoundrectShapeHandle<S extends RoundrectShape> extends RectangleShapeHandle<S> {

    public RoundrectShapeHandle(S shape) {
        super(shape);
    }

    @Override
    protected Handle[] createChildHandles(S shape) {
        Handle[] superHandles = super.createChildHandles(shape);
        Handle[] handles = new Handle[superHandles.length + 1];
        // Copies the inherited handles one slot to the right, leaving index 0 for the arc-size
        // handle.
        System.arraycopy(superHandles, 0, handles, 1, superHandles.length);

        handles[0] = new ArcSizeHandle(this, shape);

        return handles;
    }

    private class ArcSizeHandle extends AbstractCircleHandle<S> {

        public ArcSizeHandle(AbstractHandle<S> parent, S shape) {
            super(parent, new Color(0x4169E1), shape);
        }

        @Override
        public boolean isDraggable() {
            return true;
        }

        @Override
        protected void filter(Point2D point, MouseEvent event, EditorViewConfiguration configuration) {
            // NOP
        }

        @Override
        public void setLocation(double x, double y, MouseEvent event, EditorViewConfiguration configuration) {
            RoundrectShape shape = getTargetShape();
            Rectangle2D rect = shape.getRect();

            Point2D p = shape.getRotationTransform().transformInverse(x, y);

            // The arc size is the truncated horizontal distance from the rect's left edge in
            // unrotated coordinates. Positions less than one unit right of that edge are ignored
            // and the size is left unchanged.
            long arcSize = (long)(p.getX() - rect.getX());
            if (arcSize < 1) {
                return;
            }

            // round down
            arcSize = (long)(Math.min(arcSize, rect.getWidth() / 2));
            // round down
            arcSize = (long)(Math.min(arcSize, rect.getHeight() / 2));

            shape.setArcSize((int)arcSize);
        }

        @Override
        public Point2D getLocation(Point2D point) {
            RoundrectShape shape = getTargetShape();

            long arcSize = shape.getArcSize();

            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            // truncated
            arcSize = (long)(Math.min(arcSize, rect.width / 2));
            // truncated
            arcSize = (long)(Math.min(arcSize, rect.height / 2));

            point.setLocation(rect.x + arcSize, rect.y);

            // to global
            shape.getRotationTransform().transform(point);

            return point;
        }
    }
}
