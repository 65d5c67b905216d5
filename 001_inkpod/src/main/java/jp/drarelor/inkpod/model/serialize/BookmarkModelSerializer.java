/*
 * Writes the bookmark list as a "bookmark" element carrying the last id from the model's
 * identifier table as its lastid attribute, followed by one bookmark-item child per list entry in
 * list order.
 */
package jp.drarelor.inkpod.model.serialize;

import java.io.IOException;

import jp.drarelor.common.xml.Attribute;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.common.xml.XMLSerializerWriter;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.BookmarkModel;

public class BookmarkModelSerializer implements ElementSerializer {

	public static final String ELEMENT_NAME = "bookmark";
	
	private BookmarkModel bookmarkModel;
	
	public BookmarkModelSerializer(BookmarkModel bookmarkModel) {
		this.bookmarkModel = bookmarkModel;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public void serialize(XMLSerializerWriter writer) throws IOException {
		writer.writeStartTag(ELEMENT_NAME);
		writer.writeAttribute(new Attribute("lastid", bookmarkModel.getIdentifierTable().getLastId()));
		for (BookmarkItem bookmarkItem : bookmarkModel.getListModel().getList()) {
			// Each item writes its own id, reference and label through BookmarkItemSerializer.
			writer.writeChildElement(new BookmarkItemSerializer(bookmarkItem));
		}
		writer.writeEndTag();
	}
}
