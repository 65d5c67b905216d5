/*
 * Exports to SVG. It keeps the base file-dialog flow and only supplies the svg extension, its
 * description, and the SVG exporter from the frame's factory.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

public class ExportSVGActionListener extends ExportImageActionListener {

    /**
     * SVG出力のアクションリスナを生成します。
     * @param frame Inkpodフレーム
     */
    public ExportSVGActionListener(final InkpodFrame frame) {
        super(frame, "svg", new String[] {"svg"}, "SVG(Scalable Vector Graphics)");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getSVGExporter();
    }
}
