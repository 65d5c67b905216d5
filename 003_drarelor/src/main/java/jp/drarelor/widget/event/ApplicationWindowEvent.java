package jp.drarelor.widget.event;

import java.util.EventObject;

import jp.drarelor.widget.ApplicationWindow;

/**
 * A window appended to or removed from an Application.
 */
public class ApplicationWindowEvent extends EventObject {
    /**
     * The window appended or removed. It is fixed at construction.
     */
    private final ApplicationWindow window;

    public ApplicationWindowEvent(Object source, ApplicationWindow window) {
        super(source);
        this.window = window;
    }

    public ApplicationWindow getWindow() {
        return window;
    }
}
