/*
 * Lays out and draws the multi-line label of a connecting edge. createRenderableTexts splits the
 * text at newline characters into RenderableText lines, which drawText, getTextSize and
 * createBorderLines then read through getRenderableTexts. drawText works in screen coordinates and
 * centres each line within the padded width; getTextSize measures the widest line and the stacked
 * height; createBorderLines builds a box around each line in content coordinates. The gap between
 * lines is getLineSpace taken as a percentage of the line height.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;

/**
 * Text renderer for connecting edge.
 */
public class RelationTextRenderer extends TextRenderer {

    /**
     * Draw text.
     *
     * @param g Graphics context
     * @param context ShapeRenderingContext
     */
    @Override
    public void drawText(Graphics g, ShapeRenderingContext context) {
        // Work on a copy of the graphics context
        Graphics2D cg = (Graphics2D) g.create();
        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

        // Set target rectangle
        Rectangle2D contentBounds = getTextBounds();
        Rectangle2D scaledBounds = viewConfiguration.toScreenBounds2D(contentBounds);
        Insets padding = getInsets();
        double x = scaledBounds.getX();
        double y = scaledBounds.getY();
        // Width available for centring: the content bounds width minus left and right padding.
        double textWidth = contentBounds.getWidth() - padding.left - padding.right;

        // Set the font to be used
        Font font = FontResolver.getPhysicalFont(getFont());
        FontMetrics fm = g.getFontMetrics(font);
        // preDrawText runs before colour and composite are set, so these two settings take
        // precedence over anything it sets on cg.
        preDrawText(cg, context);
        cg.setColor(getTextColor());
        cg.setComposite(getTextAlphaComposite());

        // Set the line space
        int lineSpace = (int) Math.floor((double) getLineSpace() * fm.getHeight() / 100.0d);

        // Determine how to draw the text
        final boolean glyphVector = (context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_STRING_RENDERING_MODE) == BasicRendererPolicies.VALUE_DRAW_GLYPH_VECTOR);

        // Set font and paint settings
        if (!glyphVector) {
            // The font is set only for drawString; in glyph-vector mode each line's vector already
            // carries its font.
            cg.setFont(font);
        }

        // Calculate coordinates for adjusting padding
        x += padding.left;
        y += padding.top;
        // drawString and drawGlyphVector take the baseline as y, so the first line sits one ascent
        // below the top padding.
        y += fm.getAscent();

        for (RenderableText text : getRenderableTexts()) {
            // Draw at text at the center
            double dx = (textWidth - fm.stringWidth(text.getText())) / 2.0d;
            if (glyphVector)
                cg.drawGlyphVector(text.getScaledGlyphVector(), (float) (x + dx), (float) y);
            else
                cg.drawString(text.getText(), (float) (x + dx), (float) y);
            // Advance by font height plus line space, e.g. getLineSpace 50 and height 16 give
            // floor(8) = 8, so each line starts 24 pixels below the last.
            y += lineSpace + fm.getHeight();
        }

