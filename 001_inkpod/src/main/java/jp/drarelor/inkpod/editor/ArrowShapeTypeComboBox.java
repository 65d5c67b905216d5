/*
 * Combo box for choosing an arrow shape, pairing a push button bound to the given action with a
 * drop-down list. The list starts with a null entry, drawn as a plain line, followed by the arrow
 * types of the current relation shape type. setShapeType rebuilds the list and keeps the current
 * choice if it can; failing that it uses the configured default name, and failing that the null
 * entry. The renderer created in createList draws every cell and carries the reverse flag and the
 * cell size.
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

public class ArrowShapeTypeComboBox extends PushableListComboBox<JList,ArrowShapeType> {
    private RelationObjectShapeType shapeType;
    private DefaultComboBoxModel model;

    private ArrowShapeTypeListCellRenderer renderer;

    /**
     * Gates forwarding of combo selection events to the action in the listener the constructor
     * adds.
     */
    private boolean dropDownListVisible = false;

    private String defaultArrowShapeTypeName = null;

    private boolean limitMaximumWidth = true;

    public ArrowShapeTypeComboBox(final Action action) {
        super(action);
        getButton().setAction(action);
        getList().setModel(model = new DefaultComboBoxModel());
        setBorder(BorderFactory.createEtchedBorder());
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Selection changes reach the action only while the flag is true; with it false,
                // changes such as those made in setShapeType don't trigger the action.
                if (dropDownListVisible) {
                    action.actionPerformed(e);
                }
            }
        });
        setItemFocusable(true);
    }

    /**
     * Stores the renderer as a side effect, so setReverse and the cell-size methods work only
     * after the list has been created.
     */
    protected JList createList() {
        JList list = new JList();
        list.setCellRenderer(renderer = new ArrowShapeTypeListCellRenderer(new Dimension(40, 24), false));
        return list;
    }

    public void setReverse(boolean b) {
        renderer.setReverse(b);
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

    public Dimension getMaximumSize() {
        if (!limitMaximumWidth)
            return super.getMaximumSize();

        // Caps the maximum width at the preferred width so a layout cannot stretch the box
        // sideways, while the height limit still comes from the superclass.
        Dimension prefSize = getPreferredSize();
        Dimension maxSize = super.getMaximumSize();
        return new Dimension(prefSize.width, maxSize.height);
    }

    public void setShapeType(RelationObjectShapeType shapeType) {
        // Rebuilding is skipped when the same shape type instance is passed again, which leaves
        // the current selection untouched.
        if (this.shapeType != shapeType) {
            // The choice is read before the model is cleared, since removeAllElements drops the
            // selection.
            ArrowShapeType selectedItem = getSelectedItem();
            this.shapeType = shapeType;
            model.removeAllElements();
            // Index 0 always holds the null entry, which the renderer draws as a bare line and
            // which setSelectedIndex(0) falls back to.
            model.addElement((ArrowShapeType)null);
            ArrowShapeTypeTable arrowShapeTypeTable = shapeType.getArrowShapeTypeTable();
            boolean keepSelectedItem = false;
            for (ArrowShapeType arrowShapeType : arrowShapeTypeTable.getArrowShapeTypeList()) {
                // Comparison is by identity, so the previous choice survives only if the new table
                // holds that same instance, for example when two shape types share an arrow type
                // object.
                if (arrowShapeType == selectedItem)
                    keepSelectedItem = true;
                model.addElement(arrowShapeType);
            }
            if (keepSelectedItem) {
                setSelectedItem(selectedItem);
            } else {
                ArrowShapeType defaultArrowShapeType = null;
                // The default name is looked up in the new table. A missing name, or one the table
                // doesn't know, leads to the null entry.
                if (defaultArrowShapeTypeName != null)
                    defaultArrowShapeType = arrowShapeTypeTable.getArrowShapeType(defaultArrowShapeTypeName);
                if (defaultArrowShapeType != null)
                    setSelectedItem(defaultArrowShapeType);
                else
                    setSelectedIndex(0);
            }
        }
    }
}
