/*
 * Keeps color picker model listeners in a Swing EventListenerList and lets subclasses notify them:
 * fireColorPickerModelEvent picks the callback from the event's type and calls it on every
 * registered listener.
 */
package jp.drarelor.inkpod.gui;

import javax.swing.event.EventListenerList;

public abstract class AbstractColorPickerModel implements ColorPickerModel {  
  private EventListenerList eventListenerList = new EventListenerList();

  
  public void addColorPickerModelListener(ColorPickerModelListener listener) {
    eventListenerList.add(ColorPickerModelListener.class, listener);
  }

  
  public void removeColorPickerModelListener(ColorPickerModelListener listener) {
    eventListenerList.remove(ColorPickerModelListener.class, listener);
  }

  
  protected void fireColorPickerModelEvent(ColorPickerModelEvent event) {
    // getListeners returns a new array, so listeners added or removed during dispatch do not
    // change this round.
    ColorPickerModelListener[] listeners = eventListenerList.getListeners(ColorPickerModelListener.class);
    // 1: inserted, 2: removed
    switch (event.getType()) {
      case ColorPickerModelEvent.INSERTED:
        for (ColorPickerModelListener l : listeners) { l.itemInserted(event); }
        break;
      case ColorPickerModelEvent.REMOVED:
        for (ColorPickerModelListener l : listeners) { l.itemRemoved(event); }
        break;
    }
  }
  
}
