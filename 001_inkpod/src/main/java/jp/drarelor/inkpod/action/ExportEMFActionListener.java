/*
 * Exports to EMF. It keeps the base flow of asking for a file name and building a PrintWorker, but
 * wraps the worker's background step. An OutOfMemoryError during output then shows an error dialog
 * and yields null instead of propagating.
 */
package jp.drarelor.inkpod.action;

import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;
import jp.drarelor.inkpod.export.PrintWorker;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.widget.DialogUtils;

public class ExportEMFActionListener extends ExportImageActionListener {

    /**
     * EMFExportのアクションリスナを生成します。
     * @param frame Inkpodフレーム
     */
    public ExportEMFActionListener(final InkpodFrame frame) {
        // Default extension emf; the file filter accepts only emf, and the description labels the
        // format in the dialog.
        super(frame, "emf", new String[] {"emf"}, "EMF(Enhanced Meta Format)");
    }

    @Override
    protected PrintWorker createPrintWorker(final InkpodFrame frame,
            final ImageExporter imageExporter,
            final MapModel model,
            final List<MapObject> objectList) {
        final String filename = frame.showExportDialog(getExt(),
                getExts(), getDescription());
        // A null file name from the dialog ends the export here. The null return tells
        // actionPerformed to post no worker.
        if (filename == null) {
            return null;
        }

        return new PrintWorker(frame, imageExporter, filename, model, objectList) {
            @Override
            protected Boolean doInBackground() throws Exception {
                try {
                    return super.doInBackground();
                } catch (final OutOfMemoryError e) {
                    DialogUtils.showErrorMessageDialog(ExportEMFActionListener.this.getFrame().getJFrame(),
                            "サイズが大きすぎたため、出力に失敗しました");
                    // In this case the worker's result is null, not Boolean.FALSE.
                    return null;
                }
            }
        };
    }

    @Override
    protected ImageExporter getImageExporter() {
        // The exporter is fetched from the frame's factory on every call.
        return getFrame().getImageExporterFactory().getEMFExporter();
    }
}
