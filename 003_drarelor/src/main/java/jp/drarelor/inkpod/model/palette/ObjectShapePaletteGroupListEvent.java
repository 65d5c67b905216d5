/*
 * Event for a change to a palette group list, holding an int type code, which the two constants
 * name, and the palette concerned; the source goes to EventObject.
 */
package jp.drarelor.inkpod.model.palette;

import java.util.EventObject;

public class ObjectShapePaletteGroupListEvent extends EventObject {

	public static final int PALTTE_APPENED = 1;
	public static final int PALTTE_REMOVED = 2;

	private int type;

	private ObjectShapePalette palette;

	public ObjectShapePaletteGroupListEvent(Object source, int type, ObjectShapePalette palette) {
		super(source);

		this.type = type;
		this.palette = palette;
	}

	public int getType() {
		return this.type;
	}

	public ObjectShapePalette getPalette() {
		return this.palette;
	}
}
