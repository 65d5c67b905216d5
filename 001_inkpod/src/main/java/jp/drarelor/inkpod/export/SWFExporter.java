/*
 * Writes the map as an SWF vector file, handing the shared export flow an SWFGraphics2D and
 * starting and ending its output around the drawing.
 */
package jp.drarelor.inkpod.export;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.drarelor.inkpod.model.map.DrawObject;

import org.freehep.graphicsio.swf.SWFGraphics2D;

/**
 * 地図のSWF(ベクターデータ)書き出しクラス。
 *
 */
public class SWFExporter extends VectorGraphicsExporter {

	/** Swfデータ生成Graphicsオブジェクト */
	private SWFGraphics2D swfGenerator;

	/**
	 * {@inheritDoc}
	 */
	protected Graphics2D createExportGraphics(final String filename, final List<? extends DrawObject> objectList,
			final Rectangle rectangle) throws IOException {
		Dimension size = new Dimension(rectangle.width, rectangle.height);
		SWFGraphics2D swfGenerator = new SWFGraphics2D(new File(filename), size);
		// The field outlives this call so that preDraw, which must run after it, can find the
		// generator.
		this.swfGenerator = swfGenerator;
		return swfGenerator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void preDraw() {
		swfGenerator.startExport();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void postDraw() throws IOException {
		// Finishes the output; the caller runs this from its finally block, so it also runs after
		// a failed draw.
		swfGenerator.endExport();
	}
}
