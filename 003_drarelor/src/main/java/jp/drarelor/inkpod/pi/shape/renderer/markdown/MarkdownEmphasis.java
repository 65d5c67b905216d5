package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Font;

/**
 * Rendered in italic; the style replaces the inherited style instead of adding to it.
 */
public class MarkdownEmphasis extends MarkdownSpan {

    public MarkdownEmphasis() {

    }

    public MarkdownEmphasis(String text) {
        super(text);
    }

    @Override
    protected Font getFont(MarkdownLayout layout) {
        Font font = super.getFont(layout);
        font = font.deriveFont(Font.ITALIC);
        return font;
    }
}
