/*
 * Resolves a shape palette from the map model by name. Two references are equal, and conflict,
 * exactly when their names are equal, which lets it serve as a hash key and as the part that other
 * palette-based references compare with equals.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;

public class PaletteReference implements EntityReference<ObjectShapePalette>, Serializable {
	
	private static final long serialVersionUID = -1l;
	
	/**
	 * The name is the whole identity, and both hashCode and equals read it directly.
	 */
	private String paletteName;
	
	public PaletteReference(String paletteName) {
		this.paletteName = paletteName;
	}
	
	public ObjectShapePalette getEntity(MapDataModel model) throws EntityNotFoundException {
		ObjectShapePalette palette = model.getShapePalette(paletteName);
		// A null return from the model becomes an EntityNotFoundException that names the palette.
		if ( palette == null ) throw new EntityNotFoundException("palette not found: " + paletteName);
		return palette;
	}
	
	public boolean conflicts(EntityReference<?> ref) {
		if ( !(ref instanceof PaletteReference) ) return false;
		String paletteName = ((PaletteReference) ref).paletteName;
		return this.paletteName.equals(paletteName);
	}

	@Override
	public int hashCode() {
		return paletteName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if ( obj == this ) return true;
		if ( !(obj instanceof PaletteReference) ) return false;
		String paletteName = ((PaletteReference) obj).paletteName;
		return this.paletteName.equals(paletteName);
	}

}
