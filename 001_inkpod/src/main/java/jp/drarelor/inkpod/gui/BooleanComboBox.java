/*
 * Combo box offering the values false and true, shown through the two supplied labels; the action
 * is passed to the base class and also set on its button.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.EtchedBorder;

public class BooleanComboBox extends PushableListComboBox<JList, Boolean> {

  /**
   * labels[0] names false and labels[1] names true, so the array needs at least two entries.
   */
  private String[] labels;
  
  
  public BooleanComboBox(Action action, String[] labels) {
    super(action);
    this.labels = labels;
    getButton().setAction(action);
    setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
  }
  
  
  @Override
  protected JList createList() {
    // Index 0 holds false and index 1 holds true, matching the label order.
    JList list = new JList(new Object[]{false, true});
    list.setCellRenderer(new BooleanRenderer());
    return list;
  }
  
  
  private class BooleanRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Anything that is not a Boolean is rendered unchanged.
      if ((value != null) && (value instanceof Boolean)) {
        Boolean b = (Boolean)value;
        if (b) {
          value = labels[1];
        }
        else {
          value = labels[0];
        }
      }
      return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
    
  }
  
}
