/*
 * An unchecked exception for failures while reading or writing property values, as declared by
 * PropertyEditorController's reader and writer interfaces. Its four constructors only pass their
 * arguments to RuntimeException.
 */
package jp.drarelor.inkpod.editor;

/**
 * プロパティの取得・設定時の実行時例外
 *
 */
@SuppressWarnings("serial")
public class PropertyEditorRuntimeException extends RuntimeException {

	public PropertyEditorRuntimeException() {
		super();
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
