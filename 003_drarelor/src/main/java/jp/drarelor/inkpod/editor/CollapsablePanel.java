/*
 * A Swing panel that stacks a header button above a body component and hides or shows the body
 * when the header is clicked. The constructor builds both children, wires the button's action to
 * flip the collapsed flag, and calls updateState once so the first display already matches the
 * flag. setCollapse refreshes only when the value really changes.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.drarelor.inkpod.gui.GroupListLayout;
import jp.drarelor.inkpod.gui.PaneGroupHeaderButton;
import jp.drarelor.inkpod.gui.SingletonContainer;

/**
 * 折りたたみ可能なパネル
 *
 */
public class CollapsablePanel extends JPanel {

    private PaneGroupHeaderButton headerButton;
    private JComponent bodyComponent;
    private boolean collapse = false;

    public CollapsablePanel() {
        super();
        setLayout(new GroupListLayout());

        headerButton = new PaneGroupHeaderButton();
        // createBodyComponent is overridable and is called here from the constructor, so an
        // override runs before the subclass's own field initialisers.
        bodyComponent = createBodyComponent();

        add(new SingletonContainer(new SingletonContainer(headerButton)));
        add(bodyComponent);
        headerButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setCollapse(!isCollapse());
            }
        });

        updateState();
    }

    /**
     * The default body is an empty panel with 2-pixel insets; content is added later through
     * getBodyComponent or by overriding.
     */
    protected JComponent createBodyComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new GroupListLayout(new Insets(2, 2, 2, 2)));

        return panel;
    }

    public JButton getHeaderButton() {
        return headerButton;
    }

    public JComponent getBodyComponent() {
        return bodyComponent;
    }

    public void setCollapse(boolean collapse) {
        boolean oldValue = this.collapse;
        this.collapse = collapse;
        if(oldValue != collapse) {
            updateState();
        }
    }

    public boolean isCollapse() {
        return collapse;
    }

    protected void updateState() {
        bodyComponent.setVisible(!isCollapse());
        headerButton.setCollapse(isCollapse());
        // revalidate makes the layout recompute sizes after the body's visibility has changed.
        revalidate();
    }
}
