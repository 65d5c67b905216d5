package jp.drarelor.widget.event;

import java.util.EventListener;

/**
 * Told when an Application opens or drops a window.
 */
public interface ApplicationWindowListener extends EventListener {
    /**
     * Both methods must be implemented.
     */
    void windowAppended(ApplicationWindowEvent event);

    void windowRemoved(ApplicationWindowEvent event);
}
