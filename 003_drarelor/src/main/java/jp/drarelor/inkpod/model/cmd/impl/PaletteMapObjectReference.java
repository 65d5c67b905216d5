package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.cmd.LongNumberIdentifierEntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;

/**
 * A reference to a {@link MapObject} which will be read from {@link ObjectShapePalette}.
 *
 */
public class PaletteMapObjectReference implements LongNumberIdentifierEntityReference<MapObject>, Serializable {
	private static final long serialVersionUID = -1L;
	private EntityReference<ObjectShapePalette> paletteReference;
	/**
	 * Only the id is kept, not the object, so the reference still resolves after the object is
	 * replaced or the command is serialized.
	 */
	private long id;

	/**
	 * Create a new reference to a {@link MapObject} which will be read from {@link ObjectShapePalette}.
	 * @param paletteReference reference to a palette in the map
	 * @param object {@link MapObject} to be referred
	 */
	public PaletteMapObjectReference(EntityReference<ObjectShapePalette> paletteReference, MapObject object) {
		this.paletteReference = paletteReference;
		this.id = object.getId();
	}

	@Override
	public long getId() {
		return this.id;
	}

	/**
	 * Get a reference to the {@link ObjectShapePalette} in the map.
	 * @return A reference to the {@link ObjectShapePalette}.
	 */
	public EntityReference<ObjectShapePalette> getPaletteReference() {
		return this.paletteReference;
	}

	@Override
	public MapObject getEntity(MapDataModel model) throws EntityNotFoundException {
		ObjectShapePalette palette = paletteReference.getEntity(model);
		MapObject object = palette.getIdentifierTable().getObject(this.id);
		if (object == null) {
			throw new EntityNotFoundException("palette object not found: id = " + this.id);
		}
		return object;
	}

	@Override
	public boolean conflicts(EntityReference<?> ref) {
		if (ref instanceof PaletteMapObjectReference) {
			PaletteMapObjectReference r = (PaletteMapObjectReference) ref;
			return this.paletteReference.equals(r.paletteReference) && this.id == r.id;
		}
		if (ref instanceof PaletteObjectShapeReference) {
			PaletteObjectShapeReference r = (PaletteObjectShapeReference) ref;
			return this.paletteReference.equals(r.getPaletteReference()) && this.id == r.getId();
		}
		return false;
	}

}
