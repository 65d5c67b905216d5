/*
 * Keeps a named palette of object shapes for a DefaultMapDataModel: an ordered list model, an
 * identifier table holding the shape of every nested map object, and one selected shape each for
 * node and relation objects. addObjectShape passes a shape through add, which walks the shape's
 * object tree. For each object, add registers its shape in the table and the data model, takes
 * ownership, and attaches a listener that re-fires property changes to shape listeners;
 * addObjectShape then inserts the shape into the list. Removal releases the same registrations,
 * and the selection setters notify palette selection listeners and property listeners. The
 * listener fields are transient and are rebuilt by readObject.
 */
package jp.drarelor.inkpod.model.palette;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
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

/**
 * Default implementation of the <code>ObjectShapePallette</code>
 * interface for use with the <code>DefaultMapDataModel</code>.
 * 
 *
 */
public class DefaultObjectShapePalette implements ObjectShapePalette, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Instance of the map data model this palette is attached to.
	 */
	private DefaultMapDataModel dataModel;
	
	/**
	 * The dynamic list model of the object shapes in this palette.
	 */
	private ObjectListModel<ObjectShape<? extends MapObject>> shapeListModel 
		= new ObjectShapeArrayListModel();
	
	/**
	 * The map containing all the ObjectShapes in the palette
	 */
	private ObjectIdentifierTable<ObjectShape<? extends MapObject>> shapeTable
		= new DefaultObjectIdentifierTable<ObjectShape<? extends MapObject>>();
	
	/**
	 * Presents shapeListModel as a list of map objects over the same list model, so writes through
	 * it change this palette's list without the registration that add performs.
	 */
	private ObjectShapeListModelWrapper listModelWrapper = new ObjectShapeListModelWrapper(shapeListModel);
	
	private ObjectShapeTableWrapper shapeTableWrapper = new ObjectShapeTableWrapper(shapeTable);
	
	/**
	 * Current selection per object kind. Each is null or a shape that was in shapeListModel when
	 * it was set, and isSelected compares against both by identity.
	 */
	private ObjectShape<NodeObject> selectedNodeShape;	
	private ObjectShape<RelationObject> selectedRelationShape;	
	
	private String name;
	
	private transient EventListenerList listenerList = new EventListenerList();
	
	private transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	
    /**
     * Separate support for re-fired property changes from owned objects' shapes.
     * propertyChangeSupport carries only this palette's own selection changes.
     */
    protected transient PropertyChangeSupport shapePropertyChangeSupport = new PropertyChangeSupport(this);
    private transient PropertyChangeListener shapeChangeListener;
	
	public DefaultObjectShapePalette(final DefaultMapDataModel dataModel, final String name) {
		// Runs before anything can be added, because add attaches shapeChangeListener. The list is
		// still empty here, so this only creates the listener.
		this.initListener();
		this.dataModel = dataModel;
		this.name = name;
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Transient fields come back null after deserialization, so they are recreated before
		// initListener re-attaches the forwarding listener to the restored shapes. Listeners
		// registered before serialization are not restored.
		in.defaultReadObject();
		this.listenerList = new EventListenerList();
		this.propertyChangeSupport = new PropertyChangeSupport(this);
		this.shapePropertyChangeSupport = new PropertyChangeSupport(this);
		this.initListener();
	}
	
	private void initListener() {
		this.shapeChangeListener = this.createPropertyChangeListener();
		// Every object the flattener yields for a listed shape gets the listener again, matching
		// what add attached when the shape was first registered.
		for (ObjectShape<?> shape : this.shapeListModel.getList()) {
        	for (MapObject<?> obj: new ObjectListFlattener(shape.getMapObject(), true)) {
        		obj.getShape().addPropertyChangeListener(this.shapeChangeListener);
        	}
        }
	}
	
    /**
     * Returns a listener that passes each shape event unchanged to shapePropertyChangeSupport.
     * initListener creates it once per construction or deserialization, and add and remove attach
     * and detach that same instance.
     */
    protected PropertyChangeListener createPropertyChangeListener() {
    	return new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				DefaultObjectShapePalette.this.shapePropertyChangeSupport.firePropertyChange(evt);
			}
		};
    }
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.model.palette.ObjectShapePalette#getName()
	 */
	@Override
	public String getName() {
		return this.name;
	}
	
	@Override
	public MapDataModel getMapDataModel() {
		return this.dataModel;
	}
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.model.palette.ObjectShapePalette#getShapeListModel()
	 */
	@Override
	public ObjectListModel<ObjectShape<? extends MapObject>> getShapeListModel() {
		return this.shapeListModel;
	}

	@Override
	public ObjectListModel<MapObject> getListModel() {
		return this.listModelWrapper;
	}
	
	/* (非 Javadoc)
	 * @see jp.drarelor.inkpod.model.palette.ObjectShapePalette#getShapeTable()
	 */
	@Override
	public ObjectIdentifierTable<ObjectShape<? extends MapObject>> getShapeTable() {
		return this.shapeTable;
	}

	@Override
	public ObjectIdentifierTable<MapObject> getIdentifierTable() {
		return this.shapeTableWrapper;
	}
	
	@Override
	public void addPaletteSelectionListener(final PaletteSelectionListener listener) {
		this.listenerList.add(PaletteSelectionListener.class, listener);
	}
	
	@Override
	public void removePaletteSelectionListener(final PaletteSelectionListener listener) {
		this.listenerList.remove(PaletteSelectionListener.class, listener);
	}
	
	/**
	 * getListeners returns an array, so a listener that adds or removes listeners while handling
	 * the event does not disturb this loop.
	 */
	protected void firePaletteSelectionEvent(final PaletteSelectionEvent event) {
		for (PaletteSelectionListener listener : this.listenerList.getListeners(PaletteSelectionListener.class)) {
			listener.selectionChanged(event);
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
    public void addShapePropertyChangeListener(PropertyChangeListener listener)
    throws UnsupportedOperationException {
        this.shapePropertyChangeSupport.addPropertyChangeListener(listener);
    }

	@Override
    public void removeShapePropertyChangeListener(PropertyChangeListener listener)
    throws UnsupportedOperationException {
        this.shapePropertyChangeSupport.removePropertyChangeListener(listener);
    }	

	@Override
	public List<ObjectShape<? extends MapObject>> getObjectShapeList() {
		return this.shapeListModel.getList();
	}

	@Override
	public void copyFromPalette(ObjectShapePalette palette) {
		// The current list is copied first because the list model is cleared before the loop.
		// remove is then called on each old shape to release its registration and ownership.
		List<ObjectShape<? extends MapObject>> removeList = new ArrayList<ObjectShape<? extends MapObject>>(this.shapeListModel.getList());
		
		this.shapeListModel.clear();

		for (ObjectShape<?> shape : removeList) {
			this.remove(shape);
		}
		
		ObjectShape<NodeObject> selectedNodeShape = null;
		ObjectShape<RelationObject> selectedRelationShape = null;
		
		for (ObjectShape<?> shape: palette.getObjectShapeList()) {
			// Each source shape's map object is copied, and the copy's shape is the one registered
			// through add and then listed.
			MapObject<?> object = MapObjectUtils.copy(shape.getMapObject(), true);
			ObjectShape<?> paletteShape = object.getShape();
			paletteShape = this.add(paletteShape);
			
			// Selection carries over by asking the source palette about the original shape and
			// recording the matching copy, sorted by the object type its shape type supports.
			// Types other than node or relation are not selected.
			if (palette.isSelected(shape)) {
				if (shape.getObjectShapeType().getSupportObjectType() == NodeObject.class) {
					 selectedNodeShape = (ObjectShape<NodeObject>)paletteShape;
				} else if (shape.getObjectShapeType().getSupportObjectType() == RelationObject.class) {
					selectedRelationShape = (ObjectShape<RelationObject>)paletteShape;
				}
			}
			this.shapeListModel.add(paletteShape);
		}
		
		// Takes over the last id of the source palette's identifier table.
		this.getIdentifierTable().setLastId(palette.getIdentifierTable().getLastId());
		
		// Applied after the loop so that the copies are already listed and pass the membership
		// check in the setters. A null here clears a selection left from the old contents and
		// fires events.
		this.setSelectedNodeShape(selectedNodeShape);
		this.setSelectedRelationShape(selectedRelationShape);
	}
	
	@Override
	public boolean addObjectShape(final int index, ObjectShape<? extends MapObject> shape) {
		// Accepts 0 through size inclusive, where size appends: with 3 shapes, index 3 appends and
		// index 4 throws, so this never returns false. The shape returned by add is the one
		// listed, which matters when a subclass's add returns a replacement.
		if (index >= 0 && this.shapeListModel.size() >= index) {
			shape = this.add(shape);
			this.shapeListModel.add(index, shape);
			return true;
		} else {
			throw new IllegalArgumentException("index out of bounds: " + index);
		}
	}	

	@Override
	public boolean addObjectShape(final ObjectShape<? extends MapObject> shape) {
		return this.addObjectShape(this.shapeListModel.size(), shape);
	}

	@Override
	public void removeObjectShape(final ObjectShape<? extends MapObject> shape) {
		final int index = this.shapeListModel.indexOf(shape);
		if (index >= 0) {
			// Registration is undone only when the shape was actually in the list.
			if (this.shapeListModel.remove(shape)) {	
				this.remove(shape);
				
				// remove does not touch the selection fields, so this check still sees the old
				// selection. It clears it through the setter for the shape's supported object
				// type, which fires the usual events.
				if (this.isSelected(shape)) {
					this.setSelectedObjectShape(shape.getObjectShapeType().getSupportObjectType(), null);
				}
			}
		}		
	}
	
	@Override
	public ObjectShape<?> removeObjectShape(final int index) {
		// Unlike insertion, the valid range here stops at size minus one.
		if (index >= 0 && this.shapeListModel.size() > index) {
			ObjectShape<?> shape = this.shapeListModel.remove(index);
			if (shape != null) {	
				this.remove(shape);
				
				if (this.isSelected(shape)) {
					this.setSelectedObjectShape(shape.getObjectShapeType().getSupportObjectType(), null);
				}
			}
			
			return shape;
		} else {
			throw new IllegalArgumentException("index out of bounds: " + index);
		}
	}

	@Override
	public boolean isSelected(ObjectShape<?> shape) {
		// Identity comparison, so a null argument counts as selected while either selection is
		// empty.
		return shape == this.selectedNodeShape || shape == this.selectedRelationShape;
	}
	
	@Override
	public ObjectShape<NodeObject> getSelectedNodeShape() {
		return this.selectedNodeShape;
	}

	@Override
	public void setSelectedNodeShape(final ObjectShape<NodeObject> shape) {
		final ObjectShape<NodeObject> oldSelection = this.selectedNodeShape;
		
		int oldSelectionIndex = -1;
		if (oldSelection != null) {
			oldSelectionIndex = this.shapeListModel.indexOf(oldSelection);
		}
		
		int selectionIndex = -1;
		if (shape != null) {
			selectionIndex = this.shapeListModel.indexOf(shape);
		}
		
		// A non-null shape that is not in the list is ignored without any event. Null is always
		// accepted and clears the selection.
		if (shape != null && selectionIndex < 0) {
			return;
		}
		
		this.selectedNodeShape = shape;
		
		// Events fire only when the selection changes by identity, with an index of -1 for a null
		// side. For example, replacing an old shape at index 2 by null gives an event with old
		// index 2 and new index -1.
		if (oldSelection != shape) {
			this.firePaletteSelectionEvent(
				new PaletteSelectionEvent(
					this, NodeObject.class, 
						oldSelection, oldSelectionIndex, 
						shape, selectionIndex));
			
			this.propertyChangeSupport.firePropertyChange(
					"selectedNodeShape", oldSelection, shape);
		}		
	}
	
	@Override
	public ObjectShape<RelationObject> getSelectedRelationShape() {
		return this.selectedRelationShape;
	}

	@Override
	public void setSelectedRelationShape(final ObjectShape<RelationObject> shape) {
		final ObjectShape<RelationObject> oldSelection = this.selectedRelationShape;
		
		int oldSelectionIndex = -1;
		if (oldSelection != null) {
			oldSelectionIndex = this.shapeListModel.indexOf(oldSelection);
		}
		
		int selectionIndex = -1;
		if (shape != null) {
			selectionIndex = this.shapeListModel.indexOf(shape);
		}
		
		// Same rules as in setSelectedNodeShape, reported with RelationObject as the kind.
		if (shape != null && selectionIndex < 0) {
			return;
		}
		
		this.selectedRelationShape = shape;
		
		if (oldSelection != shape) {
			this.firePaletteSelectionEvent(
				new PaletteSelectionEvent(
					this, RelationObject.class, 
						oldSelection, oldSelectionIndex, 
						shape, selectionIndex));
			
			this.propertyChangeSupport.firePropertyChange(
					"selectedRelationShape", oldSelection, shape);
		}		
	}

	@Override
	public ObjectShape<?> getSelectedObjectShape(final Class<? extends MapObject> objectClass) {
		// Matches the exact class, so a subclass of NodeObject or RelationObject yields null.
		if (objectClass.equals(NodeObject.class)) {
			return this.selectedNodeShape;
		} else if (objectClass.equals(RelationObject.class)) {
			return this.selectedRelationShape;
		} else {
			return null;
		}
	}

	@Override
	public void setSelectedObjectShape(
			final Class<? extends MapObject> objectClass, final ObjectShape<?> shape) {
		// Unchecked cast, and classes other than the two handled are ignored without effect.
		if (objectClass.equals(NodeObject.class)) {
			this.setSelectedNodeShape((ObjectShape<NodeObject>)shape);
		} else if (objectClass.equals(RelationObject.class)) {
			this.setSelectedRelationShape((ObjectShape<RelationObject>)shape);
		}
	}

	@Override
	public <T extends MapObject<T>> ObjectShape<T> add(final ObjectShape<T> shape) {
    	// For the shape's object and each object the flattener yields for it, the object's shape
    	// goes into the table and the data model, and its owner becomes this palette.
    	for (MapObject<?> object: new ObjectListFlattener(shape.getMapObject(), true)) {
    		// The forwarding listener is attached only to objects that had no owner yet, so adding
    		// an object this palette already owns does not register the listener twice.
    		if (object.getOwner() == null) {
    			object.getShape().addPropertyChangeListener(this.shapeChangeListener);
    		}
    		this.shapeTable.add(object.getShape());
    		this.dataModel.addEmbeddedResoruce(object.getShape());
    		object.setOwner(this);
    	}
    	
    	return shape;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void remove(final ObjectShape<? extends MapObject> shape) {
		for (MapObject<?> obj : new ObjectListFlattener(shape.getMapObject(), true)) {
    		// Throws IllegalArgumentException when an object belongs to a different owner. Objects
    		// with no owner, or owned by this palette, lose the listener, the table entry, the
    		// embedded resource and their owner.
    		if (obj.getOwner() != null && obj.getOwner() != this) {
    			throw new IllegalArgumentException(
    					"'MapObjectOwner' instance can't share a 'MapObject' instance with another " +
    					"'MapObjectOwner' instance");
    		}
    		obj.getShape().removePropertyChangeListener(this.shapeChangeListener);
    		this.shapeTable.remove(obj.getShape());
    		this.dataModel.removeEmbeddedResoruce(obj.getShape());
    		obj.setOwner(null);
    	}
	}


	@Override
	public <T extends MapObject> T add(final T object) {
		// Returns the map object of the shape that add returned, which in a subclass may be a new
		// copy rather than the argument.
		final ObjectShape<?> shape = this.add(object.getShape());
		if (shape == null) {
			return null;
		} else {
			return (T)(shape.getMapObject());
		}
	}

	@Override
	public void remove(final MapObject object) {
		this.remove(object.getShape());
	}	
}
