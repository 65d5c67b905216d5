/*
 * Manages a group of sub-palettes that share one selected shape and an identifier table of
 * palettes. add accepts only ObjectShapePaletteGroupListSubPalette instances: it hooks
 * shapeChangeListener to the palette's shape property changes, so each change reaches the data
 * model's shapePropertyUpdated, registers the palette in paletteTable and fires an append event.
 * remove reverses this and clears the selection if it was one of that palette's top-level shapes.
 * Neither touches listModel; copy inserts into it itself when it rebuilds the group from another
 * list by deep-copying every shape.
 */
package jp.drarelor.inkpod.model.palette;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.model.internal.DefaultObjectIdentifierTable;
import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectIdentifierTable;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class DefaultObjectShapePaletteGroupList implements ObjectShapePaletteGroupList {

    private DefaultMapDataModel model;
    private String name;
    /**
     * A single selection covers all palettes and both object kinds; the typed getters filter it by
     * support type.
     */
    private ObjectShape<?> selectedShape;

    private ObjectShapePaletteGroupArrayListModel listModel;
    private DefaultObjectIdentifierTable<ObjectShapePalette> paletteTable
            = new DefaultObjectIdentifierTable<>();

    private EventListenerList listenerList = new EventListenerList();
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The same instance is passed to both add and remove, so detaching matches the registration.
     */
    private PropertyChangeListener shapeChangeListener = new PropertyChangeListener() {
        public @Override void propertyChange(PropertyChangeEvent evt) {
            model.shapePropertyUpdated(evt);
        }
    };

    public DefaultObjectShapePaletteGroupList(DefaultMapDataModel model, String name) {
        this.model = model;
        this.listModel = new ObjectShapePaletteGroupArrayListModel(model);

        this.name = name;
    }

    @Override
    public void addObjectShapePaletteGroupListListener(
            ObjectShapePaletteGroupListListener listener) {
        listenerList.add(ObjectShapePaletteGroupListListener.class, listener);
    }

    @Override
    public void removeObjectShapePaletteGroupListListener(
            ObjectShapePaletteGroupListListener listener) {
        listenerList.remove(ObjectShapePaletteGroupListListener.class, listener);
    }

    /**
     * Fire a {@code ObjectShapePaletteGroupListEvent}.
     * @param event
     *
     */
    protected void fireObjectShapePaletteGroupListEvent(
            ObjectShapePaletteGroupListEvent event) {
        int type = event.getType();
        ObjectShapePaletteGroupListListener[] listeners =
                listenerList.getListeners(ObjectShapePaletteGroupListListener.class);
        // Event types other than append and remove are dropped. getListeners returns a snapshot
        // array.
        switch (type) {
            // palette appended
            case ObjectShapePaletteGroupListEvent.PALTTE_APPENED:
                for (ObjectShapePaletteGroupListListener l : listeners) {
                    l.paletteAppended(event);
                }
                break;
            // palette removed
            case ObjectShapePaletteGroupListEvent.PALTTE_REMOVED:
                for (ObjectShapePaletteGroupListListener l : listeners) {
                    l.paletteRemoved(event);
                }
                break;
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public ObjectIdentifierTable<ObjectShapePalette> getIdentifierTable() {
        return paletteTable;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ObjectShapePalette createPalette() {
        // The new sub-palette is not registered here; copy passes it to add and listModel itself.
        return new ObjectShapePaletteGroupListSubPalette(model, this);
    }

    @Override
    public ObjectListModel<ObjectShapePalette> getListModel() {
        return listModel;
    }

    @Override
    public List<ObjectShapePalette> getPaletteList() {
        return listModel.getList();
    }

    protected void preAddPalette(ObjectShapePalette palette) {
        palette.addShapePropertyChangeListener(shapeChangeListener);
    }

    /**
     * Only the palette's top-level shapes are checked, so the selection is cleared only when it is
     * one of them.
     */
    protected void postRemovePalette(ObjectShapePalette palette) {
        palette.removeShapePropertyChangeListener(shapeChangeListener);
        for (ObjectShape<?> shape : palette.getObjectShapeList()) {
            if (isSelectedShape(shape)) {
                setSelectedShape(null);
                break;
            }
        }
    }

    @Override
    public <T extends ObjectShapePalette> T add(T palette) {
        // Rejects any other palette type with an exception that has no message.
        if (!(palette instanceof ObjectShapePaletteGroupListSubPalette)) {
            throw new IllegalArgumentException();
        }

        // The listener is attached before table registration and before the append event, so
        // listeners see a palette that is already wired.
        preAddPalette(palette);
        paletteTable.add(palette);

        fireObjectShapePaletteGroupListEvent(
                new ObjectShapePaletteGroupListEvent(this,
                        ObjectShapePaletteGroupListEvent.PALTTE_APPENED,
                        palette));


        return palette;
    }

    @Override
    public void remove(ObjectShapePalette palette) {
        // The palette leaves the table before its listener and selection are cleaned up, and only
        // then is the remove event fired.
        paletteTable.remove(palette);
        postRemovePalette(palette);

        fireObjectShapePaletteGroupListEvent(
                new ObjectShapePaletteGroupListEvent(this,
                        ObjectShapePaletteGroupListEvent.PALTTE_REMOVED,
                        palette));
    }

    @Override
    public void setSelectedShape(ObjectShape<?> shape) {
        ObjectShape<?> oldValue = selectedShape;
        selectedShape = shape;
        // PropertyChangeSupport skips firing when old and new are non-null and equal.
        this.propertyChangeSupport.firePropertyChange("selectedShape", oldValue, shape);
    }

    @Override
    public ObjectShape<?> getSelectedShape() {
        return selectedShape;
    }

    @Override
    public ObjectShape<NodeObject> getSelectedNodeShape() {
        if (selectedShape == null) {
            return null;
        }
        // isAssignableFrom also accepts subclasses of NodeObject. For example, a selected relation
        // shape makes this return null, while getSelectedRelationShape returns it.
        if (NodeObject.class.isAssignableFrom(selectedShape.getObjectShapeType().getSupportObjectType())) {
            return (ObjectShape<NodeObject>) selectedShape;
        }
        return null;
    }

    @Override
    public ObjectShape<RelationObject> getSelectedRelationShape() {
        if (selectedShape == null) {
            return null;
        }
        if (RelationObject.class.isAssignableFrom(selectedShape.getObjectShapeType().getSupportObjectType())) {
            return (ObjectShape<RelationObject>) selectedShape;
        }
        return null;
    }

    @Override
    public boolean isSelectedShape(ObjectShape<?> shape) {
        return selectedShape == shape;
    }

    @Override
    public void copy(ObjectShapePaletteGroupList src) {
        // The old palettes are only detached from the listener and selection; their own shapes are
        // not removed or disposed here.
        for (ObjectShapePalette palette : getListModel().getList()) {
            postRemovePalette(palette);
        }
        listModel.clear();
        paletteTable.clear();

        ObjectShape<?> selectedShape = null;
        // Each source palette becomes a new sub-palette holding copied shapes, and the shared
        // selection is mapped to the copy of the selected shape.
        for (ObjectShapePalette palette : src.getListModel().getList()) {
            ObjectShapePalette newPalette = createPalette();
            for (ObjectShape<?> shape : palette.getObjectShapeList()) {
                MapObject<?> object
                        = MapObjectUtils.copy(shape.getMapObject(), true);
                ObjectShape<?> newShape = object.getShape();
                // The palette's add registers the copy's object tree before the shape is appended
                // to its list.
                newShape = newPalette.add(newShape);
                if (src.isSelectedShape(shape)) {
                    selectedShape = newShape;
                }
                newPalette.getShapeListModel().add(newShape);
            }
            newPalette.setLabel(palette.getLabel());
            // The label and id are set before add registers the palette in paletteTable.
            newPalette.setId(palette.getId());
            this.add(newPalette);
            // add does not insert into listModel, so the palette is appended here to keep both in
            // step.
            listModel.add(newPalette);
        }

        // Fires a property change unless the old and new selections are equal, even when the
        // result is null. The last id is then copied from the source table.
        setSelectedShape(selectedShape);
        paletteTable.setLastId(src.getIdentifierTable().getLastId());
    }

}
