package jp.drarelor.inkpod.gui;

/**
 * Creates the header of a group of a {@link GroupList}.
 */
public interface GroupListItemHeaderFactory {

    /**
     * Called once for each group, with the list, that group's panel and its model item.
     */
    GroupListItemHeader createItemHeader(GroupList groupList, GroupListItemPanel itemPanel, GroupListModelItem item);
}
