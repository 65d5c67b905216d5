/*
 * Draws a rectangle split by two horizontal separators into three stacked boxes, each with its own
 * text and font, with an optional image laid out in the first box, and computes the size the shape
 * needs to fit its texts. Three reusable text renderers are set up by getText1Renderer,
 * getText2Renderer and getText3Renderer from the shape's current box heights and content bounds,
 * then used for drawing, measuring and auto-resizing. Each getter call overwrites the earlier
 * settings of its renderer. Box 1 starts at the content top, box 2 follows it, and box 3 takes
 * whatever height remains.
 */
package jp.drarelor.inkpod.extshape.classshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.ClassShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.pi.shape.renderer.WrappingLineTextRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;

public class ClassShapeRenderer extends AbstractRectangleShapeRenderer<ClassShape> {

    /** 文字列描画を一括したオブジェクトを生成します。 */
    private WrappingLineTextRenderer textRenderer1 = new WrappingLineTextRenderer();
    /**
     * Renderers for the second and third boxes; like the first, one instance each is reused, so
     * every getText2Renderer or getText3Renderer call replaces its font, bounds and text.
     */
    private WrappingLineTextRenderer textRenderer2 = new WrappingLineTextRenderer();
    private WrappingLineTextRenderer textRenderer3 = new WrappingLineTextRenderer();

    /**
     * コンストラクタ。
     * @param shape
     */
    public ClassShapeRenderer(ClassShape shape) {
        super(shape);
    }

    @Override
    protected void drawFrameLine(Graphics2D g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        super.drawFrameLine(g, rect, viewConfiguration);
        // The separators are drawn after the base frame, so they sit on top of it.
        drawSeparatorLine(g, rect, viewConfiguration);
    }

    @Override
    protected void drawFrameShadow(Graphics2D g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        super.drawFrameShadow(g, rect, viewConfiguration);

        // 独自の影描画
        ClassShape shape = getShape();
        // Separator shadows are added only when shadow is on and fill is off; a filled shape gets
        // just the base class shadow.
        if (shape.isShadow() && !shape.isFill()) {
            Graphics2D cg = (Graphics2D) g.create();
            try {
                cg.setColor(shape.getShadowColor());
                initAlphaComposite(cg, shape.getFrameAlpha());
                // drawSeparatorLine later applies the view transform on top of this shadow
                // transform, so the shadow lines are the normal separators moved by the shadow
                // offset.
                cg.setTransform(createShadowTransform(cg, viewConfiguration));

                drawSeparatorLine(cg, rect, viewConfiguration);
            } finally {
                cg.dispose();
            }
        }
    }

    /**
     * 内部の区切り線を描画します。
     * @param g
     * @param rect
     * @param viewConfiguration
     */
    private void drawSeparatorLine(Graphics2D g, Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        ClassShape shape = getShape();
        // rect and the box heights are in map coordinates; the view transform maps them to the
        // screen, and the stroke is given in map units like the frame line's.
        Graphics2D cg = (Graphics2D) g.create();
        cg.transform(viewConfiguration.getTransform());
        cg.setStroke(shape.getLineType().getStroke(shape.getLineWidth(), 1.0));
        // Separator 2 is offset from separator 1, not from rect.y; for example, with rect.y 10 and
        // box heights 20 and 30, the lines fall at 30 and 60.
        double y1 = rect.getY() + shape.getFirstBoxHeight();
        double y2 = y1 + shape.getSecondBoxHeight();
        // Both lines span the full rect width; with a second box height of 0 the two lines
        // coincide.
        cg.draw(new Line2D.Double(rect.getX(), y1, rect.getMaxX(), y1)); // 区切線1
        cg.draw(new Line2D.Double(rect.getX(), y2, rect.getMaxX(), y2)); // 区切線2
        cg.dispose();
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        // A plain copy of rect with no rounding or other decoration.
        return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    protected Shape createShadowFrameShape(Rectangle2D rect, EditorViewConfiguration viewConfiguration) {
        // The offset is scaled by the view scale, so with offset 3 and scale 2 the shadow
        // rectangle is shifted 6 right and 6 down, keeping the same size.
        double shadowSize = getShape().getShadowOffset() * viewConfiguration.getScale();
        return new Rectangle2D.Double(rect.getX() + shadowSize, rect.getY() + shadowSize, rect.getWidth(), rect.getHeight());
    }

    //
    // 矩形内部コンテンツ描画
    //

    @Override
    protected void drawShapeContent(Graphics g, Rectangle2D rect, ShapeRenderingContext context) {
        ClassShape shape = getShape();
        Rectangle2D contentBounds = shape.getContentBounds();

        // １箱目の画像描画領域を計算する（後続の文字列1のテキストボックス計算用）
        Rectangle2D.Double firstBox = new Rectangle2D.Double();
        firstBox.setRect(contentBounds);
        // Only the top compartment is handed to the content layout, so any image is placed within
        // box 1 and not across the whole shape.
        firstBox.height = shape.getFirstBoxHeight();
        
        // These calls must come before layoutShapeContent, which gets textRenderer1 and so needs
        // it to hold this shape's current font, bounds and text.
        WrappingLineTextRenderer textRenderer1 = getText1Renderer(contentBounds);
        WrappingLineTextRenderer textRenderer2 = getText2Renderer(contentBounds);
        WrappingLineTextRenderer textRenderer3 = getText3Renderer(contentBounds);

        // Anti-aliasing is on only when the policy value is exactly VALUE_ON; any other or missing
        // value turns it off.
        boolean antiAliased = context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) == BasicRendererPolicies.VALUE_ON;
        textRenderer1.setAntiAliased(antiAliased);
        textRenderer2.setAntiAliased(antiAliased);
        textRenderer3.setAntiAliased(antiAliased);

        ContentLayout layout = layoutShapeContent(g, firstBox, shape.getText(), textRenderer1, context);

        // 画像描画
        if (layout.imageArea != null) {
            // The image is drawn before the texts, so text appears over it where they overlap.
            drawImage(g, layout.imageArea, context);
        }

        // 文字列描画(透明度考慮)
        Graphics2D cg = (Graphics2D) g.create();
        initAlphaComposite(cg, shape.getTextAlpha());

        if (!getShape().isText1Editting()) { // 文字編集中は描画しない
            textRenderer1.drawText(cg, context);
        }

        if (!getShape().isText2Editting()) { // 文字編集中は描画しない
            textRenderer2.drawText(cg, context);
        }

        if (!getShape().isText3Editting()) { // 文字編集中は描画しない
            textRenderer3.drawText(cg, context);
        }

        cg.dispose();
    }

