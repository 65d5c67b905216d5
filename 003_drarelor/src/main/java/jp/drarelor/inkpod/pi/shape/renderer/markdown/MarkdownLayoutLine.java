/*
 * One horizontal run of inline elements inside a block layout. During the first pass, elements are
 * appended left to right. This adds up the line's width, and the line takes its height from its
 * tallest element. The second pass shifts the run for horizontal alignment and sets each element's
 * position, and can align shorter elements vertically within the line height.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Font;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public class MarkdownLayoutLine extends AbstractMarkdownLayout {

    private double maxWidth;

    /**
     * The sum of the widths of the elements added so far, used both as the content width and for
     * alignment.
     */
    private double lineWidth;

    private double height;

    /**
     * This starts at maxWidth minus the horizontal insets and drops by each added element's width.
     * addElement does not check it, so it goes negative when an element overflows.
     */
    private double remainWidth;

    private List<MarkdownElement> elements = new ArrayList<MarkdownElement>();

    public MarkdownLayoutLine(double maxWidth, Insets insets, Font font, FontRenderContext frc, int lineSpace) {
        super(insets, font, frc, lineSpace);
        this.maxWidth = maxWidth;
        this.lineWidth = 0;
        this.remainWidth = maxWidth - insets.left - insets.right;
    }

    @Override
    public double getMaxWidth() {
        return maxWidth;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    @Override
    public double getContentWidth() {
        return lineWidth;
    }

    @Override
    public double getContentHeight() {
        return height;
    }

    public void addElement(MarkdownElement element) {
        
        elements.add(element);

        lineWidth += element.getWidth();

        // The line is as tall as its tallest element; an empty line has height zero.
        height = Math.max(height, element.getHeight());            
        
        remainWidth -= element.getWidth();
    }

    public double getRemainWidth() {
        return remainWidth;
    }
    
    @Override
    public void layout2ndPass(double x, double y, double blockWidth, double blockHeight,
                              HorizontalAlign horizontalAlign, VerticalAlign verticalAlign) {

        double lineWidth = getLineWidth();
        double lineHeight = getContentHeight();

        Insets insets = getInsets();
        // Alignment uses the width inside this line's insets; x itself is not shifted by the left
        // inset.
        blockWidth -= insets.left + insets.right;

        double elemX = x;
        
        if (horizontalAlign == HorizontalAlign.CENTER) {
            // When centred, 184 of available width and a 100-wide run start 42 to the right.
            elemX += (blockWidth - lineWidth) / 2d;
        } else if (horizontalAlign == HorizontalAlign.RIGHT) {
            elemX += blockWidth - lineWidth;
        }
        
        
        for (MarkdownElement element : elements) {
            double elemY = y;
            // A null alignment, as block layouts pass it, leaves each element at the top of the
            // line.
            if (verticalAlign == VerticalAlign.CENTER) {
                elemY += (lineHeight - element.getHeight()) / 2d;
            } else if (verticalAlign == VerticalAlign.BOTTOM) {
                elemY += lineHeight - element.getHeight();
            }
            element.setLocation(elemX, elemY);
            // Elements sit edge to edge in the order they were added, with no gaps.
            elemX += element.getWidth();
        }
    }
}
