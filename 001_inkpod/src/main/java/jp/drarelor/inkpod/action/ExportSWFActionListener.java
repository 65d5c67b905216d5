/*
 * Exports to SWF. It keeps the base file-dialog flow and only supplies the swf extension, its
 * description, and the SWF exporter from the frame's factory.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

public class ExportSWFActionListener extends ExportImageActionListener {

    /**
     * SWF Exportのアクションリスナを生成します。
     * @param frame Inkpodフレーム
     */
    public ExportSWFActionListener(final InkpodFrame frame) {
        super(frame, "swf", new String[] {"swf"}, "SWF(Macromedia Flash)");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getSWFExporter();
    }
}
