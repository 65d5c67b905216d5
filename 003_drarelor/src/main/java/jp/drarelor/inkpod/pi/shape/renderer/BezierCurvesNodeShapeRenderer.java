/*
 * Renders a node drawn from Bézier curve points, with its text laid out by one of two
 * interchangeable text renderers. A change to the points invalidates the frame cache, and a change
 * to the renderer kind discards the text renderer. getTextRenderer then reuses or rebuilds a
 * renderer and copies the shape's font, colors, alignment, padding, bounds and text into it on
 * every call. Drawing is skipped for fewer than two points, and the content step draws the text
 * only while the shape is not being edited.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.pi.shape.BezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.renderer.markdown.MarkdownRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;

/**
 * 図形の表示に関する情報を取り扱う拡張シェイプクラスです。
 */
public class BezierCurvesNodeShapeRenderer
        extends AbstractNodeShapeRenderer<BezierCurvesNodeShape> {

    private TextRenderer textRenderer = new WrappingLineTextRenderer();

    public BezierCurvesNodeShapeRenderer(BezierCurvesNodeShape shape) {
        super(shape);
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);

        // The property name must not be null, because equals is called on it directly.
        String name = evt.getPropertyName();

        // 変更プロパティに応じた処理
        if (name.equals("points")) {
            invalidateFrameShapeCache();
        }

        if (name.equals("textRenderer")) {
            invalidateTextRenderer();
        }
    }

    protected synchronized void invalidateTextRenderer() {
        // A null renderer makes updateTextRenderer build a new instance on the next request
        // instead of reusing the old one.
        textRenderer = null;
    }

    @Override
    public synchronized TextRenderer getTextRenderer(Shape clipShape, Rectangle2D contentBounds) {
        // Under the object's lock, the cached renderer is replaced by the one updateTextRenderer
        // returns, which may be the same instance.
        textRenderer = updateTextRenderer(textRenderer, contentBounds);
        return textRenderer;
    }

    @Override
    public TextRenderer getTextRenderer() {
        BezierCurvesNodeShape shape = getShape();
        Rectangle2D.Double textBounds = new Rectangle2D.Double();
        // setRect copies the values into a new rectangle, so the renderer is never handed the
        // shape's own rectangle instance.
        textBounds.setRect(shape.getRect());
        return getTextRenderer(null, textBounds);
    }

    protected TextRenderer updateTextRenderer(TextRenderer oldTextRenderer, Rectangle2D contentBounds) {
        BezierCurvesNodeShape shape = getShape();

        String rendererName = shape.getTextRenderer();

        // マッチさせるNodeTextRendererの型を取得する
        Class<? extends TextRenderer> c;
        // Only the exact name "markdown" selects MarkdownRenderer; any other value, including
        // null, falls back to line wrapping.
        if ("markdown".equals(rendererName)) {
            c = MarkdownRenderer.class;
        } else {
            c = WrappingLineTextRenderer.class;
        }

        TextRenderer textRenderer = oldTextRenderer;
        // 変更の場合
        if (oldTextRenderer == null || !c.isInstance(oldTextRenderer)) {
            if (c == MarkdownRenderer.class) {
                textRenderer = new MarkdownRenderer();
            } else {
                textRenderer = new WrappingLineTextRenderer();
            }
        }

        // TextRenderer側Property更新（既に生成済みの場合がある）
        textRenderer.setFont(shape.getFont());
        textRenderer.setLineSpace(shape.getTextLineSpace());
        textRenderer.setTextColor(shape.getTextColor());
        textRenderer.setTextAlpha(shape.getTextAlpha());
        textRenderer.setInsets(shape.getTextPadding());

        // Renderer個別のプロパティ
        if (textRenderer instanceof MarkdownRenderer) {
            // MarkdownRenderer用のプロパティ
            MarkdownRenderer r = (MarkdownRenderer) textRenderer;
            r.setHorizontalAlign(shape.getTextAlign());
            r.setVerticalAlign(shape.getTextVerticalAlign());

            // Only the Markdown renderer receives the line color.
            r.setLineColor(shape.getLineColor());

        } else {
            // WrappingLineTextRenderer用のプロパティ
            WrappingLineTextRenderer r = (WrappingLineTextRenderer) textRenderer;
            r.setHorizontalAlign(shape.getTextAlign());
            r.setVerticalAlign(shape.getTextVerticalAlign());
        }

        // テキスト系変更（直前でsetしている場合があるが値の同一性チェックで無視される）
        if (contentBounds != null) {
            // With null bounds, the renderer keeps whatever text bounds it already had.
            textRenderer.setTextBounds(contentBounds);
        }
        textRenderer.setText(shape.getText());

        return textRenderer;
    }

    @Override
    protected void drawShape(Graphics2D g, ShapeRenderingContext context) {
        BezierCurvesNodeShape shape = getShape();
        // Zero or one point cannot form a curve, so nothing is drawn, not even the superclass
        // frame.
        if (shape.getPointCount() <= 1) {
            // ポイントデータが2未満は描画しない
            return;
        }

        super.drawShape(g, context);
    }

    /**
     * 図形の内容を描画します。
     *
     * @param g グラフィックス。
     * @param rect 描画領域。実寸単位系です。
     * @param context 図形表示情報。
     */
    @Override
    protected void drawShapeContent(Graphics g, Rectangle2D rect,
            ShapeRenderingContext context) {
        Graphics2D cg = (Graphics2D) g.create();
        // Works on a copy; it is disposed at the end but not in finally. The text renderer maps
        // the text bounds to the screen itself.

        // テキストレンダラーの取得
        TextRenderer textRenderer = this.getTextRenderer();

        // アンチエイリアスの指定
        RendererPolicies policies = context.getRendererPolicies();
        // Only the exact VALUE_ON object turns anti-aliasing on; a missing policy value leaves it
        // off.
        textRenderer.setAntiAliased(policies.getValue(BasicRendererPolicies.KEY_ANTI_ALIASING)
                == BasicRendererPolicies.VALUE_ON);

        initAlphaComposite(cg, this.getShape().getTextAlpha());

        // テキストの描画（テキスト編集中のシェイプではテキストを描画しない）
        if (!this.getShape().isTextEditting()) {
            textRenderer.drawText(cg, context);
        }

        cg.dispose();
    }

}
