/*
 * Renders a diamond frame inscribed in the shape's rectangle, with sizing rules that double the
 * content size. getAutoReshapeSize and the preferred-size methods both assume the content must fit
 * inside the diamond.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.DiamondShape;

public class DiamondShapeRenderer extends AbstractRectangleShapeRenderer<DiamondShape> {

    public DiamondShapeRenderer(DiamondShape shape) {
        super(shape);
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        return createDiamondShape(rect);
    }

    /**
     * Joins the midpoints of the four sides, anticlockwise from the top. The bottom and right
     * vertices are pulled in by one pixel. Example: rect (0,0,100,50) gives (50,0), (0,25),
     * (50,49), (99,25), then back to (50,0).
     */
    public static Path2D createDiamondShape(Rectangle2D rect) {
        GeneralPath path = new GeneralPath();
        double x = rect.getX() + rect.getWidth() / 2;
        double y = rect.getY() + rect.getHeight() / 2;
        path.moveTo(x,rect.getY());
        path.lineTo(rect.getX(), y);
        path.lineTo(x,rect.getY() + rect.getHeight() - 1);
        path.lineTo(rect.getX() + rect.getWidth() - 1, y);
        path.lineTo(x,rect.getY());
        path.closePath();
        return path;
    }

    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        AbstractRectangleShape shape = getShape();
        Rectangle2D.Double rect = shape.getRawRect();
        shape.getGroupBoundsTransform().transform(rect, shape);

        // Minus one marks a dimension that is not to be changed.
        MapDimension size = new MapDimension(-1, -1);
        
        // Only positive content sizes are doubled; zero or negative leaves -1 in that dimension.
        // Example: content 40x0 gives 80x-1.
        if (contentSize.getWidth() > 0) {
            double width = contentSize.getWidth() * 2;
            size.width = width;
        }
        if (contentSize.getHeight() > 0) {
            double height = contentSize.getHeight() * 2;
            size.height = height;
        }
        
        return size;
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
