/*
 * Offers the installed font families as a pushable list and keeps only families able to display
 * their own name. Each entry is drawn in its own face. When the selection changes, the combo and
 * its button switch to the chosen family. If that family can't show its own name, the combo falls
 * back to SansSerif instead. The given action goes on the button, the preferred width is capped at
 * 150, and the minimum width is held at 100 or more.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import jp.drarelor.inkpod.gui.PushableListComboBox;

public class FontNameComboBox extends PushableListComboBox<JList, String> {

    public FontNameComboBox(Action action) {
        super(action);

        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        JList list = getList();
        ListCellRenderer renderer = list.getCellRenderer();
        DefaultListModel<String> model = new DefaultListModel<>();
        for (String name : fontNames) {
            Font font = new Font(name, Font.PLAIN, 12);
            // canDisplayUpTo returns -1 when every character of the name has a glyph in that font;
            // families that can't render their own name are left out.
            if (font.canDisplayUpTo(name) < 0) {
                model.addElement(name);

                // Each kept name is passed through the list's renderer and measured once while the
                // model is built.
                Component c = renderer.getListCellRendererComponent(list, name, 0, false, false);
                c.getPreferredSize();
            }
        }

        list.setModel(model);
        setSelectedItem("SansSerif");
        setBorder(BorderFactory.createEtchedBorder());
        // Reinstalls the renderer taken from the list made by createList, after the model swap.
        getList().setCellRenderer(renderer);
        addPropertyChangeListener("selectedItem", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Object value = getSelectedItem();
                if (value != null && value instanceof String) {
                    Font font = new Font(value.toString(), Font.PLAIN, 12);
                    if (font.canDisplayUpTo(value.toString()) < 0) {
                        setFont(font);
                        getButton().setFont(font);
                    } else {
                        setFont(new Font("SansSerif", Font.PLAIN, 12));
                        getButton().setFont(font);
                    }
                }
            }
        });
        getButton().setAction(action);
        getButton().setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 2));
        setItemFocusable(true);
    }

    @Override
    protected JList createList() {
        JList list = new JList();
        list.setCellRenderer(new FontNameListCellRenderer());
        return list;
    }

    /**
     * Returns null when nothing is selected or the selection is not a String.
     */
    public String getSelectedFontName() {
        Object value = getSelectedItem();
        if (value == null) {
            return null;
        }
        if (!(value instanceof String)) {
            return null;
        }
        return (String) value;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(Math.min(size.width, 150), size.height);
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        return new Dimension(Math.max(size.width, 100), size.height);
    }

    private static class FontNameListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value != null && value instanceof String) {
                Font font = new Font(value.toString(), Font.PLAIN, 12);
                if (font.canDisplayUpTo(value.toString()) < 0) {
                    c.setFont(font);
                } else {
                    c.setFont(new Font("SansSerif", Font.PLAIN, 12));
                }
            }

            // Only the selected cell paints its background; other cells let the list show through.
            setOpaque(isSelected);
            return c;
        }
    }

}
