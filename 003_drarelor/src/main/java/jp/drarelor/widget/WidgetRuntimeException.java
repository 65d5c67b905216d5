package jp.drarelor.widget;

/**
 * A widget definition cannot be built (e.g. an undefined action id).
 */
public class WidgetRuntimeException extends RuntimeException {
    /**
     * Unchecked, unlike WidgetException, so it needs no throws clause.
     */
    public WidgetRuntimeException(String message) {
        super(message);
    }

    public WidgetRuntimeException(Throwable cause) {
        super(cause);
    }

    public WidgetRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
