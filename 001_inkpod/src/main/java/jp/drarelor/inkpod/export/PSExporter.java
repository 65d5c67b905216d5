/*
 * Writes the map as a PostScript vector file through a PSGraphics2D sized to the export rectangle,
 * whose output the shared export flow opens in preDraw and completes in postDraw.
 */
package jp.drarelor.inkpod.export;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.drarelor.inkpod.model.map.DrawObject;

import org.freehep.graphicsio.ps.PSGraphics2D;

/**
 * 地図のPS(ベクターデータ)書き出しクラス。
 *
 */
public class PSExporter extends VectorGraphicsExporter {

	/** Vectorデータ生成Graphicsオブジェクト */
	private PSGraphics2D psGenerator;

	/**
	 * {@inheritDoc}
	 */
	protected Graphics2D createExportGraphics(final String filename, final List<? extends DrawObject> objectList, final Rectangle rectangle) throws IOException {
		// Only the width and height are used here, because the caller moves the map origin to the
		// rectangle's corner instead.
		Dimension size = new Dimension(rectangle.width, rectangle.height);
		PSGraphics2D psGenerator = new PSGraphics2D(new File(filename), size);
		this.psGenerator = psGenerator;
		return psGenerator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void preDraw() {
		psGenerator.startExport();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void postDraw() throws IOException {
		psGenerator.endExport();
	}
}
