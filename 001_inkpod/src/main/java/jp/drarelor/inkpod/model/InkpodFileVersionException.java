/*
 * Extends SAXException so it can be thrown from XML parsing callbacks; every constructor passes
 * its message and cause straight to SAXException.
 */
package jp.drarelor.inkpod.model;

import org.xml.sax.SAXException;

public class InkpodFileVersionException extends SAXException {

  public InkpodFileVersionException() {
    //empty block
  }

  public InkpodFileVersionException(Exception e) {
    super(e);
  }

  public InkpodFileVersionException(String message, Exception e) {
    super(message, e);
  }

  public InkpodFileVersionException(String message) {
    super(message);
  }

}
