/*
 * Stores, for one editor tab and one border pane, which tab component was selected and a
 * ScrollableListPaneStatus for each tab component. Components are HashMap keys, so a lookup needs
 * the same component instance that was stored.
 */
package jp.drarelor.inkpod;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public class TabbedPaneStatus {

    private Component selectedComponent = null;

    private Map<Component, ScrollableListPaneStatus> tabPaneStatus = new HashMap<Component, ScrollableListPaneStatus>();

    public Component getSelectedComponent() {
        return selectedComponent;
    }

    public void setSelectedComponent(Component selectedComponent) {
        this.selectedComponent = selectedComponent;
    }

    public ScrollableListPaneStatus getTabPaneStatus(Component tabComponent) {
        return tabPaneStatus.get(tabComponent);
    }

    public void putTabPaneStatus(Component tabComponent, ScrollableListPaneStatus paneStatus) {
        tabPaneStatus.put(tabComponent, paneStatus);
    }
}
