/*
 * Declares a palette of object shapes tied to a MapModel. It has an ordered shape list, views
 * filtered to node or relation shapes, and insertion and removal by index or by shape. It keeps
 * one current selection per object kind. Two listener kinds are supported, one for changes to the
 * list data and one for selection changes.
 */
package jp.drarelor.inkpod.model;

import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.map.event.PaletteDataListener;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionListener;
import jp.drarelor.inkpod.shape.ObjectShape;

public interface ObjectShapePalette {

    MapModel getModel();

    /**
     * Pairs with removePaletteDataListener below; both take a PaletteDataListener.
     */
    void addPaletteChangeListener(PaletteDataListener l);

    void removePaletteDataListener(PaletteDataListener l);

    void addPaletteSelectionListener(PaletteSelectionListener l);

    void removePaletteSelectionListener(PaletteSelectionListener l);

    List<ObjectShape<NodeObject>> getNodeShapeList();

    List<ObjectShape<RelationObject>> getRelationShapeList();

    List<ObjectShape<? extends MapObject>> getObjectShapeList();

    void setObjectShapeList(List<ObjectShape<? extends MapObject>> list);

    void copyFromPalette(ObjectShapePalette palette);

    boolean insertObjectShape(int index, ObjectShape<? extends MapObject> shape);

    boolean addObjectShape(ObjectShape<? extends MapObject> shape);

    void removeObjectShape(ObjectShape<? extends MapObject> shape);

    ObjectShape<?> removeObjectShape(int index);

    ObjectShape<NodeObject> getSelectedNodeShape();

    void setSelectedNodeShape(ObjectShape<NodeObject> shape);

    ObjectShape<RelationObject> getSelectedRelationShape();

    void setSelectedRelationShape(ObjectShape<RelationObject> shape);

    /**
     * Chooses the selection by map object class rather than through the node- or relation-specific
     * accessors.
     */
    ObjectShape<?> getSelectedObjectShape(Class<? extends MapObject> objectClass);

    void setSelectedObjectShape(Class<? extends MapObject> objectClass, ObjectShape<?> shape);

    boolean isSelected(ObjectShape<?> shape);
}
