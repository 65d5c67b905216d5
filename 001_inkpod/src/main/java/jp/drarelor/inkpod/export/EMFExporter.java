/*
 * Writes the map as an EMF vector file, giving the shared export flow an EMFGraphics2D sized to
 * the export area and bracketing the drawing with its start and end calls.
 */
package jp.drarelor.inkpod.export;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import jp.drarelor.inkpod.model.map.DrawObject;

import org.freehep.graphicsio.emf.EMFGraphics2D;

/**
 * 地図のEMF(ベクターデータ)書き出しクラス。
 *
 */
public class EMFExporter extends VectorGraphicsExporter {

	/** EMFデータ生成Graphicsオブジェクト */
	private EMFGraphics2D emfGenerator;

	/**
	 * {@inheritDoc}
	 */
	protected Graphics2D createExportGraphics(final String filename, final List<? extends DrawObject> objectList,
			final Rectangle rectangle) throws FileNotFoundException {
		Dimension size = new Dimension(rectangle.width, rectangle.height);
		EMFGraphics2D g2d = new EMFGraphics2D(new File(filename), size);
		// Stored so that preDraw and postDraw, which take no arguments, reach this same generator
		// later.
		emfGenerator = g2d;
		return g2d;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void preDraw() {
		emfGenerator.startExport();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void postDraw() {
		emfGenerator.endExport();
		// Cleared once finished, so the next export works on a fresh generator from
		// createExportGraphics.
		emfGenerator = null;
	}
}
