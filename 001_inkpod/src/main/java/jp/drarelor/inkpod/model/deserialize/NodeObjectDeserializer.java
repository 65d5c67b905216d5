/*
 * Reads an "object" element into a NodeObject by registering one handler per property name with
 * the base class; each handler parses the property's text and applies it to the object straight
 * away. Shape types are looked up by name only among those registered for NodeObject in the
 * context's shape type table. The update time is the exception: it is held in a field while the
 * element is read, and it is written to the object only after the base class's end handling has
 * finished.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.Date;
import java.util.Map;

import jp.drarelor.common.xml.DeserializeUtil;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.shape.ObjectShapeType;

import org.xml.sax.SAXException;

public class NodeObjectDeserializer extends AbstractObjectDeserializer<NodeObject> {

	private MapDataDeserializeContext context;
	/**
	 * 更新時刻
	 */
	private long updateTime = System.currentTimeMillis();

	public NodeObjectDeserializer(
			MapDataDeserializeContext context,
			ObjectListModel<MapObject> listModel,
			NodeObject object) {
		super(context, listModel, object);
		this.context = context;

		addDeserializer("type", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				object.setType(value);
			}
		});
		addDeserializer("name", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				object.setName(value);
			}
		});
		addDeserializer("tag", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				object.setTag(value);
			}
		});
		addDeserializer("file", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				object.setFile(value);
			}
		});
		addDeserializer("bookmarked", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				// Uses DeserializeUtil's parser, whereas autoLayout below uses
				// Boolean.parseBoolean, which yields true only for "true" in any case and false
				// for everything else.
				object.setBookmarked(DeserializeUtil.parseBoolean(value));
			}
		});
		addDeserializer("bookmarkOrder", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				object.setBookmarkOrder(DeserializeUtil.parseInt(value));
			}
		});
		addDeserializer("bookmarkText", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				object.setBookmarkText(value);
			}
		});
		addDeserializer("createTime", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				Date date = DeserializeUtil.parseDateTime(value);
				// Stored as epoch milliseconds taken from the parsed Date.
				object.setCreateTime(date.getTime());
			}
		});
		addDeserializer("updateTime", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				Date date = DeserializeUtil.parseDateTime(value);
				// Buffered instead of set on the object; endElement applies it after the base end
				// step.
				updateTime = date.getTime();
			}
		});
		addDeserializer("createUser", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				object.setCreateUser(value);
			}
		});
		addDeserializer("updateUser", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				object.setUpdateUser(value);
			}
		});
		addDeserializer("autoLayout", new PropertyValueDeserializer() {
			@Override
			public void readValue(String value) throws SAXException {
				object.setAutoLayout(Boolean.parseBoolean(value));
			}
		});
		// The property body is parsed into a key/value map, and the whole map is handed to the
		// object.
		addDeserializer("layoutConfiguration", new LayoutConfigurationPropertyDeserializer() {
			@Override
			protected void readMap(Map<String, Object> map) {
				object.setLayoutConfiguration(map);
			}
		});
	}

	@Override
	public String getElementName() {
		return "object";
	}

	@Override
	protected ObjectShapeType<NodeObject> getShapeType(String typeName) {
		// The name is resolved only among shape types registered for NodeObject.
		return context.getShapeTypeTable().getShapeTypeByName(NodeObject.class, typeName);
	}

	@Override
	public void endElement() throws SAXException {
		// The base end handling runs before the buffered update time is applied.
		super.endElement();
		// 読み込んだ更新時刻を最後にセットする
		getObject().setUpdateTime(updateTime);
	}
}
