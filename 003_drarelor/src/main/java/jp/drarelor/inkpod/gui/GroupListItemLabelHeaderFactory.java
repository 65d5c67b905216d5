/*
 * Builds each group's header from a GroupListLabel holding the item's label; the list and panel
 * arguments are not used.
 */
package jp.drarelor.inkpod.gui;

import javax.swing.JComponent;

/**
 * Makes a header that shows the group's label as text.
 */
public class GroupListItemLabelHeaderFactory implements GroupListItemHeaderFactory {

    public GroupListItemHeader createItemHeader(GroupList groupList, GroupListItemPanel itemPanel,
            GroupListModelItem item) {
        // Made once per call, so the returned header's getComponent hands back this same label
        // every time.
        final GroupListLabel label = new GroupListLabel(item.getLabel());
        return new GroupListItemHeader() {
            public JComponent getComponent() {
                return label;
            }
        };
    }
}
