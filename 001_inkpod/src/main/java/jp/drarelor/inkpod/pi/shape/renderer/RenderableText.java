package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;

/**
 * Renderable text.
 * This object holds a single-line string with its glyph vector and line metrics.
 */
public class RenderableText {

    /** String */
    private String text;

    /**
     * Line metrics computed for this line when it was created.
     */
    private LineMetrics lineMetrics;

    private GlyphVector glyphVector;

    /**
     * Construct a RenderableText object.
     *
     * @param text String
     * @param glyphVector Glyph vector of the string
     * @param lineMetrics Line metrics of the string
     */
    public RenderableText(String text, GlyphVector glyphVector, LineMetrics lineMetrics) {
        this.text = text;
        this.lineMetrics = lineMetrics;
        this.glyphVector = glyphVector;
    }

    public String getText() {
        return text;
    }

    public GlyphVector getGlyphVector() {
        return glyphVector;
    }

    /**
     * Kept separate from getGlyphVector so callers can ask for the drawing form; both currently
     * return the same object.
     */
    public GlyphVector getScaledGlyphVector() {
        // No scaling is applied; the glyph vector is returned as is
        return glyphVector;
    }

    public LineMetrics getLineMetrics() {
        return lineMetrics;
    }
}
