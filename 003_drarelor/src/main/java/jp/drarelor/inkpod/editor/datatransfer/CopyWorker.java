/*
 * Runs a copy to the application clipboard off the event dispatch thread. doInBackground asks the
 * subclass's createCopyData for a ClipboardTransferable and hands it to InkpodClipboard, returning
 * true only when that succeeds. A timer raises the progress dialog only if the work is still
 * running after one second, so quick copies never flash it. The same dialog is the
 * TaskProgressMonitor that subclasses write notes to, and done hides it again.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.Frame;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ProgressDialog;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;
import jp.drarelor.widget.DialogUtils;

public abstract class CopyWorker extends SwingWorker<Boolean, Void> {
    private Frame frame;
    private ProgressDialog dialog;
    private MapEditorConfiguration editorConfiguration;

    public CopyWorker(Frame frame, MapEditorConfiguration editorConfiguration) {
        this.frame = frame;
        this.editorConfiguration = editorConfiguration;

        // The dialog is built here, before doInBackground runs, because both the timer task and
        // getProgressMonitor use it from the start.
        dialog = new ProgressDialog(frame, "コピー中...", "コピーしています...");
    }

    //----------------------------------------

    protected MapEditorConfiguration getEditorConfiguration() {
        return editorConfiguration;
    }

    protected Frame getFrame() {
        return frame;
    }

    /**
     * Returns the dialog itself, so notes set by subclasses during createCopyData show in it once
     * it becomes visible.
     */
    protected TaskProgressMonitor getProgressMonitor() {
        return dialog;
    }

    //----------------------------------------

    @Override
    protected Boolean doInBackground() throws Exception {
        // java.util.Timer runs the task on its own thread after 1000 ms, so showing the dialog is
        // passed to the event thread with invokeLater; the isDone check skips it if the copy has
        // already finished.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isDone()) return;

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setLocationRelativeTo(frame);
                        dialog.setVisible(true);
                    }
                });
            }
        }, 1000L);

        try {
            ClipboardTransferable transferable = createCopyData();
            if (transferable == null) {
                //  コピーデータが作成されなかった場合
                return false;
            }

            getProgressMonitor().setNote("転送中...");
            InkpodClipboard.getInstance().setContents(transferable);
            
        } catch (Throwable e) {
            // Cancelling here, before the error dialog, keeps the timer from raising the progress
            // dialog while the error is shown; the second cancel in finally has no further effect.
            timer.cancel();
            DialogUtils.showExceptionDialog(getFrame(), "コピー中にエラーが発生しました", e);
            return false;

        } finally {
            timer.cancel();
        }

        return true;
    }

    /**
     * Returning null means there is nothing to copy: the clipboard is left untouched and the
     * result is false. Any exception is caught by doInBackground.
     */
    protected abstract ClipboardTransferable createCopyData() throws Exception;

    //----------------------------------------

    @Override
    protected void done() {
        super.done();

        // done runs on the event dispatch thread, and hiding also covers the case where the timer
        // never showed the dialog.
        dialog.setVisible(false);
    }
    
}
