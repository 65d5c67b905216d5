/*
 * Refers to the ordered shape list of a palette, resolving it each time through the wrapped
 * palette reference. Two such references conflict exactly when their palette references are equal,
 * and this class reports no conflict with references to single shapes in the same palette.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

public class PaletteShapeListModelReference implements EntityReference<ObjectListModel<ObjectShape<? extends MapObject>>>, Serializable{

	private static final long serialVersionUID = -1l;
	
	/**
	 * Held by its interface type so any palette reference works, and conflicts relies on that
	 * reference's equals.
	 */
	private EntityReference<ObjectShapePalette> paletteReference;
	
	public PaletteShapeListModelReference(EntityReference<ObjectShapePalette> paletteReference) {
		this.paletteReference = paletteReference;
	}
	
	public ObjectListModel<ObjectShape<? extends MapObject>> getEntity(MapDataModel model) throws EntityNotFoundException {
		// A missing palette surfaces as the palette reference's EntityNotFoundException.
		return paletteReference.getEntity(model).getShapeListModel();
	}
	
	public boolean conflicts(EntityReference<?> ref) {
		if ( !(ref instanceof PaletteShapeListModelReference) ) return false;
		PaletteShapeListModelReference r = (PaletteShapeListModelReference) ref;
		return this.paletteReference.equals(r.paletteReference);
	}
	
}