    /**
     * 1箱目の文字列描画オブジェクトを取得します。
     * @param clipShape
     * @param contentBounds
     * @return
     */
    public WrappingLineTextRenderer getTextRenderer(Shape clipShape, Rectangle2D contentBounds) {
        // clipShape is not used; the result is the first box's renderer, set up for the given
        // content bounds.
        return getText1Renderer(contentBounds);
    }

    protected WrappingLineTextRenderer getText1Renderer(Rectangle2D contentBounds) {
        ClassShape shape = getShape();
        Rectangle2D.Double textBounds = new Rectangle2D.Double();
        textBounds.setRect(contentBounds);
        // Box 1 keeps the content top and width, and its height is the first box height alone.
        textBounds.height = shape.getFirstBoxHeight();

        // 文字描画
        WrappingLineTextRenderer textRenderer = textRenderer1;
        textRenderer.setFont(shape.getFont());
        textRenderer.setLineSpace(shape.getTextLineSpace());
        textRenderer.setTextColor(shape.getTextColor());
        textRenderer.setTextAlpha(shape.getTextAlpha());
        textRenderer.setInsets(shape.getTextPadding());
        textRenderer.setHorizontalAlign(shape.getTextAlign());
        textRenderer.setVerticalAlign(shape.getTextVerticalAlign());
        textRenderer.setTextBounds(textBounds);
        textRenderer.setText(shape.getText());
        return textRenderer;
    }

    protected WrappingLineTextRenderer getText2Renderer(Rectangle2D contentBounds) {
        ClassShape shape = getShape();
        Rectangle2D.Double textBounds = new Rectangle2D.Double();
        textBounds.setRect(contentBounds);
        // With content y 10, first box 20 and second box 30, box 2 runs from y 30 with height 30.
        textBounds.y += shape.getFirstBoxHeight();
        textBounds.height = shape.getSecondBoxHeight();

        // 文字描画
        WrappingLineTextRenderer textRenderer = textRenderer2;
        // Only the font and the text differ between the three boxes; line spacing, colour, alpha,
        // padding and alignment are shared.
        textRenderer.setFont(shape.getFont2());
        textRenderer.setLineSpace(shape.getTextLineSpace());
        textRenderer.setTextColor(shape.getTextColor());
        textRenderer.setTextAlpha(shape.getTextAlpha());
        textRenderer.setInsets(shape.getTextPadding());
        textRenderer.setHorizontalAlign(shape.getTextAlign());
        textRenderer.setVerticalAlign(shape.getTextVerticalAlign());
        textRenderer.setTextBounds(textBounds);
        textRenderer.setText(shape.getText2());
        return textRenderer;
    }

