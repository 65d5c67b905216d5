/*
 * Draws rectangular map shapes onto an AWT Graphics and measures them so they can be resized to
 * fit their content. drawObject skips shapes whose bounds miss the clip, then paints shadow, fill
 * and frame through drawObjectFrame, lets drawImage place an optional image at the top of the
 * content area and hand back the strip below it, and finally has drawText wrap and align the text
 * inside that strip. Subclasses supply the shape through getShape and the outline geometry through
 * getFrameShape and getShadowFrameShape. The image renderer and its resource are cached per
 * instance, and updateImageRenderer refreshes them at the start of each image-aware drawing and
 * sizing path. reshape, getPreferredWidth and getPreferredHeight reuse the same wrapped text
 * height and image size to fit the rectangle.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.shape.HorizontalAlign;
import jp.drarelor.inkpod.shape.VerticalAlign;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;
import jp.drarelor.inkpod.util.ImageUtil;
import jp.drarelor.widget.WidgetMaker;

/**
 * {@link AbstractRectangleShape}の描画を担当する
 * {@link ObjectRenderer2}の基底クラス。
 */
public abstract class AbstractRectangleShapeRenderer implements ObjectRenderer2 {

    /**
     * Content height reserved in getAutoReshapeContentSize for an image whose renderer is not a
     * RasterImageRenderer, since no natural image size is read from such a renderer there.
     */
    private static final int DEFAULT_IMAGE_HEIGHT = 100;

    /**
     * Shared by all instances: the first constructor that finds a field null loads it, and later
     * constructors reuse the loaded image.
     */
    private static Image existsIcon; // TODO キャッシュさせるがvolatile?
    private static Image fileIcon;

    /**
     * Outline shapes and the screen rectangles recorded by drawObjectFrame; prevRect and
     * prevShadowRect are set to the rect passed in whenever the matching outline is rebuilt.
     */
    private Shape frameShape = null;
    private Shape shadowFrameShape = null;
    private Rectangle2D prevRect = null;
    private Rectangle2D prevShadowRect = null;

    /**
     * Cached image renderer and the resource last handed to it; updateImageRenderer sets or clears
     * them together and refresh clears both. Being transient, they are skipped by Java
     * serialization.
     */
    private transient ImageRenderer imageRenderer = null;
    private transient Resource imageResource = null;

