/*
 * Draws cylinder outlines and sizes cylinder shapes. The two static builders turn a rectangle and
 * an oval height into Java2D paths: one closed silhouette and one open outline that also shows the
 * whole top rim. The sizing methods reserve 1.5 * ovalSize of the height for the ovals, so the
 * content fills the remaining share. A change of the ovalSize property also clears the frame shape
 * cache so the outline is rebuilt.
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

public class CylinderShapeRenderer extends AbstractRectangleShapeRenderer<CylinderShape> {

    public CylinderShapeRenderer(CylinderShape shape) {
        super(shape);
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);
        // Without this, a new oval size would keep drawing the outline cached for the old one;
        // other properties are left to the parent.
        if ("ovalSize".equals(evt.getPropertyName())) {
            invalidateFrameShapeCache();
        }
    }

    public static Shape createCylinderShape(final Rectangle2D rect, final double ovalHeight) {
        // The sides run from the middle of the top ellipse to the middle of the bottom one; for
        // rect (0,0,100,100) and oval height 20 they span y 10 to 90, and the bottom ellipse box
        // spans y 80 to 100.
        final double halfOvalHeight = ovalHeight / 2d;
        final double cylinderHeight = rect.getHeight() - ovalHeight;
        final GeneralPath path = new GeneralPath();
        path.append(new Line2D.Double(rect.getX(), rect.getY() + halfOvalHeight, rect.getX(), rect.getY() + halfOvalHeight + cylinderHeight), false);
        // Arc2D starts at 180 degrees (left) and sweeps 180 degrees counterclockwise on screen,
        // through the bottom to the right; connect=true joins it to the left side's end.
        path.append(new Arc2D.Double(rect.getX(), rect.getY() + cylinderHeight, rect.getWidth(), ovalHeight, 180, 180, Arc2D.OPEN), true);
        path.append(new Line2D.Double(rect.getMaxX(), rect.getY() + halfOvalHeight + cylinderHeight, rect.getMaxX(), rect.getY() + halfOvalHeight), true);
        // The top half-arc runs from right over the top to left, ending where the left side began,
        // so closePath yields a single filled outline.
        path.append(new Arc2D.Double(rect.getX(), rect.getY(), rect.getWidth(), ovalHeight, 0, 180, Arc2D.OPEN), true);
        path.closePath();
        return path;
    }

    public static Shape createCylinderLineShape(final Rectangle2D rect, final double ovalHeight) {
        final double halfOvalHeight = ovalHeight / 2d;
        final double cylinderHeight = rect.getHeight() - ovalHeight;
        final GeneralPath path = new GeneralPath();
        // A full 360-degree top ellipse, so the rim's back edge is drawn too; the path is left
        // open because the top is already complete.
        path.append(new Arc2D.Double(rect.getX(), rect.getY(), rect.getWidth(), ovalHeight, 0, 360, Arc2D.OPEN), false);
        // connect=false starts the left side as a new subpath instead of joining it to the
        // ellipse's end point.
        path.append(new Line2D.Double(rect.getX(), rect.getY() + halfOvalHeight, rect.getX(), rect.getY() + halfOvalHeight + cylinderHeight), false);
        path.append(new Arc2D.Double(rect.getX(), rect.getY() + cylinderHeight, rect.getWidth(), ovalHeight, 180, 180, Arc2D.OPEN), true);
        path.append(new Line2D.Double(rect.getMaxX(), rect.getY() + halfOvalHeight + cylinderHeight, rect.getMaxX(), rect.getY() + halfOvalHeight), true);
        return path;
    }

    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        final CylinderShape shape = getShape();
        final Insets contentPadding = shape.getContentInsets();
        final Rectangle2D.Double rect = shape.getRawRect();
        // Converts the raw rectangle, in place, into the coordinates given by the group bounds
        // transform before it is compared with the content.
        shape.getGroupBoundsTransform().transform(rect, shape);
        // Each dimension stays -1 when its content size is not positive or the height share is not
        // positive.
        MapDimension size = new MapDimension(-1l, -1l);
        if (contentSize.getWidth() > 0) {
            // The width only grows: padded content narrower than the current shape keeps the
            // current width.
            size.width = Math.max(rect.width,
                contentSize.getWidth() + contentPadding.left + contentPadding.right);
        }
        if (contentSize.getHeight() > 0) {
            final double ovalSize = shape.getOvalSize();
            // share of the shape height left for the text after the oval parts
            final double textHeightRate = 1.0 - (ovalSize * 1.5);
            if (textHeightRate > 0) {
                size.height = contentSize.getHeight()
                    / textHeightRate;
            }
        }
        return size;
    }

    @Override
    public long getPreferredHeight(Graphics g) {
        // One unit is added to the content height before scaling; with ovalSize 0.2, content 69
        // becomes 70 / 0.7 = 100, and the cast truncates toward zero.
        final long height = getPreferredContentHeight(g) + 1;
        return (long)(height / (1.0 - (((CylinderShape) getShape()).getOvalSize() * 1.5)));
    }

}
