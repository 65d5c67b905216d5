/*
 * Writes one bookmark as a "bookmark-item" element with its id attribute, a ref property holding
 * the id of the object it points at, and a label property.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.BookmarkItem;

public class BookmarkItemSerializer implements ElementSerializer {

	public static final String ELEMENT_NAME = "bookmark-item";
	
	private BookmarkItem bookmarkItem;
	
	public BookmarkItemSerializer(BookmarkItem bookmarkItem) {
		this.bookmarkItem = bookmarkItem;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		writer.writeStartTag(ELEMENT_NAME);
		writer.writeAttribute(new Attribute("id", bookmarkItem.getId()));
		writer.writeChildElement(new PropertySerializer("ref", bookmarkItem.getObjectReference().getId()));
		String label = bookmarkItem.getLabel();
		// A null or empty label writes no label child at all, rather than an empty one.
		if (label != null && !label.isEmpty()) {
			writer.writeChildElement(new PropertySerializer("label", bookmarkItem.getLabel()));
		}
		writer.writeEndTag();
	}
}
