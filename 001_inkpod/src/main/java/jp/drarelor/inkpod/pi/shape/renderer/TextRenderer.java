/*
 * Holds a text box's text, font, insets, bounds, line spacing and alpha, and caches two derived
 * results: the wrapped renderable lines with their line metrics, and the border line segments.
 * Setters that change layout inputs set the dirty flag and drop the cached borders.
 * getRenderableTexts then rebuilds the lines through the subclass's createRenderableTexts, and
 * getBorderLines rebuilds the borders lazily through createBorderLines. A subclass's drawText can
 * call preDrawText to clip to the box's screen rectangle and apply the view scale before drawing.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;

/**
 * テキストレンダリングクラスです。
 * 
 */
public abstract class TextRenderer {

    /** 文字色 */
    private Color textColor;

    /** 文字アルファ値 */
    private int textAlpha = -1;

    /** 余白 */
    private Insets insets;

    /** フォント情報 */
    private Font font;

    /** 表示する文字列 */
    private String text;

    /** 行間スペース(%) */
    private int lineSpace;

    /** テキスト矩形 */
    private Rectangle2D textBounds;

    /** テキストアンチエイリアスの有無 */
    private boolean antiAliased = true;

    /** 文字アルファAlphaComposite */
    private AlphaComposite textAlphaComposite = null;

    /** ダーティ */
    private boolean dirty = true;

    /** RenderableTexts */
    private RenderableText[] renderableTexts;

    /** LineMetrics */
    private LineMetrics lineMetrics;

    /** 境界線データ */
    private ShapeLine[] borderLines = null;

    /**
     * 文字フォントを取得します。
     * 
     * @return 文字フォント
     */
    public Font getFont() {
        return this.font;
    }

    /**
     * 文字フォントを設定します。
     * 
     * @param font 文字フォント
     */
    public void setFont(Font font) {
        // When no font is stored yet, any argument is taken. Otherwise Font.equals decides, so an
        // equal font leaves both caches in place.
        if (this.font == null
                || this.font.equals(font) == false) {
            this.font = font;
            dirty = true;
            invalidateBorderLines();
        }
    }

    /**
     * 文字色を取得します。
     * 
     * @return 文字色
     */
    public Color getTextColor() {
        return this.textColor;
    }

    /**
     * 文字色を設定します。
     * 
     * @param textColor 文字色
     */
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    /**
     * 余白を取得します。
     * 
     * @return 余白
     */
    public Insets getInsets() {
        return this.insets;
    }

    /**
     * 余白を設定します。
     * 
     * @param insets 余白
     */
    public void setInsets(Insets insets) {
        if (this.insets == null
                || this.insets.equals(insets) == false) {
            // Keeps a copy, so later changes to the caller's Insets object cannot alter this
            // state. Only the border cache is dropped here; the dirty flag is left unchanged.
            this.insets = (Insets) insets.clone();
            invalidateBorderLines();
        }
    }

    /**
     * @return 行間スペース
     */
    public int getLineSpace() {
        return this.lineSpace;
    }

    /**
     * @param lineSpace 行間スペース
     */
    public void setLineSpace(int lineSpace) {
        // lineSpace is a percentage of the line height: with 50 and a 20-pixel line, the renderers
        // add a 10-pixel gap between lines.
        if (this.lineSpace != lineSpace) {
            this.lineSpace = lineSpace;
            dirty = true;
            invalidateBorderLines();
        }
    }

    /**
     * テキストの配置矩形を取得します。
     * 
     * @return テキストの配置矩形
     */
    public Rectangle2D getTextBounds() {
        return this.textBounds;
    }

    /**
     * テキストの配置矩形を設定します。
     * 
     * @param textBounds 配置矩形
     */
    public void setTextBounds(Rectangle2D textBounds) {
        if (this.textBounds == null
                || this.textBounds.equals(textBounds) == false) {
            // Copied for the same reason as the insets. The bounds feed line wrapping, so the flag
            // is set as well.
            this.textBounds = (Rectangle2D) textBounds.clone();
            dirty = true;
            invalidateBorderLines();
        }
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        // textAlpha is a percentage. Any value of 100 or more keeps the plain SrcOver composite,
        // while 40, for example, gives an alpha of 0.4f. A negative value reaches
        // AlphaComposite.getInstance with an alpha below 0, which that method rejects with
        // IllegalArgumentException.
        if (this.textAlpha != textAlpha) {
            this.textAlpha = textAlpha;
            textAlphaComposite = AlphaComposite.SrcOver;
            if (textAlpha < 100) {
                float alpha = textAlpha / 100.f;
                textAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            }
        }
    }

