/*
 * Unchecked exception for object info handling, whose four constructors pass the message and cause
 * straight to RuntimeException.
 */
package jp.drarelor.inkpod.objectinfo;

public class ObjectInfoRuntimeException extends RuntimeException {

  public ObjectInfoRuntimeException() {
    super();
  }

  public ObjectInfoRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }

  public ObjectInfoRuntimeException(String message) {
    super(message);
  }

  public ObjectInfoRuntimeException(Throwable cause) {
    super(cause);
  }

}
