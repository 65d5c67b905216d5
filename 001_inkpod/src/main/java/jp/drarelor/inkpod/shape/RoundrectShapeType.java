/*
 * Describes the rounded-rectangle shape kind for node objects as a single shared instance. It
 * creates RoundrectShape instances bound to a NodeObject, draws the palette sample and icon, and
 * supplies the XML serializer and deserializer for that shape. A palette sample is built by
 * linking a new NodeObject and its shape in both directions and then putting the shape into sample
 * mode.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.deserialize.RoundrectShapeDeserializer;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.serialize.RoundrectShapeSerializer;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class RoundrectShapeType implements ObjectShapeType<NodeObject> {

    private static RoundrectShapeType instance;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static RoundrectShapeType getInstance() {
        if (instance == null) {
            instance = new RoundrectShapeType();
        }
        return instance;
    }

    @Override
    public Class<? extends ObjectShape<NodeObject>> getShapeTypeClass() {
        return RoundrectShape.class;
    }

    @Override
    public Class<NodeObject> getSupportObjectType() {
        return NodeObject.class;
    }

    @Override
    public String getName() {
        return "roundrect";
    }

    @Override
    public String getLabelText() {
        return "角丸";
    }

    @Override
    public ObjectShape<NodeObject> newObjectShape(NodeObject object) {
        return new RoundrectShape(object);
    }

    @Override
    public ObjectShape<NodeObject> newSampleObjectShape() {
        NodeObject object = new NodeObject();
        RoundrectShape shape = new RoundrectShape(object);
        // The new object is given its shape as well, so the sample node and its shape refer to
        // each other before sample mode is switched on.
        object.setShape(shape);
        shape.setPaletteSampleMode(true);
        return shape;
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        // Returns null rather than an empty array, so callers must read null as "no actions";
        // getMenuItems does the same for menu items.
        return null;
    }

    @Override
    public MenuItem[] getMenuItems() {
        return null;
    }

    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds, ObjectShape<NodeObject> shape) {
        // The shape argument is not used, so every sample is drawn with a stroke width of 1 and an
        // arc size of 10, whatever state the shape holds.
        drawSampleShape(g, sampleBounds, 1, 10);
    }

    protected void drawSampleShape(Graphics g, Rectangle sampleArea, int lineWidth, int arcSize) {
        // Drawing on a copy of the Graphics keeps the changed stroke from affecting the caller's
        // context, and dispose releases that copy afterwards.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(lineWidth, 1d));
        g2d.drawRoundRect(sampleArea.x, sampleArea.y, sampleArea.width, sampleArea.height,
                arcSize, arcSize);
        g2d.dispose();
    }

    @Override
    public Icon getIcon() {
        return new ObjectShapeIcon(this, 32, 16);
    }

    @Override
    public ElementDeserializer getDeserializer(String elementName, ObjectShape<NodeObject> shape) {
        // Only a RoundrectShape can be handed to the deserializer; any other shape, and also null,
        // throws IllegalArgumentException.
        if (!(shape instanceof RoundrectShape)) {
            throw new IllegalArgumentException();
        }
        return new RoundrectShapeDeserializer(elementName, (RoundrectShape)shape);
    }

    @Override
    public ElementSerializer getSerializer(String elementName, ObjectShape<NodeObject> shape) {
        if (!(shape instanceof RoundrectShape)) {
            throw new IllegalArgumentException();
        }
        return new RoundrectShapeSerializer(elementName, (RoundrectShape)shape);
    }
            
}
