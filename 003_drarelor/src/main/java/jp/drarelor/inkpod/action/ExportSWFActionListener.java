/*
 * Exports the selection as SWF through the shared file dialog flow, remembering the folder under
 * its own settings key.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

/**
 * SWF書き出し
 *
 */
public class ExportSWFActionListener extends ExportImageActionListener
{	
    /**
     * コンストラクタ
     * @param frame 書き出し処理のベースになるUIフレーム。
     */
    public ExportSWFActionListener(InkpodFrame frame) {
        // swf is both the default and the only accepted extension.
        super(frame, "swf", new String[] {"swf"}, "SWF(Macromedia Flash)", "lastSwfExportPath");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getSWFExporter();
    }
}
