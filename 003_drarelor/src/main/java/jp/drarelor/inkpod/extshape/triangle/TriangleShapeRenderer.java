/*
 * Renders triangle shapes inside their bounding rectangle and sizes them from their content. A
 * static helper builds the outline from the direction and the apex ratio, and the cached frame
 * shape is dropped whenever either of those properties changes. Preferred and auto-reshape sizes
 * divide the content size by the shape's content size ratio, and auto-reshape does nothing while
 * the apex handle is being dragged.
 */
package jp.drarelor.inkpod.extshape.triangle;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.TriangleDirection;
import jp.drarelor.inkpod.extshape.TriangleShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * Renderer
 */
public class TriangleShapeRenderer extends AbstractRectangleShapeRenderer<TriangleShape> {

    /**
     * Constructor.
     * @param shape Shape
     */
    public TriangleShapeRenderer(TriangleShape shape) {
	super(shape);
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent e) {
	super.shapePropertyChanged(e);

	String name = e.getPropertyName();
	// Other property names are handled only by the superclass.
	if (name.equals("direction") || name.equals("pointLocationRatio")) {
	    invalidateFrameShapeCache();
	}
    }

    //============================================================
    //    method
    //============================================================

    /**
     * Create triangle frame shape.
     * @param bounds Bounding rectangle
     * @param direction Direction
     * @param pointLocationRatio Point location ratio
     * @return Triangle path
     */
    public static Path2D createTriangleShape(
	    Rectangle2D bounds,
	    TriangleDirection direction,
	    double pointLocationRatio) {
	
	// Each case starts at the apex, runs to the two corners of the opposite edge, and returns to
	// the apex. A null direction makes the enum switch throw NullPointerException.
	Path2D path = new Path2D.Double();
	switch (direction) {
	case NORTH: {
	    // Bounds (10, 20, 100, 50) with ratio 0.3 put the apex at (40, 20), and the base runs
	    // along y = 70 from x 10 to 110.
	    double px = bounds.getX() + pointLocationRatio * bounds.getWidth();
	    double py = bounds.getY();
	    path.moveTo(px, py);
	    path.lineTo(bounds.getMinX(), bounds.getMaxY());
	    path.lineTo(bounds.getMaxX(), bounds.getMaxY());
	    path.lineTo(px, py);
	    path.closePath();
	    break; }
	case SOUTH: {
	    // SOUTH and WEST measure the ratio from the max end of the edge, the same way the apex
	    // handle's getLocation does, so the drawn apex and the handle line up.
	    double px = bounds.getMaxX() - pointLocationRatio * bounds.getWidth();
	    double py = bounds.getMaxY();
	    path.moveTo(px, py);
	    path.lineTo(bounds.getMaxX(), bounds.getMinY());
	    path.lineTo(bounds.getMinX(), bounds.getMinY());
	    path.lineTo(px, py);
	    path.closePath();
	    break; }
	case WEST: {
	    double px = bounds.getX();
	    double py = bounds.getMaxY() - pointLocationRatio * bounds.getHeight();
	    path.moveTo(px, py);
	    path.lineTo(bounds.getMaxX(), bounds.getMaxY());
	    path.lineTo(bounds.getMaxX(), bounds.getMinY());
	    path.lineTo(px, py);
	    path.closePath();
	    break; }
	case EAST: {
	    double px = bounds.getMaxX();
	    double py = bounds.getY() + pointLocationRatio * bounds.getHeight();
	    path.moveTo(px, py);
	    path.lineTo(bounds.getMinX(), bounds.getMaxY());
	    path.lineTo(bounds.getMinX(), bounds.getMinY());
	    path.lineTo(px, py);
	    path.closePath();
	    break; }
	}
	return path;
    }

    public long getPreferredWidth(Graphics g) {
	@SuppressWarnings("unchecked")
	TriangleShape shape = (TriangleShape)getShape();
	double w = getPreferredContentWidth(g);
	// Floors the scaled size: a content width of 75 with ratio 0.7 gives 107.14, which becomes
	// 107.
	return (long)Math.floor(w / shape.getContentSizeRatio());
    }
    public long getPreferredHeight(Graphics g) {
	@SuppressWarnings("unchecked")
	TriangleShape shape = (TriangleShape)getShape();
	double h = getPreferredContentHeight(g);
	return (long)Math.floor(h / shape.getContentSizeRatio());
    }
    
    @Override
    public void autoReshape(
	    Graphics g,
	    ShapeRenderingContext context) {
	@SuppressWarnings("unchecked")
	TriangleShape shape = (TriangleShape)getShape();
	Handle h = shape.getPointLocationHandle();
	// A null handle skips the drag check; while the apex is being dragged the shape keeps its
	// current size.
	if (h != null && h.isDragging()) {
	    return;
	}
	super.autoReshape(g, context);
    }
    
    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
	@SuppressWarnings("unchecked")
	TriangleShape shape = (TriangleShape)getShape();
	// A dimension stays -1 when its content size is not positive; content (0, 40) with ratio 0.5
	// gives (-1, 80).
	MapDimension size = new MapDimension(-1L, -1L);
	if (contentSize.getWidth() > 0) {
	    size.width = contentSize.getWidth() / shape.getContentSizeRatio();
	}
	if (contentSize.getHeight() > 0) {
	    size.height = contentSize.getHeight() / shape.getContentSizeRatio();
	}
	return size;
    }
}
