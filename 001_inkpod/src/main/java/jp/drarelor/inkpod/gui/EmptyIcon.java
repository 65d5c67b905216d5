package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints nothing but takes up the given size.
 */
public class EmptyIcon implements Icon {

    private final int width;
    private final int height;

    public EmptyIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Paints nothing, so only the width and height count, taking up the room of a real icon.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
}
