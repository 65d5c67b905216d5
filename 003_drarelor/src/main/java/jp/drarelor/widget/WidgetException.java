package jp.drarelor.widget;

/**
 * An action or widget could not be built.
 */
public class WidgetException extends Exception {
    /**
     * Checked: callers must catch or declare it.
     */
    public WidgetException(String message) {
        super(message);
    }

    public WidgetException(Throwable cause) {
        super(cause);
    }

    public WidgetException(String message, Throwable cause) {
        super(message, cause);
    }
}
