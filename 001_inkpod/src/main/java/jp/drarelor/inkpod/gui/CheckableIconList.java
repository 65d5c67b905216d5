/*
 * Shows a list whose elements, when they implement CheckableItem, are drawn as a check box panel
 * with a label and an optional icon. The user flips an item's checked state by left-clicking its
 * check box or by releasing Space on the selected row. The renderer builds one CheckBoxPanel and
 * reuses it for every checkable cell, and hands other values to a DefaultListCellRenderer. The
 * click handler calls locationToCheckBoxIndex, which lays out that same renderer component to find
 * what lies under the point. The renderer shows the emptyIcon set through setEmptyIcon for items
 * that have no icon of their own.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * チェック可能なアイコン付きリストです。
 * <p>{@link CheckableItem}を実装したオブジェクトをリストの要素として
 * 扱うことができます。
 *
 */
public class CheckableIconList extends JList{
    /**
     * Icon for checkable items that give no icon of their own; until setEmptyIcon is called it is
     * null, so such rows get a null icon.
     */
    private Icon emptyIcon = null;

    public CheckableIconList(ListModel model){
        super(model);
        setCellRenderer(new CheckableIconItemRenderer());
        // A click toggles the item only when it lands on the check box itself, so clicking the
        // label or icon just selects the row; items whose isCheckEnabled is false are left
        // unchanged.
        addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    int index = locationToCheckBoxIndex(e.getPoint());
                    if (index < 0)
                        return;

                    Object item = getModel().getElementAt(index);
                    if (item instanceof CheckableItem) {
                        CheckableItem checkableItem = (CheckableItem)item;
                        if (checkableItem.isCheckEnabled()) {
                            checkableItem.setChecked(!checkableItem.isChecked());
                        }
                    }
                }
            }
        });
        // Space toggles the selected item on key release, and only with no modifier held
        // (getModifiersEx() == 0), so Shift+Space or Ctrl+Space does nothing here; with no
        // selection the index is -1 and nothing happens.
        addKeyListener(new KeyListener(){

            @Override
            public void keyTyped(KeyEvent e) {}

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE
                        && e.getModifiersEx() == 0) {
                    int index = getSelectedIndex();
                    if (index >= 0) {
                        Object item = getModel().getElementAt(index);
                        if (item instanceof CheckableItem) {
                            CheckableItem checkableItem = (CheckableItem)item;
                            if (checkableItem.isCheckEnabled()) {
                                checkableItem.setChecked(!checkableItem.isChecked());
                            }
                        }
                    }
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {}
        });
    }

    /**
     * 指定された位置がチェックボックス上にある場合、そのリスト項目のインデックスを返します。
     *
     * @param p 検索する位置 (リストのローカル座標)
     * @return 指定された位置にあるリスト項目のインデックス、チェックボックス上でない場合は-1
     */
    public int locationToCheckBoxIndex(Point p){
        // JList gives -1 when no row can be found, such as with an empty model; a point beyond the
        // rows maps to the nearest row.
        int index = locationToIndex(p);
        if (index < 0)
            return -1;

        // Asks for the unselected, unfocused component of that row so its children are arranged as
        // drawn; for checkable items this is the shared CheckBoxPanel.
        Component rendererComponent = getCellRenderer().getListCellRendererComponent(
                this, getModel().getElementAt(index), index, false, false);

        // チェックボックス上で押されたかどうかを検出するためのコンポーネント配置
        Rectangle cellBounds = getCellBounds(index, index);
        Point cellLocation = cellBounds.getLocation();
        SwingUtilities.convertPointToScreen(cellLocation, this);
        cellBounds.setLocation(cellLocation);
        // The renderer is not part of the list's component tree, so it is sized to the cell here
        // before its children can be hit-tested by position.
        rendererComponent.setBounds(cellBounds);

        // マウスクリック位置にあるコンポーネント検出
        p = SwingUtilities.convertPoint(this, p, rendererComponent);
        Component c = rendererComponent.getComponentAt(p);

        // Only a hit on the JCheckBox child counts; a hit on any other child or on the panel
        // itself returns -1.
        if (c != null && c instanceof JCheckBox)
            return index;
        return -1;
    }

    /**
     * The renderer reads this field each time a cell is drawn, so the new icon applies from the
     * next rendering on.
     */
    public void setEmptyIcon(Icon emptyIcon) {
        this.emptyIcon = emptyIcon;
    }

    /**
     * Paints every CheckableItem row with the single checkBoxRenderer, so each call must reset
     * every property it touches or the previous row's state would show through.
     */
    protected class CheckableIconItemRenderer implements ListCellRenderer{

        private DefaultListCellRenderer defaultRenderer;
        private CheckBoxPanel checkBoxRenderer;

        private Color selectionForeground, selectionBackgorund, textForeground, textBackgorund;

        public CheckableIconItemRenderer() {
            super();
            defaultRenderer = new DefaultListCellRenderer();
            checkBoxRenderer = new CheckBoxPanel();

            // The font and colours are read from the UIManager once here and reused for every
            // cell; the font is replaced per cell by the list's font in
            // getListCellRendererComponent.
            Font font = UIManager.getFont("List.font");
            if (font != null) {
                checkBoxRenderer.setFont(font);
            }
            selectionForeground = UIManager.getColor("List.selectionForeground");
            selectionBackgorund = UIManager.getColor("List.selectionBackground");
            textForeground = UIManager.getColor("List.textForeground");
            textBackgorund = UIManager.getColor("List.textBackground");

            checkBoxRenderer.setBorder(BorderFactory.createEmptyBorder(3,5,3,2));
        }

        @Override
        public Component getListCellRendererComponent(
                JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            Component component = null;
            if (value instanceof CheckableItem) {
                CheckableItem item = (CheckableItem)value;
                checkBoxRenderer.setFont(list.getFont());
                checkBoxRenderer.setText(item.getLabel());
                checkBoxRenderer.setSelected(item.isChecked());
                // The panel follows the list's enabled state; the check box and label are enabled
                // separately below, the check box by isCheckEnabled and the label by
                // DisableableItem.isDisabled.
                checkBoxRenderer.setEnabled(CheckableIconList.this.isEnabled());
                if (isSelected) {
                    checkBoxRenderer.setForeground(selectionForeground);
                    checkBoxRenderer.setBackground(selectionBackgorund);
                } else {
                    checkBoxRenderer.setForeground(textForeground);
                    checkBoxRenderer.setBackground(textBackgorund);
                }
                checkBoxRenderer.getCheckBox().setEnabled(item.isCheckEnabled());
                if (value instanceof DisableableItem) {
                    checkBoxRenderer.getLabel().setEnabled(!((DisableableItem)value).isDisabled());
                } else {
                    checkBoxRenderer.getLabel().setEnabled(true);
                }

                // An item's own non-null icon wins; a CheckableIconItem returning null, or a plain
                // CheckableItem, gets emptyIcon.
                Icon icon;
                if (value instanceof CheckableIconItem) {
                    icon = ((CheckableIconItem)item).getIcon();
                    if (icon == null) {
                        icon = emptyIcon;
                    }
                } else {
                    icon = emptyIcon;
                }
                checkBoxRenderer.setIcon(icon);

                // The identity test also holds when both icon and emptyIcon are null. The else
                // branch must reset the disabled icon because the shared label keeps whatever the
                // previous row set.
                if (icon == emptyIcon && !checkBoxRenderer.getLabel().isEnabled()) {
                    // 空アイコンを表示しつつ、無効時のアイコンとしても設定する
                    // （無効表示の為のアイコンが別に設定されている場合はこれでは困る）
                    checkBoxRenderer.getLabel().setDisabledIcon(icon);
                } else {
                    // 無効表示の為のアイコンが設定されている場合と、アイコンを表示しない場合
                    checkBoxRenderer.getLabel().setDisabledIcon(null);
                }

                component = checkBoxRenderer;
            } else {
                component = defaultRenderer.getListCellRendererComponent(
                        list, value, index, isSelected, cellHasFocus);
            }
            return component;
        }

        /**
         * Returns the check box of the shared renderer, whose state reflects whichever cell was
         * rendered last.
         */
        public JCheckBox getCheckBox() {
            return checkBoxRenderer.getCheckBox();
        }

        public CheckBoxPanel getCheckBoxRenderer() {
            return checkBoxRenderer;
        }

    }
}
