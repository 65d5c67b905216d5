/*
 * Shows a row of tab headers, each tied to one caller data object, and keeps track of which tab is
 * selected. The tabs list and the panel's children are changed together, so a list index is also a
 * position in the row. Any change of selection goes through select, which fires a ChangeEvent.
 * Closing is in two steps: a close-button click only fires TAB_CLOSING, and a listener that agrees
 * must call closeTab, which fires TAB_PRE_CLOSED, removes the tab and then fires TAB_CLOSED.
 */
package jp.drarelor.inkpod.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A row of tabs, each holding a data object of type T. The panel shows only the tabs; the caller
 * shows the content of the selected tab. A click on a tab's close button only fires TAB_CLOSING:
 * the listener decides and calls closeTab, which fires TAB_PRE_CLOSED and TAB_CLOSED.
 */
public class TabListPanel<T> extends JPanel {

    /**
     * Tabs in display order; an index into this list matches the tab's place in the row.
     */
    private final List<Tab> tabs = new ArrayList<Tab>();
    /**
     * Null when no tab is selected; addTab does not select the new tab.
     */
    private Tab selectedTab;

    public TabListPanel(Class<T> tabDataClass) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 1));
    }

    private class Tab extends JPanel {
        private final T data;
        private final JLabel label = new JLabel();
        private final JButton closeButton = new JButton("\u00d7");

        Tab(String title, T data) {
            super(new BorderLayout(4, 0));
            this.data = data;
            label.setText(title);
            closeButton.setMargin(new Insets(0, 2, 0, 2));
            closeButton.setFocusable(false);
            closeButton.setBorderPainted(false);
            closeButton.setContentAreaFilled(false);
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Only asks the listeners to close the tab; the tab stays until one of them
                    // calls closeTab.
                    clickCloseButton(Tab.this.data);
                }
            });
            add(label, BorderLayout.CENTER);
            add(closeButton, BorderLayout.EAST);
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(1, 6, 1, 1)));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // A press on the tab panel selects its data; pressing the tab that is already
                    // selected changes nothing.
                    setSelectedTabData(Tab.this.data);
                }
            });
        }

        void setSelected(boolean selected) {
            setBackground(UIManager.getColor(selected ? "List.selectionBackground" : "Panel.background"));
            label.setForeground(UIManager.getColor(selected ? "List.selectionForeground" : "Label.foreground"));
        }
    }

    public void addTab(String title, T data) {
        Tab tab = new Tab(title, data);
        tabs.add(tab);
        add(tab);
        // Starts the tab in the unselected look-and-feel colours.
        tab.setSelected(false);
        revalidate();
        repaint();
        // TAB_CREATED fires only after the tab is in the list and laid out, so listeners can
        // already find it.
        fireTabListEvent(TabListEvent.TAB_CREATED, data);
    }

    /**
     * Compares data by identity (==), not equals: an equal but distinct copy finds no tab, and two
     * equal objects get separate tabs.
     */
    private Tab findTab(Object data) {
        for (Tab tab : tabs) {
            if (tab.data == data) {
                return tab;
            }
        }
        return null;
    }

    public void setTabTitle(T data, String title) {
        Tab tab = findTab(data);
        if (tab != null) {
            tab.label.setText(title);
            revalidate();
        }
    }

    /**
     * Asks the listeners to close the tab, as a click on its close button does.
     */
    public void clickCloseButton(T data) {
        // Data with no tab fires nothing.
        if (findTab(data) != null) {
            fireTabListEvent(TabListEvent.TAB_CLOSING, data);
        }
    }

    public void closeTab(T data) {
        Tab tab = findTab(data);
        if (tab == null) {
            return;
        }
        // Fired while the tab is still listed and possibly still selected, so listeners see the
        // state before removal.
        fireTabListEvent(TabListEvent.TAB_PRE_CLOSED, data);
        // The index is taken before removal so the neighbour can be selected. With A, B, C and B
        // selected (index 1), closing B leaves A, C and selects min(1, 1) = 1, which is C. Closing
        // a selected C (index 2) leaves A, B and selects min(2, 1) = 1, which is B.
        int index = tabs.indexOf(tab);
        tabs.remove(tab);
        remove(tab);
        if (tab == selectedTab) {
            selectedTab = null;
            if (!tabs.isEmpty()) {
                select(tabs.get(Math.min(index, tabs.size() - 1)));
            } else {
                // With no tab left, the listeners still have to learn that the selection is now
                // null; in the other branch, select fires the change itself.
                fireStateChanged();
            }
        }
        revalidate();
        repaint();
        fireTabListEvent(TabListEvent.TAB_CLOSED, data);
    }

    /**
     * Closes every tab without asking the listeners: the caller has asked already.
     */
    public void closeAllTab() {
        // Loops over the copy from getAllTabData because closeTab removes from tabs; looping over
        // tabs directly would throw ConcurrentModificationException.
        for (T data : getAllTabData()) {
            closeTab(data);
        }
    }

    public void setSelectedTabData(T data) {
        Tab tab = findTab(data);
        // Reselecting the current tab fires no ChangeEvent.
        if (tab != null && tab != selectedTab) {
            select(tab);
        }
    }

    private void select(Tab tab) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        selectedTab = tab;
        tab.setSelected(true);
        // The tab's bounds are in this panel's coordinates, as scrollRectToVisible expects, so an
        // enclosing scroll pane brings the tab into view.
        scrollRectToVisible(tab.getBounds());
        repaint();
        fireStateChanged();
    }

    public T getSelectedTabData() {
        return selectedTab == null ? null : selectedTab.data;
    }

    public List<T> getAllTabData() {
        List<T> list = new ArrayList<T>();
        for (Tab tab : tabs) {
            list.add(tab.data);
        }
        return list;
    }

    public T getTabData(int index) {
        // An index outside 0 to getTabCount() - 1 throws IndexOutOfBoundsException.
        return tabs.get(index).data;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void nextTab() {
        moveSelection(1);
    }

    public void prevTab() {
        moveSelection(-1);
    }

    private void moveSelection(int delta) {
        if (tabs.isEmpty()) {
            return;
        }
        // With no selection, the first tab is chosen in both directions. Adding the size before
        // the modulo makes it wrap: with 3 tabs and the first selected, prevTab gives (0 - 1 + 3)
        // % 3 = 2, the last tab; nextTab on the last gives (2 + 1 + 3) % 3 = 0.
        int index = selectedTab == null ? 0 : tabs.indexOf(selectedTab) + delta;
        select(tabs.get((index + tabs.size()) % tabs.size()));
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    public void addTabListListener(TabListListener l) {
        listenerList.add(TabListListener.class, l);
    }

    public void removeTabListListener(TabListListener l) {
        listenerList.remove(TabListListener.class, l);
    }

    protected void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
    }

    protected void fireTabListEvent(int id, Object data) {
        TabListEvent e = new TabListEvent(this, id, data);
        for (TabListListener l : listenerList.getListeners(TabListListener.class)) {
            // An id other than these four reaches no listener method.
            switch (id) {
            case TabListEvent.TAB_CLOSING:
                l.tabClosing(e);
                break;
            case TabListEvent.TAB_PRE_CLOSED:
                l.tabPreClosed(e);
                break;
            case TabListEvent.TAB_CLOSED:
                l.tabClosed(e);
                break;
            case TabListEvent.TAB_CREATED:
                l.tabCreated(e);
                break;
            }
        }
    }
}
