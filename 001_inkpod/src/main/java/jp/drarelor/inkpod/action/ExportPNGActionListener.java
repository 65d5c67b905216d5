/*
 * Exports to PNG through the raster export flow. png is both the default extension and the only
 * filtered one, and the exporter comes from the frame's factory.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

public class ExportPNGActionListener extends ExportRasterImageActionListener {

    /**
     * PNG Exportのアクションリスナを生成します。
     * @param parent Inkpodフレーム
     */
    public ExportPNGActionListener(final InkpodFrame parent) {
        super(parent, "png", new String[] {"png"}, "PNG Files");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getPNGImageExporter();
    }
}
