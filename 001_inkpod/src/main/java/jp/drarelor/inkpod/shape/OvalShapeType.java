/*
 * Describes the oval shape kind through a lazily created singleton. It gives the kind's name and
 * label, creates OvalShape instances for real and palette-sample nodes, draws the palette preview,
 * and supplies the rectangle-shape XML serializer and deserializer, which fit because OvalShape
 * extends AbstractRectangleShape.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.deserialize.RectangleShapeDeserializer;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.serialize.RectangleShapeSerializer;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class OvalShapeType implements ObjectShapeType<NodeObject> {
    
    private static OvalShapeType instance;
    
    public static OvalShapeType getInstance() {
        if(instance == null) {
            instance = new OvalShapeType();
        }
        return instance;
    }
    
    @Override
    public Class<? extends ObjectShape<NodeObject>> getShapeTypeClass() {
        return OvalShape.class;
    }
    
    @Override
    public Class<NodeObject> getSupportObjectType() {
        return NodeObject.class;
    }
    
    @Override
    public String getName() {
        return "oval";
    }
    
    @Override
    public String getLabelText() {
        return "楕円";
    }
    
    @Override
    public ObjectShape<NodeObject> newObjectShape(NodeObject object) {
        return new OvalShape(object);
    }
    
    @Override
    public ObjectShape<NodeObject> newSampleObjectShape() {
        // Node and shape are linked both ways, and the shape is then marked as a palette sample.
        NodeObject object = new NodeObject();
        OvalShape shape = new OvalShape(object);
        object.setShape(shape);
        shape.setPaletteSampleMode(true);
        return shape;
    }
    
    @Override
    public ActionDef[] getActionDefinitions() {
        // Returns null rather than an empty array, as getMenuItems does, so callers must handle
        // null.
        return null;
    }
    
    @Override
    public MenuItem[] getMenuItems() {
        return null;
    }
    
    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds,
            ObjectShape<NodeObject> shape) {
        
        drawSampleShape(g, sampleBounds, 1);
    }
    
    protected void drawSampleShape(Graphics g, Rectangle sampleArea, int lineWidth) {
        // Drawing happens on a copy of the Graphics, so the stroke set here never stays on the
        // caller's context, and the copy is disposed afterwards. The outline fills the sample
        // area, with line width 1 from the public overload.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setStroke(LineStroke.NORMAL.getStroke(lineWidth, 1.0));
        g2d.drawOval(sampleArea.x, sampleArea.y, sampleArea.width, sampleArea.height);
        g2d.dispose();
    }
    
    @Override
    public Icon getIcon() {
        // A new 32 by 16 icon is built on each call.
        return new ObjectShapeIcon(this, 32, 16);
    }
    
    @Override
    public ElementDeserializer getDeserializer(String elementName,
            ObjectShape<NodeObject> shape) {
        // Any shape that is not an OvalShape is refused with IllegalArgumentException before the
        // cast.
        if(!(shape instanceof OvalShape)) {
            throw new IllegalArgumentException();
        }
        return new RectangleShapeDeserializer(elementName, (AbstractRectangleShape) shape);
    }
    
    @Override
    public ElementSerializer getSerializer(String elementName,
            ObjectShape<NodeObject> shape) {
        if(!(shape instanceof OvalShape)) {
            throw new IllegalArgumentException();
        }
        return new RectangleShapeSerializer(elementName, (AbstractRectangleShape) shape);
    }
    
}
