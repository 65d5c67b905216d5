/*
 * Holds a group label and the ListModel of that group's entries, both fixed at construction and
 * returned unchanged by the getters.
 */
package jp.drarelor.inkpod.gui;

import javax.swing.ListModel;

public class DefaultGroupListModelItem implements GroupListModelItem {
    private String label;
    private ListModel listModel;

    public DefaultGroupListModelItem(String label, ListModel listModel) {
        this.label = label;
        this.listModel = listModel;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public ListModel getListModel() {
        return listModel;
    }
}
