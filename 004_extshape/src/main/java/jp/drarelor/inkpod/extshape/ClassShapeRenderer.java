/*
 * Draws a rectangle split into three stacked boxes, each with its own wrapped text, plus an
 * optional image in the top box. The heights of boxes one and two come from the shape's first and
 * second box heights, and box three takes whatever content height is left. The
 * createText1/2/3Renderer methods build one text renderer per box. Drawing, auto-reshape and
 * preferred-size code all use them, so measured and drawn text share the same bounds and settings.
 * autoReshape measures the three texts with padding, plus any image, and passes the total height
 * and the first two box heights to the shape's autoResize.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;
import jp.drarelor.inkpod.pi.shape.renderer.WrappingLineTextRenderer;

/**
 * クラス図シェイプレンダラ
 */
public class ClassShapeRenderer extends AbstractRectangleShapeRenderer<ClassShape> {

    /**
     * コンストラクタ
     */
    public ClassShapeRenderer(ClassShape shape) {
        super(shape);
    }

    /**
     * {@inheritDoc AbstractRectangleShapeRenderer#drawFrameLine}
     */
    protected void drawFrameLine(Graphics2D g,
                                 Rectangle rect,
                                 EditorViewConfiguration viewConfiguration) {
        // The separator lines are drawn on the same Graphics2D right after the outline, so they
        // sit on top of it.
        super.drawFrameLine(g, rect, viewConfiguration);
        drawSeparatorLine(g, rect, viewConfiguration);
    }

    /**
     * {@inheritDoc AbstractRectangleShapeRenderer#drawFrameShadow}
     */
    protected void drawFrameShadow(Graphics2D g,
                                   Rectangle rect,
                                   EditorViewConfiguration viewConfiguration) {
        super.drawFrameShadow(g, rect, viewConfiguration);
        // 枠内色を描画しているときは線を描画しない
        if (!getShape().isFill()) {
            // In this branch the separator lines are also drawn during the shadow pass, at the
            // rect this method was given.
            drawSeparatorLine(g, rect, viewConfiguration);
        }
    }

    /**
     * 区切り線描画処理
     * @param g グラフィックス
     * @param rect 矩形
     * @param viewConfiguration 表示構成情報
     */
    private void drawSeparatorLine(Graphics g,
                                   Rectangle rect,
                                   EditorViewConfiguration viewConfiguration) {
        // Separator positions are the model box heights scaled to view units and added to rect.y,
        // with the fraction dropped. For example, boxes of 30 and 50 at scale 2 with rect.y 100
        // give lines at y 160 and 260, each spanning the full rect width.
        ClassShape shape = getShape();
        double scale = viewConfiguration.getScale();
        double firstBoxHeight = shape.getFirstBoxHeight() * scale;
        double secondBoxHeight = shape.getSecondBoxHeight() * scale;
        int y1 = (int) (rect.y + firstBoxHeight);
        int y2 = (int) (y1 + secondBoxHeight);
        g.drawLine(rect.x, y1, rect.x + rect.width, y1);
        g.drawLine(rect.x, y2, rect.x + rect.width, y2);
    }

    /**
     * {@inheritDoc AbstractRectangleShapeRenderer#createFrameShape}
     */
    protected Shape createFrameShape(Rectangle2D rect,
                                     EditorViewConfiguration viewConfiguration) {
        // The frame is a plain rectangle with exactly the given bounds, with no rounding or inset.
        return new Rectangle2D.Double(rect.getX(), rect.getY(),
                rect.getWidth(), rect.getHeight());
    }

    /**
     * {@inheritDoc AbstractRectangleShapeRenderer#createShadowFrameShape}
     */
    protected Shape createShadowFrameShape(Rectangle2D rect,
                                           EditorViewConfiguration viewConfiguration) {
        // The shadow is the same-sized rectangle moved right and down by the scaled offset. For
        // example, an offset of 4 at scale 1.5 moves it by 6.
        double shadowSize = getShape().getShadowOffset()
                 * viewConfiguration.getScale();
        return new Rectangle2D.Double(rect.getX() + shadowSize,
                rect.getY() + shadowSize, rect.getWidth(), rect.getHeight());
    }

