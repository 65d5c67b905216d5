/*
 * Unchecked exception thrown by PropertyEditorController lookups and declared by its reader and
 * writer interfaces.
 */
package jp.drarelor.inkpod.gui;

public class PropertyEditorRuntimeException extends RuntimeException {

	public PropertyEditorRuntimeException() {
	}

	public PropertyEditorRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public PropertyEditorRuntimeException(String message) {
		super(message);
	}

	public PropertyEditorRuntimeException(Throwable cause) {
		super(cause);
	}


}
