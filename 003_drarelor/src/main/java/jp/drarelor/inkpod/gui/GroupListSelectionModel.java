package jp.drarelor.inkpod.gui;

import javax.swing.ListSelectionModel;

/**
 * The selection of a {@link GroupList} over the flat cell indices, with one sub-model for the
 * list of each group, which sees the same selection at indices local to the group.
 */
public interface GroupListSelectionModel extends ListSelectionModel {

    /**
     * The offset and size place this group's cells among the flat indices of the whole list.
     */
    ListSelectionModel createSubListSelectionModel(int index, int offset, int size);

    void updateSubListSelectionModel(int index, int offset, int size);

    void removeSubListSelectionModel(int index);

    ListSelectionModel getSubListSelectionModel(int index);

    void clearSubSelectionModel();
}
