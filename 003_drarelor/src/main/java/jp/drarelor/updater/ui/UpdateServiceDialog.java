package jp.drarelor.updater.ui;

import javax.swing.JDialog;

/**
 * The dialog that manages the installed packages and the update sites.
 */
public interface UpdateServiceDialog {
    /**
     * The Swing dialog that this object shows.
     */
    JDialog getJDialog();

    /** Shows the dialog (modal). */
    void showDialog();
}
