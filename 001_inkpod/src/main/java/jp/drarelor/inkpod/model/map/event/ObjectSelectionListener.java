/*
 * A single callback that receives an ObjectSelectionEvent when a model's selection changes.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.EventListener;

public interface ObjectSelectionListener extends EventListener {

    public void selectionChanged(final ObjectSelectionEvent e);

}
