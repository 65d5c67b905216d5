/*
 * Reads "relation-object" palette items. The startObject and endObject properties hold object ids.
 * Each one registers a ReferenceResolver with the shared map context instead of looking up the
 * target at once, so the lookup happens only when that resolver is run. The lookup goes through
 * the palette context, using either the old-id table or the shape table depending on the id mode.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PaletteRelationObjectDeserializer extends PaletteItemDeserializer<RelationObject> {

	private MapDataDeserializeContext context;

	public PaletteRelationObjectDeserializer(
			MapDataDeserializeContext context,
			ObjectShapePaletteDeserializeContext paletteContext,
			Attributes attributes) {
		super(context, paletteContext, attributes);
		this.context = context;
		initPropertyParser();
	}

	public PaletteRelationObjectDeserializer(
			MapDataDeserializeContext context,
			ObjectShapePaletteDeserializeContext paletteContext,
			GroupObject groupObject,
			Attributes attributes) {
		super(context, paletteContext, groupObject, attributes);
		this.context = context;
		initPropertyParser();
	}

	private void initPropertyParser() {
		addDeserializer("startObject", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				// The id is parsed as soon as the property is read, so a malformed value fails
				// here rather than at resolve time.
				final long id = Long.parseLong(value);
				context.getReferenceResolvers().add(new ReferenceResolver() {
					@Override
					public void resolve() throws SAXException {
						// getShape() is evaluated at resolve time, so the lookup uses whatever
						// shape this deserializer holds then.
						MapObject object = getObjectById(id);
						// A missing target (null) or one that is not a NodeObject is ignored,
						// leaving the end unset.
						if (object instanceof NodeObject) {
							getShape().getMapObject().setStartObject((NodeObject) object);
						}
					}
				});
			}
		});
		addDeserializer("endObject", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				final long id = Long.parseLong(value);
				context.getReferenceResolvers().add(new ReferenceResolver() {
					@Override
					public void resolve() throws SAXException {
						MapObject object = getObjectById(id);
						if (object instanceof NodeObject) {
							getShape().getMapObject().setEndObject((NodeObject) object);
						}
					}
				});
			}
		});
	}

	protected MapObject getObjectById(long id) {
		// The relation's own map object is the starting point; in regenerate mode the search
		// starts from the root of the tree that contains it.
		return getPaletteContext().getObjectById(getShape().getMapObject(), id);
	}

	@Override
	public String getElementName() {
		return "relation-object";
	}

	@Override
	protected ObjectShapeType<RelationObject> getShapeType(String typeName) {
		return context.getShapeTypeTable().getShapeTypeByName(RelationObject.class, typeName);
	}
}
