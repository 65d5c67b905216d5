/*
 * Adds a map object to the object map model and inserts it into a chosen object list: at an index,
 * right after a referenced object, or at the end. Each execute adds a copy made by
 * MapObjectUtils.copy rather than the held object. Undo finds the added object by id, removes it
 * and restores the id counter. The held object is transient and is serialized through the base
 * class helpers.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.ObjectMapModel;

public class AddObjectCommand<T extends MapObject> extends AbstractEditCommand<AddObjectCommandResult<T>>{ 
		
	private static final long serialVersionUID = 1l;
	
	private EntityReference<ObjectListModel<MapObject>> objectListModelReference;
	/**
	 * Transient; writeObject and readObject carry it through serializeObject and deserializeObject
	 * after the default fields.
	 */
	private transient T object;
	/**
	 * A negative index with a null previousObjectReference means append; a non-null
	 * previousObjectReference overrides the index.
	 */
	private int index = -1;
	private EntityReference<MapObject> previousObjectReference = null;
	/**
	 * Id reference to the object added by the latest execute; undo resolves it and then clears it.
	 */
	private EntityReference<MapObject> appendedReference;
	
	// undo
	private transient long originalLastId = -1l;
	
	
	public AddObjectCommand(T object){
		this(ObjectListModelReference.ROOT, -1, object);
	}
	
	public AddObjectCommand(EntityReference<ObjectListModel<MapObject>> objectListModelReference, T object){
		this(objectListModelReference, -1, object);
	}
	
	
	public AddObjectCommand(EntityReference<ObjectListModel<MapObject>> objectListModelReferece, int index, T object){
		this.objectListModelReference = objectListModelReferece;
		this.index = index;
		this.previousObjectReference = null;
		this.object = object;
	}
	
	public AddObjectCommand(EntityReference<ObjectListModel<MapObject>> objectListModelReference, EntityReference<MapObject> previousObjectReference, T object){
		this.objectListModelReference = objectListModelReference;
		this.index = -1;
		this.previousObjectReference = previousObjectReference;
		this.object = object;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object clone(){
		// Object.clone would leave the clone sharing this command's object field, so the clone
		// gets its own object from MapObjectUtils.copy instead.
		AddObjectCommand<T> cmd = (AddObjectCommand<T>)super.clone();
		cmd.object = MapObjectUtils.copy(this.object, true);
		return cmd;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException{
		out.defaultWriteObject();
		serializeObject(out, this.object);
	}
	
	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		this.object = (T)(deserializeObject(in));
		// originalLastId is not stored, so after a read it is -1 until the next execute sets it.
		this.originalLastId = -1l;
	}
	
	
	
	
	public T getObject(){
		return this.object;
	}
	
	
	public EntityReference<ObjectListModel<MapObject>> getObjectListModelReference() {
		return objectListModelReference;
	}

	
	public int getIndex() {
		return index;
	}

	public EntityReference<MapObject> getPreviousObjectReference() {
		return previousObjectReference;
	}
	
	
	@SuppressWarnings("rawtypes")
	@Override
	public void dispose(){
		MapObjectUtils.dispose((MapObject)this.object);
	}


	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected AddObjectCommandResult<T> executeCommand(MapDataModel model) throws EditCommandException{
		
		Map<MapObject, MapObject> objectTable = new HashMap<MapObject, MapObject>(); 
		// The map filled during the copy is returned in the result.
		T copyObject = MapObjectUtils.copy(this.object, true, objectTable);
		T newObject = null;
		boolean listed = false;
		try{
			ObjectMapModel mapModel = model.getObjectMapModel();
			ObjectListModel<MapObject> listModel = objectListModelReference.getEntity(model);

			// Read before add so that undo, or the cleanup below, can put the counter back.
			this.originalLastId = mapModel.getIdentifierTable().getLastId();

			newObject = mapModel.add(copyObject);
			long id = newObject.getId();

			int index = this.index;
			// Position after an anchor: if the previous object sits at index 2, the new one goes
			// to 3; an anchor not in this list aborts the command.
			if(this.previousObjectReference != null){
				// insert right after the referenced object
				MapObject<?> previousObject = this.previousObjectReference.getEntity(model);
				index = listModel.indexOf(previousObject);
				if(index < 0){
					throw new EditCommandException("object not found");
				}
				index++;
			}else if(index < 0){
				index = listModel.size();
			}

			listModel.add(index , newObject);
			// Setting listed tells the finally block that the object is both mapped and listed.
			listed = true;
			
			this.appendedReference = new MapObjectReference(id);
			return new AddObjectCommandResult<T>(newObject, new ElementIndex<MapObject>(this.objectListModelReference, this.appendedReference, index), objectTable);
		}catch(EntityNotFoundException e){
			throw new EditCommandException(e);
		}finally{
			// A step that failed after add takes the object back out of the map model and restores
			// the id counter, as undo does. If the model did not keep the copy itself, or a step
			// failed before add, the copy is disposed here.
			if(newObject != null && !listed){
				model.getObjectMapModel().remove(newObject);
				model.getObjectMapModel().getIdentifierTable().setLastId(this.originalLastId);
			}
			if(copyObject != newObject){
				MapObjectUtils.dispose(copyObject);
			}
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void undoCommand(MapDataModel model) throws EditCommandException{
		try{
			MapObject<?> appendedObject = this.appendedReference.getEntity(model);
			
			ObjectMapModel mapModel = model.getObjectMapModel();
			ObjectListModel<MapObject> listModel = objectListModelReference.getEntity(model);
			// The object comes out of the list and then the map model, reversing execute's order.
			listModel.remove(appendedObject);
			mapModel.remove(appendedObject);
			// A negative saved id, the value set at construction or deserialization, leaves the
			// identifier table unchanged.
			if(this.originalLastId >= 0){
				model.getObjectMapModel().getIdentifierTable().setLastId(this.originalLastId);
			}
			
			this.appendedReference = null;
		}catch(EntityNotFoundException e){
			throw new EditCommandException(e);
		}
	}


	@SuppressWarnings("rawtypes")
	@Override
	public boolean conflicts(EditCommand cmd) {
		if(cmd instanceof AddObjectCommand){
			AddObjectCommand c = (AddObjectCommand)cmd;
			// Two adds conflict only when both insert at a fixed position, by index or anchor. A
			// positioned add also conflicts with any remove, and any add conflicts with a depth
			// change on the same list.
			return (((this.index >= 0) || (this.previousObjectReference != null)) &&
					((c.index >= 0) || (c.previousObjectReference != null)) );
		}else if(cmd instanceof RemoveObjectCommand){
			return ( (this.index >= 0) || (this.previousObjectReference != null) );
		}else if(cmd instanceof ChangeMapObjectDepthCommand){
			ChangeMapObjectDepthCommand c = (ChangeMapObjectDepthCommand)cmd;
			return c.getObjectListModelReference().equals(this.objectListModelReference);
		}else{
			return false;
		}
	}

	@Override
	public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference){
		// An append leaves the order of existing elements alone; a positioned add affects only its
		// own list.
		if( (this.index < 0) && (this.previousObjectReference == null)){
			return false;
		}
		return this.objectListModelReference.equals(listModelReference);
	}
}
