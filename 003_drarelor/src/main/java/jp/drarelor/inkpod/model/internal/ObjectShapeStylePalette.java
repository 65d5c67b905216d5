/*
 * Keeps an ordered list of palette shapes, at most one selected node shape and one selected
 * relation shape, and notifies data and selection listeners. Each shape in the list carries one
 * shared property listener, attached in initListener or preInsert and detached in postRemove. That
 * listener turns any property change other than bounds into an OBJECT_SHAPE_CHANGED event at the
 * shape's index. The bulk setters replace the list with copies from copySampleShape and fire one
 * PALETTE_REPLACED event. The list and selections are serialized, while readObject rebuilds the
 * transient listeners and read-only view.
 */
package jp.drarelor.inkpod.model.internal;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.model.ObjectShapePalette;
import jp.drarelor.inkpod.model.ObjectShapePaletteUtils;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.map.event.PaletteDataEvent;
import jp.drarelor.inkpod.model.map.event.PaletteDataListener;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionEvent;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionListener;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapeStylePalette implements ObjectShapePalette, Serializable {

    /**
     * Transient and set only by the constructor, so getModel returns null on a palette restored by
     * readObject.
     */
    private transient MapModel model;
    /**
     * Backing ordered list; every index carried by data and selection events is a position in this
     * list.
     */
    private List<ObjectShape<? extends DrawObject>> shapeList = new ArrayList<ObjectShape<? extends DrawObject>>();
    /**
     * Either null or a shape found in shapeList; the setters reject others, and removal or bulk
     * replacement clears it.
     */
    private ObjectShape<NodeObject> selectedNodeShape;
    private ObjectShape<RelationObject> selectedRelationShape;
    /**
     * A view over shapeList rather than a copy, so it shows later insertions and removals; rebuilt
     * in readObject because it is transient.
     */
    private transient List<ObjectShape<? extends DrawObject>> unmodifiableShapeList = Collections.unmodifiableList(shapeList);
    /**
     * Holds both listener kinds in one list keyed by class; deserialization starts it empty, so
     * earlier registrations are not carried over.
     */
    private transient EventListenerList listenerList = new EventListenerList();
    /**
     * One instance shared by all shapes; postRemove must pass this same instance for the detach to
     * take effect.
     */
    private transient PropertyChangeListener shapeChangeListener;

    public ObjectShapeStylePalette(MapModel model) {
        // Field initializers have already created an empty shapeList, so here initListener only
        // builds the listener and attaches it to nothing.
        initListener();
        this.model = model;
    }

    /**
     * Rebuilds the transient state after default deserialization: a new empty listener list, a new
     * shape listener attached to each restored shape, and a new read-only view.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        // Must run first so shapeList holds the restored shapes before initListener walks it.
        in.defaultReadObject();

        listenerList = new EventListenerList();

        initListener();

        unmodifiableShapeList = Collections.unmodifiableList(shapeList);
    }

    private void initListener() {

        shapeChangeListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {

                // Bounds changes are ignored, so moving or resizing a palette shape fires no data
                // event.
                if (!"bounds".equals(evt.getPropertyName())) {
                    // Looks the source up by equals; a source no longer in the list gives -1 and
                    // produces no event.
                    int index = shapeList.indexOf(evt.getSource());
                    if (index >= 0) {
                        // 3: change
                        firePaletteDataEvent(new PaletteDataEvent(ObjectShapeStylePalette.this,
                                PaletteDataEvent.OBJECT_SHAPE_CHANGED, index, index, (ObjectShape<? extends DrawObject>) evt.getSource()));
                    }
                }
            }
        };

        // Attaches to the shapes already present, which is none at construction and the restored
        // shapes after deserialization.
        for (ObjectShape<?> shape : shapeList) {
            shape.addPropertyChangeListener(shapeChangeListener);
        }
    }

    @Override
    public MapModel getModel() {

        return model;
    }

    /**
     * Appends an PaletteDataListener to the palette.
     * Appended listeners are notified of palette property changes such as type
     * style changes.
     */
    @Override
    public void addPaletteChangeListener(PaletteDataListener l) {

        // The same listener added twice is notified twice, because EventListenerList keeps
        // duplicates.
        listenerList.add(PaletteDataListener.class, l);
    }

    /**
     * Removes an PaletteDataListener from the palette.
     */
    @Override
    public void removePaletteDataListener(PaletteDataListener l) {

        listenerList.remove(PaletteDataListener.class, l);
    }

    /**
     * Appends an PaletteSelectionListener to the palette.
     * Appended listeners are notified of palette selection change such as
     * selection shape updater.
     */
    @Override
    public void addPaletteSelectionListener(PaletteSelectionListener l) {

        listenerList.add(PaletteSelectionListener.class, l);
    }

    /**
     * Removes an PaletteSelectionListener from the palette.
     */
    @Override
    public void removePaletteSelectionListener(PaletteSelectionListener l) {

        listenerList.remove(PaletteSelectionListener.class, l);
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     */
    protected void firePaletteDataEvent(PaletteDataEvent e) {

        // Guaranteed to return a non-null array
        PaletteDataListener[] listeners = listenerList.getListeners(PaletteDataListener.class);

        // 1: insert, 2: remove, 3: change, 4: replace
        switch (e.getType()) {
            // Each event type goes to exactly one listener method, called on every registered
            // PaletteDataListener.
            case PaletteDataEvent.OBJECT_SHAPE_INSERTED:
                for (PaletteDataListener listener : listeners) {
                    listener.objectShapeInserted(e);
                }
                break;
            case PaletteDataEvent.OBJECT_SHAPE_REMOVED:
                for (PaletteDataListener listener : listeners) {
                    listener.objectShapeRemoved(e);
                }
                break;
            case PaletteDataEvent.OBJECT_SHAPE_CHANGED:
                for (PaletteDataListener listener : listeners) {
                    listener.objectShapeChanged(e);
                }
                break;
            // Bulk replacements from setObjectShapeList and copyFromPalette arrive here.
            case PaletteDataEvent.PALETTE_REPLACED:
                for (PaletteDataListener listener : listeners) {
                    listener.paletteReplatece(e);
                }
                break;
            // An unrecognised type notifies no listener.
            default:
                break;
        }
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.
     */
    protected void firePaletteSelectionEvent(PaletteSelectionEvent e) {

        // Guaranteed to return a non-null array
        PaletteSelectionListener[] listeners = listenerList.getListeners(PaletteSelectionListener.class);

        // Node and relation selection changes share this one method; the event carries which
        // object class changed.
        for (PaletteSelectionListener listener : listeners) {
            listener.selectionChanged(e);
        }
    }

    /**
     * Called before the shape enters shapeList, so its property changes produce events from the
     * moment it is stored.
     */
    protected void preInsert(ObjectShape<?> shape) {

        shape.addPropertyChangeListener(shapeChangeListener);
    }

    /**
     * Called after removal so the detached shape stops producing events.
     */
    protected void postRemove(ObjectShape<?> shape) {

        shape.removePropertyChangeListener(shapeChangeListener);
    }

    /**
     * Gets an umodifiable object shape list.
     */
    @Override
    public List<ObjectShape<? extends DrawObject>> getObjectShapeList() {

        // Returns the same view on each call; it follows later changes to the palette.
        return unmodifiableShapeList;
    }

    @Override
    public List<ObjectShape<NodeObject>> getNodeShapeList() {

        // Builds a fresh snapshot on each call, so the result does not follow later palette
        // changes.
        List<ObjectShape<NodeObject>> list = new ArrayList<ObjectShape<NodeObject>>();

        for (ObjectShape<?> shape : shapeList) {
            // Compares the supported type with NodeObject.class by identity, so a shape supporting
            // a subclass is not included.
            if (shape.getObjectShapeType().getSupportObjectType() == NodeObject.class) {
                list.add((ObjectShape<NodeObject>)shape);
            }
        }

        return Collections.unmodifiableList(list);
    }

    @Override
    public List<ObjectShape<RelationObject>> getRelationShapeList() {

        List<ObjectShape<RelationObject>> list = new ArrayList<ObjectShape<RelationObject>>();

        for (ObjectShape<?> shape : shapeList) {
            // Same exact-class filter as getNodeShapeList, here for RelationObject.
            if (shape.getObjectShapeType().getSupportObjectType() == RelationObject.class) {
                list.add((ObjectShape<RelationObject>)shape);
            }
        }

        return Collections.unmodifiableList(list);
    }

    /**
     * Sets the object shape list to this palette.
     * @param shapeList DrawObject Shapes
     */
    @Override
    public void setObjectShapeList(List<ObjectShape<? extends DrawObject>> shapeList) {

        this.shapeList.clear();
        // Selections are reset directly, so no selection event fires; listeners see the change
        // only through PALETTE_REPLACED.
        selectedNodeShape = null;
        selectedRelationShape = null;

        for (ObjectShape<?> shape : shapeList) {
            // Stores a new shape built from each given shape rather than the given instance.
            ObjectShape<?> paletteShape = ObjectShapePaletteUtils.copySampleShape(shape);
            // The listener is attached before the copy is added, so it is in place when the copy
            // enters the list.
            preInsert(paletteShape);
            this.shapeList.add(paletteShape);
        }

        // For an empty list the range is 0 to -1; the source given is the palette's stored
        // copies.
        firePaletteDataEvent(new PaletteDataEvent(this, PaletteDataEvent.PALETTE_REPLACED,
                0, this.shapeList.size() - 1, this.shapeList));
    }

    @Override
    public void copyFromPalette(ObjectShapePalette palette) {

        // Same replacement steps as setObjectShapeList, but it also carries over the source
        // palette's selections.
        shapeList.clear();

        selectedNodeShape = null;
        selectedRelationShape = null;

        for (ObjectShape<?> shape : palette.getObjectShapeList()) {

            ObjectShape<?> paletteShape = ObjectShapePaletteUtils.copySampleShape(shape);

            preInsert(paletteShape);

            // The source palette is asked about the source shape, because the copy is a new
            // instance it has never seen.
            if (palette.isSelected(shape)) {
                if (shape.getObjectShapeType().getSupportObjectType() == NodeObject.class) {
                    // The copy takes the node or relation selection according to its exact
                    // supported type; a selected shape of any other type leaves both selections
                    // null.
                    selectedNodeShape = (ObjectShape<NodeObject>)paletteShape;
                } else if (shape.getObjectShapeType().getSupportObjectType() == RelationObject.class) {
                    selectedRelationShape = (ObjectShape<RelationObject>)paletteShape;
                }
            }

            shapeList.add(paletteShape);
        }

        // For example, a source of 3 shapes gives a range of 0 to 2.
        firePaletteDataEvent(new PaletteDataEvent(this, PaletteDataEvent.PALETTE_REPLACED,
                0, shapeList.size() - 1, shapeList));
    }

    /**
     * Inserts the object shape at index.
     * Returns true if the shape was inserted.
     */
    @Override
    public boolean insertObjectShape(int index, ObjectShape<? extends DrawObject> shape) {

        // Valid indexes run from 0 to size inclusive, where size appends. With 3 shapes, index 3
        // appends and index 4 throws, so this method never returns false.
        if (index >= 0 && shapeList.size() >= index) {
            preInsert(shape);
            shapeList.add(index, shape);

            // Start and end are both the inserted position.
            firePaletteDataEvent(new PaletteDataEvent(this, PaletteDataEvent.OBJECT_SHAPE_INSERTED,
                    index, index, shape));

            return true;
        } else {
            throw new IllegalArgumentException("index out of bounds: " + index);
        }
    }

    /**
     * Adds the object shape to this palette.
     * Returns true if the shape was added.
     * @return true if the object Shape was added
     */
    @Override
    public boolean addObjectShape(ObjectShape<? extends DrawObject> shape) {

        // Passing the current size always passes the bounds check in insertObjectShape.
        return insertObjectShape(shapeList.size(), shape);
    }

    /**
     * Removes the specified object shape from this palette.
     * @param shape object shape to remove
     */
    @Override
    public void removeObjectShape(ObjectShape<?> shape) {

        // Taken before removal so the event reports where the shape was; indexOf and remove both
        // match the first equal element.
        int index = shapeList.indexOf(shape);

        // A shape not in the list changes nothing and fires no event.
        if (index >= 0 && shapeList.remove(shape)) {
            postRemove(shape);

            // Selection is checked by identity. Clearing it goes through the selection setter, so
            // a selection event fires before the removal event, with the old index looked up after
            // removal and so usually -1.
            if (isSelected(shape)) {
                setSelectedObjectShape((Class<? extends DrawObject>) shape.getObjectShapeType().getSupportObjectType(),
                        null);
            }

            firePaletteDataEvent(new PaletteDataEvent(this, PaletteDataEvent.OBJECT_SHAPE_REMOVED,
                    index, index, shape));
        }
    }

    /**
     * Removes the object shape at given index from this palette.
     * @param index shape index to remove
     * @return the removed object shape
     */
    @Override
    public ObjectShape<?> removeObjectShape(int index) {

        // Accepts 0 to size-1; any other index throws IllegalArgumentException instead of
        // returning null.
        if (index >= 0 && shapeList.size() > index) {

            ObjectShape<?> shape = shapeList.remove(index);
            // Null only when a null element had been stored.
            if (shape != null) {
                postRemove(shape);

                // Same selection clearing as in removeObjectShape(shape), with the selection event
                // fired before the removal event.
                if (isSelected(shape)) {
                    setSelectedObjectShape((Class<? extends DrawObject>) shape.getObjectShapeType()
                            .getSupportObjectType(), null);
                }

                firePaletteDataEvent(new PaletteDataEvent(this, PaletteDataEvent.OBJECT_SHAPE_REMOVED,
                        index, index, shape));
            }

            return shape;
        } else {
            throw new IllegalArgumentException("index out of bounds: " + index);
        }
    }

    @Override
    public boolean isSelected(ObjectShape<?> shape) {

        // Compares by identity with both selections; a null argument returns true whenever either
        // selection is empty.
        return (shape == selectedNodeShape || shape == selectedRelationShape);
    }

    @Override
    public ObjectShape<NodeObject> getSelectedNodeShape() {

        return selectedNodeShape;
    }

    @Override
    public void setSelectedNodeShape(ObjectShape<NodeObject> shape) {

        ObjectShape<NodeObject> oldSelection = selectedNodeShape;

        // Stays -1 when nothing was selected.
        int oldSelectionIndex = -1;
        if (oldSelection != null) {
            oldSelectionIndex = shapeList.indexOf(oldSelection);
        }

        int selectionIndex = -1;
        if (shape != null) {
            selectionIndex = shapeList.indexOf(shape);
        }

        // shapeList 上にないものは選択できない。（ただし、null は許可）
        if (shape != null && selectionIndex < 0) {
            // The selection stays as it was and no event fires.
            return;
        }

        selectedNodeShape = shape;

        // Fires only when the selected instance changes, so selecting the same shape again, or
        // null while nothing is selected, is silent. For example, moving the selection from index
        // 0 to index 2 fires an event carrying 0 and 2.
        if (oldSelection != shape) {
            firePaletteSelectionEvent(new PaletteSelectionEvent(this, NodeObject.class,
                    oldSelection, oldSelectionIndex, shape, selectionIndex));
        }
    }

    @Override
    public ObjectShape<RelationObject> getSelectedRelationShape() {

        return selectedRelationShape;
    }

    /**
     * Mirrors setSelectedNodeShape for the relation selection, including the rule that rejects
     * shapes not in the list and the identity check before firing.
     */
    @Override
    public void setSelectedRelationShape(ObjectShape<RelationObject> shape) {

        ObjectShape<RelationObject> oldSelection = selectedRelationShape;

        int oldSelectionIndex = -1;
        if (oldSelection != null) {
            oldSelectionIndex = shapeList.indexOf(oldSelection);
        }

        int selectionIndex = -1;
        if (shape != null) {
            selectionIndex = shapeList.indexOf(shape);
        }

        // shapeList 上にないものは選択できない。（ただし、null は許可）
        if (shape != null && selectionIndex < 0) {
            return;
        }

        selectedRelationShape = shape;

        if (oldSelection != shape) {
            firePaletteSelectionEvent(new PaletteSelectionEvent(this, RelationObject.class,
                    oldSelection, oldSelectionIndex, shape, selectionIndex));
        }
    }

    @Override
    public ObjectShape<?> getSelectedObjectShape(Class<? extends DrawObject> objectClass) {

        // Only NodeObject and RelationObject have a selection; any other class, including a
        // subclass, gives null. objectClass must not be null.
        if (objectClass.equals(NodeObject.class)) {
            return selectedNodeShape;
        } else if (objectClass.equals(RelationObject.class)) {
            return selectedRelationShape;
        } else {
            return null;
        }
    }

    @Override
    public void setSelectedObjectShape(Class<? extends DrawObject> objectClass, ObjectShape<?> shape) {

        // Any class other than the two handled here is ignored without an event.
        if (objectClass.equals(NodeObject.class)) {
            setSelectedNodeShape((ObjectShape<NodeObject>)shape);
        } else if (objectClass.equals(RelationObject.class)) {
            setSelectedRelationShape((ObjectShape<RelationObject>)shape);
        }
    }
}
