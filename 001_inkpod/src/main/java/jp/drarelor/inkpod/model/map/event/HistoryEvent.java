/*
 * Carries a history notification from a map model: whether an entry was stored or restored, and
 * the entry itself.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.EventObject;

import jp.drarelor.inkpod.model.internal.HistoryEntry;
import jp.drarelor.inkpod.model.map.MapModel;

public class HistoryEvent extends EventObject {

    /**
     * These are the two codes that getType can return; the constructor does not check the value it
     * is given.
     */
    public static final int STORE = 1;
    public static final int RESTORE = 2;

    private HistoryEntry historyEntry;
    private int eventType;

    public HistoryEvent(
            final MapModel model, final int eventType,
            final HistoryEntry historyEntry) {
        super(model);
        this.eventType = eventType;
        this.historyEntry = historyEntry;
    }

    public int getType() {
        return this.eventType;
    }

    public MapModel getModel() {
        // The cast succeeds because the only constructor passes a MapModel as the source.
        return (MapModel)this.getSource();
    }

    public HistoryEntry getHistoryEntry() {
        return this.historyEntry;
    }

}
