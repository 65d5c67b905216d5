/*
 * Declares a named palette of object shapes, reachable as an identifier table, as a list model and
 * as a plain list. One selected shape can be set per map-object class, with typed access for node
 * and relation shapes. An implementation may refuse any of the palette, shape or selection
 * listeners with UnsupportedOperationException. The palette also owns map objects as a
 * MapObjectOwner and carries an identity as an IdentifiedObject.
 */
package jp.drarelor.inkpod.model.palette;

import java.beans.PropertyChangeListener;
import java.util.List;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectOwner;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectIdentifierTable;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionListener;
import jp.drarelor.inkpod.shape.ObjectShape;

public interface ObjectShapePalette extends MapObjectOwner, IdentifiedObject {
    /**
     * ObjectShapePaletteEditModel builds the PaletteReference for its commands from this name. The
     * label is separate text, changed through the "label" property.
     */
    public String getName();

    public void setLabel(String label);

    public String getLabel();

    public ObjectIdentifierTable<ObjectShape<? extends MapObject>> getShapeTable();

    public ObjectListModel<ObjectShape<? extends MapObject>> getShapeListModel();

    public void addPaletteSelectionListener(PaletteSelectionListener l) throws UnsupportedOperationException ;
    public void removePaletteSelectionListener(PaletteSelectionListener l) throws UnsupportedOperationException ;

    public void addPropertyChangeListener(PropertyChangeListener listener)
            throws UnsupportedOperationException;

    public void addPropertyChangeListener(String propertyName,
                                          PropertyChangeListener listener) throws UnsupportedOperationException;

    public void removePropertyChangeListener(PropertyChangeListener listener)
            throws UnsupportedOperationException;

    public void removePropertyChangeListener(String propertyName,
                                             PropertyChangeListener listener) throws UnsupportedOperationException;

    /**
     * Receives changes of the shapes held in the palette; ObjectShapePaletteEditModel casts each
     * event source to ObjectShape.
     */
    public void addShapePropertyChangeListener(PropertyChangeListener listener)
            throws UnsupportedOperationException;

    public void removeShapePropertyChangeListener(PropertyChangeListener listener)
            throws UnsupportedOperationException;

    /**
     * ObjectShapePaletteGroupArrayListModel uses this to fill a fresh palette from an existing
     * one.
     */
    public void copyFromPalette(ObjectShapePalette src);

    /**
     * Returns the shape actually stored, which may differ from the argument, as it does in
     * ObjectShapeNodeStylePalette.
     */
    public <T extends MapObject<T>> ObjectShape<T> add(ObjectShape<T> shape);

    public void remove(ObjectShape<? extends MapObject> shape);

    public List<ObjectShape<? extends MapObject>> getObjectShapeList();

    public boolean addObjectShape(ObjectShape<? extends MapObject> shape);

    public boolean addObjectShape(int index, ObjectShape<? extends MapObject> shape);

    public void removeObjectShape(ObjectShape<? extends MapObject> shape);

    public ObjectShape<?> removeObjectShape(int index);

    public ObjectShape<NodeObject> getSelectedNodeShape();

    public void setSelectedNodeShape(ObjectShape<NodeObject> shape);

    public ObjectShape<RelationObject> getSelectedRelationShape();

    public void setSelectedRelationShape(ObjectShape<RelationObject> shape);

    public ObjectShape<?> getSelectedObjectShape(Class<? extends MapObject> type);

    public void setSelectedObjectShape(Class<? extends MapObject> type, ObjectShape<?> shape);

    public boolean isSelected(ObjectShape<?> shape);

    public Object clone();
}
