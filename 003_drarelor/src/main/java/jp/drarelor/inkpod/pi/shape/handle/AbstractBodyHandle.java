package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PObjectShape;

/**
 * Handle that moves the target shape itself rather than a point on its boundary; it is never drawn
 * above other handles and never takes focus.
 */
public abstract class AbstractBodyHandle<S extends PObjectShape> extends AbstractHandle<S> {

    public AbstractBodyHandle(final S shape) {
        super(shape);
    }

    @Override
    public boolean isTopMost() {
        return false;
    }

    /**
     * Returns true if a selection cursor is always valid.
     * If false, the cursor only is visible while a target object is focused/selected.
     * @return <code>true</code>
     */
    @Override
    @Deprecated
    public boolean isConstantVisible() {
        return true;
    }

    @Override
    public boolean isVisible(boolean topLevel, boolean selected, boolean singleSelected) {
        final boolean constantVisible = isConstantVisible();
        // Because isConstantVisible() returns true here, this reduces to "selected"; topLevel only
        // matters for a subclass that returns false.
        return (constantVisible && selected) || (!constantVisible && selected && topLevel);
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    /**
     * Sets the location of this body-handle.
     * The default implementation calls setLocation of the target shape.
     */
    @Override
    public void setLocation(double x, double y, final MouseEvent event, final EditorViewConfiguration configuration) {
        // Moves the whole shape to the given point as-is; any grid alignment has already been
        // applied by filter() during drag().
        getTargetShape().setLocation(x, y);
    }

    @Override
    public Point2D getLocation(final Point2D p) {
        // Fills and returns the caller's point, so callers may reuse one instance instead of
        // allocating.
        getTargetShape().getLocation(p);
        return p;
    }
}
