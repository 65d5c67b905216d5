/*
 * Defines the rectangle node shape kind for NodeObject models. It creates RectangleShape
 * instances, builds a palette sample and a 32x16 icon, and picks the XML serializer and
 * deserializer. It offers no actions or menu items. getInstance lazily keeps one instance, which
 * RectangleShape.getObjectShapeType returns.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.model.deserialize.RectangleShapeDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.serialize.RectangleShapeSerializer;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class RectangleShapeType implements ObjectShapeType<NodeObject> {

    private static RectangleShapeType instance;

    public static RectangleShapeType getInstance() {
        if (instance == null) {
            instance = new RectangleShapeType();
        }
        return instance;
    }

    @Override
    public Class<? extends ObjectShape<NodeObject>> getShapeTypeClass() {
        return RectangleShape.class;
    }

    @Override
    public Class<NodeObject> getSupportObjectType() {
        return NodeObject.class;
    }

    @Override
    public String getName() {
        return "rectangle";
    }

    @Override
    public String getLabelText() {
        return "矩形";
    }

    @Override
    public ObjectShape<NodeObject> newObjectShape(NodeObject object) {
        return new RectangleShape(object);
    }

    /**
     * The shape is set on its node before being marked as a palette sample; no map model is
     * involved.
     */
    @Override
    public ObjectShape<NodeObject> newSampleObjectShape() {
        NodeObject object = new NodeObject();
        RectangleShape shape = new RectangleShape(object);
        object.setShape(shape);
        shape.setPaletteSampleMode(true);
        return shape;
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        // Returns null rather than an empty array, as getMenuItems does.
        return null;
    }

    @Override
    public MenuItem[] getMenuItems() {
        return null;
    }

    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds, ObjectShape<NodeObject> shape) {
        // Always draws with a 1-pixel line width and ignores the given shape.
        drawSampleShape(g, sampleBounds, 1);
    }

    protected void drawSampleShape(Graphics g, Rectangle sampleBounds, int lineWidth) {

        // Works on a copy of the Graphics so the stroke change stays off the caller's context.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(lineWidth, 1.0));
        // The outline spans the whole sample bounds with no inset, while the relation samples keep
        // 2 pixels from the edges.
        g2d.drawRect(sampleBounds.x, sampleBounds.y, sampleBounds.width, sampleBounds.height);
        g2d.dispose();
    }

    @Override
    public Icon getIcon() {
        return new ObjectShapeIcon(this, 32, 16);
    }

    /**
     * Throws IllegalArgumentException for any shape that is not a RectangleShape, where the
     * polyline type returns null; only this deserializer also receives the map model.
     */
    @Override
    public ElementDeserializer getDeserializer(String elementName, MapModel model, ObjectShape<NodeObject> shape) {
        if (!(shape instanceof RectangleShape)) {
            throw new IllegalArgumentException();
        }
        return new RectangleShapeDeserializer(elementName, model, (AbstractRectangleShape) shape);
    }

    @Override
    public ElementSerializer getSerializer(String elementName, MapModel model, ObjectShape<NodeObject> shape) {
        // Same argument check as getDeserializer.
        if (!(shape instanceof RectangleShape)) {
            throw new IllegalArgumentException();
        }
        return new RectangleShapeSerializer(elementName, (AbstractRectangleShape) shape);
    }

}
