/*
 * Base for focusable handles drawn as a box around the region that getBoxBounds gives in the
 * shape's unrotated coordinates. Hit testing undoes the shape's rotation before testing the box,
 * and drawing applies the rotation plus the view transform so the box turns with the shape. While
 * the handle's text editor is editing, the box is drawn with a solid line instead of a dashed one.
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

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.renderer.RendererUtils;

public abstract class AbstractBoxHandle<S extends PObjectShape>
		extends AbstractHandle<S> {

    /**
     * A 1-pixel line with dashes 3 on and 3 off, used whenever no text editing is active.
     */
    protected static final Stroke SINGLE_CURSOR_STROKE
	= new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
		BasicStroke.JOIN_MITER,
		10.0f, new float[] {3.0f, 3.0f}, 0.0f);

    protected static final Stroke SINGLE_CURSOR_EDITTING_STROKE
	= new BasicStroke(1.0f);

    public AbstractBoxHandle(S shape) {
	super(shape);
    }

    public AbstractBoxHandle(AbstractHandle<S> parent, S shape) {
        super(parent, shape);
    }

    public boolean isConstantVisible() {
	return true;
    }

    public boolean isFocusable() {
	return true;
    }

    public boolean isTopMost() {
	return false;
    }
    
    public abstract boolean isVisible(ShapeRenderingContext context);
    
    
    public abstract Rectangle2D getBoxBounds();
    
    
    public abstract int getPadding(final EditorViewConfiguration configuration);

    /**
     * Maps the model point back through the rotation, so a point inside the visibly turned box
     * lands inside the axis-aligned bounds; the padding is used only in drawing and is not part of
     * the hit area.
     */
    public boolean isHit(double x, double y, MouseEvent mouseEvent,
	    EditorViewConfiguration viewConfiguration) {
	Point2D p = getTargetShape().getRotationTransform().transformInverse(x, y);

	Rectangle2D rect = getBoxBounds();

	return rect.contains(p.getX(), p.getY());
    }

    public void drawHandle(Graphics g, ShapeRenderingContext context) {
	if (!isVisible(context)) {
	    return;
	}
	Graphics2D cg = (Graphics2D) g.create();
	try {
            EditorViewConfiguration viewConfiguration
                    = context.getViewConfiguration();
	    // The two branches differ only in the stroke; the padding comes from the subclass for the
	    // current view.
	    if (getTextEditor() != null && getTextEditor().isEditting()) {
		Stroke stroke = SINGLE_CURSOR_EDITTING_STROKE;
	        S shape = getTargetShape();
                int padding = getPadding(viewConfiguration);

		cg.transform(shape.getRotationTransform().getRenderingTransform(viewConfiguration));

		RendererUtils.drawBoxCursor(cg, new MapRectangle(getBoxBounds()), padding, viewConfiguration, Color.BLACK, stroke);

	    } else {
		Stroke stroke = SINGLE_CURSOR_STROKE;
		S shape = getTargetShape();
		cg.transform(shape.getRotationTransform().getRenderingTransform(viewConfiguration));
                int padding = getPadding(viewConfiguration);

		RendererUtils.drawBoxCursor(cg, new MapRectangle(getBoxBounds()), padding, viewConfiguration, Color.BLACK, stroke);

	    }
	} finally {
	    cg.dispose();
	}
    }
}
