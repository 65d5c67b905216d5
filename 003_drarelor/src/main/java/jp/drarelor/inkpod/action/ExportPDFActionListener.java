/*
 * Exports the selection as a PDF through the shared file dialog flow, remembering the folder under
 * its own settings key.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

/**
 * PDF書き出し
 *
 */
public class ExportPDFActionListener extends ExportImageActionListener
{	
    /**
     * コンストラクタ。
     * @param frame  書き出し処理のベースになるUIフレーム
     */
    public ExportPDFActionListener(InkpodFrame frame) {
        // A single pdf extension is both the default and the only accepted one.
        super(frame, "pdf", new String[] {"pdf"}, "PDF", "lastPdfExportPath");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getPDFExporter();
    }
}
