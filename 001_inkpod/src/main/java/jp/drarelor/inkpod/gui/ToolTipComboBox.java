/*
 * Keeps a combo box's tooltip equal to the text of its selected item. A listener refreshes it when
 * an action event fires, and the model and selection setters refresh it after programmatic
 * changes.
 */
package jp.drarelor.inkpod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ToolTipComboBox extends JComboBox {

    public ToolTipComboBox() {
        initActionListener();
    }

    public ToolTipComboBox(ComboBoxModel aModel) {
        super(aModel);
        initActionListener();
    }

    public ToolTipComboBox(Object[] items) {
        super(items);
        initActionListener();
    }

    public ToolTipComboBox(Vector items) {
        super(items);
        initActionListener();
    }

    private void initActionListener() {

        addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateToolTipText();
            }
        });
    }

    /**
     * Uses the item's toString as the tooltip text; with no selection, null removes the tooltip.
     */
    public void updateToolTipText() {

        Object selectedValue = getSelectedItem();
        if (selectedValue != null) {
            setToolTipText(selectedValue.toString());
        }
        else {
            setToolTipText(null);
        }
    }

    /**
     * A new model can bring a different selected item, so the tooltip is refreshed after the swap.
     */
    public void setModel(ComboBoxModel aModel) {
        super.setModel(aModel);
        updateToolTipText();
    }

    public void setSelectedIndex(int anIndex) {
        super.setSelectedIndex(anIndex);
        updateToolTipText();
    }

    public void setSelectedItem(Object anObject) {
        super.setSelectedItem(anObject);
        updateToolTipText();
    }
}
