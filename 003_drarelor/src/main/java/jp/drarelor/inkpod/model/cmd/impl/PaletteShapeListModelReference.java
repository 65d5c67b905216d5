/*
 * Resolves a palette's shape list model by resolving the palette reference and asking the palette
 * for its list model. The wrapped palette reference is the only state. conflicts, equals and
 * hashCode all reduce to that reference, so two of these references conflict exactly when they are
 * equal.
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

/**
 * {@link EntityReference} to {@link ObjectListModel} of a palette shapes model.
 *
 */
public class PaletteShapeListModelReference implements EntityReference<ObjectListModel<ObjectShape<? extends MapObject>>>, Serializable {
	private static final long serialVersionUID = -1L;
	private EntityReference<ObjectShapePalette> paletteReference;

	/**
	 * Create a new {@link PaletteShapeListModelReference}.
	 * @param paletteReference reference to the palette holding the shapes
	 */
	public PaletteShapeListModelReference(EntityReference<ObjectShapePalette> paletteReference) {
		this.paletteReference = paletteReference;
	}

	@Override
	public ObjectListModel<ObjectShape<? extends MapObject>> getEntity(MapDataModel model) throws EntityNotFoundException {
		// A missing palette surfaces as the EntityNotFoundException from the palette reference.
		// The list model itself is returned without a null check.
		return this.paletteReference.getEntity(model).getShapeListModel();
	}

	@Override
	public boolean conflicts(EntityReference<?> ref) {
		// Only this class is considered: a shape reference into the same palette does not conflict
		// from this side.
		if (!(ref instanceof PaletteShapeListModelReference)) {
			return false;
		}
		PaletteShapeListModelReference r = (PaletteShapeListModelReference) ref;
		return this.paletteReference.equals(r.paletteReference);
	}

	@Override
	public int hashCode() {
		// Delegating keeps the hash consistent with equals, which compares only the palette
		// reference.
		return this.paletteReference.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PaletteShapeListModelReference)) {
			return false;
		}
		PaletteShapeListModelReference ref = (PaletteShapeListModelReference) obj;
		return this.paletteReference.equals(ref.paletteReference);
	}

}
