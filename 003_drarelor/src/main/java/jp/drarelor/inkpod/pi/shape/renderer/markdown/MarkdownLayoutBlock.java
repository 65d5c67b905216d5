/*
 * Layout for a block element: a vertical stack of line layouts and nested block layouts, built in
 * order during the first pass and positioned in the second. Elements call getCurrentLine or
 * newLine to place inline content, and newBlock to open a nested block. Each child gets this
 * block's maximum width minus its left and right insets. The content height sums the children,
 * adds line spacing between neighbours and adds a blank line between adjacent paragraphs.
 * layout2ndPass walks the children with the same arithmetic, so positions match the reported
 * height.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Font;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public class MarkdownLayoutBlock extends AbstractMarkdownLayout {

    private double maxWidth;

    /**
     * Lines and nested blocks in the order they were opened; heights are summed and positions
     * assigned in this order.
     */
    private List<MarkdownLayout> children = new ArrayList<MarkdownLayout>();

    /**
     * The last line or block opened, which decides whether inline content can continue on the same
     * line.
     */
    private MarkdownLayout currentLayout;

    /**
     * The block element this layout belongs to; it receives the final location and supplies the
     * size when there are no children.
     */
    private MarkdownBlock element;

    public MarkdownLayoutBlock(MarkdownBlock element, double maxWidth, Insets insets, Font font,
                               FontRenderContext frc, int lineSpace) {
        super(insets, font, frc, lineSpace);
        this.element = element;
        this.maxWidth = maxWidth;
    }

    @Override
    public double getMaxWidth() {
        return maxWidth;
    }

    public MarkdownBlock getElement() {
        return element;
    }
    
    public MarkdownLayout getCurrentLayout() {
        return currentLayout;
    }

    /**
     * This returns the open line if the most recent child is a line. Before any child, or after a
     * nested block, it starts a new line.
     */
    public MarkdownLayoutLine getCurrentLine() {

        if (currentLayout == null) {
            return newLine();
        }

        if (currentLayout instanceof MarkdownLayoutLine) {
            return (MarkdownLayoutLine) currentLayout;
        }

        return newLine();
    }

    public MarkdownLayoutLine newLine() {
        Insets insets = new Insets(0, 0, 0, 0);
        Insets thisInsets = getInsets();
        // The line gets this block's maximum width minus its left and right insets: 200 with a
        // left inset of 16 gives 184. Its own insets are zero, and it inherits the font and
        // spacing.
        MarkdownLayoutLine line = new MarkdownLayoutLine(maxWidth - thisInsets.left - thisInsets.right, insets,
                                                         getFont(), getFontRenderingContext(), getLineSpacePercent());
        currentLayout = line;
        children.add(line);
        return line;
    }

    public MarkdownLayoutBlock newBlock(MarkdownBlock blockElement, Insets insets) {
        Insets thisInsets = getInsets();
        // The nested block's width is reduced by this block's horizontal insets. The insets passed
        // in narrow that block's own children further.
        MarkdownLayoutBlock block = new MarkdownLayoutBlock(
                blockElement, maxWidth - thisInsets.left - thisInsets.right, insets,
                getFont(), getFontRenderingContext(), getLineSpacePercent());
        currentLayout = block;
        children.add(block);
        return block;
    }

    @Override
    public double getContentWidth() {

        // An empty layout falls back to the element's size, so childless blocks such as a
        // horizontal rule still count.
        if (children.isEmpty()) {
            return element.getWidth();
        }
        double width = 0d;
        for (MarkdownLayout child : children) {
            width = Math.max(child.getContentWidth(), width);
        }

        return width;
    }

    @Override
    public double getContentHeight() {

        if (children.isEmpty()) {
            return element.getHeight();
        }

        double height = 0d;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            MarkdownLayout child = children.get(i);
            height += child.getContentHeight();
            // Two adjacent paragraph blocks get one extra line height between them: two 16-unit
            // paragraphs at 50 percent spacing total 16 + 16 + 8 + 16 = 56.
            if (i < count - 1 && child instanceof MarkdownLayoutBlock && children.get(i + 1) instanceof MarkdownLayoutBlock
                    && ((MarkdownLayoutBlock) child).getElement() instanceof MarkdownParagprah
                    && ((MarkdownLayoutBlock) children.get(i + 1)).getElement() instanceof MarkdownParagprah) {
                height += child.getLineHeight(" ");
            }
            // Line space goes only between neighbours, not after the last child: three 16-unit
            // lines at 50 percent give 16*3 + 8*2 = 64.
            if (i < count - 1) {
                height += child.getLineSpace();
            }
        }
        return height;
    }

    @Override
    public void layout2ndPass(double x, double y, double blockWidth, double blockHeight,
                              HorizontalAlign horizontalAlign, VerticalAlign verticalAlign) {

        // Insets are not part of the content height, so they are subtracted separately from the
        // available height below.
        double contentHeight = getContentHeight();
        Insets insets = getInsets();

        double cy = y + insets.top;
        // CENTER shifts down by half the free height and BOTTOM by all of it. With 100 available,
        // no insets and 64 of content, CENTER starts 18 lower.
        if (verticalAlign == VerticalAlign.CENTER) {
            cy += (blockHeight - insets.top - insets.bottom - contentHeight) / 2d;
        } else if (verticalAlign == VerticalAlign.BOTTOM) {
            cy += blockHeight - insets.top - insets.bottom - contentHeight;
        }

        double cx = x + insets.left;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            MarkdownLayout child = children.get(i);
            // Children get the inner width, zero height and no vertical alignment, so nested
            // content stacks from the top and line elements align to the top of their line.
            child.layout2ndPass(cx, cy, blockWidth - insets.left - insets.right, 0, horizontalAlign, null);
            // Each advance mirrors getContentHeight step by step, so positions stay consistent
            // with the reported height.
            cy += child.getContentHeight();
            // consecutive paragraphs are separated by an extra blank line
            if (child instanceof MarkdownLayoutBlock) {
                MarkdownElement element = ((MarkdownLayoutBlock) child).getElement();
                if (element instanceof MarkdownParagprah) {
                    if (i < count - 1) {
                        MarkdownLayout nextChild = children.get(i + 1);
                        if (nextChild instanceof MarkdownLayoutBlock) {
                            MarkdownElement next = ((MarkdownLayoutBlock) nextChild).getElement();
                            if (next instanceof MarkdownParagprah) {
                                // This extra line is also counted in getContentHeight.
                                cy += child.getLineHeight(" ");                                
                            }
                        }
                    }
                }                
            }
            if (i < count - 1) {
                cy += child.getLineSpace();
            }
        }

        // The element's location is the outer corner, before insets are applied.
        this.element.setLocation(x, y);
    }
}
