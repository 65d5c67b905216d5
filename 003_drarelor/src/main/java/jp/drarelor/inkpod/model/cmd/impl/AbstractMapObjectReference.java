/*
 * Refers to a map object by its long id and resolves it through the subclass lookup getObjectByID,
 * turning a null result into EntityNotFoundException. Equality, hashing and conflict checks all
 * use only the id.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.LongNumberIdentifierEntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;

@SuppressWarnings("rawtypes")
public abstract class AbstractMapObjectReference<T extends MapObject> implements LongNumberIdentifierEntityReference<T>, Serializable{

	private static final long serialVersionUID = 1l;
	
	private long id;
	
	/**
	 * Only the id is kept; the object itself is not held.
	 */
	public AbstractMapObjectReference(MapObject object){
		this(object.getId());
	}
	
	public AbstractMapObjectReference(long id){
		this.id = id;
	}

	
	
	@Override
	public long getId() {
		return this.id;
	}

	@Override
	public T getEntity(MapDataModel model ) throws EntityNotFoundException{
		T object = getObjectByID(model, this.id);
		if(object == null){
			throw new EntityNotFoundException("object not found : " + this.id);
		}
		return object;
	}

	
	protected abstract T getObjectByID(MapDataModel model, long id);
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean conflicts(EntityReference<?> ref) {
		// A conflict means the other reference points at the same id: directly, through an
		// ObjectShapeReference, or as any member of a MapObjectListReference's id list.
		if(ref instanceof AbstractMapObjectReference){
			return (((AbstractMapObjectReference)ref).id == this.id);
		}else if(ref instanceof ObjectShapeReference){
			return (((ObjectShapeReference)ref).getId() == this.id);
		}else if(ref instanceof MapObjectListReference){
			MapObjectListReference r = (MapObjectListReference)ref;
			for(long id : r.getObjectIdList()){
				if( id == this.id ){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}

	@Override
	public int hashCode(){
		// Consistent with equals, as both depend on the id alone.
		return Long.valueOf(this.id).hashCode();
	}

	@Override
	public boolean equals(Object obj){
		if(obj == this){
			return true;
		}
		// Any two subclass instances with the same id are equal, even when they are of different
		// classes.
		if(!(obj instanceof AbstractMapObjectReference)){
			return false;
		}
		return ((AbstractMapObjectReference)obj).id == this.id;
	}
}
