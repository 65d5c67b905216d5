package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * The header button of a collapsible group of a side pane: its text and a triangle that points
 * right while the group is collapsed and down while it is open.
 */
public class PaneGroupHeaderButton extends JButton {

    private boolean collapse = false;

    public PaneGroupHeaderButton() {
        this("");
    }

    public PaneGroupHeaderButton(String text) {
        super(text);
        setHorizontalAlignment(SwingConstants.LEFT);
        // Not focusable, so clicking the header does not take focus from the pane's contents.
        setFocusable(false);
        setMargin(new Insets(2, 4, 2, 4));
        setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Drawn in the button's foreground color, so the triangle matches the text.
                g.setColor(c.getForeground());
                if (collapse) {
                    // Right-pointing triangle within the 10 by 10 icon, shown while collapsed.
                    g.fillPolygon(new int[] { x + 2, x + 8, x + 2 }, new int[] { y + 1, y + 5, y + 9 }, 3);
                } else {
                    // Down-pointing triangle, shown while open.
                    g.fillPolygon(new int[] { x + 1, x + 9, x + 5 }, new int[] { y + 2, y + 2, y + 8 }, 3);
                }
            }

            public int getIconWidth() {
                return 10;
            }

            public int getIconHeight() {
                return 10;
            }
        });
    }

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
        repaint();
    }

    public boolean isCollapse() {
        return collapse;
    }
}
