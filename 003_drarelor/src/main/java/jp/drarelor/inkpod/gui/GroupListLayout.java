/*
 * Stacks a container's visible children vertically. The size queries add up the children's heights
 * and take the widest width, and layoutContainer stretches each child to the inner width at its
 * preferred height. Both paths hold the AWT tree lock while they read the children. Both also
 * account for the container's insets plus a fixed margin on every side.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible children out one under another, each at its preferred height and the full
 * width of the container, inside the container's insets and the extra margin given.
 */
public class GroupListLayout implements LayoutManager {

    private final Insets margin;

    public GroupListLayout() {
        this(new Insets(0, 0, 0, 0));
    }

    public GroupListLayout(Insets margin) {
        this.margin = margin;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    /**
     * Example: visible children of 100x20 and 80x30, zero insets and a margin of 5 on each side
     * give 110x60; hidden children add nothing.
     */
    private Dimension layoutSize(Container parent, boolean minimum) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = 0;
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
                width = Math.max(width, d.width);
                height += d.height;
            }
            Insets insets = parent.getInsets();
            return new Dimension(width + insets.left + insets.right + margin.left + margin.right,
                    height + insets.top + insets.bottom + margin.top + margin.bottom);
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int x = insets.left + margin.left;
            int y = insets.top + margin.top;
            // Every child gets this width even when it is below its preferred width, and it goes
            // negative when the container is narrower than its insets plus margin.
            int width = parent.getWidth() - x - insets.right - margin.right;
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                // The preferred height is used even here, so minimumLayoutSize only changes what
                // the parent is told, not the heights the children get.
                int height = c.getPreferredSize().height;
                c.setBounds(x, y, width, height);
                y += height;
            }
        }
    }
}
