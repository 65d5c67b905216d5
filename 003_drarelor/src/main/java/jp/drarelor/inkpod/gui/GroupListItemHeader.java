package jp.drarelor.inkpod.gui;

import javax.swing.JComponent;

/**
 * The header shown above the cells of one group.
 */
public interface GroupListItemHeader {

    /**
     * The Swing component shown above the group's cells.
     */
    JComponent getComponent();
}
