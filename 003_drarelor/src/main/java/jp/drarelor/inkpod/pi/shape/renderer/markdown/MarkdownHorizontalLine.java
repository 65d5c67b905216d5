/*
 * Horizontal rule block. It takes the full available width and one line's height, and draws a line
 * through its vertical middle in the context's line colour.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class MarkdownHorizontalLine extends MarkdownBlock {
    
    /**
     * These fields are separate from the block's private size fields, so getWidth and getHeight
     * report the rule's own size.
     */
    private double width ;
    
    private double height;

    @Override
    public double getWidth() {
        return width ;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void layout(MarkdownLayoutBlock layout) {

        width = layout.getMaxWidth();
        height = layout.getLineHeight(" ");
        // The empty child block reports this element's height, so the parent counts one line for
        // the rule.
        layout.newBlock(this, getChildInsets(layout));
        setInsets(layout.getInsets());
    }

    @Override
    public void draw(Graphics2D g, MarkdownRenderingContext context) {
        double x = getX();
        // At y 100 with height 16, the line is drawn at 108.
        double y = getY() + getHeight() / 2;
        g.setColor(context.getLineColor());
        Line2D line = new Line2D.Float((float) x, (float) y, (float) (x + getWidth()), (float) y);
        g.draw(line);
    }

    @Override
    public Shape getBorderShape(Path2D path) {
        Shape shape = super.getBorderShape(path);
        path.append(new Rectangle2D.Float((float)getX(), (float)getY(), (float)getWidth(), (float)getHeight()), false);
        return shape;
    }
}
