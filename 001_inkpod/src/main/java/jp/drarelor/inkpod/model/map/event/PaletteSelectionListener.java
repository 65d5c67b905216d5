/*
 * A single callback that receives a PaletteSelectionEvent when a palette's selected shape changes.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.EventListener;

public interface PaletteSelectionListener extends EventListener {

    public void selectionChanged(final PaletteSelectionEvent e);

}
