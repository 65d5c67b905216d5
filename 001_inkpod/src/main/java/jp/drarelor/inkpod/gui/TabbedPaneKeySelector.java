/*
 * Lets Ctrl+Tab and Ctrl+Shift+Tab cycle through the tabs of a tabbed pane, wrapping at both ends.
 * The constructor first narrows the container's focus traversal keys to plain Tab and Shift+Tab.
 * It then binds the two Ctrl strokes on the given component to actions that move the pane's
 * selection.
 */
package jp.drarelor.inkpod.gui;

import java.awt.AWTKeyStroke;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

public class TabbedPaneKeySelector {

    private JTabbedPane tabbedPane;

    private static final String NEXT_TAB_ACTION_NAME = "NextTab";

    private static final String PREV_TAB_ACTION_NAME = "PrevTab";

    private Action nextTabAction = new AbstractAction() {

        public void actionPerformed(ActionEvent e) {
            nextTab();
        }
    };

    private Action prevTabAction = new AbstractAction() {

        public void actionPerformed(ActionEvent e) {
            prevTab();
        }
    };

    public TabbedPaneKeySelector(Container container,
            JComponent requestFocusComponent, JTabbedPane tabbedPane) {

        this.tabbedPane = tabbedPane;
        installFocusTraversalKeys(container);
        installAction(requestFocusComponent);
    }

    private void installAction(JComponent component) {

        ActionMap actionMap = component.getActionMap();
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the strokes fire while focus is on this
        // component or any descendant of it.
        InputMap inputMap = component.getInputMap(
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        inputMap.put(KeyStroke.getKeyStroke(
                KeyEvent.VK_TAB, InputEvent.CTRL_MASK),
                NEXT_TAB_ACTION_NAME);

        // The two masks are separate bits, so adding them equals OR-ing them.
        inputMap.put(KeyStroke.getKeyStroke(
                KeyEvent.VK_TAB, InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK),
                PREV_TAB_ACTION_NAME);

        actionMap.put(NEXT_TAB_ACTION_NAME, nextTabAction);
        actionMap.put(PREV_TAB_ACTION_NAME, prevTabAction);

    }

    /**
     * AWT's default traversal sets also hold Ctrl+Tab and Ctrl+Shift+Tab. Replacing them leaves
     * those strokes for the key bindings instead of the focus manager.
     */
    private void installFocusTraversalKeys(Container container) {

        Set<AWTKeyStroke> forwardSet = new HashSet<AWTKeyStroke>();
        forwardSet.add(KeyStroke.getAWTKeyStroke(
                KeyEvent.VK_TAB, 0, false));
        container.setFocusTraversalKeys(
                KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                forwardSet);

        Set<AWTKeyStroke> backwardSet = new HashSet<AWTKeyStroke>();
        backwardSet.add(KeyStroke.getAWTKeyStroke(
                KeyEvent.VK_TAB, InputEvent.SHIFT_MASK, false));
        container.setFocusTraversalKeys(
                KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                backwardSet);
    }

    /**
     * With 3 tabs and index 2 selected, 3 >= 3 wraps the selection to 0.
     */
    private void nextTab() {

        int newIndex = tabbedPane.getSelectedIndex()+1;
        if (newIndex >= tabbedPane.getTabCount()) {
            newIndex = 0;
        }
        tabbedPane.setSelectedIndex(newIndex);
    }

    /**
     * With 3 tabs and index 0 selected, -1 < 0 wraps the selection to 2.
     */
    private void prevTab() {

        int newIndex = tabbedPane.getSelectedIndex()-1;
        if (newIndex < 0) {
            newIndex = tabbedPane.getTabCount()-1;
        }
        tabbedPane.setSelectedIndex(newIndex);
    }
}
