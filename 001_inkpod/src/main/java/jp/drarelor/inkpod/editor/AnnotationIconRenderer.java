/*
 * Draws a column of small icons to the left of a map object and reports the map area that column
 * covers. Both methods walk the same icon array and use only the icons visible for the object, in
 * array order. drawAnnotation stacks them downward from the object's top edge, while getBounds
 * sums their heights and takes the widest one. Icons must be set, through the constructor or
 * setIcons, before either method is called.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.renderer.AnnotationRenderer;
import jp.drarelor.inkpod.renderer.RenderingContext;

public class AnnotationIconRenderer implements AnnotationRenderer {
    private AnnotationIcon[] icons;
    private Component component;

    /**
     * Scratch objects reused on every call, so values written into them are overwritten by the
     * next call.
     */
    private final Rectangle tempRectangle = new Rectangle();
    private final Rectangle2D.Double tempObjectBounds = new Rectangle2D.Double();

    public AnnotationIconRenderer(Component component, AnnotationIcon[] icons) {
        this.component = component;
        this.icons = icons;
    }

    public AnnotationIconRenderer(Component component) {
        this.component = component;
    }

    protected void setIcons(AnnotationIcon[] icons) {
        this.icons = icons;
    }

    public void drawAnnotation(Graphics g, MapObject object, RenderingContext context) {
        Rectangle bounds = null;
        int x;
        int y = 0;

        for (AnnotationIcon icon : icons) {
            if (icon.isVisible(object)) {
                Dimension size = icon.getSize();
                // Screen bounds are computed lazily, only once a visible icon is found, so an
                // object with no visible icons costs no coordinate conversion.
                if (bounds == null) {
                    // The object's map bounds are converted into the reused screen rectangle, and
                    // the first icon starts at the object's screen top.
                    context.getViewConfiguration().toScreenBounds2D(tempRectangle, object.getBounds(tempObjectBounds));
                    bounds = tempRectangle;
                    y = bounds.y;
                }

                // Each icon is right-aligned against the gap, e.g. bounds.x 100 and width 16 give
                // x = 81. y advances by each icon's height, so icons are stacked vertically.
                x = bounds.x - size.width - 3;
                icon.drawIcon(component, g, x, y);
                y += size.height;
            }
        }
    }

    public MapRectangle getBounds(Graphics g, MapObject object, RenderingContext context) {
        return getBounds(new MapRectangle(), g, object, context);
    }

    public MapRectangle getBounds(MapRectangle bounds, Graphics g, MapObject object, RenderingContext context) {
        Dimension size = null;

        for (AnnotationIcon icon : icons) {
            if (icon.isVisible(object)) {
                if (size == null)
                    size = new Dimension();
                Dimension iconSize = icon.getSize();
                size.width = Math.max(size.width, iconSize.width);
                size.height += iconSize.height;
            }
        }

        // Returning null rather than an empty rectangle signals that no icon is visible for this
        // object.
        if (size == null)
            return null;

        object.getBounds(tempObjectBounds);
        Rectangle2D.Double objectBounds = tempObjectBounds;

        // Mirrors drawAnnotation's placement with the same gap of 3. For example, object x 200.7
        // with a widest icon of 16 gives (long)181.7 = 181, and the height is the sum of the
        // visible icons' heights.
        bounds.x = (long)(objectBounds.x - size.width - 3);
        bounds.y = (long)(objectBounds.y);
        bounds.width = size.width;
        bounds.height = size.height;
        return bounds;
    }

}