    protected WrappingLineTextRenderer getText3Renderer(Rectangle2D contentBounds) {
        ClassShape shape = getShape();
        Rectangle2D.Double textBounds = new Rectangle2D.Double();
        textBounds.setRect(contentBounds);
        textBounds.y += shape.getFirstBoxHeight() + shape.getSecondBoxHeight();
        // Box 3 gets what is left after boxes 1 and 2; with content height 100 and box heights 20
        // and 30 it starts 50 lower and is 50 high.
        textBounds.height -= shape.getFirstBoxHeight() + shape.getSecondBoxHeight();

        // 文字描画
        WrappingLineTextRenderer textRenderer = textRenderer3;
        textRenderer.setFont(shape.getFont3());
        textRenderer.setLineSpace(shape.getTextLineSpace());
        textRenderer.setTextColor(shape.getTextColor());
        textRenderer.setTextAlpha(shape.getTextAlpha());
        textRenderer.setInsets(shape.getTextPadding());
        textRenderer.setHorizontalAlign(shape.getTextAlign());
        textRenderer.setVerticalAlign(shape.getTextVerticalAlign());
        textRenderer.setTextBounds(textBounds);
        textRenderer.setText(shape.getText3());
        return textRenderer;
    }

    /*
     * 自動再配置（オーバーライド）
     */
    @Override
    public void autoReshape(Graphics g, ShapeRenderingContext context) {
        ClassShape shape = getShape();
        
        // While any text is being edited, the size is left unchanged.
        if (shape.isTextEditting()) {
            return;
        }

        if (!shape.isTextHeightFit()) { // 自動高さ合わせを解除する
            shape.autoResize(null, 0, 0);
            return;
        }

        MapDimension size = new MapDimension();

        Rectangle2D contentBounds = shape.getContentBounds();

        WrappingLineTextRenderer text1Renderer = getText1Renderer(contentBounds);
        WrappingLineTextRenderer text2Renderer = getText2Renderer(contentBounds);
        // All three renderers are set up from the current content bounds before measuring, so
        // wrapping follows the current width.
        WrappingLineTextRenderer text3Renderer = getText3Renderer(contentBounds);
        {
            boolean antiAliased = context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) == BasicRendererPolicies.VALUE_ON;
            text1Renderer.setAntiAliased(antiAliased);
            text2Renderer.setAntiAliased(antiAliased);
            text3Renderer.setAntiAliased(antiAliased);
        }

        Insets padding = shape.getTextPadding();
        // Only vertical padding counts here; for example, top 2 and bottom 3 give 5 per box.
        int textPaddingHeight = padding.top + padding.bottom;

        String text = shape.getText();
        int textHeight1 = text1Renderer.getTextHeight(g);
        int textHeight2 = text2Renderer.getTextHeight(g);
        int textHeight3 = text3Renderer.getTextHeight(g);

        // A null size means no image; a width or height of -1 means no image constraint in that direction.
        MapDimension imageSize = getAutoReshapeImageSize(g, context);

        // 画像幅が指定されていれば、その幅を採用する（-1 は指定なし）。
        size.width = -1;
        if (imageSize != null && imageSize.width >= 0) {
            size.width = imageSize.width;
        }

        int textBoxHeight1;
        int textBoxHeight2;

        // With the image branch, text heights 20, 15 and 10, padding 5 and image height 40, box 1
        // is 25, box 2 is 20 and the total height is 20+15+10+5+10+40 = 100; box 1's height passed
        // on does not include the image.
        if (imageSize != null && imageSize.height >= 0) { // 画像領域を確保する

            // テキストがある場合のみ、Box1 にテキスト用の余白を加える。
            int textPaddingHeight2 = 0;
            // An empty or null first text leaves box 1 without padding, so an image-only first box
            // adds no extra space.
            if (text != null && text.length() != 0) {
                textPaddingHeight2 = textPaddingHeight;
            }

            textBoxHeight1 = textHeight1 + textPaddingHeight2;
            textBoxHeight2 = textHeight2 + textPaddingHeight;
            size.height = textHeight1 + textHeight2 + textHeight3 + textPaddingHeight2 + 2 * textPaddingHeight + imageSize.height;
        } else { // 画像領域を確保しない
            textBoxHeight1 = textHeight1 + textPaddingHeight;
            textBoxHeight2 = textHeight2 + textPaddingHeight;
            // Without an image, the same numbers give box 1 = 25, box 2 = 20 and total 20+15+10+15
            // = 60.
            size.height = textHeight1 + textHeight2 + textHeight3 + 3 * textPaddingHeight;
        }

        // 幅が指定されている場合、現在の shape の幅より狭くはしない。
        Rectangle2D.Double rect = shape.getRawRect();
        // The current rectangle is taken after the group bounds transform, so the width comparison
        // uses the transformed size.
        shape.getGroupBoundsTransform().transform(rect, shape);
        if (size.width >= 0) {
            // Only an image-derived width is widened to the current width; a width of -1 is passed
            // on unchanged as no width constraint.
            size.width = Math.max(rect.width, size.width);
        }

