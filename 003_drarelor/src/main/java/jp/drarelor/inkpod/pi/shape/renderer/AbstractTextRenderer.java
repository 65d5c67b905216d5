/*
 * Shared state and caching for text renderers. The text, font, line spacing, insets and bounds
 * feed two caches that are built only when first needed: the line metrics, and the border outline
 * with the lines split from it. Each setter that can change the layout compares the new value with
 * the current one and drops the caches only on a change, so repeated calls with the same value
 * cost nothing. getLineMetrics and the border getters rebuild the caches on demand under the
 * object's lock, and the border getters call the subclass's createBorderShape. Hit tests and
 * rendering bounds both come from the border outline.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.shape.util.PathUtils;

public abstract class AbstractTextRenderer implements TextRenderer {

    /**
     * テキストです。
     */
    private String text;

    /**
     * フォントです。
     */
    private Font font;

    /**
     * 行間です。
     */
    private int lineSpace;

    /**
     * 文字表示色です。
     */
    private Color textColor;

    /**
     * 文字不透明度です。
     */
    private int textAlpha = -1;

    /**
     * Built by setTextAlpha and null until that is first called; textAlpha starts at -1, so the
     * first call always differs from it and builds the composite.
     */
    private AlphaComposite textAlphaComposite = null;

    /**
     * テキスト枠内の空白領域です。
     */
    private Insets insets;

    /**
     * テキストの描画矩形領域です。
     */
    private Rectangle2D bounds;

    /**
     * アンチエイリアスの指定の有無です。
     */
    private boolean antiAliased;

    /**
     * 行寸法のキャッシュです。
     */
    private LineMetrics lineMetrics;

    /**
     * 囲み線情報です。
     */
    private ShapeLine[] borderLines;

    /**
     * 囲み線図形です。
     */
    private Shape borderShape;

    /**
     * Only the line metrics are cleared here. Border data has its own invalidation, so a change
     * such as anti-aliasing, which leaves the outline alone, can keep the border.
     */
    protected void invalidateRedereringData() {
        synchronized (this) {
            lineMetrics = null;
        }
    }

    protected void invalidateBorderLines() {
        synchronized (this) {
            borderLines = null;
            borderShape = null;
        }
    }

    public Font getFont() {
        return font;
    }

    @Override
    public void setFont(Font font) {
        if (this.font == null || !this.font.equals(font)) {
            this.font = font;
            invalidateRedereringData();
            invalidateBorderLines();
        }
    }

    /**
     * テキストの文字色を取得します。
     * @return テキスト色を返します。
     */
    public Color getTextColor() {
        return textColor;
    }

    /**
     * テキストの文字色を設定します。
     * @param textColor 文字色。
     */
    @Override
    public void setTextColor(Color textColor) {
        // Color affects neither the metrics nor the border, so no cache is dropped.
        this.textColor = textColor;
    }

    public Insets getInsets() {
        return insets;
    }

    @Override
    public void setInsets(Insets insets) {
        if (this.insets == null || !this.insets.equals(insets)) {
            // The argument is cloned, so later edits to the caller's Insets cannot change the
            // stored value; a null argument throws NullPointerException from the clone call.
            this.insets = (Insets) insets.clone();
            invalidateRedereringData();
            invalidateBorderLines();
        }
    }

    /**
     * 行間を返します。
     * @return 行間スペースを返します。
     */
    public int getLineSpace() {
        return lineSpace;
    }

    /**
     * 行間幅を設定します。
     * @param lineSpace 行間スペース。
     */
    @Override
    public void setLineSpace(int lineSpace) {
        if (this.lineSpace != lineSpace) {
            this.lineSpace = lineSpace;
            invalidateRedereringData();
            invalidateBorderLines();
        }
    }

    /**
     * テキストを設定します。
     * @param text テキスト。
     */
    @Override
    public void setText(String text) {
        if (this.text == null || !this.text.equals(text)) {
            this.text = text;
            invalidateRedereringData();
            invalidateBorderLines();
        }
    }

    /**
     * テキストを返します。
     * @return テキストを返します。
     */
    public String getText() {
        return text;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    /**
     * 文字不透明度を設定します。
     * @param textAlpha 文字不透明度（百分率）。
     */
    @Override
    public void setTextAlpha(int textAlpha) {
        if (this.textAlpha != textAlpha) {
            this.textAlpha = textAlpha;
            textAlphaComposite = AlphaComposite.SrcOver;
            // Values are percentages. At 100 or more plain SrcOver is kept; below that the
            // fraction is used, so 40 gives alpha 0.4f. AlphaComposite.getInstance rejects an
            // alpha outside 0 to 1, so a negative value throws.
            if (textAlpha < 100) {
                float alpha = (float) textAlpha / 100;
                textAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            }
        }
    }

    /**
     * 文字不透明度の合成方法を取得します。
     *
     * <p>アルファ値が100未満の場合は、その不透明度を適用した合成方法を返します。</p>
     *
     * @return AlphaComposite インスタンス。
     */
    public AlphaComposite getTextAlphaComposite() {
        return textAlphaComposite;
    }

    /**
     * アンチエイリアスの指定の有無を設定します。
     * @param antiAliased アンチエイリアスの指定の有無。
     */
    @Override
    public void setAntiAliased(boolean antiAliased) {
        if (this.antiAliased != antiAliased) {
            this.antiAliased = antiAliased;
            // Anti-aliasing changes the render context used to measure the metrics but not the
            // border, so only the metrics are dropped.
            invalidateRedereringData();
        }
    }

    /**
     * アンチエイリアスの指定の有無を返します。
     * @return アンチエイリアスの指定の有無。
     */
    public boolean isAntiAliased() {
        return antiAliased;
    }

    /**
     * テキストの行寸法を返します。
     * @return テキストの行寸法。
     */
    public LineMetrics getLineMetrics() {
        synchronized (this) {
            if (lineMetrics == null) {
                // A null transform in FontRenderContext means identity, and fractional metrics are
                // switched on; the metrics are measured for the current text.
                lineMetrics = FontResolver.getPhysicalFont(getFont())
                        .getLineMetrics(getText(), new FontRenderContext(null, isAntiAliased(), true));
            }
        }
        return lineMetrics;
    }

    @Override
    public Rectangle2D getBounds() {
        return bounds;
    }

    /**
     * テキストの描画領域を設定します。
     *
     * @param bounds テキストの描画領域。
     */
    @Override
    public void setBounds(Rectangle2D bounds) {
        if (this.bounds == null || !this.bounds.equals(bounds)) {
            // Cloned like the insets, so later edits to the argument cannot change the stored
            // bounds.
            this.bounds = (Rectangle2D) bounds.clone();
            invalidateRedereringData();
            invalidateBorderLines();
        }
    }

    /**
     * 指定した座標がこのオブジェクトの内部に含まれるか判定します。
     *
     * <p>判定には囲み線図形を用います。
     *
     * @param x 判定対象座標のX軸。
     * @param y 判定対象座標のY軸。
     * @return 指定座標がオブジェクト内部に含まれるならtrue、それ以外はfalse
     */
    @Override
    public boolean isHit(double x, double y) {
        return this.getBorderShape().contains(x, y);
    }

    @Override
    public ShapeLine[] getBorderLines() {
        synchronized (this) {
            if (borderLines == null) {
                // Building the border fills both fields at once, so a later getBorderShape finds
                // its value ready.
                updateBorder();
            }
            return borderLines;
        }
    }

    @Override
    public Shape getBorderShape() {
        synchronized (this) {
            if (borderShape == null) {
                updateBorder();
            }
            return borderShape;
        }
    }

    @Override
    public Rectangle2D getRenderingBounds() {
        return getBorderShape().getBounds2D();
    }

    /**
     * Called from the border getters while they hold the lock. The outline is built first because
     * the lines are split from it.
     */
    protected void updateBorder() {
        // 囲み線図形を作成
        borderShape = createBorderShape();

        // 領域図形から囲み線を分解
        borderLines = PathUtils.shapeToLines(borderShape);

    }

    public abstract Shape createBorderShape();

}
