/*
 * Reads the bookmark element into a BookmarkModel. The lastid attribute restores the counter of
 * the model's identifier table. Each bookmark-item child is read by a new BookmarkItemDeserializer
 * that adds its item to the same model, and any other child element stops reading with
 * SAXException.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.map.BookmarkModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * BookmarkModelを読み取る
 */
public class BookmarkModelDeserializer implements ElementDeserializer {

    private BookmarkModel bookmarkModel;

    public BookmarkModelDeserializer(BookmarkModel bookmarkModel,
            Attributes attributes) {
        this.bookmarkModel = bookmarkModel;
        String lastidAttr = attributes.getValue("lastid");
        // Restored in the constructor, before any items are read; a non-numeric value throws
        // NumberFormatException.
        if (lastidAttr != null) {
            long lastid = Long.parseLong(lastidAttr);
            bookmarkModel.getIdentifierTable().setLastId(lastid);
        }
    }

    @Override
    public String getElementName() {
        return "bookmark";
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName,
            Attributes attributes) throws SAXException {
        if ("bookmark-item".equals(elementName)) {
            return new BookmarkItemDeserializer(bookmarkModel, attributes);
        } else {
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
