/*
 * Exports the selected objects as an EMF file. It reuses the base flow of choosing a file and
 * remembering its folder, but wraps the background export so that an OutOfMemoryError ends in an
 * error message and a false result.
 */
package jp.drarelor.inkpod.action;

import java.io.File;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.inkpod.export.ImageExporter;
import jp.drarelor.inkpod.export.PrintWorker;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.widget.DialogUtils;

/**
 * EMF書き出しアクション。サポートしているファイルはEMF形式。
 *
 */
public class ExportEMFActionListener extends ExportImageActionListener
{
    /**
     * コンストラクタ。
     * @param frame 書き出し処理のベースになるUIフレーム
     */
    public ExportEMFActionListener(InkpodFrame frame) {
        // The four values are the default extension, the accepted extensions, the file type
        // description and the settings key for the last export folder.
        super(frame, "emf", new String[] {"emf"}, "EMF(Enhanced Meta Format)", "lastEmfExportPath");
    }

    /**
     * Repeats the base file choice so that it can return a PrintWorker subclass with a guarded
     * doInBackground.
     */
    @Override
    protected PrintWorker createPrintWorker(final InkpodFrame frame, ImageExporter imageExporter,
            MapModel model, List<MapObject> objectList)
    {
        InkpodSettings settings = frame.getApplication().getSettings();
        String filename = frame.showExportDialog(getExt(), getExts(), getDescription(),
                settings.getStringValue(getLastExportPathKey()));
        // Null means the file dialog was cancelled; returning null makes actionPerformed post no
        // worker.
        if (filename == null) {
            return null;
        }
        File path = new File(filename);
        // Only the folder is remembered, so the next EMF export opens in the same folder. For
        // example, the file maps/out.emf stores maps.
        settings.putStringValue(getLastExportPathKey(), path.getParent());
        return new PrintWorker(frame, imageExporter, filename, model, objectList) {
            @Override
            protected Boolean doInBackground() throws Exception {
                try {
                    // The normal export runs unchanged; only the error handling differs.
                    return super.doInBackground();
                } catch (OutOfMemoryError err) {
                    // The message is parented on the listener's own frame, reached through the
                    // outer instance rather than the frame parameter.
                    DialogUtils.showErrorMessageDialog(ExportEMFActionListener.this.getFrame().getJFrame(),
                            "サイズが大きすぎたため、出力に失敗しました");
                    // Returning false reports a failed export instead of letting the error
                    // propagate out of the worker.
                    return false;
                }
            }
        };
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getEMFExporter();
    }
}
