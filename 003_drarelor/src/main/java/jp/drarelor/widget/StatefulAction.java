package jp.drarelor.widget;

import javax.swing.Action;

/**
 * An action whose enabled/selected state is refreshed on request
 * ({@link ApplicationWidgetMaker#updateActionStatus()}).
 */
public interface StatefulAction extends Action {
    /**
     * Recomputes the enabled and selected state each time a refresh is requested.
     */
    void updateState();
}
