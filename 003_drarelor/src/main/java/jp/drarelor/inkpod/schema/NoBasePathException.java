/*
 * Checked exception for a missing base path; each of its constructors only passes the message and
 * cause to Exception.
 */
package jp.drarelor.inkpod.schema;

/**
 * ベースパスが無い場合に使う例外
 */
public class NoBasePathException extends Exception {

	public NoBasePathException() {
		super();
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
