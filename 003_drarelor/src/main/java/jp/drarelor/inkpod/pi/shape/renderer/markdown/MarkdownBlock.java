/*
 * A container of child elements that lays them out in a nested layout block, draws them in order
 * and gathers their borders into one path. During layout it takes the parent's maximum width and
 * opens a child block with the insets from getChildInsets. Each child then adds itself to that
 * block, and the block's content height becomes this element's height. The position is set later,
 * by the layout's second pass.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

public class MarkdownBlock implements MarkdownElement {

    private List<MarkdownElement> elements = new ArrayList<MarkdownElement>();
    
    private double x;

    private double y;

    private double width;

    private double height;

    private Insets insets;

    @Override
    public void invalidate() {
        for (MarkdownElement element : elements) {
            element.invalidate();
        }
    }

    public void addElement(MarkdownElement element) {
        elements.add(element);        
    }

    public List<MarkdownElement> getChildren() {
        return elements;
    }

    @Override
    public void setLocation(double x, double y) {
        // This only records the position; the layout's second pass places the children separately.
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public Shape getBorderShape() {
        return getBorderShape(new Path2D.Float());
    }

    @Override
    public Shape getBorderShape(Path2D path) {

        // With no children the result is null and the path is left untouched.
        if (elements.isEmpty()) {
            return null;
        }

        for (MarkdownElement element : elements) {
            element.getBorderShape(path);
        }

        return path;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public double getPreferredWidth() {
        double prefWidth = 0;
        for (MarkdownElement child : getChildren()) {
            prefWidth = Math.max(prefWidth, child.getPreferredWidth());
        }
        // This needs insets, which layout sets, so call it only after layout or setInsets.
        return prefWidth + insets.left + insets.right;
    }
    
    protected void setInsets(Insets insets) {
        this.insets = insets;
    }

    @Override
    public void layout(MarkdownLayoutBlock layout) {
        
        width = layout.getMaxWidth(); 
        // Opening the child block also makes it the parent's current layout, so inline content
        // that follows in the parent starts on a new line.
        MarkdownLayoutBlock childContext = layout.newBlock(this, getChildInsets(layout));
        for (MarkdownElement elem : elements) {
            elem.layout(childContext);
        }
        // This keeps the parent layout's insets, not the child insets passed above.
        insets = layout.getInsets();
        // If no child added a line or block, the child context falls back to this element's own
        // getHeight.
        height = childContext.getContentHeight();
    }

    protected Insets getChildInsets(MarkdownLayout layout) {
        return new Insets(0, 0, 0, 0);
    }

    @Override
    public void draw(Graphics2D g, MarkdownRenderingContext context) {
        for (MarkdownElement span : elements) {
            span.draw(g, context);
        }
    }
}
