/*
 * Unchecked exception for selector failures; each constructor only forwards message and cause to
 * RuntimeException, so callers need not declare it.
 */
package jp.drarelor.inkpod.selector;

/**
 * Selector内での実行時例外です。
 */
public class SelectorRuntimeException extends RuntimeException {

    public SelectorRuntimeException() {
        super();
    }

    public SelectorRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SelectorRuntimeException(String message) {
        super(message);
    }

    public SelectorRuntimeException(Throwable cause) {
        super(cause);
    }

}
