/*
 * Loads a map model from a resource on a SwingWorker thread while an indeterminate progress dialog
 * is shown. When the worker has finished, getModel returns the loaded model. If loading threw, it
 * returns null, because the error is only reported in a dialog.
 */
package jp.drarelor.inkpod;

import java.awt.Frame;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.editor.ProgressDialog;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.DialogUtils;

public class ReadMapModelWorker extends SwingWorker<Boolean, Void> {

    private Frame frame;
    private Resource resource;
    private ProgressDialog dialog;
    private MapEditorConfiguration editorConfiguration;
    private MapModel model;

    public ReadMapModelWorker(Frame frame, Resource resource, MapEditorConfiguration editorConfiguration) {
        this.frame = frame;
        this.resource = resource;
        this.editorConfiguration = editorConfiguration;
    }


    @Override
    protected Boolean doInBackground() throws Exception {
        // invokeAndWait, rather than invokeLater, makes sure the dialog field is assigned before
        // the show and hide runnables read it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog = new ProgressDialog(frame, "読込中...", "マップファイルを読み込み中...");
                dialog.setLocationRelativeTo(frame);
                dialog.setIndeterminate(true);
            }
        });

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(true);
            }
        });


        MapFileIO fileIO = new MapFileIO(editorConfiguration);

        try{
            model = fileIO.load(resource, true);
        } catch(Exception e){
            DialogUtils.showErrorMessageDialog(frame, "マップファイルの読み込みに失敗しました。:" + e.getLocalizedMessage());
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(false);
            }
        });

        // True is returned whatever happened, so callers detect a failed load by a null model, not
        // by this result.
        return true;
    }

    public MapModel getModel() {
        return model;
    }
}
