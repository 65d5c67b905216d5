package jp.drarelor.inkpod.gui;

import java.awt.Component;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Turns the input methods of a component off while its popup menu is open, so keys typed to pick
 * a menu item do not reach an input method, and on again once the menu closes.
 */
public class PopupMenuInputMethodController implements PopupMenuListener {

    private final Component component;

    public PopupMenuInputMethodController(Component component) {
        this.component = component;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        component.enableInputMethods(false);
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        component.enableInputMethods(true);
    }

    /**
     * Input methods come back on cancel as well, so they are restored however the menu closes.
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
        component.enableInputMethods(true);
    }
}
