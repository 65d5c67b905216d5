/*
 * A combo box that lists the arrow shape types of a relation shape type, with a leading null
 * entry, drawn by an ArrowShapeTypeListCellRenderer created in createList. setShapeType rebuilds
 * the list model and then picks the selection: the previous item if the new table still contains
 * it, otherwise the type named by defaultArrowShapeTypeName, otherwise index 0. The button runs
 * the supplied action directly, while selection events reach that action only when
 * dropDownListVisible is true. Reverse and cell-size settings are passed through to the renderer.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.PushableListComboBox;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.shape.RelationObjectShapeType;

public class ArrowShapeTypeComboBox extends PushableListComboBox<JList, ArrowShapeType> {
  private RelationObjectShapeType shapeType;
  private DefaultComboBoxModel model;
  private ArrowShapeTypeListCellRenderer renderer;
  /**
   * Gates whether action events from the combo box are forwarded to the supplied action.
   */
  private boolean dropDownListVisible = false;
  private String defaultArrowShapeTypeName = null;
  private boolean limitMaximumWidth = true;

  public ArrowShapeTypeComboBox(final Action action) {
    super(action);
    getButton().setAction(action);
    // The model is kept in a field so that setShapeType can clear and refill it.
    getList().setModel(model = new DefaultComboBoxModel());
    setBorder(BorderFactory.createEtchedBorder());
    addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (dropDownListVisible) {
          action.actionPerformed(e);
        }
        // Revalidates after every action event, whether or not the event was forwarded.
        revalidate();
      }
    });
    setItemFocusable(true);
  }

  @Override
  protected JList createList() {
    JList list = new JList();
    // Stores the renderer so that setReverse and setCellSize can reach it; the cells here are
    // 40x24 instead of the renderer's default 50x25.
    list.setCellRenderer(renderer = new ArrowShapeTypeListCellRenderer(new Dimension(40, 24), false));
    return list;
  }

  public void setReverse(boolean reverse) {
    renderer.setReverse(reverse);
  }


  public String getDefaultArrowShapeTypeName() {
    return defaultArrowShapeTypeName;
  }

  public void setDefaultArrowShapeTypeName(String defaultArrowShapeTypeName) {
    this.defaultArrowShapeTypeName = defaultArrowShapeTypeName;
  }

  public void setCellSize(Dimension cellSize) {
    renderer.setCellSize(cellSize);
  }

  public Dimension getCellSize() {
    return renderer.getCellSize();
  }

  public boolean isLimitMaximumWidth() {
    return limitMaximumWidth;
  }

  public void setLimitMaximumWidth(boolean limieMaximumWidth) {
    this.limitMaximumWidth = limieMaximumWidth;
  }

  @Override
  public Dimension getMaximumSize() {
    // When limited, the width is pinned to the preferred width while the height stays at super's
    // maximum, so layouts that honour maximum size stretch the box only vertically.
    if (! this.limitMaximumWidth) return super.getMaximumSize();
    Dimension prefSize = getPreferredSize();
    Dimension maxSize = super.getMaximumSize();
    return new Dimension(prefSize.width, maxSize.height);
  }

  public void setShapeType(RelationObjectShapeType shapeType) {
    // Identity check: passing the current shape type again is a no-op that keeps the selection.
    // The argument must be non-null, because its table is read below.
    if (this.shapeType != shapeType) {
      // The selection is read before the model is cleared, because clearing the model discards it.
      ArrowShapeType selectedItem = getSelectedItem();
      this.shapeType = shapeType;
      model.removeAllElements();
      // Index 0 is a null entry, which the renderer draws as a plain line with no head.
      model.addElement(null);
      ArrowShapeTypeTable arrowShapeTypeTable = shapeType.getArrowShapeTypeTable();
      boolean keepSelectedItem = false;
      for (ArrowShapeType arrowShapeType : arrowShapeTypeTable.getArrowShapeTypeList()) {
        // The old selection is kept only when the same instance appears in the new table.
        if (arrowShapeType == selectedItem) {
          keepSelectedItem = true;
        }
        model.addElement(arrowShapeType);
      }
      if (keepSelectedItem) {
        setSelectedItem(selectedItem);
      }
      else {
        ArrowShapeType defaultArrowShapeType = null;
        if (defaultArrowShapeTypeName != null) {
          defaultArrowShapeType = arrowShapeTypeTable.getArrowShapeType(defaultArrowShapeTypeName);
        }
        if (defaultArrowShapeType != null) {
          setSelectedItem(defaultArrowShapeType);
        }
        else {
          // With no match and no resolvable default, the selection falls back to the null entry.
          setSelectedIndex(0);
        }
      }
    }
  }
}
