/*
 * Exports to JPEG through the raster export flow. The default extension is jpg, the filter accepts
 * both jpg and jpeg, and the exporter comes from the frame's factory.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

public class ExportJPEGActionListener extends ExportRasterImageActionListener {

    /**
     * JPEG Exportのアクションリスナを生成します。
     * @param parent Inkpodフレーム
     */
    public ExportJPEGActionListener(final InkpodFrame parent) {
        super(parent, "jpg", new String[] {"jpg", "jpeg"}, "JPEG Files");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getJPEGImageExporter();
    }
}
