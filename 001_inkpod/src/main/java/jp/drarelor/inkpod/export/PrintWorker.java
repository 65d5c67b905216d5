/*
 * Runs an ImageExporter off the event thread while a progress dialog is shown. The exporter gets
 * its data in the constructor, either a model with chosen objects or a print model. doInBackground
 * shows the dialog, exports to the file name, then disposes the exporter and hides the dialog on
 * both success and failure; done refreshes the print model when one was given.
 */
package jp.drarelor.inkpod.export;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.ProgressDialog;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;
import jp.drarelor.widget.DialogUtils;

public class PrintWorker extends SwingWorker<Boolean, Void> {
    private InkpodFrame frame;
    private String filename;
    private ImageExporter imageExporter;
    private ProgressDialog dialog;
    /**
     * Left null by the model-and-objects constructor, which makes done skip the refresh.
     */
    private PrintMapModel printModel;

    public PrintWorker(InkpodFrame frame, ImageExporter imageExporter,
                       String filename,
                       MapModel model, List<MapObject> objectList) {
        this.frame = frame;
        this.imageExporter = imageExporter;
        this.imageExporter.setData(model, objectList);
        this.filename = filename;
        this.printModel = null;
    }

    public PrintWorker(InkpodFrame frame, ImageExporter imageExporter,
                       String filename,
                       PrintMapModel printModel) {
        this.frame = frame;
        this.imageExporter = imageExporter;
        this.imageExporter.setPrintModel(printModel);
        this.filename = filename;
        this.printModel = printModel;
    }

    protected Boolean doInBackground() throws Exception {
        // The dialog is created and assigned on the event thread with invokeAndWait, so dialog is
        // set before the export starts and before the finally block queues its hiding.
        SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    dialog = 
                        new ProgressDialog(frame.getJFrame(), "出力中...",
                                           "マップの画像を出力中です...");
                    dialog.setIndeterminate(true);
                    dialog.setLocationRelativeTo(frame.getJFrame());
                }});
        // Showing is queued with invokeLater so this thread moves on to the export without
        // waiting; the event queue runs tasks in order, so the hide queued below never runs before
        // this show.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog.setVisible(true);
                }});

        try {
            imageExporter.exportImage(filename);
        } catch (Exception e) {
            // Errors are reported in a dialog and not rethrown, so the worker still completes
            // normally.
            DialogUtils.showExceptionDialog(frame.getJFrame(), "画像のエクスポート中にエラーが発生しました", e);
            return null;
        } finally {
            imageExporter.dispose();
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dialog.setVisible(false);
                    }});
        }

        return null;
    }

    /**
     * Runs on the event thread after doInBackground; only the print-model route is refreshed.
     */
    protected void done() {
        super.done();
        if (this.printModel != null) {
            this.printModel.refresh();
        }
    }
}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * indent-tabs-mode: nil
 * End:
 */
