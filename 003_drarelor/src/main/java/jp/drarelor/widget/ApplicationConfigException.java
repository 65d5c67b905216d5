package jp.drarelor.widget;

/**
 * The application config could not be read or holds a bad definition.
 */
public class ApplicationConfigException extends WidgetRuntimeException {
    /**
     * Unchecked, as its parent is; Application.newWindow throws that type undeclared.
     */
    public ApplicationConfigException(String message) {
        super(message);
    }

    public ApplicationConfigException(Throwable cause) {
        super(cause);
    }

    public ApplicationConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