    /**
     * {@inheritDoc ShapeRenderer#drawShapeContent}
     * @param g グラフィックス
     * @param context シェイプレンダリングコンテキスト
     */
    protected void drawShapeContent(Graphics g,
                                    ShapeRenderingContext context) {
        // Only the first box and the first text go to layoutShapeContent, so any image area it
        // returns is laid out within the top box.
        ClassShape shape = getShape();
        MapRectangle contentBounds = shape.getContentBounds();
        // ボックス1矩形
        MapRectangle firstBox = new MapRectangle(contentBounds);
        // The long cast drops any fraction of the stored box height.
        firstBox.height = (long) shape.getFirstBoxHeight();
        // ボックス2矩形
        MapRectangle secondBox = new MapRectangle(contentBounds);
        secondBox.height = (long) shape.getSecondBoxHeight();
        // テキスト1レンダラを生成
        WrappingLineTextRenderer textRenderer1 = createText1Renderer(contentBounds);
        WrappingLineTextRenderer textRenderer2 = createText2Renderer(contentBounds);
        WrappingLineTextRenderer textRenderer3 = createText3Renderer(contentBounds);
        // テキスト/画像描画
        // テキスト領域を求める。
        AbstractRectangleShapeRenderer.ContentLayout layout = layoutShapeContent(g, firstBox,
                shape.getText(), textRenderer1, context);
        // The image is drawn before any text, so the text is painted over it.
        if (layout.imageArea != null) {
            drawImage(g, layout.imageArea, context);
        }
        // グラフィックスの複製を生成
        Graphics2D cg = (Graphics2D) g.create();
        // アルファ値をセットアップ
        initAlphaComposite(cg, shape.getTextAlpha());
        // Each text is skipped while its own edit flag is set, and the other boxes still draw
        // their text.
        if (!getShape().isText1Editting()) {
            // テキストを描画する
            textRenderer1.drawText(cg, shape.getText(), context);
        }
        if (!getShape().isText2Editting()) {
            textRenderer2.drawText(cg, shape.getText2(), context);
        }
        if (!getShape().isText3Editting()) {
            textRenderer3.drawText(cg, shape.getText3(), context);
        }
        // The copy carries the text alpha composite, so disposing it keeps that composite from
        // affecting the caller's graphics.
        cg.dispose();
    }

    /**
     * テキストレンダラ生成
     * @param contentBounds コンテンツ境界矩形
     * @return テキストレンダラ
     */
    protected WrappingLineTextRenderer createTextRenderer(Shape clipShape,
                                                          MapRectangle contentBounds) {
        // clipShape is ignored. Superclass code that asks for a text renderer gets the first-box
        // renderer, bounded by the first box height.
        return createText1Renderer(contentBounds);
    }

    /**
     * テキストレンダラ生成
     * @param contentBounds コンテンツ境界矩形
     * @return テキストレンダラ
     */
    protected WrappingLineTextRenderer createText1Renderer(MapRectangle contentBounds) {
        ClassShape shape = getShape();
        // 第1ボックスにクリッピングしたテキスト
        contentBounds = new MapRectangle(contentBounds);
        // x, y and width stay as in the content bounds, and only the height is limited to box one.
        contentBounds.height = (long) shape.getFirstBoxHeight();
        // テキストレンダラを生成
        WrappingLineTextRenderer textRenderer = new WrappingLineTextRenderer();
        // The three renderers differ only in font and bounds, and line space, color, alpha,
        // padding and alignment are shared.
        textRenderer.setFont(shape.getFont());
        textRenderer.setLineSpace(shape.getTextLineSpace());
        textRenderer.setTextColor(shape.getTextColor());
        textRenderer.setTextAlpha(shape.getTextAlpha());
        textRenderer.setInsets(shape.getTextPadding());
        textRenderer.setHorizontalAlign(shape.getTextAlign());
        textRenderer.setVerticalAlign(shape.getTextVerticalAlign());
        textRenderer.setTextBounds(contentBounds);
        return textRenderer;
    }

    /**
     * テキストレンダラ生成
     * @param contentBounds コンテンツ境界矩形
     * @return テキストレンダラ
     */
    protected WrappingLineTextRenderer createText2Renderer(MapRectangle contentBounds) {
        ClassShape shape = getShape();
        // 第2ボックスにクリッピングしたテキスト
        contentBounds = new MapRectangle(contentBounds);
        // Box two starts right below box one.
        contentBounds.y += shape.getFirstBoxHeight();
        contentBounds.height = (long) shape.getSecondBoxHeight();
        // テキストレンダラを生成
        WrappingLineTextRenderer textRenderer = new WrappingLineTextRenderer();
        textRenderer.setFont(shape.getFont2());
        textRenderer.setLineSpace(shape.getTextLineSpace());
        textRenderer.setTextColor(shape.getTextColor());
        textRenderer.setTextAlpha(shape.getTextAlpha());
        textRenderer.setInsets(shape.getTextPadding());
        textRenderer.setHorizontalAlign(shape.getTextAlign());
        textRenderer.setVerticalAlign(shape.getTextVerticalAlign());
        textRenderer.setTextBounds(contentBounds);
        return textRenderer;
    }

