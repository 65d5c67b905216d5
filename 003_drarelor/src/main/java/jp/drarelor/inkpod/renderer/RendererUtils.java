/*
 * Static AWT helpers for the map renderer: they set Graphics2D hints from renderer policies, draw
 * editor selection boxes and resize handles, draw a label above an object's box, and measure
 * multi-line text. Cursor helpers first convert model coordinates to screen coordinates through
 * the EditorViewConfiguration. The text measurers swap in FontMapper's physical font when a mapper
 * exists, so sizes are taken from the font actually drawn.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;

public class RendererUtils {

    public static void initGraphics(final Graphics2D g, final RenderingContext context) {
        initGraphics(g, context.getRendererPolicies());
    }

    public static void initGraphics(final Graphics2D g, final MapModel model) {
        initGraphics(g, model.getRendererPolicies());
    }

    /**
     * The anti-aliasing policy is compared by identity with VALUE_ON, and only then are shape,
     * text and quality hints turned on; fractional metrics are enabled in every case, so later
     * string widths use subpixel advances.
     */
    public static void initGraphics(final Graphics2D g, final RendererPolicies policies) {
        Object antialiasing
                = policies.get(BasicRendererPolicies.KEY_ANTI_ALIASING);

        if (antialiasing
                == BasicRendererPolicies.VALUE_ON) {

            g.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON
            );

            g.setRenderingHint(
                    RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON
            );

            g.setRenderingHint(
                    RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY
            );
        }

        g.setRenderingHint(
                RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON
        );
    }

    /**
     * Draws on a copy made by g.create(), so the caller's colour and stroke are untouched; the
     * outline grows by padding on each side, e.g. box (10,20,30,40) with padding 2 gives
     * drawRect(8,18,34,44).
     */
    public static void drawBoxCursor(
            final Graphics g,
            final Rectangle2D rect,
            final int padding,
            final EditorViewConfiguration configuration,
            final Color color,
            final Stroke stroke
    ) {

        Rectangle box = configuration.toScreenBounds(rect);

        Graphics2D cg = (Graphics2D) g.create();
        cg.setColor(color);

        cg.setStroke(stroke);

        cg.drawRect(
                box.x - padding,
                box.y - padding,
                box.width + (padding * 2),
                box.height + (padding * 2)
        );

        cg.dispose();
    }

    public static void drawResizeCursor(
            final Graphics g,
            final MapPoint cursorLocation,
            final EditorViewConfiguration configuration,
            final int cursorSize
    ) {

        // Defaults to a black outline over a white fill.
        drawResizeCursor(g, cursorLocation, configuration, cursorSize, Color.BLACK, Color.WHITE);

    }

    public static void drawResizeCursor(
            final Graphics g,
            final MapPoint cursorLocation,
            final EditorViewConfiguration configuration,
            final int cursorSize,
            final Color color,
            final Color fillColor
    ) {

        Point screenLocation = configuration.toScreenPoint(cursorLocation);

        // Halving by shift rounds down, so a size-7 handle at screen (100,50) starts at (97,47);
        // the fill and outline also leave g's colour set to color.
        int halfCursorSize = cursorSize >> 1;

        int left = screenLocation.x - halfCursorSize;
        int top = screenLocation.y - halfCursorSize;

        g.setColor(fillColor);
        g.fillRect(
                left,
                top,
                cursorSize,
                cursorSize
        );

        g.setColor(color);
        g.drawRect(
                left,
                top,
                cursorSize,
                cursorSize
        );
    }

    public static void drawResizeCursor(
            final Graphics g,
            final Point2D cursorLocation,
            final EditorViewConfiguration configuration,
            final int cursorSize,
            final Color color,
            final Color fillColor
    ) {

        Point2D screenLocation = configuration.toScreenPoint2D(cursorLocation);

        int halfCursorSize = cursorSize >> 1;

        // Screen coordinates are doubles here; the cast truncates toward zero after the half size
        // is subtracted.
        int left = (int) (screenLocation.getX() - halfCursorSize);
        int top = (int) (screenLocation.getY() - halfCursorSize);

        g.setColor(fillColor);
        g.fillRect(
                left,
                top,
                cursorSize,
                cursorSize
        );

        g.setColor(color);
        g.drawRect(
                left,
                top,
                cursorSize,
                cursorSize
        );
    }

    public static void drawObjectHeaderText(
            final Graphics g,
            final Rectangle box,
            final Color color,
            final String text
    ) {
        drawObjectHeaderText(g, box, color, text, HorizontalAlign.LEFT);
    }

    public static void drawObjectHeaderText(
            final Graphics g,
            final Rectangle box,
            final Color color,
            final String text,
            final HorizontalAlign align
    ) {

        FontMetrics fm = g.getFontMetrics();
        Color oldColor = g.getColor();
        // For CENTER the box width is divided by the transform's x scale before centring, e.g.
        // width 200, scale 2 and string width 60 give x = box.x + 20.
        AffineTransform at = ((Graphics2D) g).getTransform();
        if (at == null) {
            at = new AffineTransform();
        }

        g.setColor(color);

        // The descent is subtracted here and again at drawString, so the baseline sits two
        // descents above the box top and the label is drawn above the box.
        int y = box.y - fm.getDescent();
        int x;
        switch (align) {
            case CENTER:
                x = (int) (box.x + ((box.width / at.getScaleX() - fm.stringWidth(text)) / 2.0));
                break;
            default:
                x = box.x;
                break;
        }

        g.drawString(
                text,
                x,
                y - fm.getDescent()
        );

        // Restores the caller's colour, which was changed only for the label.
        g.setColor(oldColor);
    }

    /**
     * Counts visual lines by greedy per-character wrapping within width minus the left and right
     * insets, then converts the count to pixels.
     */
    public static int getWrappingLineTextHeight(
            final Graphics g,
            final String text,
            final long width,
            final TextRenderingInfo renderingInfo
    ) {

        String wtext = text;
        // Null text is measured as empty and yields height 0.
        if (wtext == null) {
            wtext = "";
        }

        Font font = renderingInfo.getFont();
        FontMapper fontMapper = FontMapper.getMapper();
        // Measures with the mapped physical font when a FontMapper exists.
        if (fontMapper != null) {
            font = fontMapper.getPhysicalFont(font);
        }
        FontMetrics fm = g.getFontMetrics(font);

        char[] textArray = wtext.toCharArray();

        char work;
        int linecount = 0;

        Insets padding = renderingInfo.getInsets();

        long textWidth = width
                - (padding.left + padding.right);

        StringBuilder buf = new StringBuilder();
        for (int count = 0; count < textArray.length; count++) {
            // A newline closes the current line; a trailing newline adds no extra empty line
            // because the buffer is then empty.
            if ((work = textArray[count]) == '\n') {
                linecount++;
                buf.delete(0, buf.length());
            } else {
                buf.append(work);

                if (fm.stringWidth(buf.toString()) > textWidth) {
                    // When the added character makes the buffer too wide, only that character is
                    // kept as the start of the next line and one line is counted.
                    buf.delete(0, buf.length() - 1);
                    linecount++;
                }
            }
        }
        // Text left after the last break counts as one more line.
        if (buf.length() != 0) {
            linecount++;
        }

        int lineHeight = fm.getAscent() + fm.getDescent();
        int lineSpace = renderingInfo.getLineSpace();

        if (linecount == 0) {
            return 0;
        } else {
            // Line space goes only between lines, e.g. 3 lines with ascent plus descent 14 and
            // line space 2 give 16 * 2 + 14 = 46.
            return ((lineHeight + lineSpace) * (linecount - 1)) + lineHeight;
        }
    }

    /**
     * Measures without wrapping: the width is the widest newline-separated line.
     */
    public static Dimension getTextSize(
            final Graphics g,
            final String text,
            final TextRenderingInfo renderingInfo
    ) {

        String wtext = text;
        if (wtext == null) {
            wtext = "";
        }

        Font font = renderingInfo.getFont();
        FontMapper fontMapper = FontMapper.getMapper();
        if (fontMapper != null) {
            font = fontMapper.getPhysicalFont(font);
        }
        FontMetrics fm = g.getFontMetrics(font);

        char[] textArray = wtext.toCharArray();

        char work;
        // Starts at one, so empty text still reports one line of height and a trailing newline
        // adds a line.
        int linecount = 1;

        String line = "";
        int width = 0;
        for (int count = 0; count < textArray.length; count++) {
            if ((work = textArray[count]) == '\n') {
                // 改行処理
                width = Math.max(width, fm.stringWidth(line));
                line = "";
                linecount++;
            } else {
                //バッファに追加処理
                line += String.valueOf(work);
            }
        }

        width = Math.max(width, fm.stringWidth(line));

        // Unlike the wrapping height, this uses getHeight (leading included) and adds the line
        // space after every line.
        return new Dimension(
                width,
                (linecount * (fm.getHeight() + renderingInfo.getLineSpace()))
        );
    }

}
