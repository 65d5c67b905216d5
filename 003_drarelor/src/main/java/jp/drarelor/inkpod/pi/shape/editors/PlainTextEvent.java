/*
 * Event sent to PlainTextListener objects when the committed text of a PlainTextDocument changes;
 * it carries only the source document.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.util.EventObject;

public class PlainTextEvent extends EventObject {

  public PlainTextEvent(Object source) {
    super(source);
  }
}
