/*
 * A singleton that describes the "roundrect" shape type. It creates RoundrectShape instances for
 * node objects and builds palette samples. It draws a fixed sample outline, which the icon also
 * uses, and creates XML serializers and deserializers bound to a RoundrectShape. It offers no
 * actions or menu items.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.model.deserialize.RoundrectShapeDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.serialize.RoundrectShapeSerializer;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class RoundrectShapeType implements ObjectShapeType<NodeObject> {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static RoundrectShapeType instance;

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
        // The sample needs the object and shape linked both ways before it is switched to palette
        // sample mode.
        NodeObject object = new NodeObject();
        RoundrectShape shape = new RoundrectShape(object);
        object.setShape(shape);
        shape.setPaletteSampleMode(true);
        return shape;
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        // Returns null rather than an empty array, so callers must check for null.
        return null;
    }

    @Override
    public MenuItem[] getMenuItems() {
        return null;
    }

    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds, ObjectShape<NodeObject> shape) {
        // The given shape is ignored. Every sample uses line width 1 and arc size 10.
        drawSampleShape(g, sampleBounds, 1, 10);
    }

    protected void drawSampleShape(Graphics g, Rectangle sampleArea, int lineWidth, int arcSize) {
        // Drawing happens on a copy of the Graphics so the stroke change does not reach the
        // caller's Graphics. dispose releases the copy.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(lineWidth, 1.0));
        g2d.drawRoundRect(sampleArea.x, sampleArea.y, sampleArea.width,
                sampleArea.height, arcSize, arcSize);
        g2d.dispose();
    }

    @Override
    public Icon getIcon() {
        int iconHeight = 16;
        // The icon is twice as wide as it is high: 32 by 16.
        return new ObjectShapeIcon(this, iconHeight*2, iconHeight);
    }

    @Override
    public ElementDeserializer getDeserializer(String elementName, MapModel model,
            ObjectShape<NodeObject> shape) {
        // Any non-RoundrectShape argument, including null, is rejected with
        // IllegalArgumentException.
        if (!(shape instanceof RoundrectShape)) {
            throw new IllegalArgumentException();
        }

        return new RoundrectShapeDeserializer(elementName, model, (RoundrectShape) shape);
    }

    @Override
    public ElementSerializer getSerializer(String elementName, MapModel model,
            ObjectShape<NodeObject> shape) {
        if (!(shape instanceof RoundrectShape)) {
            throw new IllegalArgumentException();
        }

        // Unlike the deserializer, the serializer is built without the model.
        return new RoundrectShapeSerializer(elementName, (RoundrectShape) shape);
    }
}
