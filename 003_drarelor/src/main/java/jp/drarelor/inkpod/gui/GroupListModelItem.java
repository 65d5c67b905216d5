package jp.drarelor.inkpod.gui;

import javax.swing.ListModel;

/**
 * One group of a {@link GroupListModel}: a label and the list of its cells.
 */
public interface GroupListModelItem {

    String getLabel();

    /**
     * Holds only this group's cells, indexed from 0 within the group.
     */
    ListModel getListModel();
}
