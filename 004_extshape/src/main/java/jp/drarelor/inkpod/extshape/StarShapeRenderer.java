/*
 * Draws a star inside the shape's bounds, with tips on the ellipse filling the rectangle and inner
 * vertices on that ellipse scaled by the point size ratio. isUpdateFrameShape decides when the
 * path must be rebuilt. Both frame methods build it through the static builder, and the shadow
 * version translates the result. The sizing methods scale content dimensions up by the ratio and a
 * 45-degree factor.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;

public class StarShapeRenderer extends AbstractRectangleShapeRenderer<StarShape> {

    public StarShapeRenderer(StarShape shape) {
        super(shape);
    }

    /**
     * These hold the parameters seen by the last rebuild check, and both start at zero until the
     * first check stores the shape's values.
     */
    private int cachedPointCount;
    private double cachedPointSizeRatio;

    @Override
    protected boolean isUpdateFrameShape(Rectangle2D rect) {

        final StarShape shape = getShape();
        final int pointCount = shape.getPointCount();
        final double pointSizeRatio = shape.getPointSizeRatio();

        // The superclass check is always evaluated first, and the path is kept only if it reports
        // no change and neither star parameter differs from its cached value.
        if (!super.isUpdateFrameShape(rect)
                && (cachedPointCount == pointCount)
                && (cachedPointSizeRatio == pointSizeRatio)) return false;

        cachedPointCount = pointCount;
        cachedPointSizeRatio = pointSizeRatio;

        return true;
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        return createStarShape(rect, viewConfiguration);
    }

    @Override
    protected Shape createShadowFrameShape(Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        // The offset is multiplied by the view scale, so at scale 2 an offset of 3 moves the
        // shadow 6 units right and 6 down.
        final double shadowSize = getShape().getShadowOffset() * viewConfiguration.getScale();
        GeneralPath path = createStarShape(rect, viewConfiguration);
        path.transform(AffineTransform.getTranslateInstance(shadowSize, shadowSize));

        return path;
    }

    protected GeneralPath createStarShape(Rectangle2D rect, EditorViewConfiguration configuration) {

        final StarShape shape = getShape();

        final int pointCount = shape.getPointCount();
        final double pointSizeRatio = shape.getPointSizeRatio();

        return createStarShape(rect, pointCount, pointSizeRatio);
    }

    protected static GeneralPath createStarShape(Rectangle2D rect, int pointCount, double pointSizeRatio) {

        final double cx = rect.getX() + (rect.getWidth() / 2);
        final double cy = rect.getY() + (rect.getHeight() / 2);
        // This is the angle between tips: 5 points give 72 degrees, with each inner vertex halfway
        // at a 36-degree offset.
        final double dtheta = (2 * Math.PI) / pointCount;

        // Starting at minus 90 degrees puts the first tip at top centre, because sin gives minus
        // one there and y grows downward.
        double t1 = -Math.PI / 2;
        double t2 = t1 + dtheta / 2;

        final double w1 = rect.getWidth() / 2;
        final double h1 = rect.getHeight() / 2;

        final double w2 = w1 * pointSizeRatio;
        final double h2 = h1 * pointSizeRatio;

        double x;
        double y;

        GeneralPath path = new GeneralPath();

        x = w1 * Math.cos(t1) + cx;
        y = h1 * Math.sin(t1) + cy;
        path.moveTo(x, y);

        // The loop runs pointCount times, each pass adding an inner vertex and then the next tip,
        // so the final tip lands back on the start point before closePath.
        for (int i = 0; i < (pointCount * 2); i += 2) {

            x = w2 * Math.cos(t2) + cx;
            y = h2 * Math.sin(t2) + cy;
            path.lineTo(x, y);

            x = w1 * Math.cos(t1 + dtheta) + cx;
            y = h1 * Math.sin(t1 + dtheta) + cy;
            path.lineTo(x, y);

            t1 += dtheta;
            t2 += dtheta;
        }
        path.closePath();

        return path;
    }

    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {

        final StarShape shape = getShape();

        final MapDimension autoSize = new MapDimension(-1, -1);

        if (contentSize.getWidth() >= 0 && shape.getPointSizeRatio() > 0) {
            // For example, content width 70 with ratio 0.5 gives 70 / 0.5 = 140, then 140 /
            // 0.7071, which ceil rounds up to 198. The dimension stays -1 when the content is
            // negative or the ratio is not positive.
            autoSize.width = Math.ceil((contentSize.getWidth() / shape.getPointSizeRatio()) / COS);
        }

        if (contentSize.getHeight() >= 0 && shape.getPointSizeRatio() > 0) {
            autoSize.height = Math.ceil((contentSize.getHeight() / shape.getPointSizeRatio()) / SIN);
        }

        return autoSize;
    }

    /**
     * Both equal about 0.7071, the 45-degree factor shared by all three sizing methods.
     */
    private static final double COS = Math.cos(Math.PI / 4);
    private static final double SIN = Math.sin(Math.PI / 4);

    @Override
    public long getPreferredWidth(Graphics g) {
        long width = getPreferredContentWidth(g);
        double pointSizeRadio = getShape().getPointSizeRatio();

        // For example, content width 50 at ratio 0.5 gives 50 / 0.7071 / 0.5 ≈ 141.4, which is
        // rounded up to 142.
        return (long) Math.ceil((width / COS) / pointSizeRadio);
    }

    @Override
    public long getPreferredHeight(Graphics g) {
        long height = getPreferredContentHeight(g);
        double pointSizeRadio = getShape().getPointSizeRatio();

        return (long) Math.ceil((height / SIN) / pointSizeRadio);
    }
}
