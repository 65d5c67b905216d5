/*
 * Keeps no selection of its own; every selection setter forwards the shape to the owning palette
 * group list's setSelectedShape, and isSelected asks that list. So all sub-palettes of one list
 * share a single selected shape, whatever the object class. Once the list reference is cleared,
 * the setters do nothing and isSelected is false.
 */
package jp.drarelor.inkpod.model.palette;

import jp.drarelor.inkpod.model.map.DefaultMapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * sub palette for map object shape edit.
 * editing parameters (e.g. selected shape) are synchronized with its palette
 * group list.
 * 
 */
public class ObjectShapePaletteGroupListSubPalette extends DefaultObjectShapePalette {

	private ObjectShapePaletteGroupList paletteGroupList;
	
	public ObjectShapePaletteGroupListSubPalette(DefaultMapDataModel dataModel, ObjectShapePaletteGroupList paletteGroupList) {
		super(dataModel);
		this.paletteGroupList = paletteGroupList;
	}

	/**
	 * A clone is detached from the list so that selecting in the copy cannot change the original
	 * list's selection.
	 */
	@Override
	protected void cloneNotify() {
		super.cloneNotify();
		this.paletteGroupList = null;
	}

	/**
	 * objectClass is ignored; node, relation and other shapes all land in the same single
	 * selection slot of the list.
	 */
	@Override
	public void setSelectedObjectShape(Class<? extends MapObject> objectClass, ObjectShape<?> shape) {
		if (this.paletteGroupList != null) {
			this.paletteGroupList.setSelectedShape(shape);
		}
	}

	@Override
	public void setSelectedNodeShape(ObjectShape<NodeObject> shape) {
		if (this.paletteGroupList != null) {
			this.paletteGroupList.setSelectedShape(shape);
		}
	}

	@Override
	public void setSelectedRelationShape(ObjectShape<RelationObject> shape) {
		if (this.paletteGroupList != null) {
			this.paletteGroupList.setSelectedShape(shape);
		}
	}

	@Override
	public boolean isSelected(ObjectShape<?> shape) {
		// A detached sub-palette, such as a clone, reports no shape as selected.
		if (this.paletteGroupList == null) {
			return false;
		}
		
		return this.paletteGroupList.isSelectedShape(shape);
	}
}
