/*
 * Unchecked exception thrown when a property editor instance cannot be created; its constructors
 * only pass a message and cause to RuntimeException, so callers need not declare it.
 */
package jp.drarelor.inkpod.objectinfo;

/**
 * プロッパティエディッタクラスの実体の生成に失敗した際に発行される例外です。
 *
 */
@SuppressWarnings("serial")
public class ObjectPropertyEditorInstantiationException extends RuntimeException {

    public ObjectPropertyEditorInstantiationException() {
        super();
    }

    public ObjectPropertyEditorInstantiationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ObjectPropertyEditorInstantiationException(final String message) {
        super(message);
    }

    public ObjectPropertyEditorInstantiationException(final Throwable cause) {
        super(cause);
    }
}
