/*
 * Exports the selection as PostScript through the shared file dialog flow, remembering the folder
 * under its own settings key.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

/**
 * PostScript書き出し
 */
public class ExportPSActionListener extends ExportImageActionListener
{	
    /**
     * コンストラクタ。
     * @param frame 書き出し処理のベースになるUIフレーム。
     */
    public ExportPSActionListener(InkpodFrame frame) {
        // ps is both the default and the only accepted extension.
        super(frame, "ps", new String[] {"ps"}, "PostScript", "lastPsExportPath");
    }

    @Override
    protected ImageExporter getImageExporter() {
        return getFrame().getImageExporterFactory().getPSExporter();
    }
}
