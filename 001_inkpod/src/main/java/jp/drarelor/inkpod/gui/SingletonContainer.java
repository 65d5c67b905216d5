package jp.drarelor.inkpod.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A transparent panel holding exactly one component, which fills it.
 */
public class SingletonContainer extends JPanel {

    public SingletonContainer(Component component) {
        super(new BorderLayout());
        // Transparent, so the parent's background shows behind the component.
        setOpaque(false);
        add(component, BorderLayout.CENTER);
    }
}
