package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Font;

/**
 * Rendered in bold; the derived font drops any other style bits from the base font.
 */
public class MarkdownEmphasisStrong extends MarkdownSpan {

    public MarkdownEmphasisStrong() {

    }

    public MarkdownEmphasisStrong(String text) {
        super(text);
    }

    @Override
    protected Font getFont(MarkdownLayout layout) {
        Font font = super.getFont(layout);
        font = font.deriveFont(Font.BOLD);
        return font;
    }
}
