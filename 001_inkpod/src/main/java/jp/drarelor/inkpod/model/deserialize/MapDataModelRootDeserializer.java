/*
 * Handles the children of the network-map root: shape palettes, bookmarks, map objects and the
 * validator configuration. Each child is passed to a dedicated deserializer that writes into the
 * shared MapDataModel, and unknown names stop parsing with a SAXException. A flag records whether
 * an explicit bookmark element was read. If none was read, the bookmark list is rebuilt at the end
 * from bookmarked NodeObjects in the object tree, which by then has been fully read.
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
   * Set once a bookmark child is seen; it decides in endElement whether bookmarks must be rebuilt
   * from node attributes.
   */
  private boolean hasBookmarkElement;
  
  public MapDataModelRootDeserializer(MapDataDeserializeContext context, 
      MapDataModel model) {
    this.hasBookmarkElement = false;
    this.context = context;
    this.model = model;
  }

  public String getElementName() {
    return "network-map";
  }

  /**
   * {@inheritDoc}
   */
  public ElementDeserializer getChildElementDeserializer(String name, 
      Attributes attributes)
      throws SAXException {
    // The palette's name attribute chooses which model palette is filled: style, template,
    // nodeStyle or relationStyle. A palette with no name goes to style.
    if (name.equals(ObjectShapePaletteSerializer.ELEMENT_NAME)) {
      // Palette
      String pname = attributes.getValue("name");
      if ("style".equals(pname)) {
        return new ObjectShapePaletteDeserializer(
            this.context, this.model.getShapePalette("style"), attributes);
      } else if ("template".equals(pname)) {
        return new ObjectShapePaletteDeserializer(
            this.context, this.model.getShapePalette("template"), attributes);
      } else if ("nodeStyle".equals(pname)) {
        return new ObjectShapePaletteDeserializer(
            this.context, 
            this.model.getShapePalette("nodeStyle"), attributes);
      } else if ("relationStyle".equals(pname)) {
        return new ObjectShapePaletteDeserializer(
            this.context, 
            this.model.getShapePalette("relationStyle"), attributes);
      } else if (pname == null) {
        // A palette without a name is read as the style palette.
        return new ObjectShapePaletteDeserializer(
            this.context, this.model.getShapePalette("style"), attributes);
      } else {
        // Any other palette name is an error, so new palette kinds must be added here before files
        // that use them can load.
        throw new SAXException("unknown palette name: " + pname);
      }
    } else if (name.equals("bookmark")) {
      // Bookmark
      this.hasBookmarkElement = true;
      return new BookmarkModelDeserializer(this.model.getBookmarkModel(),
          attributes);
    } else if (name.equals("map-objects")) {
      // map object models.
      return new RootObjectListDeserializer(this.context, attributes);
    } else if (name.equals("validator-configuration")) {
      // Validator configuration.
      return new ValidationConfigDeserializer(this.model);
    } else {
      throw new SAXException("unknown element: " + name);
    }
  }

  public void endElement() {
    // When no <bookmark> element is contained,
    // build the bookmarks from NodeObject models with bookmark attributes.
    if (!this.hasBookmarkElement) {
      // Runs after every child has been read, so the object list already holds all map objects
      // that this document supplied.
      List<MapObject> objList = this.model.getObjectMapModel().
          getListModel().getList();
      List<NodeObject> tmpList = new ArrayList<NodeObject>();
      // Collect all NodeObject models having bookmark attribute.
      for (MapObject obj : new ObjectListFlattener(objList)) {
        if (obj instanceof NodeObject) {
          NodeObject node = (NodeObject) obj;
          if (node.isBookmarked()) {
            tmpList.add(node);
          }
        }
      }
      // Sort the list with bookmarkOrder attribute.
      Collections.sort(tmpList, new Comparator<NodeObject>() {
        public int compare(NodeObject obj1, NodeObject obj2) {
          Integer order1 = obj1.getBookmarkOrder();
          return order1.compareTo(obj2.getBookmarkOrder());
        }
      });
      // Create bookmark items.
      BookmarkModel bookmark = this.model.getBookmarkModel();
      for (NodeObject n : tmpList) {
        BookmarkItem item = new DefaultBookmarkObjectItem(
            new NodeObjectReference(n), n.getBookmarkText());
        // Each item goes both into the bookmark model and into its list model, so the two hold the
        // same entries in the same order.
        bookmark.add(item);
        bookmark.getListModel().add(item);
      }
    }
    
  }
  
  public void readTextNode(String value) throws SAXException {
    // ignored.
  }
}
