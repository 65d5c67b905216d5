/*
 * Dispatches the children of the network-map root element to deserializers that fill the data
 * model. These cover shape palettes chosen by their name attribute, palette group lists,
 * bookmarks, layers, the map object tree and the validator configuration. Any other element name,
 * and any unknown palette or palette list name, aborts with SAXException. The class records
 * whether a bookmark element was present. If none was, endElement rebuilds the bookmark model from
 * the node objects flagged as bookmarked, ordered by their stored bookmark order.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.inkpod.model.cmd.impl.NodeObjectReference;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.BookmarkModel;
import jp.drarelor.inkpod.model.map.DefaultBookmarkObjectItem;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.serialize.ObjectShapePaletteSerializer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MapDataModelRootDeserializer implements ElementDeserializer {

    private MapDataModel model;
    private MapDataDeserializeContext context;
    /**
     * Set when a bookmark child is handed out, and read in endElement to decide whether the
     * bookmarks must be rebuilt from the objects.
     */
    private boolean hasBookmarkElement = false;

    public MapDataModelRootDeserializer(MapDataDeserializeContext context, MapDataModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public String getElementName() {
        return "network-map";
    }

    @Override
    public ElementDeserializer getChildElementDeserializer(String elementName, Attributes attributes)
            throws SAXException {
        if (elementName.equals(ObjectShapePaletteSerializer.ELEMENT_NAME)) {
            String paletteName = attributes.getValue("name");

            if ("style".equals(paletteName)) {
                return new ObjectShapePaletteDeserializer(this.context,
                        this.model.getShapePalette("style"), attributes);

            } else if ("template".equals(paletteName)) {
                return new ObjectShapePaletteDeserializer(this.context,
                        this.model.getShapePalette("template"), attributes);

            } else if ("nodeStyle".equals(paletteName)) {
                return new ObjectShapePaletteDeserializer(this.context,
                        this.model.getShapePalette("nodeStyle"), attributes);

            } else if ("relationStyle".equals(paletteName)) {
                return new ObjectShapePaletteDeserializer(this.context,
                        this.model.getShapePalette("relationStyle"), attributes);

            } else if (paletteName == null) {
                // A palette element with no name attribute is read into the style palette, the
                // same target as name="style".
                return new ObjectShapePaletteDeserializer(this.context,
                        this.model.getShapePalette("style"), attributes);

            } else {
                throw new SAXException("unknown palette name: " + paletteName);
            }
        } else if (elementName.equals("palette-list")) {
            String paletteListName = attributes.getValue("name");

            // Unlike palettes, a palette list needs a recognised name, so a missing name fails
            // with a message ending in null.
            if ("nodeStyle".equals(paletteListName)) {
                return new PaletteGroupListDeserializer(this.context,
                        this.model.getPaletteGroupList("nodeStyle"), attributes);

            } else if ("relationStyle".equals(paletteListName)) {
                return new PaletteGroupListDeserializer(this.context,
                        this.model.getPaletteGroupList("relationStyle"), attributes);

            } else {
                throw new SAXException("unknown palette list name: " + paletteListName);
            }
        } else if (elementName.equals("bookmark")) {
            this.hasBookmarkElement = true;
            // The element's presence alone, even when it is empty, suppresses the rebuild from
            // bookmarked objects.
            return new BookmarkModelDeserializer(this.model.getBookmarkModel(), attributes);

        } else if (elementName.equals("layers")) {
            return new MapLayerModelDeserializer(this.model.getLayerModel(), attributes);

        } else if (elementName.equals("map-objects")) {
            return new RootObjectListDeserializer(this.context, attributes);

        } else if (elementName.equals("validator-configuration")) {
            return new ValidationConfigDeserializer(this.model);

        } else {
            throw new SAXException("unknown element: " + elementName);
        }
    }

    @Override
    public void readTextNode(String text) throws SAXException {
        // nothing
    }

    @Override
    public void endElement() {
        // without a bookmark element, build the bookmarks from the bookmarked node objects

        if (!this.hasBookmarkElement) {
            List<MapObject> list = this.model.getObjectMapModel().getListModel().getList();
            List<NodeObject> bookmarkedObjectList = new ArrayList<NodeObject>();
            // Candidates are the objects that ObjectListFlattener yields over the object map
            // model's top-level list, and only NodeObjects with the bookmarked flag are kept.
            ObjectListFlattener flattener = new ObjectListFlattener(list);
            for (MapObject object : flattener) {
                if (object instanceof NodeObject) {
                    NodeObject nodeObject = (NodeObject) object;
                    if (nodeObject.isBookmarked()) {
                        bookmarkedObjectList.add(nodeObject);
                    }
                }
            }
            // Sorts ascending by bookmark order, so orders 3, 1 and 2 give bookmarks in the order
            // 1, 2, 3. Collections.sort is stable, so nodes with equal orders keep the order in
            // which the flattener returned them.
            Collections.sort(bookmarkedObjectList, new Comparator<NodeObject>() {
                public int compare(NodeObject o1, NodeObject o2) {
                    Integer order = o1.getBookmarkOrder();
                    return order.compareTo(o2.getBookmarkOrder());
                }
            });

            BookmarkModel bookmarkModel = model.getBookmarkModel();
            for (NodeObject object : bookmarkedObjectList) {
                // Each bookmark refers to its node through a NodeObjectReference and carries the
                // node's bookmark text.
                BookmarkItem item = new DefaultBookmarkObjectItem(
                        new NodeObjectReference((object)), object.getBookmarkText());
                bookmarkModel.add(item);
                // The item is added both to the bookmark model and to its list model, the same
                // two-step registration that MapLayerDeserializer uses for layers.
                bookmarkModel.getListModel().add(item);
            }
        }
    }
}
