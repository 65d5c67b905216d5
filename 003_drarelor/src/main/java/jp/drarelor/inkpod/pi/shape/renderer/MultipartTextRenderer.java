/*
 * Breaks a text into positioned lines using glyph positions and draws them. Lines wrap where the
 * text would exceed the padded content width or where a newline occurs, and each
 * newline-dash-dash-dash-newline run becomes a separator entry. createRenderableTexts builds the
 * RenderableText array that drawText later paints: ordinary entries as glyphs or strings in the
 * text colour, and separator entries as a horizontal line in the line colour. frameRect from
 * setClipShape sets the separator width, falling back to the entry bounds. lineAlphaComposite
 * exists only once setLineAlpha has run, and the clip shape also narrows hit testing.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class MultipartTextRenderer extends WrappingLineTextRenderer {

	public Shape getClipShape() {
		return clipShape;
	}

	/**
	 * このメッセージボードの表示領域を示す{@link Shape}を設定します。
	 * @param clipShape 　表示領域
	 */
	public void setClipShape(Shape clipShape) {
		// Keeps the integer bounds alongside the shape so drawText can stretch separator lines
		// across the whole frame.
		this.clipShape = clipShape;
		this.frameRect = clipShape.getBounds();
	}

	public Color getLineColor() {
		return lineColor;
	}

	/**
	 * 分割線の描画色を設定します。
	 * @param lineColor 分割線の描画色
	 */
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public int getLineAlpha() {
		return lineAlpha;
	}

	/**
	 * 分割線の不透明度を設定します。
	 * @param lineAlpha 分割線の不透明度
	 */
	public void setLineAlpha(int lineAlpha) {
		// Alpha is a percentage, and the composite is rebuilt only when the value changes; the
		// initial -1 makes the first call always build it. Values of 100 or more use plain
		// SrcOver, while lower ones scale, e.g. 40 becomes 0.4f.
		if (this.lineAlpha != lineAlpha) {
			this.lineAlpha = lineAlpha;
			lineAlphaComposite = AlphaComposite.SrcOver;
			if (lineAlpha < 100) {
				float alpha = ((float) lineAlpha) / 100;
				lineAlphaComposite = AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, alpha);
			}
		}

	}

	@Override
	protected RenderableText[] createRenderableTexts() {
		Rectangle2D contentBounds = getBounds();
		FontRenderContext frc = new FontRenderContext(null, isAntiAliased(),
				true);
		String text = getText();
		if (text == null) {
			text = "";
		}

		Font font = FontResolver.getPhysicalFont(getFont());
		GlyphVector glyphVector = font.createGlyphVector(frc, text);

		Insets padding = getInsets();

		double x = contentBounds.getX();
		double y = contentBounds.getY();
		// Available line width excludes left and right padding, e.g. width 100 with padding 5 and
		// 5 leaves 90.
		double textWidth = contentBounds.getWidth() - padding.left
				- padding.right;
		char[] chars = text.toCharArray();

		int numglyph = glyphVector.getNumGlyphs();
		int[] glyphCharIndices = glyphVector.getGlyphCharIndices(0, numglyph,
				null);
		// Positions come as x,y pairs, so index n*2 holds the x of glyph n.
		float[] glyphPos = glyphVector.getGlyphPositions(0, numglyph, null);
		x += padding.left;
		y += padding.top;

		Rectangle2D glyphBounds = glyphVector.getLogicalBounds();

		List<RenderableText> textList = new ArrayList<RenderableText>();

		int start = 0;
		int end = 0;
		double totalWidth = glyphBounds.getWidth();
		// A line space of 20 gives a ratio of 1.2, so a 15-pixel line advances y by 18.
		double lineSpaceRatio = ((double) getLineSpace() / 100) + 1;
		Rectangle2D clipBounds = null;

		for (int i = 0; i < numglyph; i++) {
			double glyphWidth;
			// The last glyph has no following position, so the width from the line start runs to
			// the logical bounds' right edge instead.
			if (i == numglyph - 1) {
				glyphWidth = totalWidth - glyphPos[start * 2];
			} else {
				glyphWidth = glyphPos[(i + 1) * 2] - glyphPos[start * 2];
			}
			char c = chars[glyphCharIndices[i]];
			boolean newline = (c == '\n');
			// Breaks on a newline, or when the glyphs from start through i exceed the available
			// width; i > 0 keeps the first glyph from breaking before any text.
			if (newline || ((glyphWidth > textWidth) && (i > 0))) {
				end = glyphCharIndices[i];

				String line = text.substring(start, end);

				GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
				LineMetrics lm = font.getLineMetrics(line, frc);
				double lineWidth = glyphPos[i * 2] - glyphPos[start * 2];
				double lineHeight = Math.ceil(lm.getAscent())
						+ Math.ceil(lm.getDescent());

				Rectangle2D lineBounds = new Rectangle2D.Double(x, y,
						lineWidth, lineHeight);
				textList.add(new RenderableText(line, lineGlyphVector, lm,
						lineBounds, lineWidth, newline));

				// A newline break skips the newline itself, while a wrap break starts the next
				// line with the glyph that did not fit.
				if (newline) {
					start = end + 1;
				} else {
					start = end;
				}

				y += (lineHeight * lineSpaceRatio);

				// Only a newline break can match, because the separator run begins with a newline
				// and a wrap break never lands on one.
				if (isSeparator(chars, glyphCharIndices[i])) {

					lm = font.getLineMetrics(separatorBody, frc);
					// Separator width comes from the clip shape's bounds if one is set, or else
					// from the content bounds, and is looked up once per build.
					if (clipBounds == null) {
						if (clipShape != null) {
							clipBounds = clipShape.getBounds2D();
						} else {
							clipBounds = contentBounds;
						}
					}

					lineBounds = new Rectangle2D.Double(clipBounds.getX(), y,
							clipBounds.getWidth(), lm.getHeight());

					textList.add(new RenderableText(separatorBody, null,
							lm, lineBounds, 0, true));

					// Skipping the separator's characters leaves i on the glyph after the closing
					// newline, which becomes the next line's start, and the loop's own increment
					// moves past it. y then advances a second time, by the preceding line's
					// height, to make room for the separator.
					i += separatorChars.length;
					end = glyphCharIndices[i];
					start = end;

					y += (lineHeight * lineSpaceRatio);
				}
			}
		}

		// Text left after the last break becomes the final line; empty text, or text ending in a
		// newline, adds nothing here.
		if (start < text.length()) {
			String line = text.substring(start);

			GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
			LineMetrics lm = font.getLineMetrics(line, frc);
			double lineWidth = totalWidth - glyphPos[start * 2];
			double lineHeight = Math.ceil(lm.getAscent())
					+ Math.ceil(lm.getDescent());

			Rectangle2D lineBounds = new Rectangle2D.Double(x, y, lineWidth,
					lineHeight);
			textList.add(new RenderableText(line, lineGlyphVector, lm,
					lineBounds, lineWidth, true));
		}

		return textList.toArray(new RenderableText[textList.size()]);
	}

	/**
	 * True when the separator run fits inside chars from charIndex with at least one character
	 * after it and matches character by character.
	 */
	private static boolean isSeparator(char[] chars, int charIndex) {
		if (chars.length <= (charIndex + separatorChars.length)) {
			return false;
		}

		int count = separatorChars.length;
		for (int i = 0; i < count; i++) {
			if (chars[charIndex + i] != separatorChars[i])
				return false;
		}

		return true;
	}

	@Override
	public boolean isHit(double x, double y) {

		// A point hits only inside the clip shape, when one is set, and also inside the base
		// renderer's hit area.
		return ((clipShape == null) || clipShape.contains(x, y))
				&& super.isHit(x, y);
	}

	@Override
	protected void drawText(Graphics2D g, ShapeRenderingContext context,
			RenderableText text, Rectangle2D bounds, double x, double y,
			boolean glyphVector) {

		// Any entry whose text equals the separator body is drawn as a line instead of as text.
		if (text.getText().equals(separatorBody)) {
			Rectangle frame = (frameRect != null) ? frameRect : bounds.getBounds();
			int width = frame.width;

			// Subtracting dx from the entry's x puts the line start at the frame's left edge, so
			// the line spans from frame.x to frame.x plus the frame width.
			double dx = bounds.getX() - frame.x;

			g.setColor(getLineColor());
			g.setComposite(lineAlphaComposite);
			LineMetrics lm = text.getLineMetrics();
			// The line sits at y plus half the metric height minus the ascent, e.g. height 16 and
			// ascent 12 put it 4 pixels above y.
			int lineY = (int) (y + ((lm.getHeight() / 2.0F) - lm.getAscent()));
			x = bounds.getX() - dx;
			g.drawLine((int) x, lineY, (int) (x + width), lineY);
		} else {
			g.setColor(getTextColor());
			g.setComposite(getTextAlphaComposite());

			// The flag chooses between the stored glyph vector and the raw string drawn at integer
			// coordinates.
			if (glyphVector) {
				g.drawGlyphVector(text.getScaledGlyphVector(), (float) x,
						(float) y);
			} else {
				g.drawString(text.getText(), (int) x, (int) y);
			}
		}
	}

	private Shape clipShape = null;

	private Rectangle frameRect;

	private Color lineColor;

	private int lineAlpha = -1;

	private AlphaComposite lineAlphaComposite;

	/**
	 * A newline, this body and another newline form the run that isSeparator looks for.
	 */
	private static final String separatorBody = "---";

	private static final String separator = "\n" + separatorBody + "\n";

	private static final char[] separatorChars = separator.toCharArray();
}