    /**
     * テキストレンダラ生成
     * @param contentBounds コンテンツ境界矩形
     * @return テキストレンダラ
     */
    protected WrappingLineTextRenderer createText3Renderer(MapRectangle contentBounds) {
        ClassShape shape = getShape();
        // 第3ボックスにクリッピングしたテキスト
        contentBounds = new MapRectangle(contentBounds);
        // Box three takes the rest of the content. With y 0, height 200 and boxes of 40 and 60, it
        // gets y 100 and height 100. If the two box heights exceed the content height, its height
        // goes negative. The compound assignment truncates the double sum to long.
        contentBounds.y += shape.getFirstBoxHeight() + shape.getSecondBoxHeight();
        contentBounds.height -= shape.getFirstBoxHeight() + shape.getSecondBoxHeight();
        // テキストレンダラを生成
        WrappingLineTextRenderer textRenderer = new WrappingLineTextRenderer();
        // Box three uses the third font, and every other setting matches boxes one and two.
        textRenderer.setFont(shape.getFont3());
        textRenderer.setLineSpace(shape.getTextLineSpace());
        textRenderer.setTextColor(shape.getTextColor());
        textRenderer.setTextAlpha(shape.getTextAlpha());
        textRenderer.setInsets(shape.getTextPadding());
        textRenderer.setHorizontalAlign(shape.getTextAlign());
        textRenderer.setVerticalAlign(shape.getTextVerticalAlign());
        textRenderer.setTextBounds(contentBounds);
        return textRenderer;
    }

    /**
     * {@inheritDoc ShapeRenderer#autoReshape}
     */
    public void autoReshape(Graphics g, ShapeRenderingContext context) {
        ClassShape shape = (ClassShape) getShape();
        // テキスト編集中は何もしない
        if (shape.isTextEditting()) {
            return;
        }
        // テキスト高さに合わせたリサイズがOFF
        if (!shape.isTextHeightFit()) {
            // With height fitting off, autoResize receives null instead of a measured size.
            shape.autoResize(null);
            return;
        }
        MapDimension size = new MapDimension();
        MapRectangle contentBounds = shape.getContentBounds();
        // レンダラ生成
        WrappingLineTextRenderer text1Renderer = createText1Renderer(contentBounds);
        WrappingLineTextRenderer text2Renderer = createText2Renderer(contentBounds);
        WrappingLineTextRenderer text3Renderer = createText3Renderer(contentBounds);
        // テキスト周辺のマージン
        Insets padding = shape.getTextPadding();
        int textPaddingHeight = padding.top + padding.bottom;
        // テキスト
        String text = shape.getText();
        String text2 = shape.getText2();
        String text3 = shape.getText3();
        // テキスト高さ
        int textHeight1 = text1Renderer.getTextHeight(g, text);
        int textHeight2 = text2Renderer.getTextHeight(g, text2);
        int textHeight3 = text3Renderer.getTextHeight(g, text3);
        // A negative image dimension is treated here as "no image". Width stays -1, meaning no
        // width request, unless an image supplies one.
        MapDimension imageSize = getAutoReshapeImageSize(g, context);
        size.width = -1;
        if (imageSize.width >= 0) {
            size.width = imageSize.width;
        }
        int textBoxHeight1;
        int textBoxHeight2;
        // With an image, box one's padding counts only when text one is non-empty, and the image
        // height adds to the total but not to box one. For example, padding 4+4, text heights 0,
        // 30 and 10, an image height of 50 and empty text one give a total of 0+30+10+0+16+50 =
        // 106 and box-one height 0. Without an image the total is 0+30+10+24 = 64.
        if (imageSize.height >= 0) {
            // 画像が設定されているときは、最上部のboxはテキストがないときは非表示
            int textPaddingHeight1 = 0;
            if (text != null && text.length() != 0) {
                textPaddingHeight1 = textPaddingHeight;
            }
            textBoxHeight1 = textHeight1 + textPaddingHeight1;
            textBoxHeight2 = textHeight2 + textPaddingHeight;
            size.height = textHeight1 + textHeight2 + textHeight3 + textPaddingHeight1 + textPaddingHeight * 2 + imageSize.height;
        } else {
            textBoxHeight1 = textHeight1 + textPaddingHeight;
            textBoxHeight2 = textHeight2 + textPaddingHeight;
            size.height = textHeight1 + textHeight2 + textHeight3 + textPaddingHeight * 3;
        }
        // 標準領域
        Rectangle2D.Double rect = shape.getRawRect();
        // 変換行列がある場合（グループ化オブジェクトの一部の場合）、変換する
        shape.getGroupBoundsTransform().transform(rect);
        // リサイズする
        if (size.width >= 0) {
            // A requested width never shrinks the shape below its current raw width, which is
            // first mapped through the group transform.
            size.width = Math.max(rect.width, size.width);
        }
        // Only the heights of boxes one and two are passed, and box three gets the remainder of
        // the total height.
        shape.autoResize(new MapDimension(size.width, size.height),
                textBoxHeight1, textBoxHeight2);
    }

