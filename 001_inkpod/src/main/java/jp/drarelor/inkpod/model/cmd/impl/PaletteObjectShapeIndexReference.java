/*
 * Refers to a palette shape by its position in the palette's shape list instead of by id.
 * Resolution goes through the palette reference and then indexes the list, and equality and hash
 * combine the palette with the index. Its conflict rule pairs with the id-based shape reference:
 * against an id reference only the palette is compared, so any id reference into the same palette
 * counts as a conflict whichever shape it names.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;
import java.util.NoSuchElementException;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

public class PaletteObjectShapeIndexReference implements EntityReference<ObjectShape<? extends MapObject>>, Serializable{
	
	private static final long serialVersionUID = -1l;
	
	private EntityReference<ObjectShapePalette> paletteReference;
	
	private int index;
	
	public PaletteObjectShapeIndexReference(EntityReference<ObjectShapePalette> paletteReference, int index) {
		this.paletteReference = paletteReference;
		this.index = index;
	}
	
	public EntityReference<ObjectShapePalette> getPaletteReference() {
		return paletteReference;
	}
	
	public ObjectShape<? extends MapObject> getEntity(MapDataModel model) throws EntityNotFoundException {
		try {
			// Only a NoSuchElementException from the list lookup is turned into
			// EntityNotFoundException, because a failing palette lookup already throws that type.
			return paletteReference.getEntity(model).getShapeListModel().get(index);
		} catch (NoSuchElementException e) {
			throw new EntityNotFoundException(e);
		}
	}
	
	public boolean conflicts(EntityReference<?> ref) {
		if ( ref instanceof PaletteObjectShapeReference ) {
			PaletteObjectShapeReference r = (PaletteObjectShapeReference) ref;
			return r.getPaletteReference().equals(this.paletteReference);
		} else if ( ref instanceof  PaletteObjectShapeIndexReference ){
			PaletteObjectShapeIndexReference r = (PaletteObjectShapeIndexReference) ref;;
			return r.paletteReference.equals(paletteReference) && r.index == this.index;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Example: a palette hash of 7 and an index of 2 give 7*31+2 = 219.
		return paletteReference.hashCode() * 31 + Integer.valueOf(index).hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if ( this == obj ) return true;
		if ( !(obj instanceof PaletteObjectShapeIndexReference) ) return false;
		PaletteObjectShapeIndexReference ref = (PaletteObjectShapeIndexReference) obj;
		return paletteReference.equals(ref.paletteReference) && index == ref.index;
	}
	
}
