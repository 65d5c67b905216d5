/*
 * Shared helpers for renderers. They set Graphics2D hints from renderer policies, and they draw
 * editor cursors after converting map coordinates to screen coordinates through the view
 * configuration. They also draw a caption above an object's box and measure text. Both measuring
 * methods resolve the font through FontMapper when one is registered and read insets and line
 * spacing from a TextRenderingInfo; one wraps at a width, the other breaks only at newlines.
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
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.renderer.RendererPolicies;

public class RendererUtils {

    /**
     * Both overloads only choose where the policies come from and delegate to the RendererPolicies
     * version.
     */
    public static void initGraphics( Graphics2D g, RenderingContext context ) {
        initGraphics( g, context.getRendererPolicies() );
    }

    public static void initGraphics( Graphics2D g, MapModel model ) {
        initGraphics( g, model.getRendererPolicies() );
    }

    public static void initGraphics( Graphics2D g, RendererPolicies policies ) {
        Object antialiasing = policies.get( BasicRendererPolicies.KEY_ANTI_ALIASING );
        // Identity comparison: antialiasing and quality hints are set only when the policy holds
        // exactly the VALUE_ON object, while fractional metrics are enabled in every case.
        if( antialiasing == BasicRendererPolicies.VALUE_ON ) {
            g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
            g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
            g.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
        }
        g.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON );
    }

    public static void drawBoxCursor( Graphics g, MapRectangle rect, int padding, EditorViewConfiguration configuration, Color color, Stroke stroke ) {
        Rectangle box = configuration.toScreenBounds( rect );

        // Draws on a copy so the color and stroke do not leak into the caller's Graphics. Padding
        // grows every side, e.g. a screen box (10,10,20x20) with padding 2 draws (8,8,24x24).
        Graphics2D cg = (Graphics2D) g.create();
        cg.setColor( color );
        cg.setStroke( stroke );
        cg.drawRect(
                box.x - padding,
                box.y - padding,
                box.width + (padding * 2),
                box.height + (padding * 2) );
        cg.dispose();
    }

    public static void drawResizeCursor( Graphics g, MapPoint cursorLocation, EditorViewConfiguration configuration, int cursorSize ) {
        drawResizeCursor( g, cursorLocation, configuration, cursorSize, Color.BLACK, Color.WHITE );
    }

    /**
     * Centers a square on the converted point: cursorSize 7 gives a half of 3, so the square
     * starts 3 pixels left of and above the point, and drawRect's outline spans 8 pixels. The fill
     * comes first so the outline stays on top, and the caller's color is left changed.
     */
    public static void drawResizeCursor( Graphics g, MapPoint cursorLocation, EditorViewConfiguration configuration, int cursorSize, Color color, Color fillColor ) {
        Point screenLocation = configuration.toScreenPoint( cursorLocation );
        int halfCursorSize = cursorSize >> 1;
        int left = screenLocation.x - halfCursorSize;
        int top = screenLocation.y - halfCursorSize;

        g.setColor( fillColor );
        g.fillRect( left, top, cursorSize, cursorSize );
        g.setColor( color );
        g.drawRect( left, top, cursorSize, cursorSize );
    }

    public static void drawResizeCursor( Graphics g, Point2D cursorLocation, EditorViewConfiguration configuration, int cursorSize, Color color, Color fillColor ) {
        Point2D screenLocation = configuration.toScreenPoint2D( cursorLocation );
        int halfCursorSize = cursorSize >> 1;
        // The cast truncates toward zero, so fractional screen positions are cut to whole pixels.
        int left = (int) (screenLocation.getX() - halfCursorSize);
        int top = (int) (screenLocation.getY() - halfCursorSize);

        g.setColor( fillColor );
        g.fillRect( left, top, cursorSize, cursorSize );
        g.setColor( color );
        g.drawRect( left, top, cursorSize, cursorSize );
    }

    public static void drawObjectHeaderText( Graphics g, Rectangle box, Color color, String text ) {
        drawObjectHeaderText( g, box, color, text, HorizontalAlign.LEFT );
    }

    public static void drawObjectHeaderText( Graphics g, Rectangle box, Color color, String text, HorizontalAlign align ) {

        FontMetrics fm = g.getFontMetrics();
        Color oldColor = g.getColor();
        g.setColor( color );

        // The baseline lands two descents above the box top, because the descent is subtracted
        // here and again in drawString: box.y 100 with descent 4 gives baseline 92. Only CENTER
        // differs from left placement: width 100 and text width 40 put x at box.x + 30.
        int y = box.y - fm.getDescent();
        int x;
        switch( align ) {
            case CENTER:
                x = box.x + ((box.width - fm.stringWidth( text )) / 2);
                break;
            default:
                x = box.x;
        }
        g.drawString( text, x, y - fm.getDescent() );
        g.setColor( oldColor );
    }

    public static int getWrappingLineTextHeight( Graphics g, String text, long width, TextRenderingInfo renderingInfo ) {

        if( text == null ) {
            text = "";
        }

        Font font = renderingInfo.getFont();
        FontMapper fontMapper = FontMapper.getMapper();
        if( fontMapper != null ) {
            font = fontMapper.getPhysicalFont( font );
        }

        FontMetrics fm = g.getFontMetrics( font );

        char[] textArray = text.toCharArray();
        int linecount = 0;

        Insets padding = renderingInfo.getInsets();
        long textWidth = width - (padding.left + padding.right);

        StringBuilder buf = new StringBuilder();
        // Wraps per character: when a character pushes the buffer past the width minus the left
        // and right insets, a line is counted and only that character is kept to start the next
        // line. A newline also counts a line and a non-empty remainder adds one, so "ab\n" gives 1
        // and empty text gives 0.
        for( int count = 0; count < textArray.length; count++ ) {
            char work = textArray[ count ];
            if( work == '\n' ) {
                linecount++;
                buf.delete( 0, buf.length() );
            } else {
                buf.append( work );
                if( fm.stringWidth( buf.toString() ) > textWidth ) {
                    buf.delete( 0, buf.length() - 1 );
                    linecount++;
                }
            }
        }
        if( buf.length() != 0 ) {
            linecount++;
        }

        int lineHeight = fm.getAscent() + fm.getDescent();
        int lineSpace = renderingInfo.getLineSpace();
        if( linecount == 0 ) {
            return 0;
        }

        // Line space goes only between lines: ascent 10, descent 3, space 2 and three lines give
        // 15 * 2 + 13 = 43.
        return (lineHeight + lineSpace) * (linecount - 1) + lineHeight;
    }

    public static Dimension getTextSize( Graphics g, String text, TextRenderingInfo renderingInfo ) {

        if( text == null ) {
            text = "";
        }

        Font font = renderingInfo.getFont();
        FontMapper fontMapper = FontMapper.getMapper();
        if( fontMapper != null ) {
            font = fontMapper.getPhysicalFont( font );
        }

        FontMetrics fm = g.getFontMetrics( font );

        char[] textArray = text.toCharArray();
        // Starts at one line, so empty or null text yields one line of width 0; each newline adds
        // a line, including a trailing one.
        int linecount = 1;
        String currentLine = "";
        int width = 0;

        for( int count = 0; count < textArray.length; count++ ) {
            char work = textArray[ count ];
            if( work == '\n' ) {
                width = Math.max( width, fm.stringWidth( currentLine ) );
                currentLine = "";
                linecount++;
            } else {
                currentLine = currentLine + String.valueOf( work );
            }
        }
        width = Math.max( width, fm.stringWidth( currentLine ) );
        // Height uses getHeight, which includes leading, and adds line space after every line: two
        // lines of height 15 with space 2 give 34.
        return new Dimension( width, linecount * (fm.getHeight() + renderingInfo.getLineSpace()) );
    }
}
