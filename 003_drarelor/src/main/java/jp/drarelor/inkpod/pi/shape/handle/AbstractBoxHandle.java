/*
 * Paints and hit-tests a rectangular selection cursor around a shape that may be rotated.
 * Subclasses supply the box rectangle, the padding and a context-based visibility test. isHit maps
 * the mouse point back through the inverse of the shape's rotation before testing the box, and
 * drawHandle applies the same rotation's rendering transform before painting, so both work in the
 * shape's unrotated frame. The stroke is dashed normally and solid while the handle's text editor
 * reports that it is editing.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.RendererUtils;

/**
 * Abstract class that provides simple painting functions of box-shaped handles.
 */

public abstract class AbstractBoxHandle<S extends PObjectShape> extends AbstractHandle<S> {

    /**
     * Dashed one-pixel stroke, 3 on and 3 off, used whenever no text edit is in progress.
     */
    protected static final Stroke SINGLE_CURSOR_STROKE =
        new BasicStroke(
            1.0f,
            BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_MITER,
            10.0f,
            new float[]{3.0f, 3.0f},
            0.0f);

    /**
     * Solid one-pixel stroke that marks the box while its text editor is editing.
     */
    protected static final Stroke SINGLE_CURSOR_EDITTING_STROKE =
        new BasicStroke(
            1.0f);

    public AbstractBoxHandle(final S shape) {
        super(shape);
    }

    /**
     * Constructs a handle whose parent handle is given.
     * @param parent
     * @param shape
     */
    public AbstractBoxHandle(final AbstractHandle<S> parent, final S shape) {
        super(parent, shape);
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

    /**
     * This overload ignores all three flags and always returns true; drawHandle consults only the
     * ShapeRenderingContext overload, so subclasses decide real visibility there.
     */
    @Override
    public boolean isVisible(boolean topLevel, boolean selected, boolean singleSelected) {
        return true;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public boolean isTopMost() {
        return false;
    }

    /**
     * Returns true if this handle is visible.
     * @param context
     */
    public abstract boolean isVisible(final ShapeRenderingContext context);

    /**
     * Returns a rectangle where this box-handle will be drawn.
     */
    public abstract Rectangle2D getBoxBounds();

    /**
     * Returns rectangle padding in pixels.
     * @param configuration
     */
    public abstract int getPadding(final EditorViewConfiguration configuration);


    @Override
    public boolean isHit(double x, double y, final MouseEvent mouseEvent,
                         final EditorViewConfiguration viewConfiguration) {
        // The mouse point is rotated back into the shape's own frame, so a plain contains test on
        // the unrotated box is enough. Padding from getPadding is not added here, so the hit area
        // is the bare box.
        final Point2D p = getTargetShape().getRotationTransform().transformInverse(x, y);
        final Rectangle2D rect = getBoxBounds();
        return rect.contains(p.getX(), p.getY());
    }

    @Override
    public void drawHandle(Graphics g, ShapeRenderingContext context) {
        // Returning before g.create() means a hidden handle allocates no graphics copy.
        if (!isVisible(context)) return;

        // The copy takes the rotation transform so the caller's Graphics is left untouched; the
        // finally block disposes it even if drawing throws.
        Graphics2D cg = (Graphics2D)g.create();
        try {
            final EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
            // getTextEditor is null unless the subclass overrides createTextEditor, so the null
            // check is needed before asking about editing.
            if (getTextEditor() != null && getTextEditor().isEditting()) {
                final Stroke stroke = SINGLE_CURSOR_EDITTING_STROKE;
                final S shape = getTargetShape();
                final int padding = getPadding(viewConfiguration);
                // The rotation is applied before drawing, so the box and its padding come out
                // rotated together with the shape.
                cg.transform(shape.getRotationTransform().getRenderingTransform(viewConfiguration));
                RendererUtils.drawBoxCursor(cg, getBoxBounds(), padding, viewConfiguration, Color.black, stroke);
            } else {
                final Stroke stroke = SINGLE_CURSOR_STROKE;
                final S shape = getTargetShape();
                cg.transform(shape.getRotationTransform().getRenderingTransform(viewConfiguration));
                final int padding = getPadding(viewConfiguration);
                RendererUtils.drawBoxCursor(cg, getBoxBounds(), padding, viewConfiguration, Color.black, stroke);
            }
        } finally {
            cg.dispose();
        }
    }
}
