/*
 * Callbacks for palette group list changes, one for each event kind, each receiving the event.
 */
package jp.drarelor.inkpod.model.palette;

import java.util.EventListener;

public interface ObjectShapePaletteGroupListListener extends EventListener {

	public void paletteAppended(ObjectShapePaletteGroupListEvent e);

	public void paletteRemoved(ObjectShapePaletteGroupListEvent e);
}
