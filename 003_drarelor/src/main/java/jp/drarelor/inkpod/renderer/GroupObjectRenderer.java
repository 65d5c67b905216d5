/*
 * Draws a group by walking its group list and painting each child whose visibility allows it.
 * VISIBLE children are always painted, while VISIBLE_ONLY_IN_EDITING children are painted only
 * under the desktop rendering mode. Every annotation renderer runs for each painted child, and the
 * group shape is reshaped afterwards. reshape works from the object list instead: it reshapes each
 * object's rendering-dependency shapes first, then the object itself, then the group. The bounds
 * are the union of the children's bounds.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.shape.GroupShape;
import jp.drarelor.inkpod.shape.ObjectShape;

public class GroupObjectRenderer implements ObjectRenderer {
    private GroupShape shape;

    public GroupObjectRenderer(GroupShape shape) {
        this.shape = shape;
    }

    public void flush() {
    }

    public void notifyBackground() {
    }

    public void drawObject(Graphics g, RenderingContext context) {
        List<? extends MapObject> groupList = ((GroupObject) shape.getMapObject()).getGroupList();
        int count = groupList.size();
        AnnotationRenderer[] annotationRenderers = context.getAnnotationRenderers();

        // A context without annotation renderers is treated as having none, so the per-child loop
        // simply skips them.
        if (annotationRenderers == null) {
            annotationRenderers = new AnnotationRenderer[0];
        }

        Object renderingMode = context.getRendererPolicies().getValue(
                BasicRendererPolicies.KEY_RENDERING_MODE);
        boolean desktop =
                (renderingMode == BasicRendererPolicies.VALUE_RENDERING_MODE_FOR_DESKTOP);

        for (int i = 0; i < count; i++) {
            MapObject childObject = groupList.get(i);
            ObjectVisibility visibility = childObject.getVisibility();

            // The && binds tighter than ||, so desktop only gates the VISIBLE_ONLY_IN_EDITING
            // case; in print mode such children are skipped.
            if (visibility == ObjectVisibility.VISIBLE ||
                    visibility == ObjectVisibility.VISIBLE_ONLY_IN_EDITING && desktop) {
                paintObject(g, childObject, context, annotationRenderers);
            }
        }

        // Runs after all children have been drawn, even when none were visible.
        shape.reshapeGroup();
    }

    protected void paintObject(Graphics g, MapObject object, RenderingContext context,
            AnnotationRenderer[] annotationRenderers) {
        ObjectRenderer renderer = object.getShape().getObjectRenderer();

        // The child renderer is given g, while the annotations draw on the copy cg, which is
        // disposed after the last annotation.
        Graphics cg = g.create();
        renderer.drawObject(g, context);

        // Annotation Renderers.
        for (int i = 0; i < annotationRenderers.length; i++) {
            annotationRenderers[i].drawAnnotation(cg, object, context);
        }

        cg.dispose();
    }


    public void reshape(Graphics g, RenderingContext context) {
        // Each dependency shape is reshaped before the object that depends on it, each on its own
        // Graphics copy, so state set by one renderer does not carry over to the next.
        for (MapObject<?> object : ((GroupObject) shape.getMapObject()).getObjectList()) {
            ObjectRenderer renderer = object.getRenderer();
            for (ObjectShape<? extends MapObject> dependShape : object.getShape()
                    .getRenderingDependShapes()) {
                Graphics cg = g.create();
                dependShape
                        .getObjectRenderer()
                        .reshape(cg, context);
                cg.dispose();
            }

            Graphics cg = g.create();
            renderer.reshape(cg, context);
            cg.dispose();
        }

        // The group is reshaped only after every member and its dependencies have been reshaped.
        shape.reshapeGroup();
    }

    public Rectangle getRenderingBounds(Graphics g, RenderingContext context) {
        return getRenderingBounds(new Rectangle(), g, context);
    }

    /**
     * Fills and returns the caller's rectangle with the union of the child bounds, reusing
     * childBounds for each child. For children (0,0,10,10) and (20,5,10,10) the result is
     * (0,0,30,15). With no children, x and y stay at Integer.MAX_VALUE and the subtractions wrap
     * around to a width and height of 1.
     */
    public Rectangle getRenderingBounds(Rectangle bounds, Graphics g, RenderingContext context) {
        Point leftTop = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        Point rightBottom = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

        List<? extends MapObject> groupList = ((GroupObject) shape.getMapObject()).getGroupList();
        int count = groupList.size();
        Rectangle childBounds = new Rectangle();

        for (int i = 0; i < count; i++) {
            MapObject childObject = groupList.get(i);
            childObject.getRenderer().getRenderingBounds(childBounds, g, context);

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
}
