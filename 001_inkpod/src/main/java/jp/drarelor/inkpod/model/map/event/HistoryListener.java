/*
 * A callback pair for history events, store and restore, each receiving a HistoryEvent.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.EventListener;

public interface HistoryListener extends EventListener {

    public void store(final HistoryEvent e);

    public void restore(final HistoryEvent e);

}
