/*
 * Numbered list item: a block whose children are indented past a label column that shows its index
 * as "n. ". The owning list sets the index and calls layoutHeader to measure the label with the
 * layout font. It may then widen headerWidth so that labels across the list share one column.
 * Drawing right-aligns the label within that column.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class MarkdownOrderListItem extends MarkdownBlock {

    private int index;

    private Font font;

    private double ascent;

    private double headerWidth;

    private double headerHeight;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHeaderWidth(double headerWidth) {
        this.headerWidth = headerWidth;
    }

    public double getHeaderWidth() {
        return headerWidth;
    }

    @Override
    public double getHeight() {
        return Math.max(super.getHeight(), headerHeight);
    }

    public void layoutHeader(MarkdownLayoutBlock blockLayout) {

        // Call this after setIndex. draw uses the stored font, so draw needs this to have run
        // first.
        this.font = blockLayout.getFont();

        String label = String.valueOf(index) + ". ";
        Font font = blockLayout.getFont();
        LineMetrics lm = font.getLineMetrics(label, blockLayout.getFontRenderingContext());
        GlyphVector gv = font.createGlyphVector(blockLayout.getFontRenderingContext(), label);
        // The logical bounds include the trailing space, giving the label's advance width.
        headerWidth = gv.getLogicalBounds().getWidth();
        headerHeight = blockLayout.getLineHeight(label);
        // The ascent sets the baseline's distance below the item's top edge when drawing.
        ascent = lm.getAscent();
    }

    @Override
    protected Insets getChildInsets(MarkdownLayout layout) {
        // Rounded up to whole units, since Insets holds ints.
        return new Insets(0, (int)Math.ceil(headerWidth), 0, 0);
    }

    @Override
    public void draw(Graphics2D g, MarkdownRenderingContext context) {

        Graphics2D cg = (Graphics2D)g.create();

        cg.setColor(context.getTextColor());
        cg.setFont(font);

        String label = String.valueOf(index) + ". ";
        Rectangle2D labelBounds = g.getFontMetrics(font).getStringBounds(label, cg);
        // The label is right-aligned in the header column: with a 24-wide column and an 18-wide
        // label, the text starts 6 in.
        cg.drawString(label, (float)(getX() + (headerWidth - labelBounds.getWidth())), (float)(getY() + ascent));
        
        cg.dispose();
        
        super.draw(g, context);
    }

    @Override
    public Shape getBorderShape(Path2D path) {
        Shape shape = super.getBorderShape(path);
        Rectangle2D bounds = new Rectangle2D.Double(getX(), getY(), headerWidth, headerHeight);
        path.append(bounds, false);
        return shape;
    }
}
