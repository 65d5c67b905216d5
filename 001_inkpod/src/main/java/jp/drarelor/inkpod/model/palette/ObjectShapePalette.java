/*
 * Contract for a named owner of object shapes that keeps them in an ordered list model and an
 * identifier table and tracks one selected shape for node objects and one for relation objects. It
 * reports selection changes, its own property changes and property changes of contained shapes to
 * separate listener sets. The listener methods declare UnsupportedOperationException, so an
 * implementation may refuse them.
 */
package jp.drarelor.inkpod.model.palette;

import java.beans.PropertyChangeListener;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectOwner;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectIdentifierTable;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.map.event.PaletteSelectionListener;
import jp.drarelor.inkpod.shape.ObjectShape;

public interface ObjectShapePalette extends MapObjectOwner {
	public String getName();
	
	public ObjectIdentifierTable<ObjectShape<? extends MapObject>> getShapeTable();
	
	public ObjectListModel<ObjectShape<? extends MapObject>> getShapeListModel();
	
	public void addPaletteSelectionListener(final PaletteSelectionListener listener) 
		throws UnsupportedOperationException ;
	public void removePaletteSelectionListener(final PaletteSelectionListener listener) 
		throws UnsupportedOperationException;	
	
	public void addPropertyChangeListener(final PropertyChangeListener listener) 
		throws UnsupportedOperationException;
	public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) 
		throws UnsupportedOperationException;
	public void removePropertyChangeListener(final PropertyChangeListener listener) 
		throws UnsupportedOperationException;
	public void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener) 
		throws UnsupportedOperationException;
    
	public void addShapePropertyChangeListener(PropertyChangeListener listener)
		throws UnsupportedOperationException;
    public void removeShapePropertyChangeListener(PropertyChangeListener listener)
    	throws UnsupportedOperationException;
	
    /**
     * In DefaultObjectShapePalette, this replaces the contents with copies of the other palette's
     * shapes and carries over its selection and last id.
     */
    public void copyFromPalette(final ObjectShapePalette palette);
    
	/**
	 * In DefaultObjectShapePalette, add and remove handle only registration and ownership.
	 * addObjectShape and removeObjectShape also change the list and, on removal, the selection.
	 */
	public <T extends MapObject<T>> ObjectShape<T> add(final ObjectShape<T> shape);
	public void remove(final ObjectShape<? extends MapObject> shape);
	
	public List<ObjectShape<? extends MapObject>> getObjectShapeList();
    public boolean addObjectShape(final ObjectShape<? extends MapObject> shape);
    public boolean addObjectShape(final int index, final ObjectShape<? extends MapObject> shape);
    public void removeObjectShape(final ObjectShape<? extends MapObject> shape);
    public ObjectShape<?> removeObjectShape(final int index);
    
    /**
     * DefaultObjectShapePalette compares by identity.
     */
    public boolean isSelected(final ObjectShape<?> shape);
    
    public ObjectShape<NodeObject> getSelectedNodeShape();
	public void setSelectedNodeShape(final ObjectShape<NodeObject> selectedNodeShape);
	
    public ObjectShape<RelationObject> getSelectedRelationShape();
	public void setSelectedRelationShape(final ObjectShape<RelationObject> selectedRelationShape);
	
	/**
	 * Selects by object class, and DefaultObjectShapePalette handles only NodeObject and
	 * RelationObject exactly.
	 */
	public ObjectShape<?> getSelectedObjectShape(final Class<? extends MapObject> objectClass);
	public void setSelectedObjectShape(final Class<? extends MapObject> objectClass, final ObjectShape<?> shape);
}
