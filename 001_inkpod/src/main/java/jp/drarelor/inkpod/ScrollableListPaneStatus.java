/*
 * Holds one list pane's saved scroll position and selection model for one editor tab, so both can
 * be restored when that tab is selected again.
 */
package jp.drarelor.inkpod;

import java.awt.Point;

import javax.swing.ListSelectionModel;

public class ScrollableListPaneStatus {

    private Point viewPosition;

    private ListSelectionModel selectionModel;

    public Point getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(Point viewPoint) {
        this.viewPosition = viewPoint;
    }

    public ListSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void setSelectionModel(ListSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }
}
