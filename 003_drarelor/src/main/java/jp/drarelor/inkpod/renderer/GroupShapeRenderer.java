/*
 * Does for the plugin-facing PublicGroupShape what GroupObjectRenderer does for the internal
 * shape. paint draws each child that is VISIBLE, or VISIBLE_ONLY_IN_EDITING in desktop mode, on
 * its own Graphics copy. autoReshape reshapes each child's rendering-dependency shapes, then the
 * child, then the group. getRenderingBounds unions the children's bounds. Children are always
 * reached through getChildObjects and their ShapeRenderer.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.impl.PMapObjectImpl;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.PublicGroupShape;

public class GroupShapeRenderer implements ShapeRenderer {
    private PublicGroupShape shape;

    public GroupShapeRenderer(PublicGroupShape shape) {
        this.shape = shape;
    }

    public void paint(Graphics g, ShapeRenderingContext context) {
        PMapObject[] objects = shape.getObject().getChildObjects();

        Object renderingMode = context.getRendererPolicies().getValue(
                BasicRendererPolicies.KEY_RENDERING_MODE);
        // An identity check against the interned policy constant; any other mode, such as print,
        // hides VISIBLE_ONLY_IN_EDITING children.
        boolean desktop =
                (renderingMode == BasicRendererPolicies.VALUE_RENDERING_MODE_FOR_DESKTOP);

        int count = objects.length;

        for (int i = 0; i < count; i++) {
            PMapObject childObject = objects[i];
            ObjectVisibility visibility = childObject.getVisibility();

            if (visibility == ObjectVisibility.VISIBLE ||
                    visibility == ObjectVisibility.VISIBLE_ONLY_IN_EDITING && desktop) {
                ShapeRenderer renderer = childObject.getShape().getRenderer();

                // Each child gets its own copy of the graphics, so a clip or transform set by one
                // child does not affect its siblings.
                Graphics cg = g.create();
                renderer.paint(cg, context);
                cg.dispose();
            }
        }
    }

    public void autoReshape(Graphics g, ShapeRenderingContext context) {
        PMapObject[] objects = shape.getObject().getChildObjects();

        for (PMapObject object : objects) {
            ShapeRenderer renderer = object.getShape().getRenderer();
            // The rendering-dependency shapes exist only on the internal ObjectShape, so the
            // public object is unwrapped to PMapObjectImpl to reach its inner object's shape.
            PMapObjectImpl wrapperObject = PluginProxyInterfaceUtils.unwrap(object,
                    PMapObjectImpl.class);
            ObjectShape<? extends MapObject> innerShape =
                    wrapperObject.getInnerObject().getShape();
            for (ObjectShape<? extends MapObject> dependShape : innerShape.getRenderingDependShapes()) {
                Graphics cg = g.create();
                MapObject dependObject = dependShape.getMapObject();
                // Each dependency is reshaped through its public interface's renderer, so it goes
                // through the same ShapeRenderer path as the child itself.
                dependObject.getPublicInterface().getShape().getRenderer()
                        .autoReshape(cg, context);
                cg.dispose();
            }

            Graphics cg = g.create();
            renderer.autoReshape(cg, context);
            cg.dispose();
        }

        // Called only after every child and its dependencies have been reshaped.
        shape.reshapeGroup();
    }

    public Rectangle getRenderingBounds(Graphics g, ShapeRenderingContext context) {
        return getRenderingBounds(new Rectangle(), g, context);
    }

    /**
     * Writes the union of all child bounds into bounds and returns it. Children at (0,0,10,10) and
     * (20,5,10,10) give (0,0,30,15). An empty child array leaves x and y at Integer.MAX_VALUE, and
     * the subtractions wrap around to a width and height of 1.
     */
    public Rectangle getRenderingBounds(Rectangle bounds, Graphics g,
            ShapeRenderingContext context) {
        Point leftTop = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        Point rightBottom = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);
        Rectangle childBounds = new Rectangle();

        PMapObject[] objects = shape.getObject().getChildObjects();

        for (PMapObject childObject : objects) {
            childObject.getShape().getRenderer().getRenderingBounds(childBounds, g,
                    context);

            leftTop.x = Math.min(childBounds.x, leftTop.x);
            leftTop.y = Math.min(childBounds.y, leftTop.y);

            rightBottom.x = Math.max(childBounds.x + childBounds.width, rightBottom.x);
            rightBottom.y = Math.max(childBounds.y + childBounds.height, rightBottom.y);
        }

        bounds.x = leftTop.x;
        bounds.y = leftTop.y;
        bounds.width = rightBottom.x - leftTop.x;
        bounds.height = rightBottom.y - leftTop.y;

        return bounds;
    }

    /**
     * A group keeps no state of its own, so this notification and flush do nothing.
     */
    public void notifyBackground() {
    }

    public void flush() {
    }
}
