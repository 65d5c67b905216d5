/*
 * Exports to PostScript with the base file-dialog flow, using the ps extension and the frame
 * factory's PS exporter.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

public class ExportPSActionListener extends ExportImageActionListener {

    public ExportPSActionListener(final InkpodFrame frame) {
        super(frame, "ps", new String[] {"ps"}, "PostScript");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getPSExporter();
    }
}
