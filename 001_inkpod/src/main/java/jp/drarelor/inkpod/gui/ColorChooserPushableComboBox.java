/*
 * A pushable combo box whose selected item is a Color, with a ColorChooserPanel as its popup. The
 * button shows the item as its hex code drawn on the colour itself. A choice in the panel sets the
 * combo's item, hides the popup and fires the combo's action event. setSelectedItem in turn pushes
 * the colour back into the panel so both stay in step. Each time the popup opens, the panel is
 * given the current item and the shared recent-colour model, and the model is dropped again when
 * the popup hides.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * 色選択用コンポーネントをポップアップ表示するコンボボックスです。
 * <p>あらかじめ登録されたポップアップコンポーネント及び表示時の情報は{@link #createPopupComponent()}にて実装します。
 *
 */
public class ColorChooserPushableComboBox extends PushableComboBox<ColorChooserPanel, Color>{

    public ColorChooserPushableComboBox() {
        super();
        init();
    }

    public ColorChooserPushableComboBox(Action action) {
        super(action);
        getButton().setAction(action);
        init();
    }

    private void init() {
        // A monospaced font keeps the digits of the hex text aligned.
        Font font = new Font("Monospaced", Font.PLAIN, 12);
        getButton().setFont(font);
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }

    @Override
    protected PushableComboBoxButton createButton() {
        // Pairs the button with ColorRenderer, so the selected colour is drawn as its hex code on
        // that colour.
        return new PushableComboBoxButton(new JList(), new ColorRenderer());
    }

    @Override
    protected ColorChooserPanel createPopupComponent() {
        final ColorChooserPanel panel = ColorChooserPanel.createDefaultPanel();
        panel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The item is set before the popup is hidden and the event fired, so listeners
                // read the new colour.
                ColorChooserPushableComboBox.this.setSelectedItem(ColorChooserPushableComboBox.this.getPopupComponent().getSelectedColor());
                ColorChooserPushableComboBox.this.hidePopup();
                ColorChooserPushableComboBox.this.fireActionEvent();
            }
        });
        return panel;
    }

    @Override
    protected PopupWindow createPopupWindow(ColorChooserPanel list) {
        PopupWindow popupWindow = super.createPopupWindow(list);
        popupWindow.addPopupWindowListener(new PopupWindowListener(){
            @Override
            public void popupWindowBecomeVisible(PopupWindowEvent e) {
                // Refreshes the panel from the current item on every opening, so values set
                // elsewhere are shown.
                getPopupComponent().setSelectedColor(getSelectedItem());
                getPopupComponent().setRecentColorPickerModel(RecentColorPickerModel.getInstance());
            }

            @Override
            public void popupWindowBecomeInvisible(PopupWindowEvent e) {
                getPopupComponent().setRecentColorPickerModel(null);
            }
        });
        return popupWindow;
    }

    @Override
    public void setSelectedItem(Color anObject) {
        super.setSelectedItem(anObject);
        // Keeps the panel's selection equal to the combo's item; the panel's setSelectedColor
        // fires no event, so this does not loop back into the listener in createPopupComponent.
        getPopupComponent().setSelectedColor(anObject);
    }

    /**
     * Renders a Color as centred #rrggbb text; the getForeground and getBackground overrides make
     * the colours chosen here win over the selection colours the superclass applies.
     */
    private static class ColorRenderer extends DefaultListCellRenderer {
        private Color foregroundColor, backgroundColor;

        public ColorRenderer() {
            super();
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getListCellRendererComponent(
                JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // Values that are not a Color render as empty text.
            String text = "";

            if (value instanceof Color) {
                backgroundColor = (Color)value;
                // For example, new Color(0x1e90ff) is shown as #1e90ff on that blue, and its grey
                // value then decides the text colour.
                text = String.format("#%06x", backgroundColor.getRGB() & 0x00ffffff);

                if (ColorUtil.toGrayScale(backgroundColor) < 128) {
                    foregroundColor = Color.WHITE;
                } else {
                    foregroundColor = Color.BLACK;
                    setForeground(Color.BLACK);
                }
            }
            setOpaque(true);

            return super.getListCellRendererComponent(
                    list, text, index, isSelected, cellHasFocus);
        }

        /**
         * Null until the first Color is rendered; until then the superclass colour applies.
         */
        @Override
        public Color getForeground() {
            if (foregroundColor == null) {
                return super.getForeground();
            }
            return foregroundColor;
        }

        @Override
        public Color getBackground() {
            if (backgroundColor == null) {
                return super.getBackground();
            }
            return backgroundColor;
        }

    }

}