    /**
     * {@inheritDoc AbstractRectangleShapeRenderer#getAutoReshapeContentSize}
     */
    public Dimension2D getAutoReshapeContentSize(Graphics g, MapRectangle contentBounds, ShapeRenderingContext context) {
        // This uses the same height formula as autoReshape, but it measures within the given
        // content bounds and returns the size without box heights. Width is -1 unless an image
        // gives one.
        MapDimension size = new MapDimension();
        ClassShape shape = getShape();
        // レンダラ生成
        WrappingLineTextRenderer text1Renderer = createText1Renderer(contentBounds);
        WrappingLineTextRenderer text2Renderer = createText2Renderer(contentBounds);
        WrappingLineTextRenderer text3Renderer = createText3Renderer(contentBounds);
        // テキスト周辺のマージン
        Insets padding = shape.getTextPadding();
        int textPaddingHeight = padding.top + padding.bottom;
        // テキスト
        String text = shape.getText();
        String text2 = shape.getText2();
        String text3 = shape.getText3();
        // テキスト高さ
        int textHeight1 = text1Renderer.getTextHeight(g, text);
        int textHeight2 = text2Renderer.getTextHeight(g, text2);
        int textHeight3 = text3Renderer.getTextHeight(g, text3);
        MapDimension imageSize = getAutoReshapeImageSize(g, context);
        size.width = -1;
        if (imageSize.width >= 0) {
            size.width = imageSize.width;
        }
        if (imageSize.height >= 0) {
            // 画像が設定されているときは、最上部のboxはテキストがないときは非表示
            int textPaddingHeight1 = 0;
            if (text != null && text.length() != 0) {
                textPaddingHeight1 = textPaddingHeight;
            }
            size.height = textHeight1 + textHeight2 + textHeight3 + textPaddingHeight1 + textPaddingHeight * 2 + imageSize.height;
        } else {
            size.height = textHeight1 + textHeight2 + textHeight3 + textPaddingHeight * 3;
        }
        return size;
    }

    /**
     * {@inheritDoc AbstractRectangleShapeRenderer#getPreferredContentWidth}
     */
    protected long getPreferredContentWidth(Graphics g) {
        // The width is the widest of the superclass value and each of texts two and three plus the
        // left and right padding. For example, a superclass width of 120 and text two at 100 with
        // padding 5+5 gives 110, so the result is 120.
        ClassShape shape = getShape();
        long width = super.getPreferredContentWidth(g);
        // テキスト周辺のマージン
        Insets padding = shape.getTextPadding();
        // テキスト
        int width2 = getPreferredTextWidth(g, shape.getText2(), shape.getFont2());
        int width3 = getPreferredTextWidth(g, shape.getText3(), shape.getFont3());
        // 最大を取得する
        width = Math.max(width, width2 + padding.left + padding.right);
        width = Math.max(width, width3 + padding.left + padding.right);
        return width;
    }

    /**
     * ボックス1の優先高さを求める。
     * @param g グラフィックス
     * @return ボックス1優先高さ
     */
    protected int getPreferredBox1Height(Graphics g) {
        // Box one's height is taken from the superclass preferred content height and is not
        // measured here.
        return super.getPreferredContentHeight(g);
    }

    /**
     * ボックス2の優先高さを求める。
     * @param g グラフィックス
     * @return ボックス2優先高さ
     */
    protected int getPreferredBox2Height(Graphics g) {
        // Text two is measured within box two and vertical padding is added, which matches
        // textBoxHeight2 in autoReshape.
        ClassShape shape = getShape();
        WrappingLineTextRenderer textRenderer = createText2Renderer(shape.getContentBounds());
        int textHeight = textRenderer.getTextHeight(g, shape.getText2());
        // テキスト周辺のマージン
        Insets padding = shape.getTextPadding();
        return textHeight + padding.top + padding.bottom;
    }

    /**
     * ボックス3の優先高さを求める。
     * @param g グラフィックス
     * @return ボックス3優先高さ
     */
    protected int getPreferredBox3Height(Graphics g) {
        // Text three is measured within the remainder box, which keeps the content width, and
        // vertical padding is added.
        ClassShape shape = getShape();
        WrappingLineTextRenderer textRenderer = createText3Renderer(shape.getContentBounds());
        int textHeight = textRenderer.getTextHeight(g, shape.getText3());
        // テキスト周辺のマージン
        Insets padding = shape.getTextPadding();
        return textHeight + padding.top + padding.bottom;
    }

}
