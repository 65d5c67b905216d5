/*
 * A pushable combo box that lists the installed font families, each drawn in its own typeface, and
 * applies the selected family to the combo and its button. The constructor fills the list with
 * only the families that can render their own name. A listener on selectedItem updates the fonts
 * whenever the selection changes. The action passed to the constructor is set on the button.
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

/**
 * 利用可能なフォント名をそれぞれのフォントで表示するカスタム ComboBox
 *
 */
public class FontNameComboBox extends PushableListComboBox<JList, String> {
    public FontNameComboBox(Action action) {
        super(action);

        String[] fontNames = GraphicsEnvironment.getLocalGraphicsEnvironment().
                getAvailableFontFamilyNames();

        JList list = getList();
        ListCellRenderer renderer = list.getCellRenderer();
        DefaultListModel<String> model = new DefaultListModel<String>();

        for(String name : fontNames) {
            Font font = new Font(name, Font.PLAIN, 12);
            // canDisplayUpTo returns -1 when every character of the name has a glyph in that font,
            // so a family that cannot show its own name is left out of the list.
            if(font.canDisplayUpTo(name) < 0) {
                model.addElement(name);

                // 結果は使わず推奨サイズの計算だけ行わせる
                Component c = renderer.getListCellRendererComponent(list, name, 0, false, false);
                c.getPreferredSize();
            }
        }

        list.setModel(model);
        // Starts on the Java logical family SansSerif.
        setSelectedItem("SansSerif");
        setBorder(BorderFactory.createEtchedBorder());

        getList().setCellRenderer(renderer);

        addPropertyChangeListener("selectedItem", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Object value = getSelectedItem();
                if(value == null) return;
                if(!(value instanceof String)) return;

                Font font = new Font(value.toString(), Font.PLAIN, 12);
                // When the selected family cannot display its own name, the combo itself falls
                // back to 12-point SansSerif.
                if(font.canDisplayUpTo(value.toString()) < 0) {
                    setFont(font);
                    getButton().setFont(font);
                } else {
                    setFont(new Font("SansSerif", Font.PLAIN, 12));
                    getButton().setFont(font);
                }
            }
        });

        getButton().setAction(action);
        getButton().setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 2));

        setItemFocusable(true);
    }

    @Override
    protected JList createList() {
        JList list = new JList<String>();
        list.setCellRenderer(new FontNameListCellRenderer());
        return list;
    }

    public String getSelectedFontName() {
        Object value = getSelectedItem();
        if(value == null) return null;
        if(!(value instanceof String)) return null;
        return (String)value;
    }

    /**
     * Caps the preferred width at 150 so that long family names do not widen the component.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        return new Dimension(Math.min(size.width, 150), size.height);
    }

    /**
     * Draws each name in its own family at 12 points and falls back to SansSerif, as the selection
     * listener does. setOpaque(isSelected) lets unselected cells show the list background, and it
     * works because DefaultListCellRenderer returns itself as the component.
     */
    private static class FontNameListCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if(value != null && value instanceof String) {
                Font font = new Font(value.toString(), Font.PLAIN, 12);
                if(font.canDisplayUpTo(value.toString()) < 0) {
                    c.setFont(font);
                } else {
                    c.setFont(new Font("SansSerif", Font.PLAIN, 12));
                }
            }

            setOpaque(isSelected);
            return c;
        }

    }
}
