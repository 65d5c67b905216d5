/*
 * Wraps a JTabbedPane of ScrollableListPanes whose selected tab, scroll positions and list
 * selections are remembered separately for each map editor tab. Listeners write the current state
 * into the TabbedPaneStatus that the selected MapEditorTab holds under this pane's name.
 * restoreStatus reads that state back after the editor tab changes.
 */
package jp.drarelor.inkpod;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.drarelor.inkpod.editor.ScrollableListPane;

public class TabbedEditorBorderPane {

    private String name;

    private InkpodFrame frame;

    private JTabbedPane tabbedPane;

    /**
     * Maps each tab's component back to its pane, so getSelectedPane can translate the
     * JTabbedPane's selection.
     */
    private Map<Component, ScrollableListPane> paneMap = new HashMap<Component, ScrollableListPane>();

    /**
     * Keeps insertion order, which the map does not, for getPaneList.
     */
    private List<ScrollableListPane> paneList = new ArrayList<ScrollableListPane>();

    public TabbedEditorBorderPane(final InkpodFrame frame, String name) {
        this.frame = frame;
        this.tabbedPane = new JTabbedPane();

        this.name = name;

        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                /*
                 * WARNING: 有効なタブがない状態では選択タブ状態を保持する場所がなく、
                 *          状態更新もできない。
                 * 対策：有効なタブがない場合はエディタ側の状態更新を行わない。
                 */
                if (frame.getTabManager() == null) {
                    return;
                }

                MapEditorTab tab = frame.getTabManager().getSelectedTab();
                // Without a selected editor tab there is no status to update, so the selection
                // change is not recorded.
                if (tab == null) {
                    return;
                }
                TabbedPaneStatus tabbedPaneStatus = tab.getBorderPaneStatus(name);
                tabbedPaneStatus.setSelectedComponent(tabbedPane.getSelectedComponent());
            }
        });
    }

    public String getName() {
        return name;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public void addTab(String title, Icon icon, final ScrollableListPane pane) {
        paneMap.put(pane.getComponent(), pane);
        paneList.add(pane);

        tabbedPane.addTab(title, icon, pane.getComponent());

        // Every scroll of this pane's viewport stores its position in the selected editor tab's
        // status for this pane.
        pane.getScrollPane().getViewport().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                MapEditorTab tab = frame.getTabManager().getSelectedTab();
                if (tab != null) {
                    TabbedPaneStatus tabbedPaneStatus = tab.getBorderPaneStatus(name);
                    ScrollableListPaneStatus paneStatus = tabbedPaneStatus.getTabPaneStatus(pane.getComponent());
                    // A new Point is stored, so the saved value is a separate object from the one
                    // the viewport returned.
                    paneStatus.setViewPosition(new Point(pane.getScrollPane().getViewport().getViewPosition()));
                }
            }
        });
    }

    public void addTab(String title, ScrollableListPane pane) {
        addTab(title, null, pane);
    }

    public ScrollableListPane getSelectedPane() {
        // Returns null when no tab is selected or when the selected component was not added
        // through addTab.
        return paneMap.get(tabbedPane.getSelectedComponent());
    }

    public List<ScrollableListPane> getPaneList() {
        return Collections.unmodifiableList(paneList);
    }


    /**
     * The tab manager must have a selected editor tab here, since tab is used without a check;
     * missing statuses are created the first time an editor tab is restored.
     */
    public void restoreStatus() {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        TabbedPaneStatus tabbedPaneStatus = tab.getBorderPaneStatus(name);
        if (tabbedPaneStatus == null) {
            tabbedPaneStatus = new TabbedPaneStatus();
            tab.setBorderPaneStatus(name, tabbedPaneStatus);
        }

        // With no stored selection, the tabbed pane keeps whatever tab it currently shows.
        if (tabbedPaneStatus.getSelectedComponent() != null) {
            tabbedPane.setSelectedComponent(tabbedPaneStatus.getSelectedComponent());
        }

        for (ScrollableListPane pane: paneMap.values()) {
            ScrollableListPaneStatus paneStatus = tabbedPaneStatus.getTabPaneStatus(pane.getComponent());
            if (paneStatus == null) {
                paneStatus = new ScrollableListPaneStatus();
                tabbedPaneStatus.putTabPaneStatus(pane.getComponent(), paneStatus);
            }

            ListSelectionModel selectionModel = paneStatus.getSelectionModel();
            if (selectionModel == null) {
                // Each editor tab gets its own selection model, created by the pane on the first
                // restore, so list selections do not carry over between editor tabs.
                selectionModel = pane.createListSelectionModel();
                paneStatus.setSelectionModel(selectionModel);
            }
            pane.setListSelectionModel(selectionModel);

            if (paneStatus.getViewPosition() != null) {
                pane.getScrollPane().getViewport().setViewPosition(paneStatus.getViewPosition());
            } else {
                // A pane never scrolled under this editor tab starts at the top-left corner.
                pane.getScrollPane().getViewport().setViewPosition(new Point(0, 0));
            }
        }
    }
}