    /**
     * Loads both icons as class-path resources relative to WidgetMaker; an IOException is rethrown
     * unchecked, so construction fails when an icon cannot be read.
     */
    public AbstractRectangleShapeRenderer() {
        try {
            if (existsIcon == null) {
                existsIcon = ImageUtil.getImage(WidgetMaker.class, "icons/attach.png"); //$NON-NLS-1$
            }
            if (fileIcon == null) {
                fileIcon = ImageUtil.getImage(WidgetMaker.class, "icons/page_white.png"); //$NON-NLS-1$
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null until some instance has been constructed, because only the constructor fills the static
     * field.
     */
    public static Image getExistsIcon() {
        return existsIcon;
    }

    public static Image getFileIcon() {
        return fileIcon;
    }

    /**
     * Clearing the cached resource makes the next updateImageRenderer see a change, look the
     * factory up again and, with the renderer also null, build a fresh renderer.
     */
    @Override
    public void refresh() {
        imageRenderer = null;
        imageResource = null;
    }

    /**
     * Passed as the destination argument to the shape's rendering-rectangle getters. Being static,
     * every renderer instance shares it, so a value read from it must be used before another call
     * refills it.
     */
    private static final MapRectangle tmpRect = new MapRectangle();

    @Override
    public void drawObject(Graphics g, RenderingContext context) {
        AbstractRectangleShape shape = getShape();

        // The clip test uses getRenderingBounds, which includes the type-name line above the
        // shape, so a shape whose header alone is visible is still drawn.
        if (!isHitClip(g, context)) {
            return; // 描画範囲外の場合は何もしない
        }

        // Screen rectangle of the whole shape; it is the box for frame and shadow and is passed to
        // drawText as frameRect, which sets the span of separator lines.
        Rectangle rect = context.getScreenConfiguration().toScreenBounds(
                shape.getRenderingRect(tmpRect));

        // 枠・背景などの描画
        drawObjectFrame(g, rect, context.getMapEditorConfiguration(), context.getScreenConfiguration());
        // Content bounds stay in map coordinates here; drawImage and drawText convert them to
        // screen coordinates themselves.
        MapRectangle contentBounds = shape.getRenderingContentBounds(tmpRect);

        // 画像の描画
        contentBounds = drawImage(g, contentBounds, context.getScreenConfiguration());

        // A copy keeps the composite from leaking into the caller's Graphics. Example: a text
        // alpha of 40 gives SRC_OVER at 0.4f; 100 leaves the default composite untouched.
        Graphics2D cg = (Graphics2D) g.create();
        if (shape.getTextAlpha() != 100) {
            float alpha = shape.getTextAlpha() / 100f;
            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            cg.setComposite(ac);
        }

        // テキスト描画
        // TODO 引数の整理
        drawText(cg, rect, contentBounds, shape.getText(), shape.getTextRenderingInfo(),
                context);
        cg.dispose();
    }

    /**
     * クリッピング範囲による描画対象かを判断する。
     */
    public boolean isHitClip(Graphics g, RenderingContext context) {
        // ヒットクリップ判定
        Rectangle bounds = getRenderingBounds(g, context);
        return g.hitClip(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public Rectangle getRenderingBounds(Graphics g, RenderingContext context) {
        // Convenience overload that fills a newly allocated Rectangle.
        return getRenderingBounds(new Rectangle(), g, context);
    }

    @Override
    public Rectangle getRenderingBounds(Rectangle bounds, Graphics g, RenderingContext context) {

        EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();

        // Writes the shape's bounds, converted to screen coordinates, into the caller's rectangle,
        // which is then adjusted in place and returned.
        screenConfiguration.toScreenBounds(bounds, getShape().getRenderingBounds(tmpRect));

        // 型名の描画を含めた矩形範囲
        int fheight = 0;
        // Whenever the object has a type, one scaled text line is reserved above the shape.
        // Example: a 12pt font at scale 1.5 derives an 18pt font; with ascent 17 and descent 4,
        // fheight is 21.
        if (getShape().getObject().getType() != null) {
            double scale = screenConfiguration.getScale();
            Font font = getShape().getFont();
            font = font.deriveFont((float) (font.getSize() * scale));
            FontMetrics fm = g.getFontMetrics(font);
            fheight = fm.getAscent() + fm.getDescent();
        }

        int width = bounds.width;
        int height = bounds.height;

        // height - (-fheight) equals height + fheight, so the top edge moves up by fheight while
        // the bottom edge stays where it was.
        bounds.setBounds(bounds.x, bounds.y - fheight, width, height - (-fheight));

        return bounds;
    }

    /**
     * Every method reads geometry, style, text and image settings afresh through this accessor
     * rather than keeping its own copy.
     */
    public abstract AbstractRectangleShape getShape();

    /**
     * オブジェクトの枠と背景、投影を描画する。
     */
    protected void drawObjectFrame(Graphics g, Rectangle rect,
                                   MapEditorConfiguration editorConfigration,
                                   EditorScreenConfiguration screenConfiguration) {
        AbstractRectangleShape shape = getShape();

        double scale = screenConfiguration.getScale();
        // One stroke, built from line type, line width and the current scale, serves both the
        // shadow outline and the frame.
        Stroke frameStroke = shape.getLineType().getStroke(
                shape.getLineWidth(), scale);

        Shape frameShape;
        // Chooses between building the outline with getFrameShape and using the frameShape field,
        // recording rect in prevRect whenever it builds one; the shadow below follows the same
        // pattern with its own fields.
        if (this.frameShape == null || prevRect == null
                || prevRect.equals(rect)) {
            frameShape = getFrameShape(rect, screenConfiguration);
            prevRect = rect;
        } else {
            frameShape = this.frameShape;
        }
        // The shadow is painted first so that the fill and frame drawn afterwards cover it.
        if (shape.isShadow()) {
            Shape shadowFrameShape;
            if (this.shadowFrameShape == null || prevShadowRect == null
                    || prevShadowRect.equals(rect)) {
                shadowFrameShape = getShadowFrameShape(rect, screenConfiguration);
                prevShadowRect = rect;
            } else {
                shadowFrameShape = this.shadowFrameShape;
            }

            // 投影の方を先に描画する
            Graphics2D cg = (Graphics2D) g.create();
            cg.setColor(shape.getShadowColor());
            cg.setStroke(frameStroke);

            // The shadow uses the frame alpha, not the fill alpha; a filled shape gets a filled
            // shadow, otherwise only the shadow outline is stroked.
            if (shape.getFrameAlpha() != 100) {
                float alpha = shape.getFrameAlpha() / 100f;
                AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
                cg.setComposite(ac);
            }

            if (shape.isFill()) {
                cg.fill(shadowFrameShape);
            } else {
                cg.draw(shadowFrameShape);
            }
            cg.dispose();
        }
        if (shape.isFill()) {
            Graphics2D cg = (Graphics2D) g.create();
            // The gradient type is looked up by name in the GradientTypeSet singleton and spans
            // the screen rect from the first fill colour to the second.
            if (shape.isGradient()) {
                String gradientTypeName = shape.getGradientTypeName();
                GradientType gradientType
                    = GradientTypeSet.getInstance().getGradientType(gradientTypeName);
                cg.setPaint(gradientType.getGradientPaint(rect,
                                                          shape.getFillColor(),
                                                          shape.getFillColor2()));
            } else {
                cg.setPaint(shape.getFillColor());
            }
            // Only values below or above 100 install a composite; 100 keeps the copy fully opaque.
            if (shape.getFillAlpha() != 100) {
                float alpha = shape.getFillAlpha() / 100f;
                AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
                cg.setComposite(ac);
            }
            cg.fill(frameShape);
            cg.dispose();
        }

        // The frame is stroked last so the line stays on top of the fill.
        if (shape.isDrawFrame()) { // 枠描画
            Graphics2D cg = (Graphics2D) g.create();
            if (shape.getFrameAlpha() != 100) {
                float alpha = shape.getFrameAlpha() / 100f;
                AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
                cg.setComposite(ac);
            }
            cg.setColor(shape.getLineColor());
            cg.setStroke(frameStroke);
            cg.draw(frameShape);

            cg.dispose();
        }
    }

    /**
     * Both hooks receive the shape's screen rectangle and return the outline to fill or stroke;
     * the configuration gives access to the current scale.
     */
    protected abstract Shape getFrameShape(
            Rectangle2D rect, EditorScreenConfiguration screenConfiguration);
    protected abstract Shape getShadowFrameShape(
            Rectangle2D rect, EditorScreenConfiguration screenConfiguration);

    /**
     * Lays out image and text in map coordinates, converts only the image area to screen
     * coordinates, and returns the text bounds so the caller draws text below the image; without a
     * renderer the content bounds are returned unchanged.
     */
    protected MapRectangle drawImage(Graphics g, MapRectangle contentBounds,
                                   EditorScreenConfiguration screenConfiguration) {

        updateImageRenderer();

        // 画像描画
        if (imageRenderer != null) {
            TextRenderingInfo textRenderingInfo = getShape().getTextRenderingInfo();
            ContentLayout layout = getThumbnailImageArea(
                    g, contentBounds, getShape().getText(), textRenderingInfo,
                    getShape().getImagePadding());
            Rectangle scaledImageArea = screenConfiguration.toScreenBounds(layout.imageArea);

            // The renderer draws on its own copy so any state it sets on the Graphics is discarded
            // with the copy.
            Graphics cg = g.create();
            imageRenderer.drawImage(cg, scaledImageArea, screenConfiguration);
            cg.dispose();
            return layout.textBounds;
        }

        return contentBounds;
    }

    /**
     * 一連の画像描画のために必要なクラス変数の更新を行う。
     * 現在、{@link #drawImage(Graphics, MapRectangle, EditorScreenConfiguration)},
     * {@link #getPreferredWidth(Graphics)}などから呼ばれる
     */
    protected void updateImageRenderer() {
        // An image is handled only when a model with a resource store exists and the shape has an
        // image; in every other case both cached fields are cleared.
        MapModel model = getShape().getModel();
        if (model != null && getShape().hasImage() && model.getResource() != null) {
            Resource imageResource
                = model.getResource().getResource(getShape().getImage());
            // Works on a local copy. The fields are updated together when a renderer is found
            // and cleared together when none is, so imageRenderer and imageResource stay consistent.
            ImageRenderer imageRenderer = this.imageRenderer;

            if (this.imageResource == null || !this.imageResource.equals(imageResource)) { // 変更された場合or新規の場合
                    // The factory is chosen from the resource's filename. With no factory the
                    // cache is emptied and, because the local renderer is nulled too, the method
                    // ends with no renderer.
                    ImageRendererFactory factory = ImageRendererFactorySet.getInstance()
                            .getImageRendererFactory(imageResource.getFilename());
                    if (factory == null) {
                        imageRenderer = null;
                        this.imageRenderer = null;
                        this.imageResource = null;
                    } else {
                        if (imageRenderer == null
                                || !factory.getImageRendererClass().equals(imageRenderer.getClass())) {
                            // レンダラーの種類が変わった場合のみ作り直す
                            imageRenderer = factory.getImageRenderer();
                        }
                    }
            }
            // setResource runs on every call that ends with a renderer, even when the resource is
            // unchanged, and only then are both fields stored.
            if (imageRenderer != null) {
                imageRenderer.setResource(imageResource);
                this.imageRenderer = imageRenderer;
                this.imageResource = imageResource;
            }
        } else {
            this.imageRenderer = null; // 画像がない場合、一旦リセットする
            this.imageResource = null;
        }
    }

    /**
     * Result of getThumbnailImageArea; both rectangles are in map coordinates.
     */
    public static class ContentLayout {
        /** 画像の描画領域 */
        public MapRectangle imageArea;
        /** テキストの描画領域 */
        public MapRectangle textBounds;
    }

    /**
     * Stacks the image above the text inside contentBounds. Example: bounds 0,0,200x150,
     * imagePadding 5, text height 30, top plus bottom text padding 8 give an image at 5,5 of
     * 190x107 and text from y 112 with height 38, ending exactly at 150. The padding is applied
     * above and beside the image but not between image and text.
     */
    public static ContentLayout getThumbnailImageArea(Graphics g, MapRectangle contentBounds,
            String text, TextRenderingInfo textRenderingInfo, int imagePadding) {
        ContentLayout layout = new ContentLayout();

        Insets padding = textRenderingInfo.getInsets();
        // テキストを折り返しを考慮して描画するのに必要な高さ
        int textHeight = RendererUtils.getWrappingLineTextHeight(
                g, text, contentBounds.width, textRenderingInfo);
        // テキストの余白
        int textPadding;
        // Null or empty text adds no padding, leaving that height to the image.
        if (text == null || text.length() == 0) {
            textPadding = 0;
        } else {
            textPadding = padding.top + padding.bottom;
        }

        MapRectangle imageArea = new MapRectangle();
        imageArea.x = contentBounds.x + imagePadding;
        imageArea.y = contentBounds.y + imagePadding;
        imageArea.width = contentBounds.width - imagePadding * 2;
        imageArea.height = contentBounds.height - textHeight - textPadding - imagePadding;

        // Starting from a copy of contentBounds keeps x and width, so the text strip uses the full
        // content width without the image padding.
        MapRectangle textBounds = new MapRectangle(contentBounds);
        textBounds.y = contentBounds.y + imagePadding + imageArea.height;
        textBounds.height = textHeight + textPadding;

        layout.imageArea = imageArea;
        layout.textBounds = textBounds;

        return layout;
    }

    protected void drawText(Graphics g, Rectangle frameRect,
                          MapRectangle contentBounds, String text,
                          TextRenderingInfo textRenderingInfo,
                          RenderingContext context) {

        // Screen values are derived by scaling and truncating to int; for example, a left padding
        // of 5 at scale 1.5 becomes 7.
        EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        Rectangle scaledBounds = screenConfiguration.toScreenBounds(contentBounds);
        double scale = screenConfiguration.getScale();

        Insets padding = textRenderingInfo.getInsets();
        int leftTextPadding = (int) (padding.left * scale);
        int rightTextPadding = (int) (padding.right * scale);
        int topTextPadding = (int) (padding.top * scale);
        int bottomTextPadding = (int) (padding.bottom * scale);
        int lineSpace = (int) (textRenderingInfo.getLineSpace() * scale);

        int x = scaledBounds.x;
        int y = scaledBounds.y;
        int width = scaledBounds.width;
        int height = scaledBounds.height;

        // スケーリングを考慮したフォント指定と初期化
        Font font = textRenderingInfo.getFont();
        // Setting the scaled font on g means scaledFm and every drawString below use the zoomed
        // size.
        Font scaledFont = font.deriveFont((float) (font.getSize() * scale));
        g.setFont(scaledFont);
        FontMetrics scaledFm = g.getFontMetrics();

        int fheight = scaledFm.getAscent() + scaledFm.getDescent();
        int ascent = scaledFm.getAscent();

        // Null text is drawn as an empty string, so only the type header appears.
        if (text == null) {
            text = ""; //$NON-NLS-1$
        }
        char[] textArray = text.toCharArray();

        // 文字の縦を中央揃え、下揃えにする場合、ここで領域を補正してしまう
        VerticalAlign textVerticalAlign = textRenderingInfo.getVerticalAlign();
        // Centre and bottom alignment move the top edge down once before drawing; the wrapped
        // height is measured unscaled and then multiplied by the scale. Example: scaled height
        // 100, text height 40, padding 6 and 6 gives a shift of 24 for CENTER and 48 for BOTTOM;
        // TOP leaves y alone.
        if (textVerticalAlign == VerticalAlign.CENTER
                || textVerticalAlign == VerticalAlign.BOTTOM) {
            // TODO ここでgetWrappingLineTextHeightを呼ぶ方針を改正
            int textHeight = (int) (
                    RendererUtils.getWrappingLineTextHeight(
                        g, text, contentBounds.width, textRenderingInfo)
                        * scale);
            if (textVerticalAlign == VerticalAlign.CENTER) {
                y = y + (scaledBounds.height - textHeight
                            - topTextPadding - bottomTextPadding) / 2;
            } else {
                y = y + scaledBounds.height - textHeight
                            - topTextPadding - bottomTextPadding;
            }

        }

        /*
         * 描画処理
         */
        int linecount = 0;
        String str = ""; //$NON-NLS-1$

        // posY is a baseline, so the first line sits one ascent below the top padding.
        int posX = x + leftTextPadding; //描画開始X座標
        int posY = y + topTextPadding + ascent; //描画開始Y座標
        // scaledTextWidth, in screen pixels, places RIGHT and CENTER lines; textWidth, in map
        // units, is compared with the unscaled metrics fm to decide wrapping, so where lines break
        // does not depend on the zoom.
        int scaledTextWidth = width - leftTextPadding - rightTextPadding; //X方向の描画最大幅
        int textWidth = (int) (contentBounds.width - (padding.left + padding.right));

        // オブジェクトタイプの描画 (クリッピング範囲設定前)
        drawTypeName(g, scaledBounds, context);

        if (getShape().isTextEditting()) {
            return; // 編集用テキストの場合、タイプ表示のみとする
        }

        // The clip is saved and restored at the end; clipRect intersects with the current clip so
        // text beyond the content box is cut off.
        Shape oldClip = g.getClip();
        RendererPolicies policies = context.getRendererPolicies();

        // An unset policy falls back to the key's default, and the value is compared by identity
        // with VALUE_SHOW_OBJECT_TYPE.
        Object value = policies.getValue(BasicRendererPolicies.KEY_SHOW_OBJECT_TYPE);
        if (value == null) {
            value = BasicRendererPolicies.KEY_SHOW_OBJECT_TYPE.getDefaultValue();
        }
        boolean isDrawType = value == BasicRendererPolicies.VALUE_SHOW_OBJECT_TYPE;

        if (isDrawType) {
            // When the type is shown the clip also covers one line above the box, the same strip
            // getRenderingBounds adds.
            g.clipRect(x, y - fheight, width, height - (-fheight));
        } else {
            g.clipRect(x, y, width, height);
        }

        // テキストと水平線の透過指定
        AlphaComposite textAlphaComposite = AlphaComposite.SrcOver; //初期状態 必要?
        AlphaComposite lineAlphaComposite = AlphaComposite.SrcOver;
        if (textRenderingInfo.getTextAlpha() < 100) {
            float alpha = textRenderingInfo.getTextAlpha() / 100f;
            textAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
        }
        if (textRenderingInfo.getLineAlpha() < 100) {
            float alpha = textRenderingInfo.getLineAlpha() / 100f;
            lineAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
        }
        g.setColor(textRenderingInfo.getTextColor());
        ((Graphics2D) g).setComposite(textAlphaComposite);

        // 折り返しを考慮したテキストを描画 アルゴリズムは要整理
        FontMetrics fm = g.getFontMetrics(font);
        HorizontalAlign horizontalAlign = textRenderingInfo.getHorizontalAlign();
        // Builds the current line one char at a time: a newline flushes it, and when adding a char
        // makes it wider than textWidth the line before that char is drawn and the char starts the
        // next line. Example: textWidth 50 and chars 20 wide each: after a and b the width is 40,
        // c makes 60, so "ab" is drawn and "c" carries over.
        for (int count = 0; count < textArray.length; count++) {
            // 1文字取り出す
            char work = textArray[count];

            // 前の状態を退避
            String prevStr = str;

            // 改行コードの場合
            if (work == '\n') {
                // 1行描画
                if (horizontalAlign == HorizontalAlign.RIGHT) {
                    // 描画する文字列の幅を求めて右寄せで描画する。
                    int strWidth = scaledFm.stringWidth(str);
                    // Right alignment puts the string's end at the right edge of the padded text
                    // area.
                    g.drawString(str, posX + scaledTextWidth - strWidth, posY);
                } else if (horizontalAlign == HorizontalAlign.CENTER) {
                    int dx = (scaledTextWidth - scaledFm.stringWidth(str)) / 2;
                    g.drawString(str, posX + dx, posY);
                } else {
                    g.drawString(str, posX, posY);
                }

                linecount++;
                //カーソルを改行
                posY = posY + fheight + lineSpace; // １行下へ移動

                // 行バッファをクリア
                str = ""; //$NON-NLS-1$

                // 改行コードの次に---\nが来たら |-----| を描く
                if (textArray.length - 1 >= count + 4
                        && textArray[count + 1] == '-'
                        && textArray[count + 2] == '-'
                        && textArray[count + 3] == '-'
                        && textArray[count + 4] == '\n') {
                    // A line that is exactly three dashes between newlines becomes a horizontal
                    // rule; the length check keeps indexes up to count+4 in range. posY is already
                    // the next baseline, so with fheight 20 and ascent 16 the rule lies 10 pixels
                    // below that line slot's top. It spans frameRect, but the clip still limits it
                    // to the content columns.
                    int lineY = posY + fheight / 2 - ascent;
                    g.setColor(textRenderingInfo.getLineColor());
                    ((Graphics2D) g).setComposite(lineAlphaComposite);
                    g.drawLine(frameRect.x, lineY, frameRect.x + frameRect.width, lineY);
                    ((Graphics2D) g).setComposite(textAlphaComposite);
                    g.setColor(textRenderingInfo.getTextColor());

                    // The consumed dash row takes up a whole line slot, so the baseline moves down
                    // a second time.
                    count += 4; // ---\nの4文字を読み飛ばす
                    linecount++; // 行数をインクリメント
                    posY = posY + fheight + lineSpace;
                    str = ""; //$NON-NLS-1$

                }
            } else {
                // 次の文字を加える
                str += work; // 次の文字を足す

                // 横幅を超えたら折り返す
                if (fm.stringWidth(str) > textWidth) {
                    // 折り返し前に1行分描画する
                    if (horizontalAlign == HorizontalAlign.RIGHT) {
                        // prevStr is the line without the char that overflowed; that char starts
                        // the new line.
                        int strWidth = scaledFm.stringWidth(prevStr);
                        g.drawString(prevStr, posX + scaledTextWidth - strWidth, posY);
                    } else if (horizontalAlign == HorizontalAlign.CENTER) {
                        int dx = (scaledTextWidth - scaledFm.stringWidth(prevStr)) / 2;
                        g.drawString(prevStr, posX + dx, posY);
                    } else {
                        g.drawString(prevStr, posX, posY);
                    }
                    // 1行分カーソルを下に移動しておく
                    linecount++;
                    posY = posY + fheight + lineSpace; // 下に一段下がる

                    // 行バッファを今の文字から始める
                    str = String.valueOf(work);
                }
            }
        }

        // ループを出た後まだ残っていたら描画
        // TODO ↑と被ってたら整理
        if (horizontalAlign == HorizontalAlign.RIGHT) {
            // Draws whatever remains after the last newline or wrap; for empty text this draws an
            // empty string.
            int strWidth = scaledFm.stringWidth(str);
            g.drawString(str, posX + scaledTextWidth - strWidth, posY);
        } else if (horizontalAlign == HorizontalAlign.CENTER) {
            int dx = (scaledTextWidth - scaledFm.stringWidth(str)) / 2;
            g.drawString(str, posX + dx, posY);
        } else {
            g.drawString(str, posX, posY);
        }
        // Only the clip is restored; font, colour and composite set here stay on g, which in
        // drawObject is a copy disposed afterwards.
        g.setClip(oldClip);
    }

    /**
     * The header is drawn only when the show-type policy is on and the object has a type, using
     * the local part of the type name in black, placed relative to box.
     */
    protected void drawTypeName(Graphics g, Rectangle box, RenderingContext context) {

        DrawObject<?> object = getShape().getObject();

        RendererPolicies policies = context.getRendererPolicies();
        Object value = policies.getValue(BasicRendererPolicies.KEY_SHOW_OBJECT_TYPE);
        if (value == null) {
            value = BasicRendererPolicies.KEY_SHOW_OBJECT_TYPE.getDefaultValue();
        }
        boolean isDrawType = value == BasicRendererPolicies.VALUE_SHOW_OBJECT_TYPE;

        if (isDrawType) {
            // タイプ描画
            if (object.getType() != null) {
                String typeName = object.getType();
                String localTypeName = MapSchema.getLocalTypeName(typeName);
                // TODO 背景色
                RendererUtils.drawObjectHeaderText(g, box, Color.BLACK,  "型:" + localTypeName);
            }
        }
    }

    @Override
    public void reshape(Graphics g, RenderingContext context) {
        // 座標変換は不要

        AbstractRectangleShape shape = getShape();
        // Only text-height-fit shapes are resized. Example: width 120, content width 90 and insets
        // 10 plus 10 keep 120 because the width only grows; content height 60 with insets 5 plus 5
        // sets the height to exactly 70.
        if (shape.isTextHeightFit()) { // テキストフィットの場合は高さ調整
            Insets contentPadding = shape.getContentInsets();
            Size size = getAutoReshapeContentSize(g);
            MapRectangle rect = shape.getRect();
            // 幅は広げる(狭くする場合は指定なし)
            if (size.width >= 0) { // size未定義(負)の場合は変更しない
                rect.width = Math.max(rect.width, size.width + contentPadding.left + contentPadding.right);
            }
            if (size.height >= 0) {
                rect.height = size.height + contentPadding.top + contentPadding.bottom;
            }
            shape.autoReshape(rect);
        }
    }

    /**
     * Content size in map units; a negative width or height means that dimension is left unchanged
     * by reshape.
     */
    protected static class Size {
        public long width;
        public long height;
    }

    /**
     * Three cases: a raster image gives image width plus twice the image padding, and text height,
     * text padding only when text exists, image padding and image height. Another image renderer
     * gives height text plus padding plus image padding plus DEFAULT_IMAGE_HEIGHT with width -1.
     * No image gives text plus padding with width -1. Example: text 30, padding 4 and 4, image
     * padding 5, raster 80x60 gives 90 by 103.
     */
    protected Size getAutoReshapeContentSize(Graphics g) {
        Size size = new Size();
        AbstractRectangleShape shape = getShape();

        TextRenderingInfo textRenderingInfo = shape.getTextRenderingInfo();
        Insets padding = textRenderingInfo.getInsets();
        MapRectangle contentBounds = shape.getContentBounds();

        // TODO drawTextとコンテンツサイズ取得が重複処理が多い は整理

        // 折り返し描画に必要な高さを取得
        int textHeight = RendererUtils.getWrappingLineTextHeight(
                g, shape.getText(), contentBounds.width, textRenderingInfo);

        // Called here so the imageRenderer field tested below matches the shape's current image.
        updateImageRenderer(); // 毎回更新処理が入っている
        if (shape.hasImage()
                && imageRenderer != null) {
            long imagePadding = shape.getImagePadding();
            size.width = -1;
            size.height = textHeight + padding.top + padding.bottom + imagePadding + DEFAULT_IMAGE_HEIGHT;
            if (imageRenderer instanceof RasterImageRenderer) {
                RasterImageRenderer rasterImageRenderer
                    = (RasterImageRenderer) imageRenderer;

                size.width = rasterImageRenderer.getImageWidth() + imagePadding * 2;

                String text = getShape().getText();
                int textPaddingHeight;
                if (text == null || text.length() == 0) {
                    textPaddingHeight = 0;
                } else {
                    textPaddingHeight = padding.top + padding.bottom;
                }

                size.height = textHeight + textPaddingHeight
                        + imagePadding + rasterImageRenderer.getImageHeight();
            }
        } else {
            // paddingを加えた高さにする
            size.width = -1;
            size.height = textHeight + padding.top + padding.bottom;
        }

        return size;
    }

    /**
     * Adds the shape's content insets to the content width, so the result covers the whole
     * rectangle.
     */
    @Override
    public long getPreferredWidth(Graphics g) {
        long preferredWidth = getPreferredContentWidth(g);

        Insets contentInsets = getShape().getContentInsets();
        preferredWidth += contentInsets.left + contentInsets.right;

        return preferredWidth;
    }

    /**
     * Returns the larger of the raster image width plus twice its padding and the widest
     * newline-separated line measured in the unscaled font without wrapping plus the text insets.
     * Example: "ab\ncdef" measuring 14 and 30 with insets 4 and 4 gives 38; a raster image 50 wide
     * with padding 5 gives 60, so 60 is returned.
     */
    protected long getPreferredContentWidth(Graphics g) {

        long imagePreferredWidth = 0;

        updateImageRenderer();

        // TODO コードがgetImageAreaとダブっているので整理
        if (getShape().hasImage()
                && imageRenderer != null
                && imageRenderer instanceof RasterImageRenderer) {
                RasterImageRenderer rasterImageRenderer
                    = (RasterImageRenderer) imageRenderer;

                int imagePadding = getShape().getImagePadding();

                imagePreferredWidth = rasterImageRenderer.getImageWidth() + imagePadding * 2;
        }

        // 通常のテキスト描画
        TextRenderingInfo textRenderingInfo = getShape().getTextRenderingInfo();
        // テキストの幅がそのまま必要幅まんまの場合
        long textPreferredWidth = 0;
        Font font = textRenderingInfo.getFont();
        FontMetrics fm = g.getFontMetrics(font);

        // 改行ごとの行幅の最大値を求める
        String text = getShape().getText();
        char[] chars = text == null ? new char[0] : text.toCharArray();

        StringBuilder buffer = new StringBuilder();
        for (char c : chars) {
            if (c == '\n') {
                // 改行までの文字列の幅を取得し、
                textPreferredWidth = Math.max(fm.stringWidth(buffer.toString()),
                                              textPreferredWidth);
                buffer.delete(0, buffer.length()); // バッファクリア
            } else {
                buffer.append(c);
            }
        }
        // TODO コードがかぶっている
        if (buffer.length() > 0) {
            // 改行までの文字列の幅を取得し、
            textPreferredWidth = Math.max(fm.stringWidth(buffer.toString()),
                                          textPreferredWidth);
        }
        Insets padding = textRenderingInfo.getInsets();
        textPreferredWidth += padding.left + padding.right;

        return Math.max(imagePreferredWidth, textPreferredWidth);
   }

    @Override
    public long getPreferredHeight(Graphics g) {

        // Callers receive -1 instead of a height for text-height-fit shapes; otherwise content
        // height plus content insets is returned.
        if (getShape().isTextHeightFit()) {
            // textHeightFitがtrueの場合
            // 高さは自動調整の場合、最低限の高さを返す
            return -1;
        }

        int textHeight = getPreferredContentHeight(g);
        Insets contentInsets = getShape().getContentInsets();
        return textHeight + contentInsets.top + contentInsets.bottom;
    }

    /**
     * Matches the raster branch of getAutoReshapeContentSize; an image drawn by any other renderer
     * falls through to the text-only height, with no DEFAULT_IMAGE_HEIGHT reserved.
     */
    protected int getPreferredContentHeight(Graphics g) {

        updateImageRenderer();

        // 通常のテキスト描画
        TextRenderingInfo textRenderingInfo = getShape().getTextRenderingInfo();
        MapRectangle contentBounds = getShape().getContentBounds();
        int textHeight = RendererUtils.getWrappingLineTextHeight(
                g, getShape().getText(), contentBounds.width, textRenderingInfo);
        Insets padding = textRenderingInfo.getInsets();

        // 画像の場合
        if (getShape().hasImage()
                && imageRenderer != null) {

            if (imageRenderer != null
                    && imageRenderer instanceof RasterImageRenderer) {
                RasterImageRenderer rasterImageRenderer
                    = (RasterImageRenderer) imageRenderer;

                int imagePadding = getShape().getImagePadding();

                String text = getShape().getText();
                int textPaddingHeight;
                if (text == null || text.length() == 0) {
                    textPaddingHeight = 0;
                } else {
                    textPaddingHeight = padding.top + padding.bottom;
                }

                return textHeight + textPaddingHeight
                        + imagePadding + rasterImageRenderer.getImageHeight();
            }
        }

        return textHeight + padding.top + padding.bottom;
    }

    /**
     * 画像取得時に実際に表示される範囲を取得する。
     *
     * @return Dimension
     */
    protected Dimension getThumbnailImageSize(int srcImageWidth, int srcImageHeight,
                                              Rectangle scaledImageBounds) {
        // Uses only the width and height of the screen rectangle; its position does not affect the
        // size.
        int width = scaledImageBounds.width;
        int height = scaledImageBounds.height;
        return getThumbnailImageSize(srcImageWidth, srcImageHeight, width, height);
    }

    /**
     * Fits the source aspect ratio into the box: full height first, and if the resulting width is
     * too wide the width is clamped and the height derived. Example: a 400x200 source in 150x100
     * would be 200 wide, so it becomes 150x75; a 100x200 source gives 50x100.
     */
    protected Dimension getThumbnailImageSize(int srcImageWidth, int srcImageHeight,
                                              int width, int height) {
        int imageHeight = height;
        int imageWidth = (int) (imageHeight
                * (((double) srcImageWidth) / ((double) srcImageHeight)));
        if (width < imageWidth) {
            imageWidth = width;
            imageHeight = (int) (imageWidth
                    * (((double) srcImageHeight / ((double) srcImageWidth))));
        }
        return new Dimension(imageWidth, imageHeight);
    }
}
