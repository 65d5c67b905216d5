/*
 * Creates the deserializers for the map objects inside a sequence element. Each of "object",
 * "relation-object" and "group" produces a fresh model object of the matching class, with the id
 * taken from the required id attribute. It is paired with the matching deserializer, which shares
 * this deserializer's context and list model. Any other child name is handled by the base class.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.RelationObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class ObjectDepthSequenceDeserializer extends AbstractElementDeserializer {

	private MapDataDeserializeContext context;
	private ObjectListModel<MapObject> listModel;

	public ObjectDepthSequenceDeserializer(MapDataDeserializeContext context, ObjectListModel<MapObject> listModel) {
		this.context = context;
		this.listModel = listModel;
	}

	protected MapDataDeserializeContext getContext() {
		return context;
	}

	@Override
	public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws SAXException {
		if (elementName.equals("object")) {
			NodeObject object = new NodeObject();
			// The id is set before the child deserializer is built, so the object already carries
			// its id while its properties are read.
			long id = parseObjectId(attributes);
			object.setId(id);
			return new NodeObjectDeserializer(context, listModel, object);
		}
		if (elementName.equals("relation-object")) {
			RelationObject object = new RelationObject();
			long id = parseObjectId(attributes);
			object.setId(id);
			return new RelationObjectDeserializer(context, listModel, object);
		}
		if (elementName.equals("group")) {
			GroupObject object = new GroupObject();
			long id = parseObjectId(attributes);
			object.setId(id);
			return new GroupObjectDeserializer(context, listModel, object);
		}
		// Names other than the three object kinds get the base class's behaviour.
		return super.getChildElementDeserializer(elementName, attributes);
	}

	private long parseObjectId(Attributes attributes) throws SAXException {
		String idAttr = attributes.getValue("id");
		// A missing id attribute rejects the whole element rather than leaving the object without
		// an id.
		if (idAttr == null) throw new SAXException("no object id");
		return DeserializeUtil.parseLong(idAttr);
	}
}
