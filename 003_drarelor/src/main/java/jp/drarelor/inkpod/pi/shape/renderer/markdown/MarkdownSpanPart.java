/*
 * A leaf element of the markdown layout that holds glyphs shaped elsewhere, with a width and
 * height fixed at construction. invalidate and layout do nothing, and setLocation is the only call
 * that changes its state. Its border shape is its box at the set location. Drawing places the
 * glyphs on a baseline one ascent below the top.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * The piece of a MarkdownSpan that stands on one layout line; the line places it with setLocation
 * and it draws its glyphs on the baseline below that top-left point.
 */
public class MarkdownSpanPart implements MarkdownElement {

    private String text;

    private GlyphVector glyphVector;

    private LineMetrics lineMetrics;

    /**
     * Width is fixed at construction, and both getWidth and getPreferredWidth return it, so the
     * part never stretches.
     */
    private double width;

    private double height;

    private double x;

    private double y;

    public MarkdownSpanPart(String text, GlyphVector glyphVector, LineMetrics lineMetrics,
                            double width, double height) {
        this.text = text;
        this.glyphVector = glyphVector;
        this.lineMetrics = lineMetrics;
        this.width = width;
        this.height = height;
    }

    public String getText() {
        return text;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void layout(MarkdownLayoutBlock layout) {
        // Laid out by its span.
    }

    @Override
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getPreferredWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public Shape getBorderShape() {
        return getBorderShape(new Path2D.Float());
    }

    @Override
    public Shape getBorderShape(Path2D path) {
        // Appends the box unconnected to any shape already in the path, so several parts can
        // collect their boxes into one path.
        path.append(new Rectangle2D.Double(x, y, width, height), false);
        return path;
    }

    @Override
    public void draw(Graphics2D g, MarkdownRenderingContext context) {
        // Example: a part at y 10 with an ascent of 12 draws its baseline at 22. The context's
        // colors are not applied here, so the glyphs take whatever paint g already has.
        g.drawGlyphVector(glyphVector, (float) x, (float) (y + lineMetrics.getAscent()));
    }

    @Override
    public String toString() {
        return super.toString() + "[text=\"" + text + "\"]";
    }

}
