/*
 * Reads a "group-object" palette item. Unlike node and relation items, it gives itself a fresh
 * GroupObject's shape at construction, so nested items have a parent map object to attach to. For
 * the same reason, the base end check passes even without a shape element. Bounds and rotation go
 * onto the current shape as soon as they are read. The rotation centre is held back until after
 * the base end step has added the group to the palette.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PaletteGroupObjectDeserializer extends PaletteItemDeserializer<GroupObject> {

	private MapDataDeserializeContext context;
	private Point2D rotationCenterPoint = null;

	public PaletteGroupObjectDeserializer(
			MapDataDeserializeContext context,
			ObjectShapePaletteDeserializeContext paletteContext,
			Attributes attributes) {
		super(context, paletteContext, attributes);
		this.context = context;
		// A later shape child element replaces this shape through the base class, and the handlers
		// below fetch getShape() each time they run, so they act on whichever shape is current.
		setShape(new GroupObject().getShape());
		initDeserializer();
	}

	public PaletteGroupObjectDeserializer(
			MapDataDeserializeContext context,
			ObjectShapePaletteDeserializeContext paletteContext,
			GroupObject parentGroupObject,
			Attributes attributes) {
		super(context, paletteContext, parentGroupObject, attributes);
		this.context = context;
		setShape(new GroupObject().getShape());
		initDeserializer();
	}

	private void initDeserializer() {
		addDeserializer("transformedBounds", new Rectangle2DPropertyDeserializer() {
			@Override
			protected void readRect(Rectangle2D rect) {
				// The map object is fetched at call time, not captured when the handler is
				// registered.
				GroupObject object = getShape().getMapObject();
				object.getShape().setTransformedBounds(rect);
			}
		});
		addDeserializer("rotation", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				GroupObject object = getShape().getMapObject();
				object.getShape().setRotation(DeserializeUtil.parseDouble(value));
			}
		});
		addDeserializer("rotationCenterPoint", new Point2DPropertyDeserializer() {
			@Override
			protected void readPoint(Point2D point) {
				// Buffered and applied in endElement after the base end step.
				rotationCenterPoint = point;
			}
		});
	}

	@Override
	public String getElementName() {
		return "group-object";
	}

	@Override
	public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
			throws SAXException {
		if ("object".equals(elementName)) {
			// Nested items get this group's current map object as their parent, so the base end
			// step adds them to the group's list model instead of the palette's top-level list.
			return new PaletteNodeObjectDeserializer(
					context,
					getPaletteContext(),
					getShape().getMapObject(),
					attributes);
		}
		if ("relation-object".equals(elementName)) {
			return new PaletteRelationObjectDeserializer(
					context,
					getPaletteContext(),
					getShape().getMapObject(),
					attributes);
		}
		if ("group-object".equals(elementName)) {
			return new PaletteGroupObjectDeserializer(
					context,
					getPaletteContext(),
					getShape().getMapObject(),
					attributes);
		}
		// Other names, including "shape", go to the base class.
		return super.getChildElementDeserializer(elementName, attributes);
	}

	@Override
	protected ObjectShapeType<GroupObject> getShapeType(String typeName) {
		return context.getShapeTypeTable().getShapeTypeByName(GroupObject.class, typeName);
	}

	@Override
	public void endElement() throws SAXException {
		super.endElement();
		// Runs after super.endElement, which may have swapped in the shape returned by
		// palette.add, so the point lands on the shape the palette holds.
		if (rotationCenterPoint != null) {
			GroupObject object = getShape().getMapObject();
			object.getShape().setRotationCenterPoint(rotationCenterPoint);
		}
	}
}
