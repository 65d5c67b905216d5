/*
 * Unchecked base exception for selector failures; its constructors only pass the message and cause
 * on to RuntimeException.
 */
package jp.drarelor.inkpod.pi.selector;

public class SelectorRuntimeException extends RuntimeException {

	public SelectorRuntimeException() {	}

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
