/*
 * Lays plain text out as lines inside the renderer's bounds and insets, breaking at newlines and
 * wherever a line's running width passes the inner width. createRenderableTexts() builds each
 * line's text, glyph vector, metrics and rectangle. draw() and createBorderShape() read those
 * lines back and shift them by shared alignment offsets. The context's policies choose
 * glyph-vector or string drawing.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;

public class WrappingLineTextRenderer extends AbstractPlainTextRenderer {

    /**
     * Both alignments start as null; the offset helpers treat null like LEFT and TOP, giving an
     * offset of zero.
     */
    private HorizontalAlign horizontalAlign;
    private VerticalAlign verticalAlign;

    /**
     * 水平アラインを取得する。
     *
     * @return 水平アライン
     */
    public HorizontalAlign getHorizontalAlign() {
        return horizontalAlign;
    }

    /**
     * 水平アラインを設定する。
     *
     * @param horizontalAlign 水平アライン
     */
    public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
        // invalidateBorderLines() runs only on a real change, so setting the same value again
        // keeps the existing border data.
        if (this.horizontalAlign != horizontalAlign) {
            this.horizontalAlign = horizontalAlign;
            invalidateBorderLines();
        }
    }

    /**
     * 垂直アラインを返す。
     *
     * @return 垂直アライン
     */
    public VerticalAlign getVerticalAlign() {
        return verticalAlign;
    }

    /**
     * 垂直アラインを設定する。
     *
     * @param verticalAlign 垂直アライン
     */
    public void setVerticalAlign(VerticalAlign verticalAlign) {
        if (this.verticalAlign != verticalAlign) {
            this.verticalAlign = verticalAlign;
            invalidateBorderLines();
        }
    }

    /**
     * レンダリング対象の文字列を行単位に折り返して生成する。
     * ラッピングなしの単一行の場合でもこのメソッドの処理対象となる
     *
     * @return 行ごとの描画用テキスト
     */
    @Override
    protected RenderableText[] createRenderableTexts() {
        Rectangle2D bounds = getBounds();

        // FontRenderContextを生成する。
        FontRenderContext frc = new FontRenderContext(null, isAntiAliased(), true);
        // A null text is laid out as an empty string, which yields no lines at all.
        String text = getText();
        if (text == null) {
            text = "";
        }
        Font font = FontResolver.getPhysicalFont(getFont());
        GlyphVector glyphVector = font.createGlyphVector(frc, text);

        Insets padding = getInsets();

        double x = bounds.getX();
        double y = bounds.getY();

        double width = bounds.getWidth() - padding.left - padding.right;
        char[] chars = text.toCharArray();
        int numglyph = glyphVector.getNumGlyphs();
        int glyphs[] = glyphVector.getGlyphCharIndices(0, numglyph, null);
        // Positions come in x,y pairs, so entry k*2 is the x of glyph k; further down, the logical
        // bounds width serves as the end position of the last glyph.
        float[] glyphPos = glyphVector.getGlyphPositions(0, numglyph, null);
        x += padding.left;
        y += padding.top;
        Rectangle2D visualBounds = glyphVector.getLogicalBounds();

        List<RenderableText> textList = new ArrayList<>();

        int start = 0;
        int end = 0;
        double totalWidth = visualBounds.getWidth();
        // Line space is a percentage added to one line height: 20 gives a ratio of 1.2.
        double lineSpaceRatio = getLineSpace() / 100D + 1D;

        for (int i = 0; i < numglyph; i++) {
            // グリフの幅を取得
            final double glyphWidth;
            // glyphWidth is the width of the line so far, from its start through glyph i, not the
            // width of glyph i alone.
            if (i == numglyph - 1) {
                // 最後のグリフは文字列の全長から引く
                glyphWidth = totalWidth - glyphPos[start * 2];
            } else {
                // それ以外のグリフは前後のグリフ位置から算出する
                glyphWidth = glyphPos[(i + 1) * 2] - glyphPos[start * 2];
            }

            // 改行判定
            char c = chars[glyphs[i]];
            // A line breaks at a newline or when it has grown wider than the inner width; i > 0
            // keeps the very first glyph from causing a width break.
            boolean newline = (c == '\n');
            // 矩形からはみ出しているか
            if (newline || (glyphWidth > width && i > 0)) {
                // end is the character index of glyph i, so an overflowing glyph begins the next
                // line, and a newline character is left out of this line.
                end = glyphs[i];

                // グリフをセットする。
                String line = text.substring(start, end);
                GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);

                // LineMetricsを取得する。
                LineMetrics lm = font.getLineMetrics(line, frc);
                double lineWidth = glyphPos[i * 2] - glyphPos[start * 2];
                double lineHeight = Math.ceil(lm.getAscent()) + Math.ceil(lm.getDescent());

                // 文字列の境界を設定する。
                Rectangle2D lineBounds = new Rectangle2D.Double(x, y, lineWidth, lineHeight);

                textList.add(new RenderableText(line, lineGlyphVector,
                        lm, lineBounds, lineWidth, newline));

                start = end;
                if (newline) {
                    start++;
                }
                // The next line moves down by the line height times the ratio: a height of 15 with
                // line space 20 moves 18.
                y += lineHeight * lineSpaceRatio;
            }
        }

        // Text after the last break becomes a final line; text ending in a newline adds no further
        // line.
        if (start < text.length()) {
            String line = text.substring(start);
            GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);

            // LineMetricsをセットする。
            LineMetrics lm = font.getLineMetrics(line, frc);
            double lineWidth = totalWidth - glyphPos[start * 2];
            double lineHeight = Math.ceil(lm.getAscent()) + Math.ceil(lm.getDescent());
            Rectangle2D lineBounds = new Rectangle2D.Double(x, y, lineWidth, lineHeight);

            textList.add(new RenderableText(line, lineGlyphVector,
                    lm, lineBounds, lineWidth, true));
        }

        return textList.toArray(new RenderableText[textList.size()]);
    }

    /**
     * Uses the Graphics font metrics, with a gap equal to the line-space percentage of
     * fm.getHeight(), rounded down. Height 16, line space 25 and 3 lines give (16 + 4) * 2 + 16 =
     * 56; no lines give 0.
     */
    public int getTextHeight(Graphics g) {
        Font font = FontResolver.getPhysicalFont(getFont());
        FontMetrics fm = g.getFontMetrics(font);
        int linecount = getRenderableTexts().length;

        int lineHeight = fm.getHeight();
        int lineSpace = (int) Math.floor(getLineSpace() * (double) lineHeight / 100D);

        if (linecount == 0) {
            return 0;
        } else {
            return (lineHeight + lineSpace) * (linecount - 1) + lineHeight;
        }

    }

    /**
     * 指定された図形に文字列をレンダリングする。
     *
     * @param g       Graphicsオブジェクト
     * @param context ShapeRenderingContext
     */
    @Override
    public void draw(Graphics g, ShapeRenderingContext context) {
        // Drawing goes to a copy of the Graphics, so the color, font and composite set here do not
        // reach the caller's Graphics; the copy is disposed at the end.
        Graphics2D cg = (Graphics2D) g.create();
        Rectangle2D bounds = getBounds();
        Insets padding = getInsets();
        double width = bounds.getWidth() - padding.left - padding.right;
        // The same vertical offset is applied to every line; each baseline is the line top plus
        // this offset plus the font ascent.
        double dy = verticalAlignOffset(getTextHeight());

        Font font = FontResolver.getPhysicalFont(getFont());
        FontMetrics fm = g.getFontMetrics(font);

        // テキスト色
        cg.setColor(getTextColor());

        // レンダリングモード
        boolean glyphVector =
                context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_STRING_RENDERING_MODE)
                        == BasicRendererPolicies.VALUE_DRAW_GLYPH_VECTOR;
        // The font is set only for string drawing; glyph-vector drawing uses each text's scaled
        // glyph vector instead. The context must supply policies.
        if (!glyphVector) {
            cg.setFont(font);
        }

        double ascent = fm.getAscent();

        // 文字列を描画する。
        for (RenderableText text : getRenderableTexts()) {
            Rectangle2D bound = text.getBounds();

            double dx = horizontalAlignOffset(width, bound.getWidth());
            drawText(cg, context, text, bounds, bound.getX() + dx, bound.getY() + dy + ascent, glyphVector);
        }

        cg.dispose();
    }

    protected void drawText(Graphics2D g, ShapeRenderingContext context, RenderableText text,
                            Rectangle2D bounds, double x, double y, boolean glyphVector) {
        g.setComposite(getTextAlphaComposite());
        if (glyphVector) {
            // GlyphVectorで描画
            g.drawGlyphVector(text.getScaledGlyphVector(), (float) x, (float) y);
        } else {
            // String直接で描画
            g.drawString(text.getText(), (float) x, (float) y);
        }
    }

    /**
     * RIGHT and CENTER give a negative offset when the string is wider than the box; any other
     * value, including null, gives 0.
     */
    protected double horizontalAlignOffset(double boxWidth, double strWidth) {
        double dx = 0D;

        HorizontalAlign horizontalAlign = getHorizontalAlign();
        if (horizontalAlign == HorizontalAlign.RIGHT) {
            // 右揃えの場合
            dx = boxWidth - strWidth;
        } else if (horizontalAlign == HorizontalAlign.CENTER) {
            // 中央揃えの場合
            dx = (boxWidth - strWidth) / 2D;
        }

        return dx;
    }

    /**
     * Offsets are taken inside the top and bottom insets and clamped at 0. A height of 100, text
     * of 40 and insets of 5 and 5 give 25 for CENTER and 50 for BOTTOM.
     */
    protected double verticalAlignOffset(double textHeight) {
        double dy = 0D;

        Rectangle2D bounds = getBounds();
        Insets padding = getInsets();

        VerticalAlign textVerticalAlign = getVerticalAlign();
        if (textVerticalAlign == VerticalAlign.CENTER) {
            dy = Math.max((bounds.getHeight() - textHeight - padding.top - padding.bottom) / 2D, 0D);
        } else if (textVerticalAlign == VerticalAlign.BOTTOM) {
            dy = Math.max(bounds.getHeight() - textHeight - padding.top - padding.bottom, 0D);
        }

        return dy;
    }

    /**
     * One line is one line height, and n lines add n - 1 steps of height times ratio: a height of
     * 15, line space 20 and 3 lines give 15 * 1.2 * 2 + 15 = 51.
     */
    protected double getTextHeight() {
        RenderableText[] texts = getRenderableTexts();

        LineMetrics lm = getLineMetrics();

        double lineHeight = Math.ceil(lm.getAscent()) + Math.ceil(lm.getDescent());

        double textHeight;
        if (texts.length == 1) {
            textHeight = lineHeight;
        } else {
            double lineSpaceRatio = getLineSpace() / 100D + 1D;
            textHeight = lineHeight * lineSpaceRatio * (double) (texts.length - 1)
                    + lineHeight;
        }

        return textHeight;
    }

    /**
     * 描画文字列の図形境界領域を作成する。
     *
     * @return 各行の境界矩形をつないだ図形
     */
    @Override
    public Shape createBorderShape() {
        // Builds one closed rectangle per line as a separate subpath, shifted by the same offsets
        // as draw() but placed at the line top rather than at the baseline.
        Path2D path = new Path2D.Float();
        Rectangle2D bounds = getBounds();
        Insets padding = getInsets();
        RenderableText[] texts = getRenderableTexts();
        LineMetrics lm = getLineMetrics();

        double lineHeight = Math.ceil(lm.getAscent()) + Math.ceil(lm.getDescent());

        // Every line except the last is extended downward by the line-space percentage of the line
        // height, rounded down: a height of 15 with line space 20 adds 3.
        double lineSpace = Math.floor(getLineSpace() * lineHeight / 100D);

        double width = bounds.getWidth() - padding.left - padding.right;
        double dy = verticalAlignOffset(getTextHeight());
        for (int i = 0; i < texts.length; i++) {
            RenderableText text = texts[i];
            Rectangle2D textBounds = text.getBounds();
            double strWidth = textBounds.getWidth();
            double dx = horizontalAlignOffset(width, strWidth);

            double h = textBounds.getHeight();
            if ((texts.length > 1) && (i < texts.length - 1)) {
                h += lineSpace;
            }

            double x = textBounds.getX() + dx;
            double y = textBounds.getY() + dy;

            path.moveTo(x, y);
            path.lineTo(x, y + h);
            path.lineTo(x + strWidth, y + h);
            path.lineTo(x + strWidth, y);
            path.closePath();
        }

        return path;
    }

}
