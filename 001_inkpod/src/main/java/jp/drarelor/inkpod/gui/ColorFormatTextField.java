/*
 * A seven-column text field holding a colour as hex text: setColor writes #rrggbb, while getColor
 * and isValidValue accept six hex digits in either case, with or without a leading #.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;

public class ColorFormatTextField extends JTextField {

    /**
     * matches() requires the whole text to fit, so spaces or extra digits make it invalid; for
     * example, "ABC123" and "#abc123" both give 0xabc123.
     */
    private static final Pattern COLOR_FORMAT_PATTERN = Pattern.compile("#?([0-9a-fA-F]{6})");

    public ColorFormatTextField() {
        super(7);
    }

    public ColorFormatTextField(Color color) {
        super(7);
        setColor(color);
    }

    public void setColor(Color color) {
        setText(String.format("#%06x", color.getRGB() & 0x00ffffff));
    }

    public Color getColor() {
        Matcher m = COLOR_FORMAT_PATTERN.matcher(getText());
        if (m.matches()) {
            String hexrgb = m.group(1);
            int rgb = Integer.parseInt(hexrgb, 16);
            return new Color(rgb);
        }
        // Null for any text the pattern rejects; isValidValue applies the same test.
        return null;
    }

    public boolean isValidValue() {
        String value = getText();
        Matcher m = COLOR_FORMAT_PATTERN.matcher(value);
        return m.matches();
    }

}
