/*
 * Palette item deserializer for "object" elements holding NodeObjects. It adds no properties of
 * its own; it only binds the element name and resolves shape types among those registered for
 * NodeObject.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;

public class PaletteNodeObjectDeserializer extends PaletteItemDeserializer<NodeObject> {

	private MapDataDeserializeContext context;

	public PaletteNodeObjectDeserializer(
			MapDataDeserializeContext context,
			ObjectShapePaletteDeserializeContext paletteContext,
			Attributes attributes) {
		super(context, paletteContext, attributes);
		this.context = context;
	}

	/**
	 * Used for items nested in a group; the base end step then adds the object to that group
	 * instead of the palette's top-level list.
	 */
	public PaletteNodeObjectDeserializer(
			MapDataDeserializeContext context,
			ObjectShapePaletteDeserializeContext paletteContext,
			GroupObject groupObject,
			Attributes attributes) {
		super(context, paletteContext, groupObject, attributes);
		this.context = context;
	}

	@Override
	public String getElementName() {
		return "object";
	}

	@Override
	protected ObjectShapeType<NodeObject> getShapeType(String typeName) {
		return context.getShapeTypeTable().getShapeTypeByName(NodeObject.class, typeName);
	}
}
