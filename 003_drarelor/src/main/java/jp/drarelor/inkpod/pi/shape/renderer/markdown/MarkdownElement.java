/*
 * Contract for every renderable markdown node: it is laid out into a layout block, positioned with
 * setLocation, then drawn, and it can add its border to a shared path.
 */
package jp.drarelor.inkpod.pi.shape.renderer.markdown;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;

public interface MarkdownElement {

    void invalidate();

    void layout(MarkdownLayoutBlock layout);

    void setLocation(double x, double y);

    double getWidth();

    double getPreferredWidth();

    double getHeight();

    Shape getBorderShape();

    Shape getBorderShape(Path2D path);

    void draw(Graphics2D g, MarkdownRenderingContext context);
}
