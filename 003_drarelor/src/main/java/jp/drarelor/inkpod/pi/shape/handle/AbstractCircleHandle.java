/*
 * Draws a small round marker at the handle's location and tests clicks within a circle around it.
 * The marker size in screen pixels and the fill colour are stored per instance and default to 8
 * and white. Drawing converts the location to screen coordinates, while isHit works in model
 * coordinates and divides the pixel radius by the view scale. isDraggable returns false and
 * setLocation does nothing, so unless a subclass overrides them the marker is painted black and
 * dragging it moves nothing.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public abstract class AbstractCircleHandle<S extends PObjectShape> extends AbstractHandle<S> {
    /**
     * Diameter of the marker in screen pixels, the same at any zoom level.
     */
    private int cursorSize;
    /**
     * Used only by the draggable branch of drawHandle; the non-draggable marker is always black
     * with a white outline.
     */
    private Color fillColor;

    public AbstractCircleHandle(final S shape) {
        this(null, 8, Color.WHITE, shape);
    }

    public AbstractCircleHandle(final AbstractHandle<S> parent, final S shape) {
        this(parent, 8, Color.WHITE, shape);
    }

    public AbstractCircleHandle(final AbstractHandle<S> parent, final Color fillColor, final S shape) {
        this(parent, 8, fillColor, shape);
    }

    public AbstractCircleHandle(final AbstractHandle<S> parent, final int cursorSize, final Color fillColor, final S shape) {
        super(parent, shape);
        this.cursorSize = cursorSize;
        this.fillColor = fillColor;
    }

    protected void setFillColor(final Color fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public boolean isBodyHandle() {
        return false;
    }


    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public boolean isTopMost() {
        return true;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    @Deprecated
    public boolean isConstantVisible() {
        return false;
    }

    @Override
    public boolean isVisible(boolean topLevel, boolean selected, boolean singleSelected) {
        final boolean constantVisible = isConstantVisible();
        // isConstantVisible returns false here, so this reduces to selected && topLevel; a
        // selected shape that is not top-level shows no circle handle.
        return (constantVisible && selected) || (!constantVisible && selected && topLevel);
    }

    @Override
    public void drawHandle(Graphics g, ShapeRenderingContext context) {
        Graphics2D cg = (Graphics2D) g.create();

        try {
            final EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

            // The location is converted to screen coordinates first so that cursorSize is measured
            // in pixels and does not grow with zoom.
            final Point2D p = viewConfiguration.toScreenPoint2D(getLocation());
            // Integer halving: a size of 8 gives hsize 4 and an 8 by 8 oval starting 4 pixels up
            // and left of the point, centred exactly; an odd size such as 9 is off-centre by half
            // a pixel.
            final int hsize = cursorSize / 2;
            final int x = (int) (p.getX() - hsize);
            final int y = (int) (p.getY() - hsize);
            final int width = cursorSize;
            final int height = cursorSize;

            if (isDraggable()) {
                cg.setColor(fillColor);
                cg.fillOval(x, y, width, height);
                cg.setColor(Color.BLACK);
                cg.drawOval(x, y, width, height);
            } else {
                cg.setColor(Color.BLACK);
                cg.fillOval(x, y, width, height);
                cg.setColor(Color.WHITE);
                cg.drawOval(x, y, width, height);
            }
        } finally {
            cg.dispose();
        }
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isHit(double x, double y, final MouseEvent mouseEvent,
                         final EditorViewConfiguration viewConfiguration) {
        final Point2D cp = getLocation();
        // The hit radius adds 10 pixels to the diameter before halving, with integer division,
        // then turns pixels into model units. Size 8 gives 18 / 2 = 9 pixels; at scale 2 that is
        // 4.5 model units, well beyond the 4-pixel drawn radius.
        final double r = (cursorSize + 10) / 2 / viewConfiguration.getScale();
        // Dividing the offsets by r lets d <= 1 mean inside the circle. At r = 4.5, a point 3
        // right and 3 down gives dx = dy ≈ 0.667 and d ≈ 0.889, which is a hit.
        final double dx = (x - cp.getX()) / r;
        final double dy = (y - cp.getY()) / r;
        final double d = dx * dx + dy * dy;
        if (d <= 1) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Empty on purpose for this class: a drag that reaches here leaves the shape where it is.
     */
    @Override
    public void setLocation(double x, double y, final MouseEvent event, final EditorViewConfiguration configuration) {
    }

}