        // Restore graphics settings
        cg.dispose();
    }

    /**
     * Create top-level RenderableText object.
     *
     * @return Array of RenderableText objects
     *
     */
    @Override
    protected RenderableText[] createRenderableTexts() {
        // A null transform means identity; the flags choose anti-aliasing and fractional metrics.
        FontRenderContext frc = new FontRenderContext(null, isAntiAliased(), true);
        String text = getText();
        if (text == null) text = "";

        // Create GlyphVector object
        Font font = FontResolver.getPhysicalFont(getFont());
        GlyphVector glyphVector = font.createGlyphVector(frc, text);

        char[] chars = text.toCharArray();
        int numglyph = glyphVector.getNumGlyphs();
        // Maps each glyph back to its character index, so the loop tests the source character of
        // each glyph rather than assuming one glyph per char.
        final int[] glyphCharIndices = glyphVector.getGlyphCharIndices(0, numglyph, null);

        List<RenderableText> textList = new ArrayList<RenderableText>();
        int start = 0, end = 0;
        for (int i=0; i<numglyph; i++) {
            char c = chars[glyphCharIndices[i]];
            if (c == '\n') {
                end = glyphCharIndices[i];
                // Because start is set to the newline's index, every line after the first begins
                // with the newline itself: "ab\ncd" gives "ab" and "\ncd".
                String line = text.substring(start, end);
                final GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
                final LineMetrics lm = font.getLineMetrics(line, frc);
                textList.add(new RenderableText(line, lineGlyphVector, lm));
                start = end;
            }
        }
        // Adds the text after the last newline; an empty string yields no glyphs and no lines, so
        // the result is an empty array.
        if (start < text.length()) {
            String line = text.substring(start);
            final GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
            final LineMetrics lm = font.getLineMetrics(line, frc);
            textList.add(new RenderableText(line, lineGlyphVector, lm));
        }

        return textList.toArray(new RenderableText[textList.size()]);
    }

    /**
     * Calculate the size of text.
     *
     * @param g Graphics context
     * @param context ShapeRenderingContext
     * @return Size of text
     */
    public Dimension getTextSize(Graphics g, ShapeRenderingContext context) {
        Font font = FontResolver.getPhysicalFont(getFont());
        FontMetrics fm = g.getFontMetrics(font);

        RenderableText[] texts = getRenderableTexts();

        double width = 0.0d;
        for (RenderableText text : texts) {
            width = Math.max(width, fm.stringWidth(text.getText()));
        }
        int lineSpace = (int) Math.floor((double) getLineSpace() * fm.getHeight() / 100.0d);

        // Every line, including the last, adds its line space: two lines of height 16 with line
        // space 8 give 2 × 24 = 48.
        return new Dimension((int) Math.ceil(width), (int) Math.ceil(texts.length * (fm.getHeight() + lineSpace)));
    }

    /**
     * Checks the hit test if the connecting text is clicked.
     * Connecting text is not clickable.
     *
     * @param x X/Y coordinate in screen coodinate system
     * @param y X/Y coordinate in screen coodinate system
     * @return Always false
     */
    @Override
    public boolean isHit(double x, double y) {
        return false;
    }

    /**
     * Create the border frame of each line.
     *
     * @return Array of ShapeLine objects
     */
    @Override
    public ShapeLine[] createBorderLines() {
        List<ShapeLine> lineList = new ArrayList<ShapeLine>();

        Rectangle2D contentBounds = getTextBounds();
        LineMetrics lineMetrics = getLineMetrics();
        Insets padding = getInsets();
        RenderableText[] texts = getRenderableTexts();

        // Line height comes from the LineMetrics returned by getLineMetrics, with ascent and
        // descent each rounded up, rather than from FontMetrics as in drawText.
        int lineHeight = (int) Math.ceil(lineMetrics.getAscent()) + (int) Math.ceil(lineMetrics.getDescent());
        int lineSpace = (int) Math.floor((double) getLineSpace() * lineHeight / 100.0d);
        double textWidth = contentBounds.getWidth() - padding.left - padding.right;

        double x = contentBounds.getX();
        double y = contentBounds.getY();
        x += padding.left;
        y += padding.top;

        for (int i=0; i<texts.length; i++) {
            RenderableText text = texts[i];
            // Box width comes from the glyph vector's logical bounds, matching the line as it was
            // created.
            double strWidth = text.getGlyphVector().getLogicalBounds().getWidth();
            double dx = (textWidth - strWidth) / 2.0d;
            int h = lineHeight;
            // Every line but the last grows by the line space, so adjacent boxes touch; a single
            // line keeps only lineHeight.
            if (texts.length > 1) {
                if (i < texts.length - 1)
                    h += lineSpace;
            }
            // Four segments per line: top, bottom, left and right edges of the box.
            lineList.add(new LineSegment(
                    new Point2D.Double(x + dx, y),
                    new Point2D.Double(x + dx + strWidth, y)));
            lineList.add(new LineSegment(
                    new Point2D.Double(x + dx, y + h),
                    new Point2D.Double(x + dx + strWidth, y + h)));
            lineList.add(new LineSegment(
                    new Point2D.Double(x + dx, y),
                    new Point2D.Double(x + dx, y + h)));
            lineList.add(new LineSegment(
                    new Point2D.Double(x + dx + strWidth, y),
                    new Point2D.Double(x + dx + strWidth, y + h)));
            y += lineSpace + lineHeight;
        }

        return lineList.toArray(new ShapeLine[lineList.size()]);
    }

}
