package jp.drarelor.inkpod.gui;

import java.awt.Color;

/**
 * Colour helpers for the colour choosers.
 */
public class ColorUtil {

    private ColorUtil() {
    }

    /**
     * The brightness of the colour as a grey level from 0 (black) to 255 (white), weighting red,
     * green and blue as the eye does.
     */
    public static int toGrayScale(Color color) {
        // Example: pure red (255, 0, 0) gives 7650 / 100 = 76; integer division rounds down.
        return (color.getRed() * 30 + color.getGreen() * 59 + color.getBlue() * 11) / 100;
    }
}
