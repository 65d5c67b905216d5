/*
 * Refers to a palette in one of two modes: by name, resolved directly on the model, or by a
 * group-list reference plus a numeric id, resolved through the list's identifier table. The name
 * constructor leaves the group reference null and the id at -1. The other constructor leaves the
 * name null. getEntity chooses the mode by whether the name is null. conflicts and equals only
 * compare two references that use the same mode, so a name reference and a group reference are
 * never equal and never conflict.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;

/**
 * Reference to an {@link ObjectShapePalette}.
 *
 */
public class PaletteReference implements EntityReference<ObjectShapePalette>, Serializable {
	private static final long serialVersionUID = -1L;
	private String paletteName;
	private EntityReference<ObjectShapePaletteGroupList> groupListReference;
	private long paletteId;

	/**
	 * Create a new reference which refers to an {@link ObjectShapePalette} by the palette name.
	 * @param paletteName palette name in the map
	 */
	public PaletteReference(String paletteName) {
		this.paletteName = paletteName;
		this.groupListReference = null;
		// -1 only fills the unused id slot; hashCode ignores the id whenever the group reference
		// is null.
		this.paletteId = -1;
	}
	
	/**
	 * Create a new reference which refers to an {@link ObjectShapePalette} by the palette group reference and the palette id.
	 * @param groupListReference group list reference in the map
	 * @param paletteId palette id in the group list
	 */
	public PaletteReference(EntityReference<ObjectShapePaletteGroupList> groupListReference, long paletteId) {
		this.paletteName = null;
		this.groupListReference = groupListReference;
		this.paletteId = paletteId;
	}

	@Override
	public ObjectShapePalette getEntity(MapDataModel model) throws EntityNotFoundException {
		if (this.paletteName != null) {
			ObjectShapePalette palette = model.getShapePalette(this.paletteName);
			if (palette == null) {
				throw new EntityNotFoundException("palette not found: " + this.paletteName);
			}
			return palette;
		}
		// The group-list reference may throw on its own; the null check covers a reference that
		// returns null instead of throwing.
		ObjectShapePaletteGroupList list = this.groupListReference.getEntity(model);
		if (list == null) {
			throw new EntityNotFoundException("palette group not found");
		}
		ObjectShapePalette palette = list.getIdentifierTable().getObject(this.paletteId);
		if (palette == null) {
			throw new EntityNotFoundException("palette not found");
		}
		return palette;
	}

	@Override
	public boolean conflicts(EntityReference<?> ref) {
		if (!(ref instanceof PaletteReference)) {
			return false;
		}
		PaletteReference paletteRef = (PaletteReference) ref;
		if (this.paletteName != null && paletteRef.paletteName != null) {
			return this.paletteName.equals(paletteRef.paletteName);
		}
		// In group mode only the list is compared, not the palette id. So ids 1 and 2 in the same
		// list conflict, while equals below also requires the ids to match.
		if (this.groupListReference != null && paletteRef.groupListReference != null) {
			return this.groupListReference.equals(paletteRef.groupListReference);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Each step adds hashCode * 31 to itself, an effective factor of 32. Example for name "a"
		// (hash 97): 97, then 97 + 3007 = 3104, then 3104 + 96224 = 99328. The long id term is
		// narrowed to int by the compound assignment.
		int hashCode = (this.paletteName == null ? 0 : this.paletteName.hashCode());
		hashCode += hashCode * 31 + (this.groupListReference == null ? 0 : this.groupListReference.hashCode());
		hashCode += hashCode * 31 + (this.groupListReference == null ? 0 : this.paletteId);
		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PaletteReference)) {
			return false;
		}
		PaletteReference paletteRef = (PaletteReference) obj;
		// Two matching names settle equality at once, without looking at the group fields.
		if (this.paletteName != null && paletteRef.paletteName != null) {
			return this.paletteName.equals(paletteRef.paletteName);
		}
		if (this.groupListReference != null && paletteRef.groupListReference != null) {
			return this.groupListReference.equals(paletteRef.groupListReference)
					&& this.paletteId == paletteRef.paletteId;
		}
		
		return false;
	}

}