        // Only the first two box heights are passed; box 3 is left to take the remainder of the
        // new height.
        shape.autoResize(new MapDimension(size.width, size.height), textBoxHeight1, textBoxHeight2);
    }

    /**
     * オートサイズ計算時に利用するコンテンツ領域の幅・高さを計算します。
     * @param g
     * @param contentBounds
     * @param context
     * @return MapDimension クラス型。値が -1 のときは指定なし。
     */
    public Dimension2D getAutoReshapeContentSize(Graphics g, Rectangle2D contentBounds, ShapeRenderingContext context) {
        // The height math matches autoReshape, but this method skips the editing and height-fit
        // checks, does not widen to the current width and returns no box heights.
        MapDimension size = new MapDimension();

        ClassShape shape = getShape();
        // As a side effect, the shared renderers are reconfigured for the given contentBounds.
        WrappingLineTextRenderer text1Renderer = getText1Renderer(contentBounds);
        WrappingLineTextRenderer text2Renderer = getText2Renderer(contentBounds);
        WrappingLineTextRenderer text3Renderer = getText3Renderer(contentBounds);
        {
            boolean antiAliased = context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) == BasicRendererPolicies.VALUE_ON;
            text1Renderer.setAntiAliased(antiAliased);
            text2Renderer.setAntiAliased(antiAliased);
            text3Renderer.setAntiAliased(antiAliased);
        }

        Insets padding = shape.getTextPadding();
        int textPaddingHeight = padding.top + padding.bottom;

        String text = shape.getText();
        int textHeight1 = text1Renderer.getTextHeight(g);
        int textHeight2 = text2Renderer.getTextHeight(g);
        int textHeight3 = text3Renderer.getTextHeight(g);

        MapDimension imageSize = getAutoReshapeImageSize(g, context);

        size.width = -1;
        if (imageSize != null && imageSize.width >= 0) {
            size.width = imageSize.width;
        }

        if (imageSize != null && imageSize.height >= 0) { // 画像領域を確保する

            // テキストがある場合のみ、Box1 にテキスト用の余白を加える。
            int textPaddingHeight2 = 0;
            if (text != null && text.length() != 0) {
                textPaddingHeight2 = textPaddingHeight;
            }

            size.height = textHeight1 + textHeight2 + textHeight3 + textPaddingHeight2 + 2 * textPaddingHeight + imageSize.height;
        } else { // 画像領域を確保しない
            size.height = textHeight1 + textHeight2 + textHeight3 + 3 * textPaddingHeight;
        }

        return size;
    }

    /**
     * 文字列領域分を含むコンテンツの推奨幅を取得します。
     * @param g
     * @return
     */
    @Override
    protected long getPreferredContentWidth(Graphics g) {
        ClassShape shape = getShape();
        long width = super.getPreferredContentWidth(g);

        Insets padding = shape.getTextPadding();
        int width2 = getPreferredTextWidth(g, shape.getText2(), shape.getFont2());
        int width3 = getPreferredTextWidth(g, shape.getText3(), shape.getFont3());
        // The widest of the base width and the box 2 and box 3 text widths plus horizontal padding
        // wins; for example, base 80, text widths 100 and 60, padding 4 and 4 give 108.
        width = Math.max(width, width2 + padding.left + padding.right);
        width = Math.max(width, width3 + padding.left + padding.right);

        return width;
    }

    public int getPreferredBox1Height(Graphics g) {
        // Box 1 uses the base class preferred content height, while boxes 2 and 3 measure their
        // own text plus vertical padding.
        return super.getPreferredContentHeight(g);
    }

    public int getPreferredBox2Height(Graphics g) {
        ClassShape shape = getShape();
        // Measuring with the shape's current content bounds wraps the text at the current width,
        // and reconfigures the shared box 2 renderer.
        WrappingLineTextRenderer textRenderer = getText2Renderer(shape.getContentBounds());

        int textHeight = textRenderer.getTextHeight(g);
        Insets padding = shape.getTextPadding();

        return textHeight + padding.top + padding.bottom;
    }

    public int getPreferredBox3Height(Graphics g) {
        ClassShape shape = getShape();
        // Same as box 2 but for the third text, its font and box 3 bounds; it also reconfigures
        // the shared box 3 renderer.
        WrappingLineTextRenderer textRenderer = getText3Renderer(shape.getContentBounds());

        int textHeight = textRenderer.getTextHeight(g);
        Insets padding = shape.getTextPadding();

        return textHeight + padding.top + padding.bottom;
    }
}
