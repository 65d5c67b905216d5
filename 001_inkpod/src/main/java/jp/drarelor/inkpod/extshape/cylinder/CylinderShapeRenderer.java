/*
 * Renders a cylinder using two outlines. One is a closed silhouette for filling: the side lines,
 * the lower half of the bottom oval and the upper half of the top oval. The other is for drawing:
 * the whole top oval, so its front rim shows, plus the sides and the lower half of the bottom
 * oval. Content sizing reserves space for the ovals by dividing the content height by 1 - 1.5 *
 * ovalSize.
 */
package jp.drarelor.inkpod.extshape.cylinder;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.CylinderShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

/**
 * Renderer implementation for cylinder shape.
 * 
 */
public class CylinderShapeRenderer extends AbstractRectangleShapeRenderer<CylinderShape> {
    public CylinderShapeRenderer(CylinderShape shape) {
        super(shape);
    }
    
    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);
        
        // Only ovalSize changes the outline beyond what the superclass tracks, so only that name
        // drops the cached frame.
        if ("ovalSize".equals(evt.getPropertyName())) {
            invalidateFrameShapeCache();
        }
    }

    protected Shape createFrameShape(Rectangle2D rect) {
        return createCylinderShape(rect, getShape().getOvalHeight());
    }
    
    public static Shape createCylinderShape(Rectangle2D rect, double ovalHeight) {
        final double halfOvalHeight = ovalHeight / 2;
        // Example: rect (0, 0, 100, 200) with ovalHeight 40 gives side lines from y 20 to 180 and
        // a bottom oval box from y 160 to 200.
        final double cylinderHeight = rect.getHeight() - ovalHeight;
        GeneralPath path = new GeneralPath();
        path.append(new Line2D.Double(rect.getX(), rect.getY() + halfOvalHeight, 
                rect.getX(), rect.getY() + halfOvalHeight + cylinderHeight), false);
        // Arc2D angles grow counterclockwise from 3 o'clock, so start 180 with extent 180 traces
        // the lower half from left to right. The connect flag joins it to the end of the left
        // line.
        path.append(new Arc2D.Double(rect.getX(), rect.getY() + cylinderHeight, 
                rect.getWidth(), ovalHeight, 180.0, 180.0, Arc2D.OPEN), true);
        path.append(new Line2D.Double(rect.getMaxX(), rect.getY() + halfOvalHeight + cylinderHeight, 
                rect.getMaxX(), rect.getY() + halfOvalHeight), true);
        // Angles 0 to 180 trace the upper half from right to left, ending at the left line's top
        // so closePath seals the silhouette.
        path.append(new Arc2D.Double(rect.getX(), rect.getY(), 
                rect.getWidth(), ovalHeight, 0.0, 180.0, Arc2D.OPEN), true);
        path.closePath();
        
        return path;
    }

    protected Shape createFrameShapeForDraw(Rectangle2D rect) {
        final CylinderShape shape = getShape();
        
        return createCylinderLineShape(shape.getRect(), shape.getOvalHeight());
    }
    
    public static Shape createCylinderLineShape(Rectangle2D rect, double ovalHeight) {
        final double halfOvalHeight = ovalHeight / 2;
        final double cylinderHeight = rect.getHeight() - ovalHeight;
        GeneralPath path = new GeneralPath();
        // Not connected and swept a full 360 degrees, so the whole top rim is stroked, including
        // the front edge that the fill outline omits.
        path.append(new Arc2D.Double(rect.getX(), rect.getY(), 
                rect.getWidth(), ovalHeight, 0.0, 360.0, Arc2D.OPEN), false);
        path.append(new Line2D.Double(rect.getX(), rect.getY() + halfOvalHeight, 
                rect.getX(), rect.getY() + halfOvalHeight + cylinderHeight), false);
        path.append(new Arc2D.Double(rect.getX(), rect.getY() + cylinderHeight, 
                rect.getWidth(), ovalHeight, 180.0, 180.0, Arc2D.OPEN), true);
        path.append(new Line2D.Double(rect.getMaxX(), rect.getY() + halfOvalHeight + cylinderHeight, 
                rect.getMaxX(), rect.getY() + halfOvalHeight), true);
        
        return path;
    }

    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        final CylinderShape shape = getShape();
        final Insets contentPadding = shape.getContentInsets();

        Rectangle2D.Double rect = shape.getRawRect();
        // The current rect is mapped through the group bounds transform before it is compared, so
        // width never shrinks below the shape's transformed width.
        shape.getGroupBoundsTransform().transform(rect, shape);
        
        // A dimension that cannot be derived keeps -1: width when the content has no width, height
        // when the content has no height or the oval rate is not positive.
        MapDimension size = new MapDimension(-1L, -1L);
        if (contentSize.getWidth() > 0) {
            size.width = Math.max(rect.width, 
                    contentSize.getWidth() + contentPadding.left + contentPadding.right);
        }
        if (contentSize.getHeight() > 0) {
            // calculate contents area size.
            final double ovalSize = shape.getOvalSize();
            final double textHeightRate = 1 - ovalSize * 1.5;

            if (textHeightRate > 0 ) {
                // Example: content height 70 with ovalSize 0.2 gives 70 / 0.7, about 100.
                size.height = contentSize.getHeight() / textHeightRate;
            }
        }


        return size;
    }
    
    public long getPreferredHeight(Graphics g) {
        final long height = getPreferredContentHeight(g) + 1;
        
        // One unit is added to the content height before it is divided by the same text rate used
        // for auto reshaping and the text editor. For example, content 69 with ovalSize 0.2 gives
        // 70 / 0.7, which truncates to 100.
        return (long)(height / (1.0 - getShape().getOvalSize() * 1.5));
    }
}
