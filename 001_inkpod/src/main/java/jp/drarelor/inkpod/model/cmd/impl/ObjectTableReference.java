/*
 * Names an object identifier table to resolve against a map model. With no palette name it is the
 * object map model's own table; otherwise it is the shape table of the named palette. Two
 * references conflict when both lack a name or both carry equal names.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectIdentifierTable;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;

public class ObjectTableReference implements EntityReference<ObjectIdentifierTable<?>>, Serializable{
	
	private static final long serialVersionUID = -1l;
	
	/**
	 * Null selects the map's own table rather than a palette's.
	 */
	private String paletteName;
	
	public ObjectTableReference() {
		this.paletteName = null;
	}
	
	public ObjectTableReference(String paletteName) {
		this.paletteName = paletteName;
	}
	
	@SuppressWarnings("unchecked")
	public ObjectIdentifierTable<?> getEntity(MapDataModel model) throws EntityNotFoundException {
		if ( paletteName == null ) {
			return model.getObjectMapModel().getIdentifierTable();
		}
		ObjectShapePalette palette = model.getShapePalette(paletteName);
		// A missing palette is reported as not found, while the null-name branch above needs no
		// lookup at all.
		if ( palette == null ) throw new EntityNotFoundException("palette not found: " + paletteName);
		return palette.getShapeTable();
	}

	public boolean conflicts(EntityReference<?> ref) {
		if ( !(ref instanceof ObjectTableReference) ) return false;
		String paletteName = ((ObjectTableReference) ref).paletteName;
		if ( this.paletteName == null && paletteName == null ) return true;
		if ( this.paletteName != null && paletteName != null ) {
			return this.paletteName.equals(paletteName);
		}
		return false;
	}
	
}
