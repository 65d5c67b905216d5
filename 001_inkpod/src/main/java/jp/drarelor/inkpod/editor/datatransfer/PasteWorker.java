/*
 * Base class for paste tasks run as a SwingWorker. doInBackground calls the subclass's pasteData
 * off the event thread and returns its result, while a ProgressDialog created in the constructor
 * serves as the progress monitor. The dialog appears only if the paste takes longer than one
 * second, and done hides it and drops the reference.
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

public abstract class PasteWorker extends SwingWorker<Boolean, Void> {

    private Frame frame;
    private ProgressDialog dialog;
    private MapEditorConfiguration editorConfiguration;

    /**
     * コンストラクタ
     * 
     * @param frame
     * @param editorConfiguration
     */
    public PasteWorker(Frame frame, MapEditorConfiguration editorConfiguration){
        this.frame = frame;
        this.editorConfiguration = editorConfiguration;

        // Created in the constructor, so getProgressMonitor already returns a dialog while
        // pasteData runs.
        dialog = new ProgressDialog(frame, "貼り付け中...", "貼り付けています...");
    }

    /**
     * @return the editorConfiguration
     */
    protected MapEditorConfiguration getEditorConfiguration() {
        return editorConfiguration;
    }

    /**
     * @return the frame
     */
    protected Frame getFrame() {
        return frame;
    }

    /**
     * プログレス用のモニターを取得する
     * 
     * @return
     */
    protected TaskProgressMonitor getProgressMonitor() {
        return dialog;
    }

    /*
     * (非 Javadoc)
     * @see javax.swing.SwingWorker#doInBackground()
     */
    @Override
    protected Boolean doInBackground() throws Exception {
        Timer timer = new Timer();
        // A one-shot timer posts a request to show the dialog on the event thread after 1000 ms.
        // The finally block cancels it, so pastes that finish within a second never show the
        // dialog.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // done sets dialog to null, so a show request that runs after done is
                        // skipped; one that runs just before done is hidden again by it.
                        if (dialog != null) {
                            dialog.setLocationRelativeTo(frame);
                            dialog.setVisible(true);
                        }
                    }
                });                
            }
        }, 1000);     

        try {
            dialog.setIndeterminate(true);
            return pasteData();
        }
        catch (Exception e) {
            // The error dialog is shown, then the exception is rethrown, so get in a subclass's
            // done throws ExecutionException.
            DialogUtils.showExceptionDialog(frame, "貼り付け中にエラーが発生しました", e);
            throw e;
        } finally {
            timer.cancel();
        }
    }

    /**
     * 実際の貼り付け処理
     * 
     * @return
     * @throws Exception
     */
    abstract boolean pasteData() throws Exception;

    /*
     * (非 Javadoc)
     * @see javax.swing.SwingWorker#done()
     */
    @Override
    protected void done() {
        super.done();

        dialog.setVisible(false);
        // Dropping the reference lets a show request that is still queued see null and do nothing.
        dialog = null;
    }
}
