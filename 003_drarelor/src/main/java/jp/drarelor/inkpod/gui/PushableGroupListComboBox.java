/*
 * Ties a GroupList popup to a PushableComboBox. The subclass supplies the list through createList,
 * and the button shows the current item with the list's renderer. Selection flows both ways: a
 * selectedItem property change or setSelectedItem selects the value in the list and scrolls to it.
 * In the other direction, a plain left-button release on a cell selects that value, hides the
 * popup and fires the action event. Each time the popup window appears, it scrolls the selected
 * cell into view.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * A pushable combo box whose drop-down is a {@link GroupList}: a click on a cell selects its
 * value, closes the drop-down and fires the action event.
 */
public abstract class PushableGroupListComboBox<C extends GroupList, V> extends PushableComboBox<C, V> {

    private boolean itemFocusable = false;

    public PushableGroupListComboBox() {
        super();
        init();
    }

    public PushableGroupListComboBox(final Action action) {
        super(action);
        init();
    }

    private void init() {
        addPropertyChangeListener("selectedItem", new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent event) {
                getList().setSelectedValue(getSelectedItem(), true);
                getButton().setItem(getSelectedItem());
            }
        });
        // Keeps the button drawing items the same way as the list whenever the list's renderer is
        // replaced.
        getList().addPropertyChangeListener("cellRenderer", new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                getButton().setRenderer(getList().getCellRenderer());
            }
        });
        getList().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent e) {
                // A release with any of these modifiers held is not treated as a pick.
                final int mask = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
                    | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK;
                // This is -1 when the release is not over a cell, and then nothing happens.
                int index = getList().locationToCellIndex(e.getPoint());
                if (index >= 0 && SwingUtilities.isLeftMouseButton(e) && (e.getModifiersEx() & mask) == 0) {
                    setSelectedIndex(index);
                    hidePopup();
                    fireActionEvent();
                }
            }
        });
    }

    @Override
    protected PushableComboBoxComponent createButton() {
        // The button gets its own JList, together with the popup list's current renderer.
        return new PushableComboBoxButton(new JList(), getList().getCellRenderer());
    }

    @Override
    protected C createPopupComponent() {
        return createList();
    }

    protected abstract C createList();

    @SuppressWarnings("unchecked")
    public C getList() {
        // Unchecked cast to C, the type that createPopupComponent returns.
        return getPopupComponent();
    }

    @Override
    public void setSelectedItem(final V obj) {
        super.setSelectedItem(obj);
        // Besides the superclass's handling, this selects the value in the popup list and scrolls
        // to it.
        getList().setSelectedValue(obj, true);
    }

    @SuppressWarnings("unchecked")
    public void setSelectedIndex(final int index) {
        // The index must be valid for the list model, and the element is cast unchecked to V.
        setSelectedItem((V)getList().getModel().getElementAt(index));
    }

    public void setItemFocusable(final boolean itemFocusable) {
        this.itemFocusable = itemFocusable;
    }

    public boolean isItemFocusable() {
        return itemFocusable;
    }

    @Override
    protected PopupWindow createPopupWindow(final C popupComponent) {
        PopupWindow popup = super.createPopupWindow(popupComponent);
        popup.addPopupWindowListener(new PopupWindowListener() {
            public void popupWindowBecomeVisible(final PopupWindowEvent e) {
                // The selected cell may lie outside the visible part of the popup list, so it is
                // scrolled into view on show.
                int index = getList().getSelectedIndex();
                if (index >= 0) {
                    Rectangle bounds = getList().getCellBounds(index);
                    if (bounds != null) {
                        getList().scrollRectToVisible(bounds);
                    }
                }
            }

            public void popupWindowBecomeInvisible(final PopupWindowEvent e) {
            }
        });
        return popup;
    }
}
