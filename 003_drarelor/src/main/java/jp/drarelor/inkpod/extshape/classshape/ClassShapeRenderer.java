/*
 * Draws a class-diagram box split into three stacked text areas and sizes it to fit its text. The
 * content bounds are cut from top to bottom into three parts: a first box of firstBoxHeight, a
 * second box of secondBoxHeight and a third box that takes the rest. Each area has its own cached
 * TextRenderer, which is built or refreshed through updateTextRenderer whenever a getTextNRenderer
 * method runs. Drawing, the auto-reshape pass and the size queries all fetch the three renderers
 * first, so each renderer holds current bounds, text and style before it is measured or painted.
 * The cached renderers are shared state: they are guarded by locking on this and cleared by
 * invalidateTextRenderer.
 */
package jp.drarelor.inkpod.extshape.classshape;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.ClassShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.pi.shape.renderer.TextRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.WrappingLineTextRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.markdown.MarkdownRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;

/**
 * クラス図形のレンダラです.
 */
public class ClassShapeRenderer extends AbstractRectangleShapeRenderer<ClassShape> {

    /**
     * Renderer cache for the first (top) text area. It is null until first requested and again
     * after invalidateTextRenderer. All three cache fields are written only while holding the lock
     * on this.
     */
    private TextRenderer textRenderer1;
    /**
     * Renderer cache for the middle area, built from text2 and font2.
     */
    private TextRenderer textRenderer2;
    /**
     * Renderer cache for the bottom area, built from text3 and font3.
     */
    private TextRenderer textRenderer3;

    public ClassShapeRenderer(final ClassShape shape) {
        super(shape);
    }

    /**
     * The superclass handling runs first. Beyond it, only a change to either box height drops the
     * cached frame shape, so that it is rebuilt on next use.
     */
    @Override
    protected void shapePropertyChanged(final PropertyChangeEvent event) {
        super.shapePropertyChanged(event);

        final String name = event.getPropertyName();
        if (name.equals("firstBoxHeight") || name.equals("secondBoxHeight")) {
            invalidateFrameShapeCache();
        }
    }

    /**
     * Clears the three per-area renderers under the same lock the getters use. The next
     * getText1Renderer, getText2Renderer or getText3Renderer call then builds a new instance
     * instead of reusing the old one.
     */
    @Override
    protected void invalidateTextRenderer() {
        super.invalidateTextRenderer();

        synchronized (this) {
            this.textRenderer1 = null;
            this.textRenderer2 = null;
            this.textRenderer3 = null;
        }
    }

    /**
     * The outline covers exactly rect. The box dividers are not part of it; they come from
     * createClassFrameLineShape.
     */
    protected Shape createFrameShape(final Rectangle2D rect) {
        return createClassFrameShape(rect);
    }

    /**
     * Builds the rectangle for rect and mirrors it about its vertical centre line. The transform
     * is translate(cx, cy) · scale(-1, 1) · translate(-cx, -cy), so x maps to 2·cx − x. With x =
     * 10 and width 100, cx = 60, so 10 becomes 110 and 110 becomes 10. The mirrored path covers
     * the same area as rect, with its edges traced in reverse order.
     */
    public static final Shape createClassFrameShape(final Rectangle2D rect) {
        final Shape shape = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());

        final double cx = rect.getCenterX();
        final double cy = rect.getCenterY();

		AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
		at.concatenate(AffineTransform.getScaleInstance(-1.0, 1.0));
		at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));

        return new Path2D.Double(shape, at);
    }

    /**
     * Adds two full-width horizontal dividers to the frame outline, measured from the top of rect,
     * not from the content bounds. With rect.y = 0, firstBoxHeight = 30 and secondBoxHeight = 40,
     * the lines sit at y = 30 and y = 70. Passing false to append keeps each line a separate
     * subpath instead of joining it to the end of the previous path.
     */
    public static final Shape createClassFrameLineShape(final Rectangle2D rect,
                                                        final double firstBoxHeight,
                                                        final double secondBoxHeight) {
        final Shape frameShape = createClassFrameShape(rect);

        final GeneralPath path = new GeneralPath(frameShape);

        final double y1 = rect.getY() + firstBoxHeight;
        final double y2 = y1 + secondBoxHeight;

        path.append(new Line2D.Double(rect.getX(), y1, rect.getMaxX(), y1), false);
        path.append(new Line2D.Double(rect.getX(), y2, rect.getMaxX(), y2), false);

        return path;
    }

    /**
     * Paints the image and the three text areas. The image layout is computed inside the first box
     * only, and the image is drawn before the text, so the text lands over it.
     */
    protected void drawShapeContent(final Graphics g, final Rectangle2D rect, final ShapeRenderingContext context) {
        final ClassShape shape = (ClassShape)getShape();

        final Rectangle2D contentBounds = getContentBounds(rect, shape.getContentInsets());

        // firstBox keeps the x, y and width of the content bounds but takes the first box height,
        // matching the area used by getText1Renderer.
        final Rectangle2D.Double firstBox = new Rectangle2D.Double();
        firstBox.setRect(contentBounds);
        firstBox.height = shape.getFirstBoxHeight();

        // Fetching the renderers also refreshes their bounds, text and style from the shape, so
        // this must happen before they are drawn.
        final TextRenderer textRenderer1 = getText1Renderer(contentBounds);
        final TextRenderer textRenderer2 = getText2Renderer(contentBounds);
        final TextRenderer textRenderer3 = getText3Renderer(contentBounds);

        // アンチエイリアス
        final boolean antiAliased = context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) ==
            BasicRendererPolicies.VALUE_ON;
        textRenderer1.setAntiAliased(antiAliased);
        textRenderer2.setAntiAliased(antiAliased);
        textRenderer3.setAntiAliased(antiAliased);

        final ContentLayout layout = layoutShapeContent(g, firstBox, shape.getText(), context);

        if (layout.imageArea != null) {
            drawImage(g, layout.imageArea, context);
        }

        // Text is drawn on a copy of g, so the alpha, view transform and clip set here do not
        // carry over to the caller's graphics. The copy is disposed at the end.
        final Graphics2D cg = (Graphics2D)g.create();
        initAlphaComposite(cg, shape.getTextAlpha());
        cg.transform(context.getViewConfiguration().getTransform());
        cg.clip(shape.getFrameShape());

        // An area whose text is currently being edited is not painted here.
        if (!((ClassShape)getShape()).isText1Editting()) {
            textRenderer1.draw(cg, context);
        }

        if (!((ClassShape)getShape()).isText2Editting()) {
            textRenderer2.draw(cg, context);
        }

        if (!((ClassShape)getShape()).isText3Editting()) {
            textRenderer3.draw(cg, context);
        }

        cg.dispose();
    }

    /**
     * Returns the first-area renderer; clipShape is not used.
     */
    public TextRenderer getTextRenderer(final Shape clipShape, final Rectangle2D contentBounds) {
        return getText1Renderer(contentBounds);
    }

    /**
     * The first area has the same x, y and width as contentBounds, with its height set to
     * firstBoxHeight. The cached renderer is updated in place or replaced while holding the lock
     * on this.
     */
    protected TextRenderer getText1Renderer(final Rectangle2D contentBounds) {
        final ClassShape shape = (ClassShape)getShape();

        final Rectangle2D.Double cb1 = new Rectangle2D.Double();
        cb1.setRect(contentBounds);
        cb1.height = shape.getFirstBoxHeight();

        synchronized (this) {
            this.textRenderer1 = updateTextRenderer(this.textRenderer1, cb1, shape.getText(), shape.getFont());
            return this.textRenderer1;
        }
    }

    /**
     * The second area starts firstBoxHeight below the content top and is secondBoxHeight tall. For
     * content y = 10 with box heights 30 and 50, it spans y = 40 to 90.
     */
    protected TextRenderer getText2Renderer(final Rectangle2D contentBounds) {
        final ClassShape shape = (ClassShape)getShape();

        final Rectangle2D.Double cb2 = new Rectangle2D.Double();
        cb2.setRect(contentBounds);
        cb2.y += shape.getFirstBoxHeight();
        cb2.height = shape.getSecondBoxHeight();

        synchronized (this) {
            this.textRenderer2 = updateTextRenderer(this.textRenderer2, cb2, shape.getText2(), shape.getFont2());
            return this.textRenderer2;
        }
    }

    /**
     * The third area takes whatever height remains below the first two boxes. For content y = 10,
     * height 200 and box heights 30 and 50, it starts at y = 90 and is 120 tall.
     */
    protected TextRenderer getText3Renderer(final Rectangle2D contentBounds) {
        final ClassShape shape = (ClassShape)getShape();

        final Rectangle2D.Double cb3 = new Rectangle2D.Double();
        cb3.setRect(contentBounds);
        cb3.y += shape.getFirstBoxHeight() + shape.getSecondBoxHeight();
        cb3.height -= shape.getFirstBoxHeight() + shape.getSecondBoxHeight();

        synchronized (this) {
            this.textRenderer3 = updateTextRenderer(this.textRenderer3, cb3, shape.getText3(), shape.getFont3());
            return this.textRenderer3;
        }
    }

    /**
     * Chooses the renderer class from the shape's textRenderer name. Exactly "markdown" gives
     * MarkdownRenderer; any other value, including null, gives WrappingLineTextRenderer. The old
     * renderer is reused when it is already of that class; otherwise a new one is made. In both
     * cases every style setting is reapplied, so the result reflects the shape's current state.
     */
    protected TextRenderer updateTextRenderer(final TextRenderer oldTextRenderer,
                                              final Rectangle2D contentBounds,
                                              final String text,
                                              final Font font) {
        final AbstractRectangleShape shape = (AbstractRectangleShape)getShape();

        final String rendererName = shape.getTextRenderer();
        final Class<? extends TextRenderer> c;
        if ("markdown".equals(rendererName)) {
            c = MarkdownRenderer.class;
        } else {
            c = WrappingLineTextRenderer.class;
        }

        TextRenderer r = oldTextRenderer;
        if (oldTextRenderer == null || !c.isInstance(oldTextRenderer)) {
            if (c == MarkdownRenderer.class) {
                r = new MarkdownRenderer();
            } else {
                r = new WrappingLineTextRenderer();
            }
        }

        r.setFont(font);
        r.setLineSpace(shape.getTextLineSpace());
        r.setTextColor(shape.getTextColor());
        r.setTextAlpha(shape.getTextAlpha());
        r.setInsets(shape.getTextPadding());

        // Only the Markdown renderer takes the shape's line colour. Both kinds get the horizontal
        // and vertical alignment.
        if (r instanceof MarkdownRenderer) {
            final MarkdownRenderer mr = (MarkdownRenderer)r;
            mr.setHorizontalAlign(shape.getTextAlign());
            mr.setVerticalAlign(shape.getTextVerticalAlign());
            mr.setLineColor(shape.getLineColor());
        } else {
            final WrappingLineTextRenderer mr = (WrappingLineTextRenderer)r;
            mr.setHorizontalAlign(shape.getTextAlign());
            mr.setVerticalAlign(shape.getTextVerticalAlign());
        }

        // A null contentBounds leaves the renderer's previous bounds in place.
        if (contentBounds != null) {
            r.setBounds(contentBounds);
        }

        r.setText(text);
        return r;
    }

    /**
     * Resizes the shape to fit its three texts and its image. Nothing changes while text is being
     * edited. When height fitting is off, autoResize receives a null size with zero box heights.
     * Otherwise each area's height is its text height plus the vertical padding, and the total
     * adds up the three areas, plus the image height when there is one.
     */
    @Override
    public void autoReshape(final Graphics g, final ShapeRenderingContext context) {
        // 初期化
        init(context);

        final ClassShape shape = (ClassShape)getShape();
        if (shape.isTextEditting()) {
            return;
        }

        if (!shape.isTextHeightFit()) {
            shape.autoResize(null, 0.0, 0.0);
            return;
        }

        final MapDimension size = new MapDimension();

        // テキストに合わせて領域をリサイズ
        final Rectangle2D contentBounds = shape.getContentBounds();
        final TextRenderer text1Renderer = getText1Renderer(contentBounds);
        final TextRenderer text2Renderer = getText2Renderer(contentBounds);
        final TextRenderer text3Renderer = getText3Renderer(contentBounds);

        // アンチエイリアス
        final boolean antiAliased = context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) ==
            BasicRendererPolicies.VALUE_ON;
        text1Renderer.setAntiAliased(antiAliased);
        text2Renderer.setAntiAliased(antiAliased);
        text3Renderer.setAntiAliased(antiAliased);

        // テキストのパディング
        final Insets padding = shape.getTextPadding();
        // Vertical padding. With top 2 and bottom 3 this is 5, and it is added once per text area.
        final int textPaddingHeight = padding.top + padding.bottom;

        // テキスト
        final String text = shape.getText();

        // Text heights come from each renderer's border shape bounds, which getBounds rounds out
        // to ints.
        final int textHeight1 = text1Renderer.getBorderShape().getBounds().height;
        final int textHeight2 = text2Renderer.getBorderShape().getBounds().height;
        final int textHeight3 = text3Renderer.getBorderShape().getBounds().height;

        // 画像のサイズを取得
        final MapDimension imageSize = getAutoReshapeImageSize(g, context);

        // A width of -1 means the image gives no width. It is replaced only when the image reports
        // a non-negative width.
        size.width = -1;
        if (imageSize != null && imageSize.width >= 0) {
            size.width = imageSize.width;
        }

        int textBoxHeight1;
        int textBoxHeight2;
        // With an image, the first area's padding is dropped when the main text is null or empty.
        // Example: text heights 20, 30 and 40, padding 5, image height 50 and empty text give a
        // total of 90 + 0 + 10 + 50 = 150 and a first box of 20.
        if (imageSize != null && imageSize.height >= 0) {
            final int textPaddingHeight1 = (text != null && text.length() != 0) ? textPaddingHeight : 0;
            textBoxHeight1 = textHeight1 + textPaddingHeight1;
            textBoxHeight2 = textHeight2 + textPaddingHeight;
            size.height = textHeight1 + textHeight2 + textHeight3 + textPaddingHeight1 +
                          textPaddingHeight * 2 + imageSize.height;
        } else {
            // Without an image every area gets its padding. Text heights 20, 30 and 40 with
            // padding 5 give boxes of 25 and 35 and a total of 105.
            textBoxHeight1 = textHeight1 + textPaddingHeight;
            textBoxHeight2 = textHeight2 + textPaddingHeight;
            size.height = textHeight1 + textHeight2 + textHeight3 + textPaddingHeight * 3;
        }

        // The current rectangle is mapped through the group bounds transform before its width is
        // compared with the computed width.
        final Rectangle2D.Double rect = shape.getRawRect();
        shape.getGroupBoundsTransform().transform(rect, shape);

        // An image-derived width never shrinks the shape below its current width; a width of -1
        // stays -1.
        if (size.width >= 0.0) { // 補正
            size.width = Math.max(rect.width, size.width);
        }

        // Only the first two box heights are passed; the third area takes whatever height remains,
        // as getText3Renderer computes it.
        shape.autoResize(new MapDimension(size.width, size.height), textBoxHeight1, textBoxHeight2);
    }

    /**
     * Computes the same size as autoReshape for the given contentBounds but only returns it. The
     * shape is not resized and box heights are not reported. The width stays -1 unless the image
     * gives one, and it is not compared against the current width.
     */
    public Dimension2D getAutoReshapeContentSize(final Graphics g,
                                                 final Rectangle2D contentBounds,
                                                 final ShapeRenderingContext context) {
        final MapDimension size = new MapDimension();

        // テキストに合わせたサイズを計算
        final ClassShape shape = (ClassShape)getShape();
        final TextRenderer text1Renderer = getText1Renderer(contentBounds);
        final TextRenderer text2Renderer = getText2Renderer(contentBounds);
        final TextRenderer text3Renderer = getText3Renderer(contentBounds);

        // アンチエイリアス
        final boolean antiAliased = context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) ==
            BasicRendererPolicies.VALUE_ON;
        text1Renderer.setAntiAliased(antiAliased);
        text2Renderer.setAntiAliased(antiAliased);
        text3Renderer.setAntiAliased(antiAliased);

        // テキストのパディング
        final Insets padding = shape.getTextPadding();
        final int textPaddingHeight = padding.top + padding.bottom;

        // テキスト
        final String text = shape.getText();

        final int textHeight1 = text1Renderer.getBorderShape().getBounds().height;
        final int textHeight2 = text2Renderer.getBorderShape().getBounds().height;
        final int textHeight3 = text3Renderer.getBorderShape().getBounds().height;

        // 画像のサイズを取得
        final MapDimension imageSize = getAutoReshapeImageSize(g, context);

        size.width = -1;
        if (imageSize != null && imageSize.width >= 0) {
            size.width = imageSize.width;
        }

        // Same height rule as autoReshape: with an image, the first area's padding counts only
        // when the main text is non-empty.
        if (imageSize != null && imageSize.height >= 0) {
            final int textPaddingHeight1 = (text != null && text.length() != 0) ? textPaddingHeight : 0;
            size.height = textHeight1 + textHeight2 + textHeight3 + textPaddingHeight1 +
                          textPaddingHeight * 2 + imageSize.height;
        } else {
            size.height = textHeight1 + textHeight2 + textHeight3 + textPaddingHeight * 3;
        }

        return size;
    }

    /**
     * Widens the preferred content width to fit the widest text area. Each preferred width is
     * rounded up and gets the horizontal padding: 80.2 with left and right padding of 4 each
     * becomes 81 + 8 = 89.
     */
    @Override
    protected long getPreferredContentWidth(final Graphics g) {
        final ClassShape shape = (ClassShape)getShape();

        long width = super.getPreferredContentWidth(g);

        final Insets padding = shape.getTextPadding();
        final Rectangle2D contentBounds = shape.getContentBounds();
        final long width1 = (int)Math.ceil(getText1Renderer(contentBounds).getPreferredWidth());
        final long width2 = (int)Math.ceil(getText2Renderer(contentBounds).getPreferredWidth());
        final long width3 = (int)Math.ceil(getText3Renderer(contentBounds).getPreferredWidth());
        width = Math.max(width, width1 + padding.left + padding.right);
        width = Math.max(width, width2 + padding.left + padding.right);
        width = Math.max(width, width3 + padding.left + padding.right);
        return width;
    }

    /**
     * The first box uses the superclass preferred content height unchanged.
     */
    public int getPreferredBox1Height(final Graphics g) {
        return super.getPreferredContentHeight(g);
    }

    /**
     * The second box height is its measured text height plus top and bottom padding, for example
     * 30 + 5 = 35.
     */
    public int getPreferredBox2Height(final Graphics g) {
        final ClassShape shape = (ClassShape)getShape();

        final TextRenderer textRenderer = getText2Renderer(shape.getContentBounds());
        final int textHeight = textRenderer.getBorderShape().getBounds().height;
        final Insets padding = shape.getTextPadding();
        return textHeight + padding.top + padding.bottom;
    }

    /**
     * The third box height uses the same rule on the third area's renderer.
     */
    public int getPreferredBox3Height(final Graphics g) {
        final ClassShape shape = (ClassShape)getShape();

        final TextRenderer textRenderer = getText3Renderer(shape.getContentBounds());
        final int textHeight = textRenderer.getBorderShape().getBounds().height;
        final Insets padding = shape.getTextPadding();
        return textHeight + padding.top + padding.bottom;
    }

}
