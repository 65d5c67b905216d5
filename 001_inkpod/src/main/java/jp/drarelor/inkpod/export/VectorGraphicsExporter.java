/*
 * Draws a map's chosen objects into a vector-format file. exportImage fixes the output area, gets
 * a format-specific Graphics2D from createExportGraphics and wraps it, then calls preDraw and
 * paints. Once the wrapped graphics exists, it calls postDraw and dispose even on failure.
 * Subclasses keep their generator across these hooks, so the order is create, then preDraw, then
 * postDraw.
 */
package jp.drarelor.inkpod.export;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.PrintMapModel;

/**
 * Vector形式の地図書き出し用の抽象実装クラス。
 *
 */
public abstract class VectorGraphicsExporter extends AbstractImageExporter {

	/**
	 * {@inheritDoc}
	 */
	public void exportImage(final String filename, final MapModel model, final List<? extends DrawObject> objectList) throws IOException {
		Graphics2D g = null;
		try {
			//
			// 書出し対象を自動拡張して書き出し矩形領域を求める。
			//
			PrintMapModel printModel = new PrintMapModel(model);
			printModel.setAntialiasingFlag(true);
			printModel.setPrintObject(objectList);
			Rectangle rectangle = getExportRectangle(printModel);

			JComponent dummyComponent = new JLabel();
			GraphicsConfiguration gc = dummyComponent.getGraphicsConfiguration();
			g = new Graphics2DWrapper(createExportGraphics(filename, objectList, rectangle), gc);
			preDraw();

			//
			// 拡縮・スクロールなしで印刷する。
			//
			Graphics cg = g.create();
			cg.setColor(Color.WHITE);
			// The white fill on a child graphics gives the page an opaque background before the
			// map is drawn over it.
			cg.fillRect(0, 0, rectangle.width, rectangle.height);

			// Setting the rectangle's corner as the top left places it at the page origin, with no
			// scaling: for x=120, y=-40, the map point (120,-40) lands at (0,0).
			printModel.setLeftTopMapPoint(new MapPoint(rectangle.x, rectangle.y));
			printModel.print(cg);
			cg.dispose();
		} finally {
			if (g != null) {
				// Skipped when createExportGraphics failed, since g is still null then; postDraw
				// runs before dispose.
				postDraw();
				g.dispose();
			}
		}
	}

	/**
	 * 書き出し用Graphics2Dオブジェクトを取得する。
	 *
	 * @param filename 書き出し用ファイル名
	 * @param objectList 書き出し対象のオブジェクトリスト
	 * @param rectangle 書き出し対象の領域
	 * @return 書き出し用Graphics2Dオブジェクト
	 * @throws IOException 書き出し用ファイルの生成に失敗した場合
	 */
	protected abstract Graphics2D createExportGraphics(String filename, final List<? extends DrawObject> objectList, final Rectangle rectangle) throws IOException;

	/**
	 * 描画作業前に呼び出す。
	 */
	protected abstract void preDraw();

	/**
	 * 描画作業終了時に呼び出す。
	 *
	 * @throws IOException 書き出し用ファイルの生成に失敗した場合。
	 */
	protected abstract void postDraw() throws IOException;
}
