/*
 * Runs an image export on a SwingWorker thread while a progress dialog is shown. The constructors
 * hand the data or print model to the exporter and apply the application's export filter
 * factories. doInBackground builds and shows the dialog on the event thread, exports, and reports
 * failures through dialogs, then disposes the exporter and hides the dialog. done refreshes a
 * caller-supplied print model afterwards.
 */
package jp.drarelor.inkpod.export;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.ProgressDialog;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.PrintMapModel;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.widget.DialogUtils;

/**
 * マップ画像のエクスポート処理を行う。
 *
 */
public class PrintWorker extends SwingWorker<Boolean, Void> {

    private InkpodFrame frame;

    private String filename;

    private ImageExporter imageExporter;

    private ProgressDialog dialog;

    /** リフレッシュ対象のモデル */
    private PrintMapModel printModel;

    public PrintWorker(InkpodFrame frame, ImageExporter imageExporter, String filename, MapModel model, List<MapObject> objectList) {
        this.frame = frame;
        this.imageExporter = imageExporter;
        this.imageExporter.setData(model, objectList);
        // getPrintModel is only non-null after setData, so the filter factories must be set after
        // that call.
        this.imageExporter.getPrintModel().setRendererFilterFactories(frame.getApplication().getExportRendererFilterFactories());
        this.filename = filename;
        // Left null because the exporter owns this print model, so done has nothing to refresh.
        this.printModel = null;
    }

    /**
     * コンストラクタ
     * @param frame フレーム
     * @param imageExporter 画像の出力に使用するエクスポーター
     * @param filename 保存時に使用するファイル名
     * @param printModel プリントモデル
     */
    public PrintWorker(InkpodFrame frame, ImageExporter imageExporter, String filename, PrintMapModel printModel) {
        this.frame = frame;
        this.imageExporter = imageExporter;
        this.imageExporter.setPrintModel(printModel);
        this.imageExporter.getPrintModel().setRendererFilterFactories(frame.getApplication().getExportRendererFilterFactories());
        this.filename = filename;
        // Kept so done can refresh the caller's model once the export finishes.
        this.printModel = printModel;
    }

    @Override
    protected Boolean doInBackground() throws Exception {
        // invokeAndWait guarantees the dialog exists before the runnables queued below read it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog = new ProgressDialog(frame.getJFrame(), "出力中...", "マップの画像を出力中です...");
                dialog.setIndeterminate(true);
                dialog.setLocationRelativeTo(frame.getJFrame());
            }
        });

        // Shown with invokeLater; because the event queue runs tasks in order, this show always
        // comes before the hide queued in finally.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(true);
            }
        });

        try {
            PrintMapModel printModel = imageExporter.getPrintModel();

            printModel.getRendererPolicies().putValue(BasicRendererPolicies.KEY_SCALED_IMAGE_CACHE,
                                                      BasicRendererPolicies.VALUE_OFF);
            imageExporter.exportImage(filename);
        } catch (TooLargeImageException e) {
            Rectangle bounds = imageExporter.getPrintModel().getObjectScreenBounds();

            DialogUtils.showExceptionDialog(frame.getJFrame(),
                                            "画像サイズが大きすぎます。(" + bounds.width + " x " + bounds.height + ")\n画像サイズを小さくしてください。",
                                            e);
        } catch (Throwable e) {
            DialogUtils.showExceptionDialog(frame.getJFrame(),
                                            "画像のエクスポート中にエラーが発生しました", e);
        } finally {
            // Dispose runs on every path, so an internally built print model is released even
            // after an error.
            imageExporter.dispose();

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog.setVisible(false);
                }
            });
        }

        // true is returned even after a failure; errors are reported only through the dialogs
        // above.
        return true;
    }

    @Override
    protected void done() {
        super.done();
        // Only the model from the second constructor is refreshed; done runs on the event thread
        // after doInBackground.
        if (printModel != null) {
            printModel.refresh();
        }
    }
}
