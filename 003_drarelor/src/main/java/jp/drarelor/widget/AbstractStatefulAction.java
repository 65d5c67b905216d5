package jp.drarelor.widget;

import javax.swing.AbstractAction;

/**
 * Base of the actions with a state refreshed by {@link #updateState()}.
 */
public abstract class AbstractStatefulAction extends AbstractAction implements StatefulAction {

    public AbstractStatefulAction() {
    }

    /**
     * Each subclass refreshes its own state here; this class keeps none.
     */
    public abstract void updateState();
}
