/*
 * Refers to a map object held in a palette by combining a palette reference with the object's
 * numeric id. Resolving finds the palette first, then looks the id up in the palette's identifier
 * table.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.LongNumberIdentifierEntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;

public class PaletteMapObjectReference implements LongNumberIdentifierEntityReference<MapObject>, Serializable {
	
	private static final long serialVersionUID = -1l;
	
	private PaletteReference paletteReference;
	private long id;
	
	public PaletteMapObjectReference(PaletteReference paletteReference, MapObject object) {
		this.paletteReference = paletteReference;
		// Only the id is kept, and the object is looked up again on each getEntity call.
		this.id = object.getId();
	}
	
	public long getId() {
		return id;
	}
	
	public MapObject getEntity(MapDataModel model) throws EntityNotFoundException {
		ObjectShapePalette palette = this.paletteReference.getEntity(model);
		MapObject object = palette.getIdentifierTable().getObject(this.id);
		// A palette that exists but lacks the id gives EntityNotFoundException, whereas a missing
		// palette fails earlier inside the palette reference.
		if ( object == null ) throw new EntityNotFoundException("palette object not found: id = " + this.id);
		return object;
	}

	public boolean conflicts(EntityReference<?> ref) {
		if ( ref instanceof PaletteMapObjectReference ) {
			PaletteMapObjectReference r = (PaletteMapObjectReference) ref;
			return (this.paletteReference.equals(r.paletteReference) && this.id == r.id );			
		}
		return false;
	}
	
}
