/*
 * Keeps an ordered list of top-level palette shapes, an identifier table covering every shape in
 * those shapes' object trees, one selected node shape and one selected relation shape.
 * add(ObjectShape) walks a shape's object tree with ObjectListFlattener and, for each object,
 * registers its shape in shapeTable and with the owning data model's embedded resources, attaches
 * the shared shapeChangeListener and makes this palette the owner. remove(ObjectShape) undoes
 * those steps and disposes the objects. Neither touches shapeListModel; addObjectShape and
 * removeObjectShape pair a list edit with them. Selection setters ignore shapes that are not in
 * the list, and fire both a PaletteSelectionEvent and a property change.
 */
package jp.drarelor.inkpod.model.palette;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.model.internal.DefaultObjectIdentifierTable;
import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectIdentifierTable;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.ObjectShapeArrayListModel;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionEvent;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionListener;
import jp.drarelor.inkpod.shape.ObjectShape;

public class DefaultObjectShapePalette implements ObjectShapePalette, Cloneable {

    /**
     * A {@link MapDataModel} instance of the owner.
     */
    private DefaultMapDataModel dataModel;

    /**
     * Holds only top-level shapes, in display order; nested shapes reached through a shape's
     * object tree appear in shapeTable but not here.
     */
    private ObjectListModel<ObjectShape<? extends MapObject>>
            shapeListModel = new ObjectShapeArrayListModel();
    private ObjectIdentifierTable<ObjectShape<? extends MapObject>>
            shapeTable = new DefaultObjectIdentifierTable<>();
    /**
     * Built over the current shapeListModel instance, so it must be rebuilt whenever that field is
     * replaced, as clone does.
     */
    private ObjectShapeListModelWrapper listModelWrapper =
            new ObjectShapeListModelWrapper(shapeListModel);
    private ObjectShapeTableWrapper shapeTableWrapper =
            new ObjectShapeTableWrapper(shapeTable);

    /**
     * Compared by identity in isSelected; each is either null or a shape found in shapeListModel
     * when it was set.
     */
    private ObjectShape<NodeObject> selectedNodeShape;
    private ObjectShape<RelationObject> selectedRelationShape;

    /**
     * Stays -1 until setId is called.
     */
    private long id = -1;
    private String name;
    private String label = "";

    /**
     * These transient fields are not serialized; readObject recreates them after default
     * deserialization.
     */
    private transient EventListenerList listenerList = new EventListenerList();
    private transient PropertyChangeSupport propertyChangeSupport
            = new PropertyChangeSupport(this);
    /**
     * Delegate events of {@link ObjectShape#addPropertyChangeListener(java.beans.PropertyChangeListener) ObjectShape}.
     * By adding listeners of this property change support, user classes can know if {@link ObjectShape} instances are changed.
     */
    protected transient PropertyChangeSupport shapePropertyChangeSupport
            = new PropertyChangeSupport(this);

    /**
     * One instance is attached to every registered shape, and removal relies on passing this same
     * instance back to removePropertyChangeListener.
     */
    private transient PropertyChangeListener shapeChangeListener;

    /**
     * @param dataModel
     *
     */
    public DefaultObjectShapePalette(DefaultMapDataModel dataModel) {
        // An empty string is used as the palette name.
        this(dataModel, "");
    }

