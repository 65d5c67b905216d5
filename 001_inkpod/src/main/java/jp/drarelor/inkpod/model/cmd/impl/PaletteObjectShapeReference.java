/*
 * Refers to a palette shape by palette and numeric id, looking the id up in the palette's shape
 * table when it is resolved. Equality, hash and conflicts combine the palette reference with the
 * id. It mirrors the index-based shape reference: an index reference into the same palette
 * conflicts with any id reference to it, while two id references conflict only when both palette
 * and id match.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.LongNumberIdentifierEntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

public class PaletteObjectShapeReference implements LongNumberIdentifierEntityReference<ObjectShape<? extends MapObject>>, Serializable {
	
	private static final long serialVersionUID = -1l;
	
	private EntityReference<ObjectShapePalette> paletteReference;
	
	private long id;
	
	public PaletteObjectShapeReference(EntityReference<ObjectShapePalette> paletteReference, long id) {
		this.paletteReference = paletteReference;
		this.id = id;
	}
	
	public EntityReference<ObjectShapePalette> getPaletteReference() {
		return paletteReference;
	}

	public long getId() {
		return id;
	}

	public ObjectShape<? extends MapObject> getEntity(MapDataModel model) throws EntityNotFoundException {
		ObjectShapePalette palette = paletteReference.getEntity(model);
		@SuppressWarnings("unchecked")
		ObjectShape<? extends MapObject> shape = (ObjectShape<? extends MapObject>) palette.getShapeTable().getObject(id);
		if ( shape == null ) throw new EntityNotFoundException("palette shape not found: id=" + id);
		return shape;
	}

	public boolean conflicts(EntityReference<?> ref) {
		if ( ref instanceof PaletteObjectShapeIndexReference ) {
			PaletteObjectShapeIndexReference r = (PaletteObjectShapeIndexReference) ref;
			// Palette equality alone decides here, whatever index the other reference holds.
			return r.getPaletteReference().equals(this.paletteReference);
		} else if ( ref instanceof  PaletteObjectShapeReference ){
			PaletteObjectShapeReference r = (PaletteObjectShapeReference) ref;
			return r.paletteReference.equals(paletteReference) && r.id == this.id;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Example: a palette hash of 7 and an id of 5 give 7*31+5 = 222, and Long.hashCode also
		// folds the high 32 bits into the result for large ids.
		return paletteReference.hashCode() * 31 + Long.valueOf(id).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if ( this == obj ) return true;
		if ( !(obj instanceof PaletteObjectShapeReference) ) return false;
		PaletteObjectShapeReference ref = (PaletteObjectShapeReference) obj;
		return ref.paletteReference.equals(paletteReference) && ref.id == id;
	}

}
