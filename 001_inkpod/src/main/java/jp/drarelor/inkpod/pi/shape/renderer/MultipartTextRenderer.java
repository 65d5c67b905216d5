/*
 * Breaks a text into renderable lines and draws them, turning each embedded newline, three dashes,
 * newline sequence into a horizontal rule. createRenderableTexts produces the lines, with a
 * separator entry whose text is exactly the dash string. drawText draws separator entries as a
 * line across the frame in the line color and alpha, and all others as text. setClipShape must be
 * called before a separator is drawn, because that drawing reads the frame bounds it caches.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;

public class MultipartTextRenderer extends WrappingLineTextRenderer {

    private Color lineColor;
    
    /**
     * Opacity percent for separator lines; -1 means not yet set, so the composite stays null until
     * setLineAlpha is first called.
     */
    private int lineAlpha = -1;
    private AlphaComposite lineAlphaComposite;

    private Shape clipShape = null;
    private Rectangle frameRect;

    public Shape getClipShape() {
        return clipShape;
    }

    /**
     * Caches the clip bounds as the frame that separator lines span; a null argument throws here
     * because getBounds is called on it.
     */
    public void setClipShape(Shape clipShape) {
        this.clipShape = clipShape;
        this.frameRect = clipShape.getBounds();
    }

    public Color getLineColor() {
        return lineColor;
    }
    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineAlpha() {
        return lineAlpha;
    }
    /**
     * The composite is rebuilt only when the value changes. Values of 100 or more use opaque
     * SrcOver; lower values become a fraction, e.g. 40 gives 0.4f.
     */
    public void setLineAlpha(int lineAlpha) {
        if (this.lineAlpha != lineAlpha) {
            this.lineAlpha = lineAlpha;
            this.lineAlphaComposite = AlphaComposite.SrcOver;
            if (lineAlpha < 100) {
                float alpha = lineAlpha / 100.0f;
                this.lineAlphaComposite =AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            }
        }
    }

    @Override
    protected RenderableText[] createRenderableTexts() {
        Rectangle2D contentBounds = getTextBounds();
        // A null transform gives an identity context with fractional metrics on.
        FontRenderContext frc = new FontRenderContext(null/*affine*/, isAntiAliased(), true);
        String text = getText();
        if (text == null) {
            text = "";
        }
        Font font = FontResolver.getPhysicalFont(getFont());
        GlyphVector glyphVector = font.createGlyphVector(frc, text);

        char[] chars = text.toCharArray();
        int numglyph = glyphVector.getNumGlyphs();
        int[] glyphCharIndices = glyphVector.getGlyphCharIndices(0, numglyph, null);
        // Positions are stored as x,y pairs, so glyph k's x sits at index k*2.
        float[] glyphPos = glyphVector.getGlyphPositions(0, numglyph, null);
        Insets insets = getInsets();
        Rectangle2D glyphBounds = glyphVector.getLogicalBounds();

        // Available line width is the text bounds width less the left and right insets.
        double width = contentBounds.getWidth() - insets.left - insets.right;

        List<RenderableText> textList = new ArrayList<RenderableText>();
        int start = 0;
        int end = 0;
        double totalWidth = glyphBounds.getWidth();
        for (int i = 0; i < numglyph; i++) {

            // Width from the current line's first glyph to the end of glyph i: the next glyph's x,
            // or the total logical width for the last glyph, minus the line start x.
            double glyphWidth;
            if (i == numglyph - 1) {
                glyphWidth = totalWidth - glyphPos[start * 2];
            } else {
                glyphWidth = glyphPos[(i + 1) * 2] - glyphPos[start * 2];
            }
            
            char c = chars[glyphCharIndices[i]];
            // A line breaks before a newline or before the glyph that makes it too wide; the i > 0
            // guard keeps the very first glyph on the first line even when it alone exceeds the
            // width.
            if (c == '\n' || (glyphWidth > width && i > 0)) {
                end = glyphCharIndices[i];
                String line = text.substring(start, end);
                GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
                LineMetrics lm = font.getLineMetrics(line, frc);
                textList.add(new RenderableText(line, lineGlyphVector, lm));
                start = end;
                // On a separator, i jumps four characters ahead onto its trailing newline, which
                // then starts the next line. Example: for "a\n---\nb" the entries are "a", "---"
                // and "\nb".
                if (isSeparator(chars, glyphCharIndices[i])) {
                    lineGlyphVector = font.createGlyphVector(frc, separatorBody);
                    lm = font.getLineMetrics(separatorBody, frc);
                    textList.add(new RenderableText(separatorBody, lineGlyphVector, lm));
                    i += separatorChars.length - 1;
                    end = glyphCharIndices[i];
                    start = end;
                }
            }
        }

        // Adds whatever follows the last break; an empty text produces no entries.
        if (start < text.length()) {
            String line = text.substring(start);
            GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
            LineMetrics lm = font.getLineMetrics(line, frc);
            textList.add(new RenderableText(line, lineGlyphVector, lm));
        }

        return textList.toArray(new RenderableText[textList.size()]);
    }


    private static final String separatorBody = "---";
    private static final String separator = "\n" + separatorBody + "\n";
    private static final char[] separatorChars = separator.toCharArray();

    private static boolean isSeparator(char[] chars, int charIndex) {
        // A separator must be followed by at least one more character, so one ending the text is
        // not recognised.
        if (chars.length <= charIndex + separatorChars.length) {
            return false;
        }

        int count = separatorChars.length;
        for (int i = 0; i < count; i++) {
            if (chars[charIndex + i] != separatorChars[i]) {
                return false;
            }
        }
        
        return true;
    }

    @Override
    protected void clip(Graphics2D g, Rectangle clipRect) {
        if (clipShape != null) {
            g.clip(clipShape);
        } else {
            super.clip(g, clipRect);
        }
    }

    
    @Override
    protected void drawText(Graphics2D g, ShapeRenderingContext context, RenderableText text, Rectangle2D bounds, double x, double y, boolean glyphVector) {
        if (text.getText().equals(separatorBody)) {
            EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
            double scale = viewConfiguration.getScale();
            // Frame width and offset are divided by the view scale. Example: frameRect x 10, width
            // 200, scale 2, bounds x 30 gives width 100, dx 10, and a line from x 20 to 120.
            int width = (int) Math.ceil(frameRect.width / scale);

            double dx = (bounds.getX() - frameRect.x) / scale;
            
            g.setColor(getLineColor());
            g.setComposite(this.lineAlphaComposite);
            LineMetrics lm = text.getLineMetrics();
            // With y as baseline, this puts the rule at the vertical middle of the line box;
            // height 20, ascent 15, y 100 gives 95.
            int lineY = (int)(y + lm.getHeight() / 2 - lm.getAscent());
            x = bounds.getX() - dx;
            g.drawLine((int)x, lineY, (int)(x + width), lineY);
        } else {
            g.setColor(getTextColor());
            g.setComposite(getTextAlphaComposite());
            if (glyphVector) {
                g.drawGlyphVector(text.getScaledGlyphVector(), (float)x, (float)y);
            } else {
                g.drawString(text.getText(), (int)x, (int)y);
            }
        }

    }

}
