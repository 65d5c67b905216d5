/*
 * Exports the selection as SVG through the shared file dialog flow, remembering the folder under
 * its own settings key.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

/**
 * SVG書き出し
 *
 */
public class ExportSVGActionListener extends ExportImageActionListener
{	
    /**
     * コンストラクタ。
     * @param frame 書き出し処理のベースになるUIフレーム
     */
    public ExportSVGActionListener(InkpodFrame frame) {
        // svg is both the default and the only accepted extension.
        super(frame, "svg", new String[] {"svg"}, "SVG(Scalable Vector Graphics)", "lastSvgExportPath");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getSVGExporter();
    }
}
