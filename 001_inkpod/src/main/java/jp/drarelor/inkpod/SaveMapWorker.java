/*
 * Saves a map model to a resource on a SwingWorker thread behind a progress dialog. The
 * constructor snapshots the model into a private copy. The background thread writes that copy to a
 * temporary file and then copies the file over the resource. On success the original model is
 * marked saved on the event thread and the optional TaskObserver is told. On an exception the
 * observer gets taskFailed, an error dialog is shown and the exception is rethrown. The copy's
 * resources are released in every case.
 */
package jp.drarelor.inkpod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ProgressDialog;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.TaskObserver;
import jp.drarelor.inkpod.util.FileUtils;
import jp.drarelor.widget.DialogUtils;

public class SaveMapWorker extends SwingWorker<Boolean, Void> {

    private InkpodFrame frame;
    private Resource resource;
    private MapModel model;
    private MapModel srcModel;
    private MapEditorConfiguration editorConfiguration;
    private TaskObserver<MapModel> observer;
    private ProgressDialog dialog;

    public SaveMapWorker(InkpodFrame frame, Resource resource, MapModel model, TaskObserver<MapModel> observer) {
        this.frame = frame;
        this.resource = resource;

        // Saving writes this copy, so the source model is touched only on the event thread, after
        // the file has been written.
        this.model = new MapModel();
        this.model.copyFromModel(model);
        this.srcModel = model;

        this.editorConfiguration = frame.getApplication().getEditorConfiguration();

        this.observer = observer;

        this.dialog = new ProgressDialog(frame.getJFrame(), "保存中...", "マップを保存中です...");
        this.dialog.setLocationRelativeTo(frame.getJFrame());
    }


    @Override
    protected Boolean doInBackground() throws Exception {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(true);
            }
        });

        FileOutputStream fos = null;

        try {
            /*
             * FileUtils#copyFile()メソッドを利用することを前提とし、
             * 一時ファイルとしてリソースファイルと同じディレクトリに
             * 別名で保存するようにしている。
             */
            File tmpDir = null;
            // For other resource types tmpDir stays null, and createTempFile then uses the
            // system's default temporary directory.
            if (resource instanceof FileResource) {
                tmpDir = ((FileResource)resource).getFile().getParentFile();
            }

            File tmpFile = File.createTempFile("inkpod", "-saving.tmp", tmpDir);

            // deleteOnExit removes the temporary file when the JVM exits if an exception skips the
            // explicit delete below.
            tmpFile.deleteOnExit();

            fos = new FileOutputStream(tmpFile);

            MapFileIO fileIO = new MapFileIO(editorConfiguration);
            model.setPersistenceResource(resource);
            fileIO.save(fos, model, dialog);

            FileUtils.copyFile(tmpFile, resource);

            tmpFile.delete();

            // invokeAndWait makes the source model's clean state and the hidden dialog take effect
            // before the frame updates its actions and the observer is called.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    srcModel.setPersistenceResource(resource);
                    srcModel.setModified(false);
                    dialog.setVisible(false);
                }
            });

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    frame.updateActionStatus();
                }
            });

            if (observer != null) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        observer.taskSucceeded(srcModel);
                    }
                });
            }

            return true;

        } catch (IOException e) {

            // The observer is notified before the error dialog appears, and it receives a null
            // model.
            failed(e);

            DialogUtils.showErrorMessageDialog(frame.getJFrame(), "保存に失敗しました:" + e.getLocalizedMessage());

            // Rethrowing makes the SwingWorker's get() report the failure instead of returning a
            // result.
            throw e;

        } catch (Exception e) {

            failed(e);

            DialogUtils.showExceptionDialog(frame.getJFrame(), e);

            throw e;

        } finally {
            // マップモデルの保持していた臨時リソースの掃除をする
            model.release();

            if (fos != null) {
                try{ fos.close(); } catch (IOException e) { }
            }
        }

    }

    private void failed(final Throwable exception) throws InterruptedException, InvocationTargetException {
        if (observer != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    observer.taskFailed(null, exception);
                }
            });
        }
    }

    @Override
    protected void done() {
        // done runs on the event thread after both success and failure, so the dialog is hidden
        // even when an exception path skipped the explicit hide.
        dialog.setVisible(false);
    }
}
