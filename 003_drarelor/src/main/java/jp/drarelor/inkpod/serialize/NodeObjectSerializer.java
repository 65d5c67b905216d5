/*
 * Writes one map node as an "object" element: the id goes in an attribute, each field becomes a
 * "property" child built by PropertySerializer, and a final "shape" child comes from a serializer
 * chosen by the shape's own type. Bookmark fields and the layout configuration are written only
 * when they apply, so a reader must treat them as optional.
 */
package jp.drarelor.inkpod.serialize;

import java.io.IOException;
import java.util.Date;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.NodeObject;

/**
 * マップ上の要素をXML形式に直列化するためのクラス。
 *
 */
public class NodeObjectSerializer implements ElementSerializer {

	// オブジェクトの要素。
	public static final String ELEMENT_NAME = "object";

	private NodeObject object;

	public NodeObjectSerializer(NodeObject object) {
		this.object = object;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		writer.writeStartTag(ELEMENT_NAME);

		// The id is written right after the start tag and before any child, since an XML attribute
		// belongs to the start tag.
		writer.writeAttribute(new Attribute("id", object.getId()));

		writer.writeChildElement(new PropertySerializer("type", object.getType()));
		writer.writeChildElement(new PropertySerializer("name", object.getName()));
		writer.writeChildElement(new PropertySerializer("tag", object.getTag()));
		writer.writeChildElement(new PropertySerializer("file", object.getFile()));
		// The three bookmark properties appear only for bookmarked nodes; an unbookmarked node has
		// none of them, not even bookmarked=false.
		if (object.isBookmarked()){
			writer.writeChildElement(new PropertySerializer("bookmarked", object.isBookmarked()));
			writer.writeChildElement(new PropertySerializer("bookmarkText", object.getBookmarkText()));
			writer.writeChildElement(new PropertySerializer("bookmarkOrder", object.getBookmarkOrder()));
		}
			writer.writeChildElement(new PropertySerializer("autoLayout", object.isAutoLayout()));
			// autoLayout is always written, but the configuration is written only when auto layout
			// is on and a configuration exists.
			if (object.isAutoLayout() && object.getLayoutConfiguration() != null)
				writer.writeChildElement(new LayoutConfigurationPropertySeriazlier("layoutConfiguration", object.getLayoutConfiguration()));
		// Times are wrapped in Date so that PropertySerializer formats them through
		// DateFormatUtil.
		writer.writeChildElement(new PropertySerializer("createTime", new Date(object.getCreateTime())));
		writer.writeChildElement(new PropertySerializer("updateTime", new Date(object.getUpdateTime())));
		writer.writeChildElement(new PropertySerializer("createUser", object.getCreateUser()));
		writer.writeChildElement(new PropertySerializer("updateUser", object.getUpdateUser()));

		writer.writeChildElement(object.getShape().getObjectShapeType().getSerializer("shape", object.getShape()));

		writer.writeEndTag();
	}

}
