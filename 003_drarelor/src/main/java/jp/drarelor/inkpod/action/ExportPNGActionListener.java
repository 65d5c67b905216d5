/*
 * Exports the selection as a PNG raster image through the raster export dialog, which also offers
 * size, scale and background options.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

/**
 * PNG書き出し
 *
 */
public class ExportPNGActionListener extends ExportRasterImageActionListener {

    /**
     * コンストラクタ
     * @param parent 本処理のベースとなるUIフレーム
     */
    public ExportPNGActionListener(InkpodFrame parent) {
        // The settings key stores the last PNG export file path.
        super(parent, "png", new String[] {"png"}, "PNG Files", "lastPngExportPath");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getPNGImageExporter();
    }
}
