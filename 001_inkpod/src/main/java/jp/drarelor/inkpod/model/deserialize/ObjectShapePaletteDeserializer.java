/*
 * Handles the palette element. The constructor reads the lastid attribute to choose the id mode,
 * and child items are then dispatched by element name to node, relation or group item
 * deserializers. All of these share one palette context. Unknown children are rejected, and the
 * element's text and end events are ignored.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.serialize.ObjectShapePaletteSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ObjectShapePaletteDeserializer implements ElementDeserializer {

	private MapDataDeserializeContext context;
	private ObjectShapePaletteDeserializeContext paletteContext;

	public ObjectShapePaletteDeserializer(MapDataDeserializeContext context, ObjectShapePalette palette, Attributes attributes) {
		this.context = context;
		paletteContext = new ObjectShapePaletteDeserializeContext(palette);

		// 最終IDがあればシェイプテーブルにセットする
		String lastidValue = attributes.getValue("lastid");
		if (lastidValue != null) {
			// A non-numeric lastid throws NumberFormatException here rather than a SAXException.
			long id = Long.parseLong(lastidValue);
			// This is passed to the shape table before any child item is read.
			palette.getShapeTable().setLastId(id);
			// 保存されたIDをそのまま使う
			paletteContext.setRegenerateId(false);
		} else {
			// 最終IDがなければIDを再生成する
			paletteContext.setRegenerateId(true);
		}
	}

	@Override
	public String getElementName() {
		return ObjectShapePaletteSerializer.ELEMENT_NAME;
	}

	@Override
	public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes) throws SAXException {
		if ("object".equals(elementName)) {
			return new PaletteNodeObjectDeserializer(context, paletteContext, attributes);
		} else if ("relation-object".equals(elementName)) {
			return new PaletteRelationObjectDeserializer(context, paletteContext, attributes);
		} else if ("group-object".equals(elementName)) {
			return new PaletteGroupObjectDeserializer(context, paletteContext, attributes);
		} else {
			// Any other child fails the whole palette load.
			throw new SAXException("unknown element: " + elementName);
		}
	}

	@Override
	public void readTextNode(String text) throws SAXException {

	}

	@Override
	public void endElement() throws SAXException {

	}


}
