package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;

/**
 * Rounded rectangle renderer.
 *
 * @see jp.drarelor.inkpod.pi.shape.RoundrectShape
 */
public class RoundrectShapeRenderer extends AbstractRectangleShapeRenderer<RoundrectShape> {

    public RoundrectShapeRenderer(RoundrectShape shape) {
        super(shape);
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event) {
        super.shapePropertyChanged(event);
        // Invalidates the frame shape cache
        // if arc size is changed
        if ("arcSize".equals(event.getPropertyName())) {
            // The cached frame depends on the arc size, so it must be rebuilt when the arc size
            // changes.
            invalidateFrameShapeCache();
        }
    }

    // Cosine of 45 degrees
    private static final double COS45 = Math.cos(Math.PI / 4.0d);

    /**
     * Calculate the auto_reshape rectangle when editing text.
     *
     * @param contentSize contentSize rectangle
     * @return Size of the appropreate rectangle
     */
    @Override
    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        RoundrectShape shape = getShape();

        // Radius needed to fit half of the content height into the corner
        final double h = contentSize.getHeight() / 2.0d;
        // The radius at which a 45 degree corner point lies half the content height from the
        // center; for example, a height of 20 gives h = 10 and r ≈ 14.14.
        final double r = h / COS45;

        // If the calculated radius is smaller than the arc size,
        // only the height is set; -1 leaves the other values unspecified
        final int arcSize = shape.getArcSize();
        if (r < arcSize) {
            // The value -1 leaves the width unspecified, and the height also stays -1 for a
            // negative content height.
            final MapDimension size = new MapDimension(-1L, -1L);
            if (contentSize.getHeight() >= 0)
                size.height = Math.ceil(r * 2.0d);
            return size;
        }

        // Otherwise use the default size
        return super.getAutoReshapeSize(contentSize);
    }

    /**
     * Returns rounded rectangle.
     *
     * @param rect Source rectangle
     * @return Rounded rectangle
     */
    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        return createRoundrectShape(rect, getShape().getArcSize());
    }

    /**
     * Returns rounded rectangle.
     *
     * @param rect Source rectangle
     * @param arcSize Arc size
     * @return Rounded rectangle
     */
    public static Shape createRoundrectShape(Rectangle2D rect, double arcSize) {
        // The arc is limited by both the width and the height
        double arcWidth;
        double arcHeight;

        arcWidth = arcSize * 2;
        // The arc diameter is twice arcSize, cut down to fit both the width and the height and
        // truncated to an integer, so the corners stay circular; for example, arcSize 10 in a
        // 50×12 rectangle gives 12.
        arcWidth = (int) Math.min(arcWidth, rect.getWidth());
        arcHeight = arcWidth;
        arcHeight = (int) Math.min(arcHeight, rect.getHeight());
        arcWidth = arcHeight;

        return new RoundRectangle2D.Double(rect.getX(), rect.getY(),
                rect.getWidth(), rect.getHeight(), arcWidth, arcHeight);
    }

}
