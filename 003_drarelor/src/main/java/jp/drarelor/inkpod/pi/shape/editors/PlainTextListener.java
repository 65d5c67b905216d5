/*
 * Callback interface through which PlainTextDocument reports committed text changes.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.util.EventListener;

public interface PlainTextListener extends EventListener {
  public void textUpdated(PlainTextEvent e);
}
