/*
 * Shared base for line and block layouts. It holds the font, render context, insets and
 * line-spacing percentage, and derives line height and the space between lines from them.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Font;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

public abstract class AbstractMarkdownLayout implements MarkdownLayout {

    private Insets insets;

    private Font font;

    private FontRenderContext fontRenderContext;

    private int lineSpacePercent;

    private double lineSpaceRatio;

    public AbstractMarkdownLayout(Insets insets, Font font, FontRenderContext fontRenderContext, int lineSpacePercent) {
        // The insets are copied, so later changes to the caller's Insets object do not change this
        // layout.
        this.insets = (Insets) insets.clone();
        this.font = font;
        this.fontRenderContext = fontRenderContext;
        this.lineSpacePercent = lineSpacePercent;
        this.lineSpaceRatio = lineSpacePercent / 100.0;
    }

    public Insets getInsets() {
        return insets;
    }

    @Override
    public FontRenderContext getFontRenderingContext() {
        return fontRenderContext;
    }

    @Override
    public java.awt.Font getFont() {
        return font;
    }

    @Override
    public LineMetrics getLineMetrics(String str) {
        return getFont().getLineMetrics(str, getFontRenderingContext());
    }

    @Override
    public double getLineHeight(String str) {
        // The height is rounded up, so a metric height of 15.3 gives 16.
        return Math.ceil(getLineMetrics(str).getHeight());
    }

    @Override
    public double getLineSpace() {
        // With a 16-unit line height and 50 percent spacing, the space is 8.
        return getLineHeight(" ") * lineSpaceRatio;
    }

    public int getLineSpacePercent() {
        return lineSpacePercent;
    }
}
