/*
 * Adds undo and redo to a text component. An UndoManager records each undoable edit of the
 * component's document, and two actions bound to Z and Y with the platform's menu modifier step
 * backward and forward through that history. The manager is exposed so callers can reach the
 * recorded history.
 */
package jp.drarelor.inkpod.gui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

import jp.drarelor.inkpod.util.EnvironmentUtils;

public class UndoManagerSupport {

    private UndoManager undoManager = new UndoManager();
    private JTextComponent component;

    public UndoManagerSupport(JTextComponent component) {
        this.component = component;

        // Only the document present at construction is watched; edits to a document set on the
        // component later are not recorded.
        component.getDocument().addUndoableEditListener(undoManager);

        Action undoAction = new AbstractAction("undo") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The guard keeps a key press with nothing left to undo from throwing
                // CannotUndoException.
                if(undoManager.canUndo()) {
                    undoManager.undo();
                }
            }
        };

        Action redoAction = new AbstractAction("redo") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(undoManager.canRedo()) {
                    undoManager.redo();
                }
            }
        };

        component.getActionMap().put(undoAction.getValue(Action.NAME), undoAction);
        component.getActionMap().put(redoAction.getValue(Action.NAME), redoAction);

        // Command on Mac, Control elsewhere: Cmd+Z on Mac and Ctrl+Z on other systems.
        KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z, EnvironmentUtils.isMac() ? InputEvent.META_MASK : InputEvent.CTRL_MASK);
        KeyStroke redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Y, EnvironmentUtils.isMac() ? InputEvent.META_MASK : InputEvent.CTRL_MASK);

        // Bound in the WHEN_FOCUSED map, so the keys act only while this component has focus; the
        // action names link these keys to the action map entries above.
        component.getInputMap(JComponent.WHEN_FOCUSED).put(undoKey, undoAction.getValue(Action.NAME));
        component.getInputMap(JComponent.WHEN_FOCUSED).put(redoKey, redoAction.getValue(Action.NAME));
    }

    public JTextComponent getComponent() {
        return component;
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }
}
