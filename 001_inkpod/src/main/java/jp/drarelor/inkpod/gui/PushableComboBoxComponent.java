package jp.drarelor.inkpod.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/**
 * The part of a {@link PushableComboBox} that shows the selected item through a list cell
 * renderer and runs the combo box's action when pushed.
 */
public interface PushableComboBoxComponent extends ComboBoxComponent {

    /**
     * The list that the renderer is given when it paints the selected item.
     */
    void setList(JList list);

    void setRenderer(ListCellRenderer renderer);

    void setAction(Action action);

    Insets getMargin();

    Insets getInsets();

    Dimension getPreferredSize();

    void setPreferredSize(Dimension size);

    void setMaximumSize(Dimension size);

    void setBorder(Border border);

    void setFont(Font font);

    void setToolTipText(String text);
}
