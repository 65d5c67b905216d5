/*
 * Resolves one shape of a palette in two steps: the palette reference gives the palette, then the
 * stored numeric id is looked up in that palette's shape table. A lookup that yields null becomes
 * an EntityNotFoundException. conflicts treats this reference as clashing with an index reference
 * to the same palette, and with shape or map-object references that share both the palette and the
 * id. equals and hashCode use the same palette-and-id pair, so references with equal palette
 * references and the same id are interchangeable as map or set keys.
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

/**
 * {@link ObjectShape} palette reference with a palette reference and a shape id.
 *
 */
public class PaletteObjectShapeReference implements LongNumberIdentifierEntityReference<ObjectShape<? extends MapObject>>, Serializable {
	private static final long serialVersionUID = -1L;
	private EntityReference<ObjectShapePalette> paletteReference;
	private long id;

	/**
	 * Create a new palette shape reference with a palette and a shape id.
	 * @param paletteReference reference to a palette
	 * @param id shape id in a palette
	 */
	public PaletteObjectShapeReference(EntityReference<ObjectShapePalette> paletteReference, long id) {
		this.paletteReference = paletteReference;
		this.id = id;
	}

	/**
	 * Get a palette reference of this shape. 
	 * @return palette reference
	 */
	public EntityReference<ObjectShapePalette> getPaletteReference() {
		return this.paletteReference;
	}

	@Override
	public long getId() {
		return this.id;
	}

	@Override
	public ObjectShape<? extends MapObject> getEntity(MapDataModel model) throws EntityNotFoundException {
		// An EntityNotFoundException from the palette lookup propagates unchanged, before the
		// shape table is consulted.
		ObjectShapePalette palette = paletteReference.getEntity(model);
		ObjectShape<? extends MapObject> shape = (ObjectShape) palette.getShapeTable().getObject(this.id);
		if (shape == null) {
			throw new EntityNotFoundException("palette shape not found: id=" + this.id);
		}
		return shape;
	}

	@Override
	public boolean conflicts(EntityReference<?> ref) {
		// An index reference conflicts on the palette alone, whatever its index, so it clashes
		// with every shape id in that palette.
		if (ref instanceof PaletteObjectShapeIndexReference) {
			PaletteObjectShapeIndexReference r = (PaletteObjectShapeIndexReference) ref;
			return r.getPaletteReference().equals(this.paletteReference);
		}
		if (ref instanceof PaletteObjectShapeReference) {
			PaletteObjectShapeReference r = (PaletteObjectShapeReference) ref;
			return r.paletteReference.equals(this.paletteReference) && r.id == this.id;
		}
		// A map-object reference reads its id from the same palette, so equal palette and id mean
		// the same entry; this mirrors the check in PaletteMapObjectReference.conflicts.
		if (ref instanceof PaletteMapObjectReference) {
			PaletteMapObjectReference r = (PaletteMapObjectReference) ref;
			return r.getPaletteReference().equals(this.paletteReference) && r.getId() == this.id;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Example: a palette-reference hash of 5 and id 7 give 5 * 31 + 7 = 162, since
		// Long.hashCode of a small non-negative value is the value itself.
		return this.paletteReference.hashCode() * 31 + Long.valueOf(this.id).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PaletteObjectShapeReference)) {
			return false;
		}
		PaletteObjectShapeReference ref = (PaletteObjectShapeReference) obj;
		return ref.paletteReference.equals(this.paletteReference) && ref.id == this.id;
	}

}
