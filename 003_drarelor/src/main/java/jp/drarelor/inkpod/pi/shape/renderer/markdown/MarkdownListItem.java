/*
 * Bullet list item: a block whose children are indented by the width of a bullet mark drawn at its
 * top-left corner. The mark shape is defined in a reference box and scaled at layout time so that
 * the box's height equals the current line height. The scaled box width becomes the children's
 * left inset.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class MarkdownListItem  extends MarkdownBlock {

    /**
     * A 6-unit circle centred in the 16-unit reference box, set 5 in from each side.
     */
    public static final Shape MARK1 = new Arc2D.Float(5, 5, 6, 6, 0, 360, Arc2D.CHORD);

    public static final Rectangle2D MARK_BOUNDS = new Rectangle2D.Double(0, 0, 16, 16);
    
    private Shape mark;

    private Rectangle2D markBounds;

    private Shape renderingMark;

    private double markWidth;

    private double markHeight;

    public MarkdownListItem() {
        this(MARK1, MARK_BOUNDS);
    }

    public MarkdownListItem(Shape mark, Rectangle2D markBounds) {
        this.mark = mark;
        this.markBounds = markBounds;
    }

    @Override
    protected Insets getChildInsets(MarkdownLayout layout) {
        // This reads markWidth, which layout computes before calling the block layout that asks
        // for these insets.
        return new Insets(0, (int)Math.ceil(markWidth), 0, 0);
    }

    @Override
    public void layout(MarkdownLayoutBlock layout) {

        double lineHeight = layout.getLineHeight(" ");
        // A 20-unit line over the 16-unit box gives scale 1.25, a 20 by 20 mark box and a 20-unit
        // child indent.
        double scale = lineHeight / markBounds.getHeight();

        if (scale == 1d) {
            renderingMark = mark;
        } else {
            AffineTransform at = AffineTransform.getScaleInstance(scale, scale);
            renderingMark = at.createTransformedShape(mark);
        }
        
        markWidth = markBounds.getWidth() * scale;
        markHeight = markBounds.getHeight() * scale; 

        super.layout(layout);
    }

    @Override
    public double getHeight() {
        // An item is at least as tall as its mark, even with no content.
        return Math.max(super.getHeight(), markHeight);
    }

    @Override
    public void draw(Graphics2D g, MarkdownRenderingContext context) {

        // Drawing on a copy of the graphics keeps the translation from reaching the children drawn
        // next.
        Graphics2D cg = (Graphics2D)g.create();
        cg.translate(getX(), getY());
        cg.setColor(context.getTextColor());
        cg.fill(renderingMark);
        cg.dispose();

        super.draw(g, context);
    }

    @Override
    public Shape getBorderShape(Path2D path) {
        Shape shape = super.getBorderShape(path);
        Rectangle2D bounds = new Rectangle2D.Double(getX(), getY(), markWidth, markHeight);
        path.append(bounds, false);
        return shape;
    }
}
