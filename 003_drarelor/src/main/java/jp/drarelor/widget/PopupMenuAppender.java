/*
 * A mouse listener for a text component. On the popup trigger it builds a fresh menu of the
 * component's own cut, copy, paste and select-all actions, each enabled only when it can act at
 * that moment.
 */
package jp.drarelor.widget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Gives a text component the usual cut / copy / paste / select all popup menu.
 */
public class PopupMenuAppender extends MouseAdapter {
    private final JTextComponent textComponent;

    public PopupMenuAppender(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    /**
     * Both press and release are checked because platforms differ in which one is the popup
     * trigger.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        // Cut needs an editable component with a selection, copy only a selection, paste only
        // editability, and select all a non-empty document.
        boolean editable = textComponent.isEditable() && textComponent.isEnabled();
        boolean selected = textComponent.getSelectionStart() != textComponent.getSelectionEnd();
        JPopupMenu menu = new JPopupMenu();
        addItem(menu, DefaultEditorKit.cutAction, "切り取り", editable && selected);
        addItem(menu, DefaultEditorKit.copyAction, "コピー", selected);
        addItem(menu, DefaultEditorKit.pasteAction, "貼り付け", editable);
        menu.addSeparator();
        addItem(menu, DefaultEditorKit.selectAllAction, "すべて選択", textComponent.getDocument().getLength() > 0);
        // The editor kit's text actions fall back to the focused text component when the event
        // comes from a menu item, so focus is moved here first.
        textComponent.requestFocusInWindow();
        menu.show(textComponent, e.getX(), e.getY());
    }

    private void addItem(JPopupMenu menu, String actionName, String text, boolean enabled) {
        JMenuItem item = new JMenuItem(textComponent.getActionMap().get(actionName));
        item.setText(text);
        item.setEnabled(enabled);
        menu.add(item);
    }
}
