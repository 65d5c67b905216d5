/*
 * Wraps the text into lines that fit the text box's inner width, then uses those lines to draw,
 * hit-test and outline the text with horizontal and vertical alignment. createRenderableTexts
 * walks the glyph positions and ends a line at a newline character or when the line's advance
 * exceeds the inner width. drawText, isHit and createBorderLines each derive the same kind of
 * vertical offset from the total text height and the same kind of per-line horizontal offset.
 * Drawing measures with the Graphics FontMetrics, while hit-testing and the borders use
 * LineMetrics ascent plus descent.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;

/**
 * 折り返し表示に対応したTextRendererです。
 * 
 */
public class WrappingLineTextRenderer extends TextRenderer {

    /** 横方向配置ポリシー */
    private HorizontalAlign horizontalAlign;

    /** 垂直方向配置ポリシー */
    private VerticalAlign verticalAlign;

    /**
     * 横方向配置ポリシーを取得します。
     * 
     * @return 横方向配置ポリシー
     */
    public HorizontalAlign getHorizontalAlign() {
        return this.horizontalAlign;
    }

    /**
     * 横方向配置ポリシーを設定します。
     * 
     * @param horizontalAlign 横方向配置ポリシー
     */
    public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
        // Alignment moves the outlines but not the line breaks, so only the border cache is
        // dropped.
        this.horizontalAlign = horizontalAlign;
        invalidateBorderLines();
    }

    public VerticalAlign getVerticalAlign() {
        return this.verticalAlign;
    }

    public void setVerticalAlign(VerticalAlign verticalAlign) {
        this.verticalAlign = verticalAlign;
        invalidateBorderLines();
    }

    protected RenderableText[] createRenderableTexts() {

        Rectangle2D contentBounds = getTextBounds();

        FontRenderContext frc = new FontRenderContext(null, isAntiAliased(), true);
        String text = getText();
        // Null text is treated as empty: no glyphs are produced, and the method returns an empty
        // array.
        if (text == null) {
            text = "";
        }

        Font font = FontResolver.getPhysicalFont(getFont());
        GlyphVector glyphVector = font.createGlyphVector(frc, text);
        char[] chars = text.toCharArray();
        int numglyph = glyphVector.getNumGlyphs();
        // Maps each glyph back to its char offset; the line substrings are cut at these offsets.
        int[] glyphCharIndices = glyphVector.getGlyphCharIndices(0, numglyph, null); // 後でこれをもとに文字列を切り出す
        // The positions come as x,y pairs, so glyph i's x coordinate is at index i * 2.
        float[] glyphPos = glyphVector.getGlyphPositions(0, numglyph, null);

        Insets insets = getInsets();
        Rectangle2D glyphBounds = glyphVector.getLogicalBounds();
        // Available line width in model units: box width minus the left and right insets.
        double width = contentBounds.getWidth() - insets.left - insets.right;

        // 改行の実装
        List<RenderableText> textList = new ArrayList<RenderableText>();
        int start = 0;
        int end = 0;
        double totalWidth = glyphBounds.getWidth();
        // glyphWidth is the span from the x position indexed by start to the right edge of glyph
        // i, using the overall logical width for the last glyph. With a width of 50, glyph x
        // positions 0, 12, 24, 36, 48 and a total of 60, glyph 4 measures 60 > 50, so the line is
        // cut before glyph 4's character.
        for (int i = 0; i < numglyph; i++) {
            double glyphWidth;
            if (i == numglyph - 1) {
                glyphWidth = totalWidth - glyphPos[start * 2];
            } else {
                glyphWidth = glyphPos[(i + 1) * 2] - glyphPos[start * 2];
            }
            char c = chars[glyphCharIndices[i]];
            // i > 0 keeps an over-wide first glyph from producing an empty line. On a newline, the
            // line ends before the '\n', and that character becomes the first character of the
            // next substring.
            if (c == '\n' || (glyphWidth > width && i > 0)) {
                end = glyphCharIndices[i];
                String line = text.substring(start, end);
                GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
                LineMetrics lm = font.getLineMetrics(line, frc);

                textList.add(new RenderableText(line, lineGlyphVector, lm));

                start = end;
            }
        }

        // Text after the last break becomes the final line.
        if (start < text.length()) {
            String line = text.substring(start);
            GlyphVector lineGlyphVector = font.createGlyphVector(frc, line);
            LineMetrics lm = font.getLineMetrics(line, frc);

            textList.add(new RenderableText(line, lineGlyphVector, lm));
        }

        return textList.toArray(new RenderableText[textList.size()]);
    }

    /**
     * テキストの高さを取得します。
     * 
     * @param g Graphics
     * @return 高さ
     */
    public int getTextHeight(Graphics g) {
        Font font = FontResolver.getPhysicalFont(getFont());
        FontMetrics fm = g.getFontMetrics(font);
        int linecount = getRenderableTexts().length;
        int lineHeight = fm.getHeight();
        // The gap is floored to whole pixels: 50 percent of a 16-pixel height gives 8.
        int lineSpace = (int) Math.floor((double) getLineSpace() * lineHeight / 100.0);

        if (linecount == 0) {
            return 0;
        } else {
            // n lines take n heights plus n - 1 gaps: 3 lines of 16 with a gap of 8 give 24 * 2 +
            // 16 = 64.
            return (lineHeight + lineSpace) * (linecount - 1) + lineHeight;
        }
    }

    /**
     * テキストを描画します。
     * 
     * @param g Graphics
     * @param context レンダリングコンテキスト
     */
    public void drawText(Graphics g, ShapeRenderingContext context) {

        // Works on a copy, so the clip, transform, font and composite set below do not leak to the
        // caller. The copy is disposed at the end.
        Graphics2D cg = (Graphics2D) g.create();

        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

        // テキストボックス領域の情報を取得する
        Rectangle2D contentBounds = getTextBounds();
        Rectangle2D scaledBounds = viewConfiguration.toScreenBounds2D(contentBounds);
        Insets padding = getInsets();
        double x = scaledBounds.getX();
        double y = scaledBounds.getY();
        double textWidth = contentBounds.getWidth() - padding.left - padding.right;

        // Y方向配置処理
        Font font = FontResolver.getPhysicalFont(getFont());
        VerticalAlign textVerticalAlign = getVerticalAlign();
        if (textVerticalAlign == VerticalAlign.CENTER || textVerticalAlign == VerticalAlign.BOTTOM) {
            int textHeight = getTextHeight(cg);
            if (textVerticalAlign == VerticalAlign.CENTER) {
                // CENTER adds half the free vertical space and BOTTOM adds all of it. Both are
                // floored at 0, so overflowing text still starts at the top inset.
                y += Math.max(
                        (contentBounds.getHeight() - textHeight - padding.top - padding.bottom) / 2.0, 0);
            } else {
                y += Math.max(contentBounds.getHeight() - textHeight - padding.top - padding.bottom, 0);
            }
        }

        FontMetrics fm = g.getFontMetrics(font);

        // From here on, offsets added to the screen origin are magnified by the view scale,
        // because preDrawText scales about that origin.
        preDrawText(cg, context);

        cg.setColor(getTextColor());

        int lineSpace = (int) Math.floor((double) getLineSpace() * fm.getHeight() / 100.0);

        // The renderer policy chooses between drawGlyphVector and drawString. The font is set only
        // for drawString, since a glyph vector carries its own glyphs.
        boolean glyphVector = context.getRendererPolicies().getValue(
                BasicRendererPolicies.KEY_STRING_RENDERING_MODE)
                == BasicRendererPolicies.VALUE_DRAW_GLYPH_VECTOR;

        if (glyphVector == false) {
            cg.setFont(font);
        }

        x += padding.left; 

        // Y方向開始位置を設定する
        y += padding.top;
        // y becomes the first baseline, one ascent below the top inset.
        y += fm.getAscent();

        for (RenderableText text : getRenderableTexts()) {
            double dx; // 配置補正値
            // Offsets use stringWidth: with textWidth 100 and a 60-wide line, RIGHT gives 40 and
            // CENTER gives 20. LEFT or a null alignment gives 0.
            if (this.horizontalAlign == HorizontalAlign.RIGHT) {
                int strWidth = fm.stringWidth(text.getText());
                dx = textWidth - strWidth;
            } else if (this.horizontalAlign == HorizontalAlign.CENTER) {
                dx = (textWidth - fm.stringWidth(text.getText())) / 2.0;
            } else {
                dx = 0;
            }

            drawText(cg, context, text, scaledBounds, x + dx, y, glyphVector);

            // Advances by the same height plus gap that getTextHeight counts.
            y += lineSpace + fm.getHeight();
        }

        cg.dispose();
    }

    /**
     * テキストを描画します。
     * 
     * @param g Graphics2D
     * @param context コンテキスト
     * @param text RenderableText
     * @param bounds 描写領域
     * @param x 配置x(拡大縮小済み)
     * @param y 配置y(拡大縮小済み)
     * @param glyphVector GlyphVectorを使う場合はtrue
     */
    protected void drawText(Graphics2D g, ShapeRenderingContext context, RenderableText text,
                            Rectangle2D bounds, double x, double y, boolean glyphVector) {
        // The alpha composite is applied before each line is drawn.
        g.setComposite(getTextAlphaComposite());
        if (glyphVector) {
            g.drawGlyphVector(text.getScaledGlyphVector(), (float) x, (float) y);
        } else {
            g.drawString(text.getText(), (float) x, (float) y);
        }
    }

    /**
     * HitTestの場合はTrue
     * 
     * @param x 画面座標
     * @param y 画面座標
     * @return テキスト上にある場合はtrue
     */
    public boolean isHit(double x, double y) {
        RenderableText[] texts = getRenderableTexts();
        LineMetrics lm = getLineMetrics();
        // Height is the rounded-up ascent plus descent, without leading; this differs from the
        // FontMetrics height used when drawing.
        int lineHeight = (int) (Math.ceil(lm.getAscent()) + Math.ceil(lm.getDescent()));
        int lineSpace = (int) Math.floor((double) getLineSpace() * lineHeight / 100.0);
        Rectangle2D contentBounds = getTextBounds();
        Insets padding = getInsets();
        double textWidth = contentBounds.getWidth() - padding.left - padding.right;
        double textHeight;
        if (texts.length == 1) {
            textHeight = lineHeight;
        } else {
            textHeight = (texts.length - 1) * (lineHeight + lineSpace) + lineHeight;
        }

        // Y座標が範囲内かチェックする
        double dy = 0;
        VerticalAlign textVerticalAlign = getVerticalAlign();
        if (textVerticalAlign == VerticalAlign.CENTER || textVerticalAlign == VerticalAlign.BOTTOM) {
            if (textVerticalAlign == VerticalAlign.CENTER) {
                dy = Math.max(
                        (contentBounds.getHeight() - textHeight - padding.top - padding.bottom) / 2.0, 0);
            } else {
                dy = Math.max(contentBounds.getHeight() - textHeight - padding.top - padding.bottom, 0);
            }
        }
        // x and y are compared directly with getTextBounds, so they must be in the same space as
        // those bounds. posy is the distance below the top of the aligned text block.
        double posy = y - contentBounds.getY() - padding.top - dy;
        if (posy < 0) {
            return false;
        } else {
            // Each line owns its height plus the gap after it. With a height of 20 and a gap of
            // 10, posy 45 gives 45 / 30 = 1, the second line, so a point in a gap counts as the
            // line above it.
            int lineIndex = (int) (posy / (lineHeight + lineSpace));
            if (lineIndex >= 0 && texts.length > lineIndex) {
                RenderableText text = texts[lineIndex];
                double lineWidth = text.getGlyphVector().getLogicalBounds().getWidth();
                double dx;
                if (this.horizontalAlign == HorizontalAlign.RIGHT) {
                    dx = textWidth - lineWidth;
                } else if (this.horizontalAlign == HorizontalAlign.CENTER) {
                    dx = (textWidth - lineWidth) / 2.0;
                } else {
                    dx = 0;
                }
                double textLeft = contentBounds.getX() + padding.left + dx;
                // Inclusive test against the line's logical width after alignment.
                return textLeft <= x && x <= textLeft + lineWidth;
            } else {
                return false;
            }
        }
    }

    /**
     * ShapeTextBoxの境界線の線データを作成します。
     * 
     * @return {@link ShapeLine} の配列
     */
    public ShapeLine[] createBorderLines() {
        List<ShapeLine> lineList = new ArrayList<ShapeLine>();

        Rectangle2D contentBounds = getTextBounds();
        Insets padding = getInsets();

        RenderableText[] texts = getRenderableTexts();

        LineMetrics lineMetrics = getLineMetrics();
        int lineHeight = (int) Math.ceil(lineMetrics.getAscent())
                + (int) Math.ceil(lineMetrics.getDescent());
        int lineSpace = (int) Math.floor((double) getLineSpace() * lineHeight / 100.0);
        double textWidth;
        double textHeight;
        textWidth = contentBounds.getWidth() - padding.left - padding.right;
        if (texts.length == 1) {
            textHeight = lineHeight;
        } else {
            textHeight = (texts.length - 1) * (lineHeight + lineSpace) + lineHeight;
        }
        double x = contentBounds.getX();
        double y = contentBounds.getY();

        VerticalAlign textVerticalAlign = getVerticalAlign();
        if (textVerticalAlign == VerticalAlign.CENTER || textVerticalAlign == VerticalAlign.BOTTOM) {
            if (textVerticalAlign == VerticalAlign.CENTER) {
                y += Math.max(
                        (contentBounds.getHeight() - textHeight - padding.top - padding.bottom) / 2.0, 0);
            } else {
                y += Math.max(contentBounds.getHeight() - textHeight - padding.top - padding.bottom, 0);
            }
        }
        x += padding.left;
        y += padding.top;

        for (int i = 0; i < texts.length; i++) {
            RenderableText text = texts[i];
            double dx;

            double strWidth = text.getGlyphVector().getLogicalBounds().getWidth();

            if (this.horizontalAlign == HorizontalAlign.RIGHT) {
                dx = textWidth - strWidth;
            } else if (this.horizontalAlign == HorizontalAlign.CENTER) {
                dx = (textWidth - strWidth) / 2.0;
            } else {
                dx = 0.0;
            }

            int h = lineHeight;
            // Every line but the last extends over the following gap, so the rectangles stack
            // without holes. With a height of 20 and a gap of 10, the lines are 30 high and the
            // last one 20.
            if (texts.length > 1 && i < texts.length - 1) {
                h += lineSpace;
            }

            // Four segments per line, top, bottom, left and right, so n lines yield 4n segments.
            lineList.add(new LineSegment(new Point2D.Double(x + dx, y), new Point2D.Double(x + dx
                    + strWidth, y)));
            lineList.add(new LineSegment(new Point2D.Double(x + dx, y + h), new Point2D.Double(x + dx
                    + strWidth, y + h)));
            lineList.add(new LineSegment(new Point2D.Double(x + dx, y), new Point2D.Double(x + dx, y
                    + h)));
            lineList.add(new LineSegment(new Point2D.Double(x + dx + strWidth, y), new Point2D.Double(
                    x + dx + strWidth, y + h)));

            // Moves y to the top of the next line, matching the spacing used by isHit.
            y += lineSpace + lineHeight;
        }

        return lineList.toArray(new ShapeLine[lineList.size()]);
    }
}
