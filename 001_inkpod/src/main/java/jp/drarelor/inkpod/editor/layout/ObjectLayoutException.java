/*
 * Unchecked exception for layout failures. MindMapLayout wraps reflection and introspection errors
 * in it, so callers need not declare or catch it.
 */
package jp.drarelor.inkpod.editor.layout;

/**
 * レイアウト中に発生する例外
 * 
 * @see ObjectLayout#doLayout
 */
public class ObjectLayoutException extends RuntimeException {

  public ObjectLayoutException() {
  }

  public ObjectLayoutException(String message, Throwable cause) {
    super(message, cause);
  }

  public ObjectLayoutException(String message) {
    super(message);
  }

  public ObjectLayoutException(Throwable cause) {
    super(cause);
  }
}
