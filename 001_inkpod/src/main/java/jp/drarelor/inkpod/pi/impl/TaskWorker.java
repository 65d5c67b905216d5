/*
 * Runs a plugin Task on a SwingWorker thread while a progress dialog is shown, then reports
 * success or failure to a TaskObserver on the event dispatch thread.
 */
package jp.drarelor.inkpod.pi.impl;

import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.ProgressDialog;
import jp.drarelor.inkpod.pi.Task;
import jp.drarelor.inkpod.pi.TaskObserver;

/**
 * 進捗ダイアログを表示しながらタスクをバックグラウンドで実行し、結果をオブザーバに通知します。
 */
public class TaskWorker<T extends Task> extends SwingWorker<Boolean, Void> {

    private InkpodFrame frame;
    private T task;
    private TaskObserver<T> observer;
    private ProgressDialog progressDialog;

    public TaskWorker(InkpodFrame frame, T task, TaskObserver<T> observer) {
        this.frame = frame;
        this.task = task;
        this.observer = observer;
        this.progressDialog = new ProgressDialog(frame.getJFrame(), "\u51e6\u7406\u4e2d...", " ");
        Dimension size = this.progressDialog.getSize();
        // Only the width is forced, to 250; the height the dialog computed for itself is kept.
        progressDialog.setSize(new Dimension(250, size.height));
    }

    @Override
    protected Boolean doInBackground() throws Exception {

        // ダイアログの表示はEDTで行う
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                progressDialog.setLocationRelativeTo(frame.getJFrame());
                progressDialog.setVisible(true);
            }
        });

        // The dialog is passed to the task so it can report progress while this background thread
        // works.
        task.execute(progressDialog);

        return true;
    }

    /**
     * 処理終了後にイベントDISPATCH THREADからコールされる
     */
    @Override
    protected void done() {
        progressDialog.setVisible(false);
        if (isDone()) {
            try {
                get(); // 為念
                observer.taskSucceeded(task);
            } catch (Exception ex) {
                observer.taskFailed(task, ex);
            }
        }
    }

}
