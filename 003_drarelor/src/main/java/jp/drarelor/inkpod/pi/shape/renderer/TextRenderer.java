/*
 * Contract for a text renderer that is first given text, styling, spacing and a bounding box. It
 * then draws into a Graphics with a rendering context and answers geometry queries: hit tests,
 * preferred width, rendering bounds, and its border as lines or as one shape.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.shape.line.ShapeLine;

public interface TextRenderer {

    void setAntiAliased(boolean antiAliased);

    void setFont(Font font);

    void setTextColor(Color textColor);

    void setLineSpace(int lineSpace);

    void setInsets(Insets insets);

    void setBounds(Rectangle2D bounds);

    Rectangle2D getBounds();

    void setText(String text);

    void setTextAlpha(int textAlpha);

    void draw(Graphics g, ShapeRenderingContext context);

    boolean isHit(double x, double y);

    double getPreferredWidth();

    Rectangle2D getRenderingBounds();

    ShapeLine[] getBorderLines();

    Shape getBorderShape();
}
