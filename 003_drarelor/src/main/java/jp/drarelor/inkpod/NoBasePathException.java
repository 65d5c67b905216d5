/*
 * Checked exception with an optional message and cause; the schema dialog and table catch it and
 * show its message.
 */
package jp.drarelor.inkpod;

public class NoBasePathException extends Exception {

	public NoBasePathException() {
	}

	public NoBasePathException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoBasePathException(String message) {
		super(message);
	}

	public NoBasePathException(Throwable cause) {
		super(cause);
	}

}
