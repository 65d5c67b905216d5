/*
 * Singleton descriptor for the diamond shape type, giving its name and label, creating diamond
 * shapes for nodes and palette samples, drawing the sample outline and icon, and supplying XML
 * serializers. Because a diamond's geometry is a rectangle, it reuses the rectangle shape
 * serializer and deserializer after checking the shape is a DiamondShape.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.deserialize.RectangleShapeDeserializer;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.serialize.RectangleShapeSerializer;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class DiamondShapeType
    implements ObjectShapeType<NodeObject>
{

    private static DiamondShapeType instance;

    /**
     * Created on the first call and the same instance returned thereafter.
     */
    public static DiamondShapeType getInstance() {
        if (instance == null) {
            instance = new DiamondShapeType();
        }
        return instance;
    }

    @Override
    public Class<? extends ObjectShape<NodeObject>> getShapeTypeClass() {
        return DiamondShape.class;
    }

    @Override
    public Class<NodeObject> getSupportObjectType() {
        return NodeObject.class;
    }

    @Override
    public String getName() {
        return "diamond";
    }

    @Override
    public String getLabelText() {
        return "菱形";
    }

    @Override
    public ObjectShape<NodeObject> newObjectShape(NodeObject object) {
        return new DiamondShape(object);
    }

    @Override
    public ObjectShape<NodeObject> newSampleObjectShape() {
        // The sample node and shape are linked both ways before the shape is put into palette
        // sample mode.
        NodeObject object = new NodeObject();
        DiamondShape shape = new DiamondShape(object);
        object.setShape(shape);
        shape.setPaletteSampleMode(true);
        return shape;
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        // Returns null, not an empty array, for both actions and menu items.
        return null;
    }

    @Override
    public MenuItem[] getMenuItems() {
        return null;
    }

    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds, ObjectShape<NodeObject> shape) {
        // Works on a copy of the Graphics so the stroke change does not reach the caller, and
        // disposes it at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(1.0f, 1.0));

        // The centre is found with integer division, and the right and bottom vertices use width-1
        // and height-1 to stay inside the bounds; e.g. bounds (0,0,32,16) give vertices (16,0),
        // (31,8), (16,15), (0,8). Each later segment is appended with connect=true so the path
        // forms one outline.
        double x = sampleBounds.x + sampleBounds.width / 2;
        double y = sampleBounds.y + sampleBounds.height / 2;
        GeneralPath path = new GeneralPath();
        path.append(new Line2D.Double(x, sampleBounds.y, sampleBounds.x + sampleBounds.width - 1, y), false);
        path.append(new Line2D.Double(sampleBounds.x + sampleBounds.width - 1, y, x, sampleBounds.y + sampleBounds.height - 1), true);
        path.append(new Line2D.Double(x, sampleBounds.y + sampleBounds.height - 1, sampleBounds.x, y), true);
        path.append(new Line2D.Double(sampleBounds.x, y, x, sampleBounds.y), true);
        g2d.draw(path);
        g2d.dispose();
    }

    @Override
    public Icon getIcon() {
        // Icon is 32 by 16, a two-to-one shape like the sample outline.
        return new ObjectShapeIcon(this, 32, 16);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ElementDeserializer getDeserializer(String elementName, ObjectShape<NodeObject> shape) {
        // Rejects any other shape before the cast, since the deserializer writes into rectangle
        // shape fields.
        if (!(shape instanceof DiamondShape)) {
            throw new IllegalArgumentException();
        }
        return new RectangleShapeDeserializer(elementName, (AbstractRectangleShape) shape);
    }

    @Override
    public ElementSerializer getSerializer(String elementName, ObjectShape<NodeObject> shape) {
        if (!(shape instanceof DiamondShape)) {
            throw new IllegalArgumentException();
        }
        return new RectangleShapeSerializer(elementName, (AbstractRectangleShape) shape);
    }

}
