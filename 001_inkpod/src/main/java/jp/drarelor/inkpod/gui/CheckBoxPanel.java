package jp.drarelor.inkpod.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A check box followed by an icon label, used as a list cell renderer. Font and colours set on
 * the panel are passed on to both parts.
 */
public class CheckBoxPanel extends JPanel {

    private final JCheckBox checkBox = new JCheckBox();
    private final JLabel label = new JLabel();

    public CheckBoxPanel() {
        super(new BorderLayout(2, 0));
        // Both parts are transparent, so the background set on the panel shows behind them.
        checkBox.setOpaque(false);
        label.setOpaque(false);
        add(checkBox, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    public JCheckBox getCheckBox() {
        return checkBox;
    }

    public JLabel getLabel() {
        return label;
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setIcon(Icon icon) {
        label.setIcon(icon);
    }

    public void setSelected(boolean selected) {
        checkBox.setSelected(selected);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        // The JPanel constructor already sets font and colours while the field initializers have
        // not run yet, so label can still be null here.
        if (label != null) {
            label.setFont(font);
        }
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (label != null) {
            label.setForeground(fg);
        }
    }
}
