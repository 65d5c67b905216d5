/*
 * Runs a subclass's check against the update service off the event thread while showing the given
 * dialog, then hides and disposes that dialog.
 */
package jp.drarelor.updater.ui;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.updater.UpdateService;

/**
 * Runs {@link #check(UpdateService)} in the background while a (progress) dialog is shown; the
 * dialog is hidden when the check ends, before {@link #done()} runs.
 */
public abstract class CheckUpdateSiteSwingWorker extends SwingWorker<Object, Object> {
    private final UpdateService updateService;
    private final JDialog dialog;

    public CheckUpdateSiteSwingWorker(UpdateService updateService, JDialog dialog) {
        this.updateService = updateService;
        this.dialog = dialog;
    }

    protected abstract Object check(UpdateService updateService) throws Exception;

    @Override
    protected Object doInBackground() throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // If the check has already finished when this runs, the dialog is never shown; a
                // modal dialog shown here keeps events flowing, so the hide queued below still
                // runs.
                if (!isDone()) {
                    dialog.setVisible(true);
                }
            }
        });
        try {
            return check(updateService);
        } finally {
            // Queued after the show request and run on success or failure alike, so the dialog
            // ends up hidden either way.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog.setVisible(false);
                    dialog.dispose();
                }
            });
        }
    }
}
