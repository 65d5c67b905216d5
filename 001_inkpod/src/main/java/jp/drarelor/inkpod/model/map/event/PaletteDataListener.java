/*
 * One callback per PaletteDataEvent type: shapes inserted, removed or changed, and the palette
 * replaced.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.EventListener;

public interface PaletteDataListener extends EventListener {

    public void objectShapeInserted(final PaletteDataEvent e);

    public void objectShapeRemoved(final PaletteDataEvent e);

    public void objectShapeChanged(final PaletteDataEvent e);

    public void paletteReplaced(final PaletteDataEvent e);

}
