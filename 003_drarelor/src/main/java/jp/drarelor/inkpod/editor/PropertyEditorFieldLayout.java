package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out a property field: the first child (the label) takes the given share of the width,
 * the second child (the editor) the rest, with a gap between them. The row is as high as the
 * higher of the two.
 */
public class PropertyEditorFieldLayout implements LayoutManager {

    private final float labelRatio;
    private final int gap;

    public PropertyEditorFieldLayout(float labelRatio, int gap) {
        this.labelRatio = labelRatio;
        this.gap = gap;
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

    private Dimension layoutSize(Container parent, boolean minimum) {
        synchronized (parent.getTreeLock()) {
            int labelWidth = 0;
            int editorWidth = 0;
            int height = 0;
            // Only the first two children are measured and placed; any others are ignored.
            int count = Math.min(2, parent.getComponentCount());
            for (int i = 0; i < count; i++) {
                Component c = parent.getComponent(i);
                Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
                if (i == 0) {
                    labelWidth = d.width;
                } else {
                    editorWidth = d.width;
                }
                height = Math.max(height, d.height);
            }
            // The label share decides the total: a label of 45 at a ratio of 0.45 needs 100.
            int width = Math.max((int)Math.ceil(labelWidth / labelRatio),
                    (int)Math.ceil(editorWidth / (1 - labelRatio))) + gap;
            // With a label of 40 and an editor of 120 at a ratio of 0.5, the editor wins with 240.
            // The gap and then the insets come on top of that.
            Insets insets = parent.getInsets();
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            // The gap is taken off before the split, so the ratio divides only the remaining
            // width.
            int width = parent.getWidth() - insets.left - insets.right - gap;
            int height = parent.getHeight() - insets.top - insets.bottom;
            // The label width is rounded and the editor gets the rest, so the two always add up to
            // the space: 201 at 0.5 gives 101 and 100.
            int labelWidth = Math.round(width * labelRatio);
            if (parent.getComponentCount() > 0) {
                // Both children span the full inner height.
                parent.getComponent(0).setBounds(insets.left, insets.top, labelWidth, height);
            }
            if (parent.getComponentCount() > 1) {
                parent.getComponent(1).setBounds(insets.left + labelWidth + gap, insets.top,
                        width - labelWidth, height);
            }
        }
    }
}
