/*
 * Exports the selection as a JPEG raster image through the raster export dialog, accepting the jpg
 * and jpeg extensions with jpg as the default.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.export.ImageExporter;

/**
 * JPEG書き出し。サポートしているファイルの拡張子はjpgまたはjpeg。
 *
 */
public class ExportJPEGActionListener extends ExportRasterImageActionListener {
	
	/**
	 * コンストラクタ。
	 * @param parent	書き出し処理のベースになるUIフレーム
	 */
	public ExportJPEGActionListener(InkpodFrame parent) {
		// jpg is the default extension, and jpeg is accepted as well.
		super(parent, "jpg", new String[] { "jpg", "jpeg" }, "JPEG Files", "lastJpgExportPath");
	}

	@Override
	protected ImageExporter getImageExporter() {
		return getFrame().getImageExporterFactory().getJPEGImageExporter();
	}
}
