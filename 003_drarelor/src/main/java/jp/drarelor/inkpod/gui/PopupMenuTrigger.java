package jp.drarelor.inkpod.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * A mouse listener that opens the given popup menu on the component at the popup trigger
 * (press on some platforms, release on others).
 */
public class PopupMenuTrigger extends MouseAdapter {

    private final JComponent component;
    private JPopupMenu popupMenu;

    public PopupMenuTrigger(JComponent component) {
        this.component = component;
    }

    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Both press and release are checked, because which one is the popup trigger depends on
        // the platform.
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        // Nothing is shown while no menu is set or the component is disabled.
        if (e.isPopupTrigger() && popupMenu != null && component.isEnabled()) {
            popupMenu.show(component, e.getX(), e.getY());
        }
    }
}
