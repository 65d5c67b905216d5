/*
 * A checked exception whose constructors pass message and cause straight to Exception.
 */
package jp.drarelor.inkpod.model;

public class ResourceFactoryException extends Exception {

  public ResourceFactoryException() {
    super();
  }

  public ResourceFactoryException(String message, Throwable cause) {
    super(message, cause);
  }

  public ResourceFactoryException(String message) {
    super(message);
  }

  public ResourceFactoryException(Throwable cause) {
    super(cause);
  }

}
