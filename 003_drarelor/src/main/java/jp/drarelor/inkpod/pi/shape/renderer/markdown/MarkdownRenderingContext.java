package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Color;

/**
 * The colors that the elements of a markdown tree are drawn with.
 */
public class MarkdownRenderingContext {

    /**
     * Both colors are null until set.
     */
    private Color lineColor;

    private Color textColor;

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

}
