/*
 * A folding panel with a header button on top and the tool component in the centre. Each press of
 * the header flips the collapse state and shows or hides the tool component to match.
 * setToolComponent swaps the centre content, and the new component takes on the current collapse
 * state.
 */
package jp.drarelor.inkpod.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The group of the side pane that holds the shape tools, under a header that folds it.
 */
public class ShapeToolGroup extends JPanel {

    private final PaneGroupHeaderButton headerButton = new PaneGroupHeaderButton("図形ツール");
    private JComponent toolComponent;

    public ShapeToolGroup(JComponent toolComponent) {
        super(new BorderLayout());
        add(headerButton, BorderLayout.NORTH);
        headerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                headerButton.setCollapse(!headerButton.isCollapse());
                if (ShapeToolGroup.this.toolComponent != null) {
                    ShapeToolGroup.this.toolComponent.setVisible(!headerButton.isCollapse());
                }
                // Revalidates so the panel's size follows the content as it is hidden or shown.
                revalidate();
            }
        });
        setToolComponent(toolComponent);
    }

    public void setToolComponent(JComponent toolComponent) {
        if (this.toolComponent != null) {
            remove(this.toolComponent);
        }
        this.toolComponent = toolComponent;
        if (toolComponent != null) {
            // The new component starts hidden when the group is already folded.
            toolComponent.setVisible(!headerButton.isCollapse());
            add(toolComponent, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    public JComponent getToolComponent() {
        return toolComponent;
    }
}
