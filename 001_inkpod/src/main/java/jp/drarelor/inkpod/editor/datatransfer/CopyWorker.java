/*
 * Background worker that builds clipboard content through the subclass's createCopyData and places
 * it on the clipboard, returning whether that succeeded. A progress dialog appears only if the
 * work is still running after one second, and done hides it on the event thread. Any failure is
 * reported in an exception dialog and yields false.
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

/**
 * クリップボードへのコピーを実行する <code>SwingWorker</code> です。
 *
 */
public abstract class CopyWorker extends SwingWorker<Boolean, Void>
{
    public CopyWorker(Frame frame,
                      MapEditorConfiguration editorConfiguration) {
        this.frame = frame;
        this.editorConfiguration = editorConfiguration;
        this.dialog = new ProgressDialog(frame, "コピー中...", "コピーしています...");
    }

    protected MapEditorConfiguration getEditorConfiguration() {
        return this.editorConfiguration;
    }

    protected Frame getFrame() {
        return this.frame;
    }

    protected TaskProgressMonitor getProgressMonitor() {
        return this.dialog;
    }

    protected Boolean doInBackground() throws Exception {
        // １秒経過後に進捗ダイアログを表示するタイマを動かす
        Timer timer = new Timer();
        // java.util.Timer fires on its own thread, so the dialog is shown through invokeLater on
        // the event dispatch thread.
        timer.schedule(new TimerTask() {
                public void run() {
                    // Skips showing the dialog if the worker has already finished by the time the
                    // timer fires.
                    if (CopyWorker.this.isDone()) {
                        return;
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                dialog.setLocationRelativeTo(frame);
                                dialog.setVisible(true);
                            }
                        });
                }
            }, 1000);

        try {
            // コピーメイン処理
            ClipboardTransferable transferable = createCopyData();
            // A null result leaves the clipboard unchanged and reports false.
            if (transferable == null) {
                return false;
            }
            this.getProgressMonitor().setNote("転送中...");
            InkpodClipboard.getInstance().setContents(transferable);
            return true;
        } catch (Throwable exc) {
            DialogUtils.showExceptionDialog
                (this.getFrame(), "コピー中にエラーが発生しました", exc);
            return false;
        } finally {
            // Cancelling in finally stops a pending timer from showing the dialog after a copy
            // that took under one second.
            timer.cancel();
        }
    }

    protected abstract ClipboardTransferable createCopyData() throws Exception;

    protected void done() {
        super.done();
        this.dialog.setVisible(false);
    }

    // FIELDS
    private Frame frame;
    private MapEditorConfiguration editorConfiguration;
    private ProgressDialog dialog;
}
