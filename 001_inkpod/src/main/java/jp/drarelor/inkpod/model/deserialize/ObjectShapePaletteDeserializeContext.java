/*
 * Holds the state that a palette's item deserializers share while loading: the target palette and
 * whether the file's ids are kept or regenerated. In regenerate mode, each added object is
 * recorded against the id it had in the file, and a reference is resolved by searching the object
 * tree for that recorded id. Otherwise, a reference is looked up by id in the palette's shape
 * table.
 */
package jp.drarelor.inkpod.model.deserialize;

import java.util.HashMap;
import java.util.Map;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

public class ObjectShapePaletteDeserializeContext {

	private ObjectShapePalette palette;
	/**
	 * Created only by setRegenerateId(true), so that call must come before registObject or
	 * getObjectById in regenerate mode.
	 */
	private Map<MapObject, Long> oldIdTable;
	private boolean regenerateId = false;

	public ObjectShapePaletteDeserializeContext(ObjectShapePalette palette) {
		this.palette = palette;
	}

	public ObjectShapePalette getPalette() {
		return palette;
	}

	public boolean isRegenerateId() {
		return regenerateId;
	}

	public void setRegenerateId(boolean reenerateId) {
		this.regenerateId = reenerateId;
		if (reenerateId) {
			oldIdTable = new HashMap<>();
		}
	}

	public void registObject(MapObject object, long oldId) {
		if (regenerateId) {
			oldIdTable.put(object, oldId);
		}
	}

	public MapObject getObjectById(MapObject srcObject, long id) {
		if (regenerateId) {
			MapObject top = srcObject;
			// Climbs to the root ancestor so that the search covers the whole tree that holds the
			// source object.
			while (top.getParent() != null) {
				top = top.getParent();
			}
			// This is a linear scan. For example, an item written with id 7 and re-added under a
			// new id is still found when a reference asks for 7.
			for (MapObject object : new ObjectListFlattener(top, true)) {
				Long oldId = oldIdTable.get(object);
				// Compares against the id recorded from the file, not the object's current id.
				if (oldId != null && id == oldId) {
					return object;
				}
			}
			return null;
		} else {
			// When ids are kept, the file's id is the current id, so the shape table answers
			// directly.
			ObjectShape<?> shape = palette.getShapeTable().getObject(id);
			if (shape == null) return null;
			return shape.getMapObject();
		}
	}

	/**
	 * A key that pairs a top object with an id: ids compare by value, top objects by identity, and
	 * the hash combines both.
	 */
	public static class DeprecatedId {
		private MapObject top;
		private Long id;

		public DeprecatedId(MapObject top, Long id) {
			this.top = top;
			this.id = id;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) return true;
			if (! (obj instanceof DeprecatedId)) return false;
			DeprecatedId id = (DeprecatedId) obj;
			return this.id.equals(id.id) && top == id.top;
		}

		@Override
		public int hashCode() {
			return id.hashCode() * 31 + top.hashCode();
		}
	}
}
