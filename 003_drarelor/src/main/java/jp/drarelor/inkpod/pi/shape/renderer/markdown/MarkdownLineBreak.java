/*
 * Hard line break. During layout it opens a new line in the block and occupies it with zero width
 * and one line's height. Inline content that follows continues on that line, and a line with
 * nothing else on it still has height. It draws nothing, ignores its position and adds no border.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;

public class MarkdownLineBreak implements MarkdownElement {

    private double height;

    @Override
    public void invalidate() {

    }

    @Override
    public void layout(MarkdownLayoutBlock layout) {
        MarkdownLayoutLine line = layout.newLine();
        height = layout.getLineHeight(" ");
        // The break's height is set before it is added, because addElement takes the line height
        // from it.
        line.addElement(this);        
    }

    @Override
    public void setLocation(double x, double y) {

    }

    @Override
    public double getPreferredWidth() {
        return 0d;
    }

    @Override
    public double getWidth() {
        return 0d;
    }
    
    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void draw(Graphics2D g, MarkdownRenderingContext context) {

    }

    @Override
    public Shape getBorderShape() {
        return null;
    }

    @Override
    public Shape getBorderShape(Path2D path) {
        return null;
    }
}
