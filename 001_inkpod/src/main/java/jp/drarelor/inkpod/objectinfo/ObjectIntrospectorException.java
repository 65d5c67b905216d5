/*
 * Checked exception thrown when an Info class is found but cannot be instantiated. Each
 * constructor passes straight to Exception's.
 */
package jp.drarelor.inkpod.objectinfo;

public class ObjectIntrospectorException extends java.lang.Exception {
	public ObjectIntrospectorException() {
		super();
	}

	public ObjectIntrospectorException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public ObjectIntrospectorException(final String message) {
		super(message);
	}

	public ObjectIntrospectorException(final Throwable cause) {
		super(cause);
	}
}
