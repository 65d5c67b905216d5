/*
 * Renders a group by handing each child to its own renderer and then to the annotation renderers,
 * and sizes the group as the union of its children's bounds. drawObject and reshape both end with
 * reshapeGroup on the held GroupShape, after the children have drawn or reshaped.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.GroupShape;
import jp.drarelor.inkpod.shape.ObjectShape;

public class GroupObjectRenderer implements ObjectRenderer{
    /**
     * 保持したい(GroupObject#getShape)のと同じshapeを保持すること
     */
    private GroupShape shape;

    /**
     * packageにしたいcontructor
     */
    public GroupObjectRenderer(GroupShape shape) {
        this.shape = shape;
    }

    public void flush() {
        //何もしない
    }

    public void notifyBackground() {
        //何もしない
    }

    /**
     * Children are drawn in group-list order, so later children paint over earlier ones.
     */
    public void drawObject(Graphics g, RenderingContext context) {
        List<? extends MapObject> groupList = shape.getMapObject().getGroupList();

        int count = groupList.size();

        //子オブジェクトごとにAnnotation-rendererでも描画する
        AnnotationRenderer[] annotationRenderers = context.getAnnotationRenderers();
        //このような処理をしないと次の処理でNPEが発生してしまう
        if (annotationRenderers == null) {
            annotationRenderers = new AnnotationRenderer[] {};
        }

        for (int i = 0; i < count; i++) {
            MapObject childObject = groupList.get(i);
            paintObject(g, childObject, context, annotationRenderers);
        }

        // Called after every child has drawn, so the group shape sees the children's current
        // state.
        shape.reshapeGroup();
    }

    /**
     * Annotations draw on a copy of g, which is disposed after all annotation renderers have run.
     */
    protected void paintObject(Graphics g, MapObject object, RenderingContext context, AnnotationRenderer[] annotationRenderers) {
        ObjectRenderer renderer = object.getShape().getObjectRenderer();
        Graphics cg = g.create();
        renderer.drawObject(g, context);

        for (int i = 0; i < annotationRenderers.length; i++) {
            annotationRenderers[i].drawAnnotation(
                    cg, object, context);
        }
        cg.dispose();
    }

    public void reshape(Graphics g, RenderingContext context) {
        for (MapObject<?> object : shape.getMapObject().getObjectList()) {
            ObjectRenderer renderer = object.getRenderer();
            //依存するshapeを先にreshapeしておく
            for (ObjectShape<? extends MapObject> dependShape : object.getShape().getRenderingDependShapes()) {
                // Each dependency and the object itself get a separate copy of g, so graphics
                // state changed by one reshape does not carry into the next.
                Graphics cg = g.create();
                dependShape.getObjectRenderer().reshape(cg, context);
                cg.dispose();
            }
            Graphics cg = g.create();
            renderer.reshape(cg, context);
            cg.dispose();
        }
        shape.reshapeGroup();
    }

    public Rectangle getRenderingBounds(Graphics g, RenderingContext context) {
        return getRenderingBounds(new Rectangle(), g, context);
    }
    
    /**
     * Starting from MAX and MIN sentinels, each child's box widens the union. For example,
     * children at (10,10,20,5) and (0,30,5,5) give x=0, y=10, width=30, height=25.
     */
    public Rectangle getRenderingBounds(Rectangle bounds, Graphics g, RenderingContext context) {
        Point leftTop = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        Point rightBottom = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

        List<? extends MapObject> groupList = shape.getMapObject().getGroupList();
        int count = groupList.size();
        // One Rectangle is reused for every child, so each child renderer has to fill all four
        // fields.
        Rectangle childBounds = new Rectangle();

        for (int i = 0; i < count; i++) {
            MapObject childObject = groupList.get(i);

            childObject.getRenderer().getRenderingBounds(childBounds, g, context);

            leftTop.x = Math.min(childBounds.x, leftTop.x);
            leftTop.y = Math.min(childBounds.y, leftTop.y);

            // Annnotaion-rendererの領域はgetRenderingBoundに加えていない

            rightBottom.x = Math.max(childBounds.x + childBounds.width, rightBottom.x);
            rightBottom.y = Math.max(childBounds.y + childBounds.height, rightBottom.y);
        }

        // With an empty group the sentinels stay as they are: x and y become Integer.MAX_VALUE,
        // and width and height wrap around to 1.
        bounds.x = leftTop.x;
        bounds.y = leftTop.y;

        bounds.width = rightBottom.x - leftTop.x;
        bounds.height = rightBottom.y - leftTop.y;

        return bounds;
    }
}