    /**
     * @return textAlphaComposite
     */
    public AlphaComposite getTextAlphaComposite() {
        // Stays null until setTextAlpha is called with a value other than the initial -1.
        return this.textAlphaComposite;
    }

    /**
     * 表示する文字列を設定します。
     * 
     * @param text 文字列
     */
    public void setText(String text) {
        if (this.text == null
                || this.text.equals(text) == false) {
            this.text = text;
            dirty = true;
            invalidateBorderLines();
        }
    }

    /**
     * @return 表示文字列
     */
    public String getText() {
        return this.text;
    }

    /** 
     * テキストアンチエイリアスの有無を設定します。
     * 
     * @param antiAliased テキストアンチエイリアスの有無
     */
    public void setAntiAliased(boolean antiAliased) {
        // Anti-aliasing is part of the FontRenderContext used to measure glyphs, so a change can
        // move the line breaks.
        if (this.antiAliased != antiAliased) {
            this.antiAliased = antiAliased;
            dirty = true;
        }
    }

    /**
     * @return antiAliased テキストアンチエイリアスの有無
     */
    public boolean isAntiAliased() {
        return this.antiAliased;
    }

    public LineMetrics getLineMetrics() {
        // lineMetrics is only filled as a side effect of rebuilding the renderable texts.
        if (dirty || this.lineMetrics == null) {
            getRenderableTexts();
        }
        return this.lineMetrics;
    }

    /**
     * 描画可能テキストの配列を取得します。
     * 
     * @return 描画可能テキストの配列
     */
    public RenderableText[] getRenderableTexts() {
        if (dirty || this.renderableTexts == null) {
            this.renderableTexts = createRenderableTexts();

            // The metrics are measured over the whole text rather than per line, with fractional
            // metrics on and anti-aliasing taken from the flag.
            lineMetrics = FontResolver.getPhysicalFont(getFont()).getLineMetrics(getText(),
                    new FontRenderContext(null, isAntiAliased(), true));

            // The flag is cleared only after both the lines and the metrics have been rebuilt.
            dirty = false;
        }

        return this.renderableTexts;
    }

    /**
     * 描画可能テキストの配列を生成します。
     * 
     * @return 描画可能テキストの配列
     */
    protected abstract RenderableText[] createRenderableTexts();

    /**
     * テキストを描画します。
     * 
     * @param g Graphics
     * @param context レンダリングコンテキスト
     */
    public abstract void drawText(Graphics g, ShapeRenderingContext context);

    /**
     * テキスト描画前の処理を適用します。
     * 
     * @param g Graphics2D
     * @param context コンテキスト
     */
    protected void preDrawText(Graphics2D g, ShapeRenderingContext context) {

        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

        // テキストボックス領域の情報を取得する
        Rectangle2D contentBounds = getTextBounds();
        Rectangle2D screenBounds = viewConfiguration.toScreenBounds2D(contentBounds);

        // Clipping処理
        Rectangle clipRect = new Rectangle();
        clipRect.setRect(screenBounds);
        // The clip is applied before the transform below, so the clip rectangle stays in unscaled
        // screen pixels.
        clip(g, clipRect);

        // アフィン変換処理
        double scale = viewConfiguration.getScale();
        double x = screenBounds.getX();
        double y = screenBounds.getY();
        AffineTransform at = new AffineTransform();
        // Scales about the box's screen origin: translate to it, scale, then translate back. With
        // scale 2 and x = 100, a point drawn at 110 lands at 120, so later offsets from the origin
        // can be given in model units.
        at.translate(x, y);
        at.scale(scale, scale);
        at.translate(-x, -y);

        g.transform(at);
    }

    /**
     * クリッピング処理を行います。
     * 
     * @param g Graphics2D
     * @param clipRect クリッピング矩形
     */
    protected void clip(Graphics2D g, Rectangle clipRect) {
        g.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
    }

    /**
     * HitTest処理を行います。
     * 
     * @param x 画面x座標
     * @param y 画面y座標
     */
    public abstract boolean isHit(double x, double y);

    /**
     * 境界線データを初期化します。
     */
    protected void invalidateBorderLines() {
        // The next getBorderLines call will rebuild the segments.
        this.borderLines = null;
    }

    /**
     * ShapeTextBoxの境界線データを取得します。
     * 
     * @return 境界線データ
     */
    public ShapeLine[] getBorderLines() {
        // This cache is independent of the dirty flag. Changes to the text color, alpha or
        // anti-aliasing do not clear it.
        if (this.borderLines == null) {
            this.borderLines = createBorderLines();
        }
        return this.borderLines;
    }

    /**
     * ShapeTextBoxの境界線の線データを作成します。
     * 
     * @return {@link ShapeLine} の配列
     */
    public abstract ShapeLine[] createBorderLines();
}
