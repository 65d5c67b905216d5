package jp.drarelor.inkpod.gui;

import java.util.EventObject;

/**
 * A change in the groups of a {@link GroupListModel}. The type is 1 for added groups, 2 for
 * removed groups and 3 for updated groups; index0 and index1 are the first and last group.
 */
public class GroupListDataEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int type;
    private final int index0;
    private final int index1;

    public GroupListDataEvent(Object source, int type, int index0, int index1) {
        super(source);
        this.type = type;
        // The indices are stored in order whatever order they were passed in, so (5, 2) becomes 2
        // and 5.
        this.index0 = Math.min(index0, index1);
        this.index1 = Math.max(index0, index1);
    }

    public int getType() {
        return type;
    }

    public int getIndex0() {
        return index0;
    }

    public int getIndex1() {
        return index1;
    }
}
