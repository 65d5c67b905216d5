/*
 * Lets the user pick an arrowhead from a combo box that lists a leading null entry (no arrow) and
 * then every type from ArrowShapeTypeSet. Values move in as an ArrowShapeType, a type name or
 * null, and move out as the type's name, or null for no arrow. Each selection change is reported
 * as a "value" property change. The combo box is disabled while the editor is disabled or
 * undefined. The inner renderer draws each entry as a sample line with its arrowhead, pointing
 * left when reverse is set.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeTypeSet;

/**
 * オブジェクトの<code>ArrowShapeType</code>を編集するPropertyEditor．
 */
public class ArrowShapePropertyEditor extends ObjectPropertyEditorSupport {

  /**
   * The model and combo box are created in the constructor, so every other method may use them.
   */
  private DefaultComboBoxModel model;
  private JComboBox comboBox;
  private boolean reverse = false;
  
  public ArrowShapePropertyEditor(Object targetObject) {
    super(targetObject);

    createEditor();
  }

  /**
   * 矢じりを左向きに描画する場合に<code>true</code>
   * @param reverse
   */
  public void setReverse(boolean reverse) {
    this.reverse = reverse;
  }

  public boolean isReverse() {
    return reverse;
  }

  @Override
  public boolean supportsCustomEditor() {
    return true;
  }


  @Override
  public Component getCustomEditor() {
    return comboBox;
  }

  @SuppressWarnings("unchecked")
  protected void createEditor() {
    
    List<ArrowShapeType> arrowShapeList = new ArrayList<>(ArrowShapeTypeSet.getInstance().getArrowShapeList());
    // Index 0 holds null, so the first row means no arrowhead and getValue then returns null.
    arrowShapeList.add(0, null);    // コネクタの矢印を無しにできるようにする
    model = new DefaultComboBoxModel(arrowShapeList.toArray());
    
    comboBox = new JComboBox(model);
    comboBox.setRenderer(new ArrowShapeRenderer());
    // Sized from the list at creation, so every entry shows without scrolling until setValue
    // inserts an unknown type.
    comboBox.setMaximumRowCount(arrowShapeList.size());

    // このコンボボックスの選択値の変更を監視する
    comboBox.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        firePropertyChangeEvent("value");
      }
    });
  }
  
  @Override
  public void setValue(Object value) {
    // Null selects the no-arrow row; the instanceof checks below then fail, so nothing else
    // happens.
    if (value == null) {
      comboBox.setSelectedItem(null);
    }
    // A name that ArrowShapeTypeSet does not know also selects the no-arrow row rather than
    // leaving the old selection.
    if (value instanceof String) {
      String name = (String)value;
      value = ArrowShapeTypeSet.getInstance().getArrowShape(name);
      if (value == null) {
        comboBox.setSelectedItem(null);
        return;
      }
    }
    if (value instanceof ArrowShapeType) {
      // A type missing from the model is inserted at index 0, ahead of the null row, so it can
      // still be selected and shown.
      int index = model.getIndexOf(value);
      if (index < 0) {
        // モデルに登録されていない矢印形状が指定された場合、
        // それを表示できるようにしておく
        comboBox.insertItemAt(value, 0);
      }
      comboBox.setSelectedItem(value);
    }
  }
  
  @Override
  public Object getValue() {
    // Returns the name rather than the type object, so the value round-trips through the String
    // branch of setValue.
    ArrowShapeType arrowShape = (ArrowShapeType)comboBox.getSelectedItem();
    if (arrowShape == null) {
      return null;
    }
    return arrowShape.getName();
  }
  
  @Override
  public String getAsText() {
    ArrowShapeType arrowShape = (ArrowShapeType)comboBox.getSelectedItem();
    if (arrowShape == null) {
      return null;
    }
    return arrowShape.getName();
  }
  
  @Override
  public void setAsText(String text) {
    // Unlike setValue, an unknown name here leaves the current selection as it was.
    ArrowShapeType arrowShape = ArrowShapeTypeSet.getInstance().getArrowShape(text);
    if (arrowShape != null) {
      comboBox.setSelectedItem(arrowShape);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    
    updateStatus();
  }

  @Override
  public void setUndefined(boolean undefined) {
    super.setUndefined(undefined);
    
    updateStatus();
  }

  /**
   * Called after the superclass has updated its flags, so isEnabled and isUndefined already hold
   * the new state.
   */
  protected void updateStatus() {
    comboBox.setEnabled(isEnabled() && !isUndefined());
  }
  
  /**
   * Draws each entry by painting rather than by text; it keeps the type and its sample instance
   * from the last getListCellRendererComponent call for paintComponent to use.
   */
  protected class ArrowShapeRenderer extends DefaultListCellRenderer {

    private ArrowShapeType arrowShapeType;
    private ArrowShape arrowShape;

    public ArrowShapeRenderer() {
      this.setPreferredSize(new Dimension(50, 25));
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      
      if (value != null) {
        if (value instanceof ArrowShapeType) {
          arrowShapeType = (ArrowShapeType)value;
          arrowShape = arrowShapeType.getSampleInstance();
        }
      }
      else {
        arrowShapeType = null;
      }
      
      // A single space instead of the value keeps the label's height and selection colours without
      // showing any text.
      return super.getListCellRendererComponent(list, " ", index, isSelected, cellHasFocus);
    }
    
    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      
      Rectangle rect = new Rectangle();
      Insets insets = new Insets(0, 0, 0, 0);
      
      getBounds(rect);
      getInsets(insets);
      
      // Bounds are turned into the area inside the insets, with the origin moved to the top-left
      // of that area.
      rect.x = insets.left;
      rect.y = insets.top;
      
      rect.width -= insets.left + insets.right;
      rect.height -= insets.top + insets.bottom;
      
      // With the 50 by 25 preferred size and zero insets, y is 12, x0 is 0 and x1 is 49.
      int y = rect.y + rect.height / 2;
      int x0 = rect.x;
      int x1 = rect.x + rect.width - 1;
      
      g.setColor(getForeground());
      
      // No type: a plain line across the full width stands for no arrowhead.
      if (arrowShapeType == null) {
        g.drawLine(x1, y, x0, y);
      }
      else {
        if (reverse) {
          // The line stops getArrowLocation(1) short of x0 so the arrowhead drawn at the left end
          // is not overdrawn by it.
          g.drawLine(x1, y, (int)(x0 + arrowShape.getArrowLocation(1)), y);
          arrowShape.draw(g, new Point(x0, y), new Point(x1, y), 1, 1.0);
        }
        else {
          // Mirror of the reverse case: the line is shortened at x1 and the head is drawn at the
          // right end.
          g.drawLine((int)(x1 - arrowShape.getArrowLocation(1)), y, x0, y);
          arrowShape.draw(g, new Point(x1, y), new Point(x0, y), 1, 1.0);
        }
      }
    }
  }
}
