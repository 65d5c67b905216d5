/*
 * Draws a diamond-outlined box for a DiamondShape by giving the inherited rectangle-shape
 * rendering a diamond outline and shadow outline, and sizes the box so its content fits inside the
 * diamond. Both outlines come from createDiamondShape, and the shadow is shifted by the shape's
 * shadow offset scaled to the screen. Preferred size and text-fit reshaping double the content
 * extent, because a content box centred in a diamond twice its width and height just touches the
 * diamond's edges.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.shape.DiamondShape;

public class DiamondShapeRenderer extends AbstractRectangleShapeRenderer {

    private DiamondShape shape;

    public DiamondShapeRenderer(DiamondShape shape) {
        this.shape = shape;
    }

    @Override
    public AbstractRectangleShape getShape() {
        return this.shape;
    }

    @Override
    protected Shape getFrameShape(Rectangle2D rect, EditorScreenConfiguration screenConfiguration) {
        return createDiamondShape(rect);
    }

    @Override
    protected Shape getShadowFrameShape(Rectangle2D rect, EditorScreenConfiguration screenConfiguration) {
        GeneralPath shadowFrameShape = createDiamondShape(rect);
        // The offset is in model units and is scaled to screen pixels. For offset 3 at scale 2,
        // the shadow moves 6 pixels right and 6 down.
        double shadowSize = this.shape.getShadowOffset() * screenConfiguration.getScale();
        shadowFrameShape.transform(AffineTransform.getTranslateInstance(shadowSize, shadowSize));
        return shadowFrameShape;
    }

    protected GeneralPath createDiamondShape(Rectangle2D rect) {
        GeneralPath path = new GeneralPath();
        double x = rect.getX() + rect.getWidth() / 2.0;
        double y = rect.getY() + rect.getHeight() / 2.0;
        // Joins the midpoints of the four sides, using width - 1 and height - 1 so the right and
        // bottom points fall on the last pixel inside the rect. For x=0, y=0, width 100 and height
        // 60, the points are (50,0), (99,30), (50,59) and (0,30). The later appends pass true so
        // the segments stay one connected path.
        path.append(new Line2D.Double(x, rect.getY(), rect.getX() + rect.getWidth() - 1, y), false);
        path.append(new Line2D.Double(rect.getX() + rect.getWidth() - 1, y
                , x, rect.getY() + rect.getHeight() - 1), true);
        path.append(new Line2D.Double(x, rect.getY() + rect.getHeight() - 1
                , rect.getX(), y), true);
        path.append(new Line2D.Double(rect.getX(), y, x, rect.getY()), true);
        return path;
    }

    @Override
    public void reshape(Graphics g, RenderingContext context) {
        AbstractRectangleShape shape = getShape();

        if (shape.isTextHeightFit()) {
            Insets contentPadding = shape.getContentInsets();
            Size size = getAutoReshapeContentSize(g);
            MapRectangle rect = shape.getRect();
            if (size.width > 0) {
                // Width only grows, to fit the content plus horizontal padding, and never shrinks.
                // Height is replaced by twice the content height without padding, so content
                // height 20 gives 40.
                rect.width = Math.max(rect.width, size.width + contentPadding.left + contentPadding.right);
            }
            if (size.height > 0) {
                rect.height = size.height * 2;
            }
            shape.autoReshape(rect);
        }
    }

    @Override
    public long getPreferredWidth(Graphics g) {
        long width = getPreferredContentWidth(g);
        return width * 2;
    }

    @Override
    public long getPreferredHeight(Graphics g) {
        long height = getPreferredContentHeight(g);
        return height * 2;
    }
}
