/*
 * Declares a named group of palettes, owned as an ObjectOwnerModel, with listeners for group-list
 * and property events, palette creation, and copying from another group. Shape selection is held
 * at group level as one selected shape, with typed views for node and relation shapes and a test
 * for whether a given shape is the selected one.
 */
package jp.drarelor.inkpod.model.palette;

import java.beans.PropertyChangeListener;
import java.util.List;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectOwnerModel;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public interface ObjectShapePaletteGroupList extends ObjectOwnerModel<ObjectShapePalette> {

    public String getName();

    public void addObjectShapePaletteGroupListListener(ObjectShapePaletteGroupListListener listener);

    public void removeObjectShapePaletteGroupListListener(ObjectShapePaletteGroupListListener listener);

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    public ObjectShapePalette createPalette();

    public List<ObjectShapePalette> getPaletteList();

    void setSelectedShape(ObjectShape<?> shape);

    ObjectShape<?> getSelectedShape();

    ObjectShape<NodeObject> getSelectedNodeShape();

    ObjectShape<RelationObject> getSelectedRelationShape();

    boolean isSelectedShape(ObjectShape<?> shape);

    public void copy(ObjectShapePaletteGroupList src);
}
