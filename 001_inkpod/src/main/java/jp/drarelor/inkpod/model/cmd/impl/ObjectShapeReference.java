/*
 * Points at the shape of a map object by wrapping a reference to that object. The id, conflict
 * check, equality and hash all come from the wrapped object reference, and resolving it first
 * resolves the object against the model and then asks that object for its shape.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.LongNumberIdentifierEntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapeReference implements LongNumberIdentifierEntityReference<ObjectShape<? extends MapObject>>, Serializable{
	
	private static final long serialVersionUID = -1l;
	
	private LongNumberIdentifierEntityReference<MapObject> objectReference;
	
	public ObjectShapeReference(LongNumberIdentifierEntityReference<MapObject> objectReference) {
		this.objectReference = objectReference;
	}
	
	public long getId() {
		return this.objectReference.getId();
	}
	
	/**
	 * Any EntityNotFoundException from resolving the object passes through unchanged.
	 */
	public ObjectShape<?> getEntity(MapDataModel model) throws EntityNotFoundException {
		return objectReference.getEntity(model).getShape();
	}
	
	/**
	 * Only another shape reference can conflict here, so a plain object reference to the same
	 * object returns false.
	 */
	public boolean conflicts(EntityReference<?> ref) {
		if ( !(ref instanceof ObjectShapeReference) ) return false;
		ObjectShapeReference r = (ObjectShapeReference) ref;
		return objectReference.conflicts(r.objectReference);
	}

	@Override
	public int hashCode() {
		return objectReference.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if ( obj == this ) return true;
		if ( !(obj instanceof ObjectShapeReference) ) return false;
		ObjectShapeReference r = (ObjectShapeReference) obj;
		return objectReference.equals(r.objectReference);
	}
	
}
