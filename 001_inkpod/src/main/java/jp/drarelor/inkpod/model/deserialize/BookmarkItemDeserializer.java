/*
 * Builds one bookmark item from a bookmark-item element. The id comes from the id attribute, and
 * the referenced object id and the label come from the ref and label property children. When the
 * element closes, the finished item is added to the bookmark model and to its list model.
 */
package jp.drarelor.inkpod.model.deserialize;

import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;
import jp.drarelor.inkpod.model.map.BookmarkModel;
import jp.drarelor.inkpod.model.map.DefaultBookmarkObjectItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * ブックマーク項目を読み取る
 */
public class BookmarkItemDeserializer extends AbstractElementDeserializer {

    private BookmarkModel bookmarkModel;
    private DefaultBookmarkObjectItem item;

    /**
     * コンストラクタ
     * @param bookmarkModel
     * @param attributes
     */
    public BookmarkItemDeserializer(BookmarkModel bookmarkModel,
            Attributes attributes) {
        this.item = new DefaultBookmarkObjectItem();
        this.bookmarkModel = bookmarkModel;
        String idValue = attributes.getValue("id");
        if (idValue != null) {
            // An id attribute that is not a decimal long throws NumberFormatException rather than
            // SAXException. Without the attribute, the item keeps the id it was created with.
            item.setId(Long.parseLong(idValue));
        }

        addDeserializer("ref", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value)
            throws SAXException {
                long id = Long.parseLong(value);
                // Only the referenced object's id is kept, wrapped in a NodeObjectReference.
                item.setObjectReference(new NodeObjectReference(id));
            }
        });
        addDeserializer("label", new PropertyValueDeserializer() {
            @Override
            public void readValue(String value)
            throws SAXException {
                item.setLabel(value);
            }
        });
    }

    @Override
    public String getElementName() {
        return "bookmark-item";
    }

    @Override
    public void endElement() throws SAXException {
        super.endElement();

        bookmarkModel.add(item);
        bookmarkModel.getListModel().add(item);
    }
}
