/*
 * Unchecked exception for failures while executing or undoing an edit command, with the four
 * standard exception constructors.
 */
package jp.drarelor.inkpod.model.cmd;

public class EditCommandException extends RuntimeException {

    public EditCommandException() {
    }

    public EditCommandException(String message, Throwable cause) {
        super(message, cause);
    }

    public EditCommandException(String message) {
        super(message);
    }

    public EditCommandException(Throwable cause) {
        super(cause);
    }
}
