/*
 * Exports to PDF. It keeps the base file-dialog flow and only supplies the pdf extension, its
 * description, and the PDF exporter from the frame's factory.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

public class ExportPDFActionListener extends ExportImageActionListener {

    /**
     * PDF出力のActionLisenerを生成します。
     * @param frame Inkpodフレーム
     */
    public ExportPDFActionListener(final InkpodFrame frame) {
        super(frame, "pdf", new String[] {"pdf"}, "PDF");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getPDFExporter();
    }
}
