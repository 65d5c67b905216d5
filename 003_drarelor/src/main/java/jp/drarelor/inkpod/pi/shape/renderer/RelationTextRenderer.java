/*
 * Measures a relation label from its already-built renderable texts.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class RelationTextRenderer extends WrappingLineTextRenderer {

	public Dimension getTextSize(Graphics g, ShapeRenderingContext context) {
		Font font = FontResolver.getPhysicalFont(getFont());
		FontMetrics fm = g.getFontMetrics(font);
		RenderableText[] texts = getRenderableTexts();
		double prefWidth = 0;
		int lineCount = 0;

		for (int i = 0; i < texts.length; i++) {
			RenderableText text = texts[i];
			double linePrefWidth = text.getPreferredWidth();
			// Entries are joined until one marked as end of line, or until the last entry, so each
			// group counts as one line whose width is their sum.
			while (!text.isEnfOfLine() && (i + 1) < texts.length) {
				text = texts[i + 1];
				i++;
				linePrefWidth += text.getPreferredWidth();
			}

			prefWidth = Math.max(prefWidth, linePrefWidth);
			lineCount++;
		}
		// Line space is a floored percentage of font height, e.g. height 15 and 20 percent give 3,
		// so two lines are 36 high.
		int lineSpace = (int) Math.floor((double) getLineSpace()
				* fm.getHeight() / 100);

		return new Dimension((int) Math.ceil(prefWidth), lineCount
				* (fm.getHeight() + lineSpace));
	}

}
