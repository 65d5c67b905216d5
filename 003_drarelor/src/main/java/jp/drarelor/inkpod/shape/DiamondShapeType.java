/*
 * Describes the diamond node shape type to the rest of the program: its name and label, how to
 * create real and palette-sample shapes, how to draw the palette outline and icon, and which
 * serializer and deserializer store it. A single lazily created instance is shared, and
 * DiamondShape reports it as its type.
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
import jp.drarelor.inkpod.model.deserialize.RectangleShapeDeserializer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.serialize.RectangleShapeSerializer;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class DiamondShapeType implements ObjectShapeType<NodeObject>
{
	private static DiamondShapeType instance;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static DiamondShapeType getInstance()
	{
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


	/**
	 * The sample links the new object and shape to each other before switching the shape into
	 * palette sample mode.
	 */
	@Override
	public ObjectShape<NodeObject> newSampleObjectShape() {
		NodeObject object = new NodeObject();
		DiamondShape shape = new DiamondShape(object);
		object.setShape(shape);
		shape.setPaletteSampleMode(true);
		return shape;
	}


	/**
	 * The diamond type contributes no actions or menu items, returning null rather than empty
	 * arrays.
	 */
	@Override
	public ActionDef[] getActionDefinitions() {
		return null;
	}


	@Override
	public MenuItem[] getMenuItems() {
		return null;
	}


	@Override
	public void drawSampleShape(Graphics g, Rectangle sampleBounds,
			ObjectShape<NodeObject> shape) {
		// Works on a copy of the Graphics so the stroke change does not reach the caller's
		// context, and disposes of it afterwards.
		final Graphics2D g2d = (Graphics2D)g.create();
		g2d.setStroke(LineStroke.NORMAL.getStroke(1.00f, 1.00));
		// Centre coordinates use integer division before widening. For bounds (0,0,32,16) the
		// vertices are (16,0), (31,8), (16,15) and (0,8); the minus one keeps the right and bottom
		// vertices inside the bounds.
		double x = sampleBounds.x + sampleBounds.width/2;
		double y = sampleBounds.y + sampleBounds.height/2;
		GeneralPath path = new GeneralPath();
		path.append(new Line2D.Double(x, sampleBounds.y, sampleBounds.x+sampleBounds.width-1, y), false);
		path.append(new Line2D.Double(sampleBounds.x+sampleBounds.width-1, y, x, sampleBounds.y+sampleBounds.height-1), true);
		path.append(new Line2D.Double(x, sampleBounds.y+sampleBounds.height-1, sampleBounds.x, y), true);
		path.append(new Line2D.Double(sampleBounds.x, y, x, sampleBounds.y), true);
		g2d.draw(path);
		g2d.dispose();
	}


	@Override
	public Icon getIcon() {
		return new ObjectShapeIcon(this, 32, 16);
	}


	@Override
	public ElementDeserializer getDeserializer(String elementName,
			MapModel model, ObjectShape<NodeObject> shape) {
		// Diamonds are stored through the rectangle-shape deserializer and serializer; any other
		// shape is rejected with IllegalArgumentException.
		if (!(shape instanceof DiamondShape)) throw new IllegalArgumentException();
		return new RectangleShapeDeserializer(elementName, model, (AbstractRectangleShape)shape);
	}


	@Override
	public ElementSerializer getSerializer(String elementName,
			MapModel model, ObjectShape<NodeObject> shape) {
		if (!(shape instanceof DiamondShape)) throw new IllegalArgumentException();
		return new RectangleShapeSerializer(elementName, (AbstractRectangleShape)shape);
	}

}
