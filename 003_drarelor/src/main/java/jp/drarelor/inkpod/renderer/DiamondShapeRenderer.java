/*
 * Renders a diamond inscribed in the shape's rectangle by supplying diamond outlines to the
 * rectangle renderer, which does the drawing. The shadow is the same path shifted by the scaled
 * shadow offset. Sizing doubles the content height, and the preferred width and height are both
 * twice the content size, leaving room as the diamond narrows toward its points.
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

    public AbstractRectangleShape getShape() {
        return shape;
    }

    protected Shape getFrameShape(Rectangle2D rect, EditorScreenConfiguration screenConfiguration) {
        return createDiamondShape(rect);
    }

    protected Shape getShadowFrameShape(Rectangle2D rect,
            EditorScreenConfiguration screenConfiguration) {

        GeneralPath shadowFrameShape = createDiamondShape(rect);
        // The shadow offset is in map units, scaled here to screen pixels before translating the
        // path.
        double shadowSize = shape.getShadowOffset() * screenConfiguration.getScale();
        shadowFrameShape.transform(
                AffineTransform.getTranslateInstance(shadowSize, shadowSize));
        return shadowFrameShape;
    }

    /**
     * Joins top → right → bottom → left → top with connected segments. The right and bottom points
     * use -1 so they stay inside the rectangle's last pixel. E.g. (0,0,100,60) gives (50,0),
     * (99,30), (50,59) and (0,30).
     */
    protected GeneralPath createDiamondShape(Rectangle2D rect) {
        GeneralPath path = new GeneralPath();
        double x = rect.getX() + rect.getWidth() / 2d;
        double y = rect.getY() + rect.getHeight() / 2d;
        path.append(new Line2D.Double(x,
                rect.getY(),
                rect.getX() + rect.getWidth() - 1,
                y), false);
        path.append(new Line2D.Double(
                rect.getX() + rect.getWidth() - 1,
                y,
                x,
                rect.getY() + rect.getHeight() - 1), true);
        path.append(new Line2D.Double(
                x,
                rect.getY() + rect.getHeight() - 1,
                rect.getX(),
                y), true);
        path.append(new Line2D.Double(rect.getX(), y, x, rect.getY()), true);
        return path;
    }

    /** テキスト高さ自動調整モードの場合、テキストに合わせて
     * シェイプの大きさを再調整します。 */
    @Override
    public void reshape(Graphics g, RenderingContext context) {
        AbstractRectangleShape shape = getShape();
        // Only in text-height-fit mode. Width only grows, to at least the content width plus the
        // left and right padding. Height becomes twice the content height without padding, e.g. 40
        // gives 80. A zero measured size leaves that dimension unchanged.
        if (shape.isTextHeightFit()) {
            // テキスト高さ自動調整モードの場合
            Insets contentPadding = shape.getContentInsets();

            AbstractRectangleShapeRenderer.Size size = 
                getAutoReshapeContentSize(g, context);

            MapRectangle rect = shape.getRect();
            if (size.width > 0) {
                rect.width = Math.max(rect.width,
                        size.width + contentPadding.left + contentPadding.right);
            }
            if (size.height > 0) {
                rect.height = size.height * 2L;
            }
            shape.autoReshape(rect);
        }
    }

    @Override
    public long getPreferredWidth(Graphics g) {
        // Twice the content width, matching the doubling used for height.
        long width = getPreferredContentWidth(g);
        return width * 2L;
    }

    @Override
    public long getPreferredHeight(Graphics g) {
        long height = getPreferredContentHeight(g);
        return height * 2L;
    }
}
