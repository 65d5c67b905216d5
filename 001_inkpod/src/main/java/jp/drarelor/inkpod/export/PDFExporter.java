/*
 * Writes the map as a PDF vector file. createExportGraphics builds a PDFGraphics2D whose page
 * matches the export rectangle's width and height, and preDraw and postDraw start and end its
 * output around the drawing.
 */
package jp.drarelor.inkpod.export;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.drarelor.inkpod.model.map.DrawObject;

import org.freehep.graphicsio.pdf.PDFGraphics2D;

/**
 * 地図のPDF(ベクターデータ)書き出しクラス。
 *
 */
public class PDFExporter extends VectorGraphicsExporter {

	/** PDFデータ生成Graphicsオブジェクト */
	private PDFGraphics2D pdfGenerator;

	/**
	 * {@inheritDoc}
	 */
	protected Graphics2D createExportGraphics(final String filename, final List<? extends DrawObject> objectList,
			final Rectangle rectangle) throws IOException {
		Dimension size = new Dimension(rectangle.width, rectangle.height);
		PDFGraphics2D pdfGenerator = new PDFGraphics2D(new File(filename), size);
		// The local variable shadows the field, so this assignment is what lets preDraw and
		// postDraw act on this generator.
		this.pdfGenerator = pdfGenerator;
		return pdfGenerator;
	}

	/**
	 * {@inheritDoc}
	 */
	protected void preDraw() {
		pdfGenerator.startExport();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void postDraw() throws IOException {
		pdfGenerator.endExport();
	}
}
