/*
 * A PlainDocument that notifies PlainTextListener objects when the committed text changes. It
 * stays silent while an input method is still composing. Listeners are kept in a separate
 * EventListenerList and called in a loop after each qualifying insert or remove.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import javax.swing.event.EventListenerList;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyleConstants;

public class PlainTextDocument extends PlainDocument {
  /**
   * Separate from the document's own listener list, so these listeners receive only plain-text
   * events.
   */
  private EventListenerList listenerList = new EventListenerList();

  public PlainTextDocument() {
    super();
  }

  public PlainTextDocument(AbstractDocument.Content c) {
    super(c);
  }

  /**
   * Adds a listener for <code>PlainTextEvent</code>s
   */
  public void addPlainTextListener(PlainTextListener listener) {
    listenerList.add(PlainTextListener.class, listener);
  }

  /**
   * Removes a listener for <code>PlainTextEvent</code>s
   */
  public void removePlainTextListener(PlainTextListener listener) {
    listenerList.remove(PlainTextListener.class, listener);
  }

  public void insertString(int offs, String str, AttributeSet as) throws BadLocationException {
    super.insertString(offs, str, as);
    // An insert marked with ComposedTextAttribute is uncommitted input-method text and fires
    // nothing. Inserts with no attributes or without that mark do fire.
    if (str != null && (as == null || as != null && !as.isDefined(StyleConstants.ComposedTextAttribute))) {
      firePlainTextEvent();
    }
  }

  public void remove(int offs, int len) throws BadLocationException {
    // The check runs before super.remove, because the removal may itself delete the composed-text
    // elements and hide the fact that composed text was present.
    boolean composedText = containsComposedText(getDefaultRootElement());
    super.remove(offs, len);
    if (!composedText) {
      firePlainTextEvent();
    }
  }

  /**
   * Public, so callers can also force a notification. Listeners are called in the order
   * EventListenerList returns them, on the calling thread.
   */
  public void firePlainTextEvent() {
    PlainTextEvent event = new PlainTextEvent(this);
    for (PlainTextListener l: listenerList.getListeners(PlainTextListener.class)) {
      l.textUpdated(event);
    }
  }

  /**
   * Depth-first search of the element tree; it stops at the first element whose attributes define
   * ComposedTextAttribute.
   */
  private static boolean containsComposedText(Element element) {
    AttributeSet as = element.getAttributes();
    if (as != null && as.isDefined(StyleConstants.ComposedTextAttribute)) {
      return true;
    }
    int count = element.getElementCount();
    for (int index = 0; index < count; index++) {
      Element child = element.getElement(index);
      if (containsComposedText(child)) {
        return true;
      }
    }
    return false;
  }
}