    /**
     * constructor.
     * @param dataModel
     * @param name
     *
     */
    public DefaultObjectShapePalette(DefaultMapDataModel dataModel, String name) {
        // At construction shapeListModel is still empty, so this only creates shapeChangeListener;
        // dataModel is not used by it.
        initListener();
        this.dataModel = dataModel;
        this.name = name;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly, so until they are replaced below the clone
            // shares the original's lists, table, wrappers, listener lists and listener. dataModel
            // stays shared, so copied shapes are registered with the same data model.
            DefaultObjectShapePalette palette
                    = (DefaultObjectShapePalette) super.clone();
            // The hook runs while the clone still shares the original's collections and listener
            // lists.
            palette.cloneNotify();
            palette.listenerList = new EventListenerList();
            palette.propertyChangeSupport = new PropertyChangeSupport(palette);
            palette.shapePropertyChangeSupport = new PropertyChangeSupport(palette);
            palette.shapeChangeListener = palette.createPropertyChangeListener();
            palette.shapeListModel = new ObjectShapeArrayListModel();
            palette.shapeTable = new DefaultObjectIdentifierTable<>();
            palette.listModelWrapper =
                    new ObjectShapeListModelWrapper(palette.shapeListModel);
            palette.shapeTableWrapper =
                    new ObjectShapeTableWrapper(palette.shapeTable);
            // Deep-copies the original's shapes into the fresh list and table. The selection
            // fields still point at the original's shapes at this point, so the setters inside
            // report an old index of -1 before switching to the copies.
            palette.copyFromPalette(this);
            return palette;
        } catch (CloneNotSupportedException e) {
            // Cannot normally occur because the class implements Cloneable; it is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Empty hook for subclasses, called by clone before the clone's own collections and listeners
     * exist.
     */
    protected void cloneNotify() {

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores the non-transient fields, including shapeListModel and its shapes. The listener
        // plumbing is null afterwards and is rebuilt below.
        in.defaultReadObject();
        listenerList = new EventListenerList();
        propertyChangeSupport = new PropertyChangeSupport(this);
        shapePropertyChangeSupport = new PropertyChangeSupport(this);
        // Re-attaches a fresh listener to every nested shape, since the previous listener was not
        // serialized.
        initListener();
    }

    private void initListener() {
        shapeChangeListener = createPropertyChangeListener();
        for (ObjectShape<?> shape : shapeListModel.getList()) {
            for (MapObject object
                    : new ObjectListFlattener(shape.getMapObject(), true)) {
                object.getShape()
                        .addPropertyChangeListener(shapeChangeListener);
            }
        }
    }


    /**
     * Create a {@code PropertyChangeListener} to receive property change events from {@code ObjectShape} instances.
     * By overriding this method, it is possible to return an own {@code PropertyChangeListener}.
     * @return  A {@code PropertyChangeListener} instance to receive events from palette shapes in this {@code ObjectShapePalette}.
     */
    protected PropertyChangeListener createPropertyChangeListener() {
        // The anonymous listener is bound to the palette it was created on, so a clone's listener
        // forwards to the clone's own shapePropertyChangeSupport. Events are passed on unchanged.
        return new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                shapePropertyChangeSupport.firePropertyChange(evt);
            }
        };
    }

    /**
     * {@inheritDoc}
     * @return
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     * @return
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * {@inheritDoc}
     * @param label
     */
    @Override
    public void setLabel(String label) {
        // PropertyChangeSupport fires nothing when the old and new labels are both non-null and
        // equal.
        String oldValue = this.label;
        this.label = label;
        this.propertyChangeSupport
                .firePropertyChange("label", oldValue, label);
    }

    /**
     * Get a {@code MapDataModel} instance.
     * @return  A {@link MapDataModel} instance of this {@code ObjectShapePalette}.
     */
    @Override
    public MapDataModel getMapDataModel() {
        return this.dataModel;
    }

    /**
     * {@inheritDoc}
     * @return
     */
    @Override
    public ObjectListModel<ObjectShape<? extends MapObject>> getShapeListModel() {
        return shapeListModel;
    }

    /**
     * {@inheritDoc}
     * @return
     */
    @Override
    public ObjectListModel<MapObject> getListModel() {
        return listModelWrapper;
    }

    /**
     * {@inheritDoc}
     * @return
     */
    @Override
    public ObjectIdentifierTable<ObjectShape<? extends MapObject>> getShapeTable() {
        return shapeTable;
    }

    /**
     * {@inheritDoc}
     * @return
     */
    @Override
    public ObjectIdentifierTable<MapObject> getIdentifierTable() {
        return shapeTableWrapper;
    }

    @Override
    public void addPaletteSelectionListener(PaletteSelectionListener listener) {
        listenerList.add(PaletteSelectionListener.class, listener);
    }

    @Override
    public void removePaletteSelectionListener(PaletteSelectionListener listener) {
        listenerList.remove(PaletteSelectionListener.class, listener);
    }

    /**
     * Fire selection change event.
     * @param event
     *
     */
    protected void firePaletteSelectionEvent(PaletteSelectionEvent event) {
        // getListeners returns a snapshot array, so a listener that removes itself during dispatch
        // does not disturb this loop.
        PaletteSelectionListener[] listeners =
                listenerList.getListeners(PaletteSelectionListener.class);
        for (PaletteSelectionListener listener : listeners) {
            listener.selectionChanged(event);
        }
    }

    /**
     * {@inheritDoc}
     * @param listener
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * {@inheritDoc}
     * @param propertyName
     * @param listener
     */
    @Override
    public void addPropertyChangeListener(String propertyName,
            PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * {@inheritDoc}
     * @param listener
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * {@inheritDoc}
     * @param propertyName
     * @param listener
     */
    @Override
    public void removePropertyChangeListener(String propertyName,
            PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * {@inheritDoc}
     * @param listener
     * @throws UnsupportedOperationException
     */
    @Override
    public void addShapePropertyChangeListener(PropertyChangeListener listener)
            throws UnsupportedOperationException {
        // Although the signature allows UnsupportedOperationException, this implementation always
        // registers the listener.
        shapePropertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * {@inheritDoc}
     * @param listener
     * @throws UnsupportedOperationException
     */
    @Override
    public void removeShapePropertyChangeListener(PropertyChangeListener listener)
            throws UnsupportedOperationException {
        shapePropertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * {@inheritDoc}
     * @return
     */
    @Override
    public List<ObjectShape<? extends MapObject>> getObjectShapeList() {
        return shapeListModel.getList();
    }

    /**
     * {@inheritDoc}
     * @param palette
     */
    @Override
    public void copyFromPalette(ObjectShapePalette palette) {
        List<ObjectShape<? extends MapObject>> removeList;
        // The list is copied first because clear empties it before the shapes are detached below.
        removeList = new ArrayList<>(this.shapeListModel.getList());
        this.shapeListModel.clear();
        for (ObjectShape<?> shape : removeList) {
            // Each old shape tree is unregistered, unowned and disposed. The selection fields are
            // not touched here; they are replaced at the end of the method.
            remove(shape);
        }


        // These locals shadow the fields and collect the copies that correspond to the source's
        // selected shapes.
        ObjectShape<NodeObject> selectedNodeShape = null;
        ObjectShape<RelationObject> selectedRelationShape = null;
        for (ObjectShape<?> shape : palette.getObjectShapeList()) {
            // The source shape's map object is copied and its shape taken, so the source palette's
            // own objects are never registered here.
            MapObject<?> object = MapObjectUtils.copy(shape.getMapObject(), true);
            ObjectShape<?> paletteShape = object.getShape();
            paletteShape = this.add(paletteShape);
            if (palette.isSelected(shape)) {
                // Only an exact match of the support type to NodeObject.class or
                // RelationObject.class counts; a selected shape of any other support type is not
                // carried over.
                if (shape.getObjectShapeType().getSupportObjectType() == NodeObject.class) {
                    selectedNodeShape = (ObjectShape<NodeObject>) paletteShape;
                } else if (shape.getObjectShapeType().getSupportObjectType() == RelationObject.class) {
                    selectedRelationShape = (ObjectShape<RelationObject>) paletteShape;
                }
            }
            // Inserted only after add has registered the shape's whole object tree.
            this.shapeListModel.add(paletteShape);
        }

        // Carries over the source table's last id alongside the copied shapes.
        this.getIdentifierTable().setLastId(palette.getIdentifierTable().getLastId());
        // A null value clears the selection. A copy is found in the list, so the change fires the
        // usual selection and property events.
        this.setSelectedNodeShape(selectedNodeShape);
        this.setSelectedRelationShape(selectedRelationShape);
        this.setLabel(palette.getLabel());
    }

    @Override
    public boolean addObjectShape(int index, ObjectShape<? extends MapObject> shape) {
        // Index may equal size, which appends. For example, with 3 shapes, indexes 0 to 3 are
        // accepted and 4 throws.
        if (!(index >= 0 && shapeListModel.size() >= index)) {
            throw new IllegalArgumentException("index out of bounds: " + index);
        }

        // Registers the object tree before inserting the shape into the list; the method always
        // returns true when it does not throw.
        shape = add(shape);
        shapeListModel.add(index, shape);
        return true;
    }

    @Override
    public boolean addObjectShape(ObjectShape<? extends MapObject> shape) {
        return addObjectShape(shapeListModel.size(), shape);
    }

    /**
     * Remove a palette shape.
     * @param   shape
     *
     */
    @Override
    public void removeObjectShape(ObjectShape<? extends MapObject> shape) {
        int index = shapeListModel.indexOf(shape);
        if (index >= 0) {
            // Detaching happens only if the list removal succeeds. When the selection is then
            // cleared, the removed shape is no longer listed, so the event reports an old index of
            // -1.
            if (shapeListModel.remove(shape)) {
                remove(shape);
                if (isSelected(shape)) {
                    this.setSelectedObjectShape(shape.getObjectShapeType().getSupportObjectType(), null);
                }
            }
        }
    }

    /**
     *
     * @param index
     * @return
     */
    @Override
    public ObjectShape<?> removeObjectShape(int index) {
        // Unlike insertion, index must be below size. For example, with 3 shapes only 0 to 2 are
        // accepted.
        if (!(index >= 0 && shapeListModel.size() > index)) {
            throw new IllegalArgumentException("index out of bounds: " + index);
        }

        ObjectShape<?> shape = shapeListModel.remove(index);
        if (shape != null) {
            // Detaches and disposes the tree, then clears any selection that pointed at it, with
            // an old index of -1 in the event.
            remove(shape);
            if (isSelected(shape)) {
                this.setSelectedObjectShape(shape.getObjectShapeType().getSupportObjectType(), null);
            }
        }
        return shape;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSelected(ObjectShape<?> shape) {
        // Identity comparison, so an equal but distinct shape is not considered selected.
        return shape == selectedNodeShape || shape == selectedRelationShape;
    }

    @Override
    public ObjectShape<NodeObject> getSelectedNodeShape() {
        return selectedNodeShape;
    }

    @Override
    public void setSelectedNodeShape(ObjectShape<NodeObject> shape) {
        ObjectShape<NodeObject> oldSelection = selectedNodeShape;
        int oldSelectionIndex = -1;
        if (oldSelection != null) {
            oldSelectionIndex = shapeListModel.indexOf(oldSelection);
        }
        int selectionIndex = -1;
        if (shape != null) {
            selectionIndex = shapeListModel.indexOf(shape);
        }
        // A non-null shape that is not in the list is ignored silently, with no event and no
        // change. Null always clears the selection.
        if (shape != null && selectionIndex < 0) {
            return;
        }
        this.selectedNodeShape = shape;
        // Events fire only when the selected instance changes. For example, selecting the shape at
        // index 2 with nothing selected fires old null and index -1, new shape and index 2.
        if (oldSelection != shape) {
            firePaletteSelectionEvent(new PaletteSelectionEvent(this,
                    NodeObject.class, oldSelection, oldSelectionIndex,
                    shape, selectionIndex));
            propertyChangeSupport.firePropertyChange("selectedNodeShape", oldSelection, shape);
        }
    }

    @Override
    public ObjectShape<RelationObject> getSelectedRelationShape() {
        return selectedRelationShape;
    }

    @Override
    public void setSelectedRelationShape(ObjectShape<RelationObject> shape) {
        ObjectShape<RelationObject> oldSelection = selectedRelationShape;
        int oldSelectionIndex = -1;
        if (oldSelection != null) {
            oldSelectionIndex = shapeListModel.indexOf(oldSelection);
        }
        int selectionIndex = -1;
        if (shape != null) {
            selectionIndex = shapeListModel.indexOf(shape);
        }
        // A non-null shape that is not listed is ignored, exactly as in the node setter.
        if (shape != null && selectionIndex < 0) {
            return;
        }
        this.selectedRelationShape = shape;
        if (oldSelection != shape) {
            firePaletteSelectionEvent(new PaletteSelectionEvent(this,
                    RelationObject.class, oldSelection, oldSelectionIndex,
                    shape, selectionIndex));
            propertyChangeSupport.firePropertyChange("selectedRelationShape", oldSelection, shape);
        }
    }

    /**
     * Get the selected instance by {@code objectClass}.
     * @param   objectClass
     *          A {@code MapObject} subclass related objects.
     * @return  An {@link jp.drarelor.inkpod.shape.ObjectShape} instance related with {@code objectClass}.
     *          Return {@code null} if it is not selected.
     *          When {@code objectClass} is not {@link jp.drarelor.inkpod.model.map.NodeObject NodeObject} or {@link jp.drarelor.inkpod.model.map.RelationObject RelationObject}, return {@code null}.
     */
    @Override
    public ObjectShape<?> getSelectedObjectShape(Class<? extends MapObject> objectClass) {
        // Uses exact class equality, so a subclass of NodeObject or RelationObject yields null.
        if (objectClass.equals(NodeObject.class)) {
            return selectedNodeShape;
        } else if (objectClass.equals(RelationObject.class)) {
            return selectedRelationShape;
        }
        return null;
    }

    @Override
    public void setSelectedObjectShape(Class<? extends MapObject> objectClass, ObjectShape<?> shape) {
        // Any other class is silently ignored. The cast is unchecked, so the caller must pass a
        // shape that matches objectClass.
        if (objectClass.equals(NodeObject.class)) {
            setSelectedNodeShape((ObjectShape<NodeObject>) shape);
        } else if (objectClass.equals(RelationObject.class)) {
            setSelectedRelationShape((ObjectShape<RelationObject>) shape);
        }
    }

    /**
     * {@inheritDoc}
     * @param shape
     * @return
     */
    @Override
    public <T extends MapObject<T>> ObjectShape<T> add(ObjectShape<T> shape) {
        for (MapObject<?> object
                : new ObjectListFlattener(shape.getMapObject(), true)) {
            // The listener is attached only to objects that have no owner yet. Objects that
            // already have one are still registered in the table and data model and then
            // reassigned to this palette.
            if (object.getOwner() == null) {
                object.getShape().addPropertyChangeListener(shapeChangeListener);
            }
            shapeTable.add(object.getShape());
            dataModel.addEmbeddedResoruce(object.getShape());
            object.setOwner(this);
        }
        return shape;
    }

    /**
     * {@inheritDoc}
     * @param shape
     */
    @Override
    public void remove(ObjectShape<? extends MapObject> shape) {
        for (MapObject<?> object
                : new ObjectListFlattener(shape.getMapObject(), true)) {
            // An object owned by a different owner aborts the walk with an exception.
            if (object.getOwner() != null && object.getOwner() != this) {
                throw new IllegalArgumentException("'MapObjectOwner' instance"
                        + " can't share a 'MapObject' instance with another"
                        + " 'MapObjectOwner' instance");
            }
            // The shape is detached from the listener, owner, table and data model before the
            // object is disposed last.
            object.getShape().removePropertyChangeListener(shapeChangeListener);
            object.setOwner(null);
            shapeTable.remove(object.getShape());
            dataModel.removeEmbeddedResoruce(object.getShape());
            object.dispose();
        }
    }

    /**
     * {@inheritDoc}
     * @param object
     * @return
     */
    @Override
    public <T extends MapObject> T add(T object) {
        ObjectShape<?> shape = add(object.getShape());
        // Returns null only if add yields null; otherwise it casts the tree root's map object to
        // the caller's type.
        if (shape == null) {
            return null;
        }

        return (T) shape.getMapObject();
    }

    /**
     * {@inheritDoc}
     * @param object
     */
    @Override
    public void remove(MapObject object) {
        // Delegates to the shape-based removal, including its owner check.
        remove(object.getShape());
    }

    /**
     * {@inheritDoc}
     * @param id
     */
    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * {@inheritDoc}
     * @return
     */
    @Override
    public long getId() {
        return id;
    }

}
