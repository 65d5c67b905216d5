/*
 * Declares a single callback that receives a MapObjectSelecitonEvent when the selection changes.
 */
package jp.drarelor.inkpod.pi.model.event;

import java.util.EventListener;

public interface MapObjectSelectionListener extends EventListener {

    public void selectionChanged(MapObjectSelecitonEvent evt);

}
