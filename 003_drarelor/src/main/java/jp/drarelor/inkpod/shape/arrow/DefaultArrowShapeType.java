/*
 * An arrowhead type that creates shapes by reflectively instantiating a given ArrowShape class
 * through its no-argument constructor. It keeps one cached instance for drawing previews.
 */
package jp.drarelor.inkpod.shape.arrow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class DefaultArrowShapeType implements ArrowShapeType {
    private String name;

    private Class<? extends ArrowShape> arrowShapeClass;

    /**
     * Created on first use by getSampleInstance and reused by every drawSample call.
     */
    private ArrowShape sampleShape = null;

    public DefaultArrowShapeType(String name, Class<? extends ArrowShape> arrowShapeClass) {
        this.name = name;
        this.arrowShapeClass = arrowShapeClass;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void drawSample(Graphics g, Rectangle2D bounds) {
        ArrowShape sampleShape = getSampleInstance();
        // Example: bounds (0, 0, 40, 10) put the tip at (1, 5) and the guide at (39, 5). This
        // gives a horizontal arrow inset one pixel from each side, drawn in black with width 1 at
        // scale 1.
        Point2D point = new Point2D.Double(bounds.getX() + 1, bounds.getY() + bounds.getHeight() / 2);
        Point2D guidePoint = new Point2D.Double(bounds.getX() + bounds.getWidth() - 1, point.getY());
        g.setColor(Color.BLACK);
        sampleShape.draw(g, point, guidePoint, 1, 1.0);
    }

    @Override
    public ArrowShape newInstance() {
        try {
            // Needs an accessible no-argument constructor. Instantiation or access failures are
            // rethrown as Error.
            return arrowShapeClass.newInstance();
        } catch (InstantiationException e) {
            throw new Error(e);
        } catch (IllegalAccessException e) {
            throw new Error(e);
        }
    }

    @Override
    public ArrowShape getSampleInstance() {
        if (sampleShape == null) {
            sampleShape = newInstance();
        }
        return sampleShape;
    }
}
