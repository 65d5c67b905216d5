/*
 * Draws a rectangular map shape in the editor: its shadow, fill and outline, an optional image,
 * wrapped text and an optional type-name header above the box. Subclasses supply the shape model
 * and the geometry of the frame and shadow outlines, and this class does the layout, scaling and
 * painting. drawObject first checks the clip, then calls drawObjectFrame, drawImage and drawText
 * in that order; drawImage hands back the part of the content area left for the text. An image
 * renderer and the resource it was set up for are kept between calls, and flush clears them.
 * Sizing methods measure text with the unscaled font, while drawing converts everything to screen
 * coordinates.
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
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.schema.MapSchema;
import jp.drarelor.inkpod.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;
import jp.drarelor.inkpod.util.ImageUtil;
import jp.drarelor.widget.WidgetMaker;

/**
 * <h1>四角形描画クラス</h1>
 */
public abstract class AbstractRectangleShapeRenderer implements
        ObjectRenderer2 {
    
    /**
     * Image height assumed by getAutoReshapeContentSize when the image renderer cannot yet report
     * its dimensions.
     */
    private static final int DEFAULT_IMAGE_HEIGHT = 100;
    
    /**
     * Icons are static, so every instance shares them; each is loaded the first time a constructor
     * finds it still null.
     */
    private static Image existsIcon;
    
    private static Image fileIcon;
    
    /**
     * Frame outline that drawObjectFrame may reuse instead of calling getFrameShape.
     */
    private Shape frameShape = null;
    
    private Shape shadowFrameShape = null;
    
    /**
     * Screen rectangle recorded when drawObjectFrame last built the frame shape through
     * getFrameShape.
     */
    private Rectangle2D prevRect = null;
    
    private Rectangle2D prevShadowRect = null;
    
    /**
     * Renderer for the shape's attached image, together with the resource it was last configured
     * with. updateImageRenderer compares that resource with the shape's current one to decide
     * whether a new factory lookup is needed.
     */
    private transient ImageRenderer imageRenderer = null;
    
    private transient Resource      imageResource = null;
    
    /**
     * Loads both icons through ImageUtil relative to WidgetMaker. A load failure is rethrown
     * unchecked, so a missing icon makes construction fail.
     */
    public AbstractRectangleShapeRenderer() {
        try {
            if (existsIcon == null) {
                existsIcon = ImageUtil.getImage(WidgetMaker.class,
                        "icons/attach.png");
            }
            if (fileIcon == null) {
                fileIcon = ImageUtil.getImage(WidgetMaker.class,
                        "icons/page_white.png");
            }
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    public static Image getExistsIcon() {
        return existsIcon;
    }
    
    public static Image getFileIcon() {
        return fileIcon;
    }
    
    /**
     * Passes the background notice on to the image renderer, if one exists.
     */
    @Override
    public void notifyBackground() {
        if (imageRenderer != null) {
            imageRenderer.notifyBackground();
        }
    }
    
    /**
     * Flushes the renderer and then drops both it and its resource, so the next
     * updateImageRenderer call repeats the factory lookup and builds a new renderer.
     */
    @Override
    public void flush() {
        if (imageRenderer != null) {
            imageRenderer.flush();
        }
        this.imageRenderer = null;
        this.imageResource = null;
    }
    
    /**
     * Scratch rectangle shared by every instance and passed as the output target to the shape's
     * bounds methods. Each result is turned into a screen rectangle or used before the next call
     * passes tmpRect again.
     */
    private static final MapRectangle tmpRect = new MapRectangle();
    
    @Override
    public void drawObject(Graphics g, RenderingContext context) {
        final AbstractRectangleShape shape = getShape();
        // When the object lies wholly outside the clip, nothing is painted, and the image renderer
        // is still told it is in the background.
        if (!isHitClip(g, context)) {
            if (imageRenderer != null) {
                // 描画範囲外の場合はイメージレンダラにバックグラウンドを通知。
                imageRenderer.notifyBackground();
            }
            return;
        }
        // The frame rectangle is taken in screen coordinates, but contentBounds stays in map
        // coordinates because drawImage and drawText scale it themselves.
        Rectangle rect = context.getScreenConfiguration().toScreenBounds(
                shape.getRenderingRect(tmpRect));
        drawObjectFrame(g, rect, context.getMapEditorConfiguration(), context
                .getScreenConfiguration());
        final MapRectangle contentBounds = shape.getRenderingContentBounds(tmpRect);
        // With an image, the text gets only the strip below the image; without one, it gets the
        // whole content area.
        final MapRectangle textBounds = drawImage(g, contentBounds, context);
        // 文字はGraphicsをコピーして描画。
        Graphics2D cg = (Graphics2D) g.create();
        // Text alpha is a percentage, so 40 gives a composite alpha of 0.4f. The copied Graphics
        // keeps this composite out of the caller's Graphics.
        if (shape.getTextAlpha() != 100) {
            // 文字の半透明処理。
            float alpha = (float) shape.getTextAlpha() / (float) 100;
            AlphaComposite ac = AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, alpha);
            cg.setComposite(ac);
        }
        drawText(cg, rect, textBounds, shape.getText(), shape.getTextRenderingInfo(),
                context);
        cg.dispose();
    }
    
    /**
     * Asks whether the padded rendering bounds touch the clip. The extra pixel on width and height
     * covers the stroke's last row and column.
     */
    public boolean isHitClip(Graphics g, RenderingContext context) {
        Rectangle bounds = getRenderingBounds(g, context);
        return g.hitClip(bounds.x, bounds.y, bounds.width + 1,
                        bounds.height + 1);
    }
    
    @Override
    public Rectangle getRenderingBounds(Graphics g, RenderingContext context) {
        return getRenderingBounds(new Rectangle(), g, context);
    }
    
    /**
     * Fills the given rectangle and returns it. It converts the shape's rendering bounds to screen
     * space, grows them by one pixel, adds room above for a type-name header, then widens for
     * thick lines.
     */
    @Override
    public Rectangle getRenderingBounds(Rectangle bounds, Graphics g, RenderingContext context) {
        final EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        screenConfiguration.toScreenBounds(bounds, getShape().getRenderingBounds(tmpRect));
        int fheight = 0;
        // Header room is reserved whenever the map object has a type, whatever the rendering
        // policy says. Its height is the ascent plus descent of the shape's font scaled to the
        // current zoom.
        if (getShape().getMapObject().getType() != null) {
            double scale = screenConfiguration.getScale();
            Font font = getShape().getFont();
            FontMapper fontMapper = FontMapper.getMapper();
            if (fontMapper != null) {
                font = fontMapper.getPhysicalFont(font);
            }
            font = font.deriveFont((float) (font.getSize() * scale));
            final FontMetrics fm = g.getFontMetrics(font);
            fheight = fm.getAscent() + fm.getDescent();
        }
        int width = bounds.width + 1;
        int height = bounds.height + 1;
        // The box grows upward by the header height, so y moves up by fheight and the height grows
        // by the same amount.
        bounds.setBounds(bounds.x, bounds.y - fheight, width, height + fheight);
        int lineWidth = getShape().getLineWidth();
        // A stroke wider than one pixel is centred on the frame, so half of it lies outside. An
        // even width of 4 gives x - 2 and width + 4. An odd width of 3 gives x - (1 + 1) = x - 2
        // and width + 4, one pixel extra to cover the rounding.
        if (lineWidth > 1) {
            if (lineWidth % 2 == 0) {
                bounds.x -= lineWidth / 2;
                bounds.width += lineWidth;
                bounds.y -= lineWidth / 2;
                bounds.height += lineWidth;
            } else {
                bounds.x -= lineWidth / 2 + 1;
                bounds.width += lineWidth + 1;
                bounds.y -= lineWidth / 2 + 1;
                bounds.height += lineWidth + 1;
            }
        }
        return bounds;
    }
    
    public abstract AbstractRectangleShape getShape();
    
    /**
     * オブジェクト自身の前景色と背景色を描画する。
     * 
     * 
     * @param g
     * @param rect
     * @param editorConfigration
     * @param screenConfiguration
     */
    protected void drawObjectFrame(
            Graphics g,
            Rectangle rect,
            MapEditorConfiguration editorConfigration,
            EditorScreenConfiguration screenConfiguration
    ) {
        // Paints in a fixed order: shadow, then fill, then outline, so the outline lies over the
        // fill and both lie over the shadow. Each layer uses its own Graphics copy, so its paint,
        // stroke and composite do not leak into the next layer.
        final AbstractRectangleShape shape = getShape();
        double scale = screenConfiguration.getScale();
        final Shape frameShape;
        // The stroke is built from the line type, the line width and the zoom scale. The outline
        // and the shadow outline both use it.
        final Stroke frameStroke = shape.getLineType().getStroke(
                shape.getLineWidth(), scale
        );
        if (this.frameShape != null
                && prevRect != null && !prevRect.equals(rect)) {
            frameShape = this.frameShape;
        } else {
            frameShape = getFrameShape(rect, screenConfiguration);
            prevRect = rect;
        }
        // The shadow takes the frame alpha, not the fill alpha. If the shape is filled, the whole
        // shadow shape is filled; otherwise only its outline is drawn.
        if (shape.isShadow()) {
            final Shape shadowFrameShape;
            if (this.shadowFrameShape != null
                    && prevShadowRect != null && !prevShadowRect.equals(rect)) {
                shadowFrameShape = this.shadowFrameShape;
            } else {
                shadowFrameShape = getShadowFrameShape(rect, screenConfiguration);
                prevShadowRect = rect;
            }
            Graphics2D cg = (Graphics2D) g.create();
            cg.setColor(shape.getShadowColor());
            cg.setStroke(frameStroke);
            if (shape.getFrameAlpha() != 100) {
                // 枠線・背景の半透明処理。
                float alpha = (float) shape.getFrameAlpha()
                        / (float) 100;
                AlphaComposite ac = AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, alpha);
                cg.setComposite(ac);
            }
            if (shape.isFill()) {
                // 枠線内を塗りつぶす（影ごと）。
                cg.fill(shadowFrameShape);
            } else {
                // アウトラインを描画する。
                cg.draw(shadowFrameShape);
            }
            cg.dispose();
        }
        if (shape.isFill()) {
            // 枠線内を塗りつぶす。
            Graphics2D cg = (Graphics2D) g.create();
            // A gradient is looked up by its stored type name and spans the screen rectangle from
            // the first fill colour to the second.
            if (shape.isGradient()) {
                String gradientTypeName = shape.getGradientTypeName();
                GradientType gradientType = GradientTypeSet.getInstance()
                .getGradientType(gradientTypeName);
                cg.setPaint(gradientType.getGradientPaint(rect, shape.getFillColor(),
                        shape.getFillColor2()));
            } else {
                cg.setPaint(shape.getFillColor());
            }
            // Fill alpha is kept apart from frame alpha, so a translucent fill can still have an
            // opaque outline.
            if (shape.getFillAlpha() != 100) {
                // 枠線・背景の半透明処理。
                float alpha = (float) shape.getFillAlpha()
                        / (float) 100;
                AlphaComposite ac = AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, alpha);
                cg.setComposite(ac);
            }
            cg.fill(frameShape);
            cg.dispose();
        }
        // The outline is drawn whenever isDrawFrame is set, whether the shape is filled or not.
        if (shape.isDrawFrame()) {
            // アウトラインを描画する。
            Graphics2D cg = (Graphics2D) g.create();
            if (shape.getFrameAlpha() != 100) {
                // 枠線・背景の半透明処理。
                float alpha = (float) shape.getFrameAlpha()
                        / (float) 100;
                AlphaComposite ac = AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, alpha);
                cg.setComposite(ac);
            }
            cg.setColor(shape.getLineColor());
            cg.setStroke(frameStroke);
            cg.draw(frameShape);
            cg.dispose();
        }
    }
    
    /**
     * Subclasses return the outline for the given screen rectangle; drawObjectFrame fills and
     * strokes it.
     */
    protected abstract Shape getFrameShape(Rectangle2D rect, EditorScreenConfiguration screenConfiguration);
    
    /**
     * Subclasses return the shadow outline for the given screen rectangle. It is only asked for
     * when the shape has a shadow.
     */
    protected abstract Shape getShadowFrameShape(Rectangle2D rect, EditorScreenConfiguration screenConfiguration);
    
    /**
     * 
     * 
     * @param g
     * @param contentBounds
     * @param context
     * @return the text bounds
     */
    protected MapRectangle drawImage(Graphics g, MapRectangle contentBounds,
            RenderingContext context) {
        // The renderer is refreshed first, so a changed or removed image takes effect on this same
        // draw.
        updateImageRenderer(context);
        if (imageRenderer != null) {
            // GraphicsをCopyしてから描画。
            final EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
            final TextRenderingInfo textRenderingInfo = getShape()
                    .getTextRenderingInfo();
            // The layout is worked out in map coordinates and only the image area is converted to
            // the screen. The returned text bounds stay in map units for drawText.
            final ContentLayout layout = getThumbnailImageArea(g, contentBounds,
                    getShape().getText(), textRenderingInfo, getShape()
                            .getImagePadding());
            final Rectangle scaledImageArea = screenConfiguration
                    .toScreenBounds(layout.imageArea);
            Graphics cg = g.create();
            imageRenderer.drawImage(cg, scaledImageArea, screenConfiguration);
            cg.dispose();
            return layout.textBounds;
        }
        return contentBounds;
    }
    
    /**
     * Keeps the imageRenderer and imageResource fields in step with the shape. A factory is looked
     * up by file name only when the resource differs from the one last used, and an existing
     * renderer is kept if the factory's renderer class matches it. With no model or no image, both
     * fields are cleared without calling flush.
     */
    protected void updateImageRenderer(RenderingContext context) {
        final MapModel model = getShape().getModel();
        if (model != null && getShape().hasImage()) {
            Resource imageResource = getShape().getImageResource();
            // イメージレンダラ更新
            ImageRenderer imageRenderer  = this.imageRenderer;
            if (this.imageResource == null
                    || !this.imageResource.equals(imageResource)) {
                ImageRendererFactory factory = ImageRendererFactorySet
                        .getInstance().getImageRendererFactory(
                                imageResource.getFilename());
                // With no factory for this filename, the renderer and both fields are cleared,
                // so the lookup is repeated on every call.
                if (factory == null) {
                    imageRenderer = null;
                    this.imageRenderer = null;
                    this.imageResource = null;
                } else if (imageRenderer == null
                        || !factory.getImageRendererClass().equals(
                                imageRenderer.getClass())) {
                    // 別のImageRendererインスタンスを生成。
                    imageRenderer = factory.getImageRenderer();
                }
            }
            // Even when the resource is unchanged, the kept renderer is set up again on every call
            // with the shape, the editor and the resource.
            if (imageRenderer != null) {
                // ポリシーを設定。
                if (context != null) {
                    // Sizing methods pass a null context, so in those calls the renderer keeps
                    // whatever policies it was last given.
                    final RendererPolicies policies = context.getRendererPolicies();
                    imageRenderer.setRendererPolicies(policies);
                }
                imageRenderer.setShape(getShape());
                imageRenderer.setMapEditor(model.getMapEditor());
                imageRenderer.setResource(imageResource);
                this.imageRenderer = imageRenderer;
                this.imageResource = imageResource;
            }
        } else {
            this.imageRenderer = null;
            this.imageResource = null;
        }
    }
    
    /**
     * Result of getThumbnailImageArea; both rectangles are in map coordinates.
     */
    public static class ContentLayout {
        public MapRectangle imageArea;
        public MapRectangle textBounds;
    }
    
    /**
     * コンテンツ領域を画像領域とその下のテキスト領域に分割する。
     * 
     * @param g
     * @param contentBounds
     * @param text
     * @param textRenderingInfo
     * @param imagePadding
     * @return the image area and the text bounds
     */
    public static ContentLayout getThumbnailImageArea(Graphics g, MapRectangle contentBounds,
            String text, TextRenderingInfo textRenderingInfo, int imagePadding) {
        // Padding goes on the top, left and right of the image but not between the image and the
        // text. Text insets count only when there is text.
        final ContentLayout layout = new ContentLayout();
        final Insets padding = textRenderingInfo.getInsets();
        final int textHeight = RendererUtils.getWrappingLineTextHeight(g, text,
                contentBounds.width, textRenderingInfo);
        int textPadding;
        if (text == null || text.length() == 0) {
            textPadding = 0;
        } else {
            textPadding = padding.top + padding.bottom;
        }
        final MapRectangle imageArea = new MapRectangle();
        imageArea.x = contentBounds.x + imagePadding;
        imageArea.y = contentBounds.y + imagePadding;
        imageArea.width = contentBounds.width - imagePadding * 2;
        // Example: with content (0, 0, 200, 150), imagePadding 5, textHeight 30 and insets 2 and
        // 3, the image area is (5, 5, 190, 110), and the text starts at y 115 with height 35.
        imageArea.height = contentBounds.height - textHeight - textPadding - imagePadding;
        // When the text is taller than the content, the image height clamps to 0, and the text
        // starts just below the top padding.
        if (imageArea.height < 0) {
            imageArea.height = 0;
        }
        final MapRectangle textBounds = new MapRectangle(contentBounds);
        textBounds.y = contentBounds.y + imagePadding + imageArea.height;
        textBounds.height = textHeight + textPadding;
        if (contentBounds.getBottom() < textBounds.getBottom()) {
            // コンテンツ領域からはみ出さないように切り詰める。
            textBounds.height = contentBounds.getBottom() - textBounds.y;
        }
        layout.imageArea = imageArea;
        layout.textBounds = textBounds;
        return layout;
    }
    
    /**
     * Runs only for shapes that fit their height to their text. The width can only grow, to fit a
     * known image width, while the height is set exactly to the content height plus the content
     * insets. A size of -1 leaves that dimension alone.
     */
    @Override
    public void reshape(Graphics g, RenderingContext context) {
        final AbstractRectangleShape shape = getShape();
        if (shape.isTextHeightFit()) {
            final Insets contentPadding = shape.getContentInsets();
            final Size size = getAutoReshapeContentSize(g, context);
            final MapRectangle rect = shape.getRect();
            if (size.width >= 0) {
                rect.width = Math.max(rect.width, size.width
                        + contentPadding.left + contentPadding.right);
            }
            if (size.height >= 0) {
                rect.height = size.height + contentPadding.top + contentPadding.bottom;
            }
            shape.autoReshape(rect);
        }
    }
    
    /**
     * Content size wanted by the auto-reshape, in map units; -1 means there is no requirement for
     * that dimension.
     */
    protected static class Size {
        public long width;
        public long height;
    }
    
    /**
     * Measures wrapped text at the current content width, so a wider shape can need less height.
     */
    protected Size getAutoReshapeContentSize(Graphics g, RenderingContext context) {
        final Size size = new Size();
        final AbstractRectangleShape shape = getShape();
        final TextRenderingInfo textRenderingInfo = shape
                .getTextRenderingInfo();
        final Insets padding = textRenderingInfo.getInsets();
        final MapRectangle contentBounds = shape.getContentBounds();
        final int textHeight = RendererUtils.getWrappingLineTextHeight(g, shape.getText(),
                contentBounds.width, textRenderingInfo);
        updateImageRenderer(context);
        // Until the renderer knows the image size, the height assumes a 100-unit image and always
        // includes the text insets. Example: text 20, insets 2 and 2, image padding 4 gives 20 + 4
        // + 4 + 100 = 128.
        if (shape.hasImage() && imageRenderer != null) {
            final long imagePadding = shape.getImagePadding();
            size.width = -1;
            size.height = textHeight + padding.top + padding.bottom
                    + imagePadding + DEFAULT_IMAGE_HEIGHT;
            // Once dimensions are known, the width asks for the image plus padding on both sides.
            // The height uses the real image height and counts text insets only when there is
            // text.
            if (imageRenderer.isAvailableDimensions()) {
                size.width = imageRenderer.getImageWidth() + imagePadding * 2;
                int textPaddingHeight;
                final String text = getShape().getText();
                if (text == null || text.length() == 0) {
                    textPaddingHeight = 0;
                } else {
                    textPaddingHeight = padding.top + padding.bottom;
                }
                size.height = textHeight + textPaddingHeight
                        + imagePadding + imageRenderer.getImageHeight();
            }
        } else {
            // Without an image, only the height is constrained: the text plus its top and bottom
            // insets.
            size.width = -1;
            size.height = textHeight + padding.top + padding.bottom;
        }
        return size;
    }
    
    /**
     * Preferred content width plus the shape's left and right content insets.
     */
    @Override
    public long getPreferredWidth(Graphics g) {
        long preferredWidth = getPreferredContentWidth(g);
        final Insets contentInsets = getShape().getContentInsets();
        preferredWidth += (contentInsets.left + contentInsets.right);
        return preferredWidth;
    }
    
    protected long getPreferredContentWidth(Graphics g) {
        long imagePreferredWidth = 0;
        // Passes null as the context, so the renderer's policies are not updated here.
        updateImageRenderer(null);
        // The image counts only when its renderer can report dimensions, and its width includes
        // padding on both sides.
        if (getShape().hasImage() && imageRenderer != null && imageRenderer.isAvailableDimensions()) {
            int imagePadding = getShape().getImagePadding();
            imagePreferredWidth = imageRenderer.getImageWidth() + imagePadding * 2;
        }
        final TextRenderingInfo textRenderingInfo = getShape().getTextRenderingInfo();
        long textPreferredWidth = 0;
        Font font  = textRenderingInfo.getFont(); 
        FontMapper fontMapper = FontMapper.getMapper();
        if (fontMapper != null) {
            font = fontMapper.getPhysicalFont(font);
        }
        final FontMetrics fm = g.getFontMetrics(font);
        final String text = getShape().getText();
        // A null text counts as empty. The width is the widest line split on '\n', measured in
        // the unscaled font.
        final char[] chars = text == null ? new char[0] : text.toCharArray();
        final StringBuilder buffer = new StringBuilder();
        // 最長幅の行の幅を取得。
        for (char c : chars) {
            // Example: "ab\ncdef" measures "ab" at the newline and "cdef" after the loop. A
            // trailing newline leaves the buffer empty, so no extra line is measured.
            if (c == '\n') {
                textPreferredWidth = Math.max(fm.stringWidth(buffer.toString())
                        ,textPreferredWidth);
                buffer.delete(0, buffer.length());
            } else {
                buffer.append(c);
            }
        }
        if (buffer.length() > 0) {
            textPreferredWidth = Math.max(fm.stringWidth(buffer.toString()), textPreferredWidth);
        }
        Insets padding = textRenderingInfo.getInsets();
        textPreferredWidth += (padding.left + padding.right);
        // The wider of the image and the widest text line, with the text's left and right insets
        // added.
        return Math.max(imagePreferredWidth, textPreferredWidth);
    }
    
    @Override
    public long getPreferredHeight(Graphics g) {
        // Shapes that fit their height to their text return -1 and report no preferred height.
        if (getShape().isTextHeightFit()) {
            return -1;
        } else {
            int textHeight = getPreferredContentHeight(g);
            final Insets contentInsets = getShape().getContentInsets();
            return textHeight + contentInsets.top + contentInsets.bottom;
        }
    }
    
    /**
     * Stacks the wrapped text height, its insets when there is text, the image padding and the
     * image height. Only a RasterImageRenderer has its image height added; any other renderer kind
     * falls back to the text-only sum.
     */
    protected int getPreferredContentHeight(Graphics g) {
        updateImageRenderer(null);
        final TextRenderingInfo textRenderingInfo = getShape().getTextRenderingInfo();
        final MapRectangle contentBounds = getShape().getContentBounds();
        final int textHeight = RendererUtils.getWrappingLineTextHeight(g, getShape().getText(),
                contentBounds.width, textRenderingInfo);
        Insets padding  = textRenderingInfo.getInsets();
        if (getShape().hasImage() && imageRenderer != null && imageRenderer != null &&
                imageRenderer instanceof RasterImageRenderer) {
            final RasterImageRenderer rasterImageRenderer =
                (RasterImageRenderer) imageRenderer;
            final int imagePadding = getShape().getImagePadding();
            final String text = getShape().getText();
            int textPaddingHeight;
            if (text == null || text.length() == 0) {
                textPaddingHeight = 0;
            } else {
                textPaddingHeight = padding.top + padding.bottom;
            }
            return textHeight + textPaddingHeight
                    + imagePadding + rasterImageRenderer.getImageHeight();
        } else {
            return textHeight + padding.top
                    + padding.bottom;
        }
    }
    
    /**
     * 文字の高さのみ取得。
     * 
     * @param g
     * @return
     */
    public int getTextHeight(Graphics g) {
        // Wrapped height at the current content width, without text insets or any image.
        final TextRenderingInfo textRenderingInfo =
            getShape().getTextRenderingInfo();
        final MapRectangle contentBounds = getShape().getContentBounds();
        final int textHeight = RendererUtils.getWrappingLineTextHeight(g, getShape().getText(),
                contentBounds.width, textRenderingInfo);
        return textHeight;
    }
    
    /**
     * Takes the target width and height from a screen rectangle and passes them on to the int
     * overload.
     */
    protected Dimension getThumbnailImageSize(int srcImageWidth,
            int srcImageHeight, Rectangle scaledImageBounds) {
        int width = scaledImageBounds.width;
        int height = scaledImageBounds.height;
        return getThumbnailImageSize(srcImageWidth, srcImageHeight, width,
                height);
    }
    
    /**
     * Fits the source size into the box while keeping its aspect ratio. It first matches the
     * height and shrinks to the width only if the width overflows. Example: source 400×200 into
     * 100×80 gives width 160, over 100, so the result is 100×50.
     */
    protected Dimension getThumbnailImageSize(int srcImageWidth,
            int srcImageHeight, int width, int height) {
        int imageHeight = height;
        int imageWidth = (int) (imageHeight * ((double) srcImageWidth / (double) srcImageHeight));
        if (width < imageWidth) {
            imageWidth = width;
            imageHeight = (int) (imageWidth * ((double) srcImageHeight / (double) srcImageWidth));
        }
        return new Dimension(imageWidth, imageHeight);
    }
    
    /**
     * 
     * 
     * @param g
     * @param frameRect
     * @param contentBounds in editor coordinate
     * @param text
     * @param textRenderingInfo
     * @param context
     */
    protected void drawText(Graphics g, Rectangle frameRect,
            MapRectangle contentBounds, String text,
            TextRenderingInfo textRenderingInfo, RenderingContext context) {
        // Lays out and paints the text inside contentBounds. Lines break at '\n' or when the next
        // character would overflow the line, and "---" on a line of its own becomes a rule across
        // the frame. Line breaking is measured with the unscaled font in map units, so lines break
        // at the same characters at every zoom, while drawing uses the scaled font and screen
        // positions.
        final EditorScreenConfiguration screenConfiguration = context.getScreenConfiguration();
        final Rectangle scaledBounds = screenConfiguration
                .toScreenBounds(contentBounds);
        double scale = screenConfiguration.getScale();
        final Insets padding = textRenderingInfo.getInsets();
        // Insets and line spacing are scaled to the zoom and cut down to whole pixels.
        final int leftTextPadding = (int) (padding.left * scale);
        final int rightTextPadding = (int) (padding.right * scale);
        final int topTextPadding = (int) (padding.top * scale);
        final int bottomTextPadding = (int) (padding.bottom * scale);
        final int lineSpace = (int) (textRenderingInfo.getLineSpace() * scale);
        int x = scaledBounds.x;
        int y = scaledBounds.y;
        int width = scaledBounds.width;
        int height = scaledBounds.height;
        Font font = textRenderingInfo.getFont();
        final FontMapper fontMapper = FontMapper.getMapper();
        if (fontMapper != null) {
            font = fontMapper.getPhysicalFont(font);
        }
        // Font sizes scale with the zoom; g keeps the scaled font for every drawString below.
        final Font scaledFont = font.deriveFont((float) (font.getSize() * scale));
        g.setFont(scaledFont);
        final FontMetrics scaledFm = g.getFontMetrics();
        final int fheight = scaledFm.getAscent() + scaledFm.getDescent();
        final int ascent = scaledFm.getAscent();
        int posX;
        int posY;
        int linecount;
        String str;
        int scaledTextWidth;
        int textWidth;
        int count;
        char work;
        FontMetrics fm;
        HorizontalAlign horizontalAlign;
        if (text == null) {
            text = "";
        }
        final char[] textArray = text.toCharArray();
        VerticalAlign textVerticalAlign = textRenderingInfo.getVerticalAlign();
        // Centre and bottom alignment need the total wrapped height, measured in map units and
        // then scaled. Example: box height 100, text height 40, insets 5 and 5 gives a centre
        // offset of (100 - 40 - 10) / 2 = 25.
        if (textVerticalAlign == VerticalAlign.CENTER || textVerticalAlign == VerticalAlign.BOTTOM) {
            // 上下中の場合はテキストサイズ取得。
            int textHeight = (int) (RendererUtils.getWrappingLineTextHeight(g, text,
                    contentBounds.width, textRenderingInfo) * scale);
            if (textVerticalAlign == VerticalAlign.CENTER) {
                y +=(scaledBounds.height - textHeight - topTextPadding - bottomTextPadding) / 2;
            } else {
                y += scaledBounds.height - textHeight - topTextPadding - bottomTextPadding;
            }
        }
        linecount = 0;
        str = "";
        posX = x + leftTextPadding;
        // posY is a baseline, so the first line starts one ascent below the top inset.
        posY = y + topTextPadding + ascent;
        scaledTextWidth = width - (leftTextPadding + rightTextPadding);
        // The wrap width in map units, compared with the unscaled FontMetrics in the loop.
        textWidth = (int) (contentBounds.width - (padding.left + padding.right));
        
        // The type header is drawn before the editing check, so it stays visible while the text is
        // being edited.
        drawTypeName(g, scaledBounds, context);
        if (getShape().isTextEditting()) return;
        
        // The clip is narrowed to the text box and put back from oldClip after drawing. When the
        // type header is shown, the clip reaches one line height higher so the header is not cut
        // off.
        final Shape oldClip = g.getClip();
        final RendererPolicies policies = context.getRendererPolicies();
        Object value = policies.getValue(BasicRendererPolicies.KEY_SHOW_OBJECT_TYPE);
        if (value == null)
            value = BasicRendererPolicies.KEY_SHOW_OBJECT_TYPE.getDefaultValue();
        boolean isDrawType = (value == BasicRendererPolicies.VALUE_SHOW_OBJECT_TYPE);
        if (isDrawType) {
        // テキストのクリップ
            g.clipRect(x, y - fheight, width, height + fheight);
        } else {
            g.clipRect(x, y, width, height);
        }
        // Separate composites for text and for rules: each is plain source-over unless its alpha
        // is under 100.
        AlphaComposite textAlphaComposite = AlphaComposite.SrcOver;
        AlphaComposite lineAlphaComposite = AlphaComposite.SrcOver;
        if (textRenderingInfo.getTextAlpha() < 100) {
            // 透明度を考慮したcomposite生成
            float alpha = (float) textRenderingInfo.getTextAlpha() / (float) 100;
            textAlphaComposite = AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, alpha);
        }
        if (textRenderingInfo.getLineAlpha() < 100) {
            // 透明度を考慮したcomposite生成
            float alpha = (float) textRenderingInfo.getLineAlpha()
                    / (float) 100;
            lineAlphaComposite = AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, alpha);
        }
        
        g.setColor(textRenderingInfo.getTextColor());
        ((Graphics2D) g).setComposite(textAlphaComposite);
        
        // 折り返し判定は拡大前のフォントで行う。
        fm = g.getFontMetrics(font);
        // The loop carries the current line in str. Each line is drawn in the scaled font and
        // aligned across the scaled line width: right puts its end at the right inset, centre
        // splits the spare width in half.
        horizontalAlign = textRenderingInfo.getHorizontalAlign();
        for (count = 0; count < textArray.length; count++) {
            work = textArray[count];
            if (work == '\n') {
                // 改行が来たときにGraphics#drawStringを呼んで描画。
                if (horizontalAlign == HorizontalAlign.RIGHT) {
                    // 右寄せ
                    int strWidth = scaledFm.stringWidth(str);
                    g.drawString(str, posX + (scaledTextWidth - strWidth), posY);
                } else if (horizontalAlign == HorizontalAlign.CENTER) {
                    // 中寄せ
                    int dx = (int) ((scaledTextWidth - scaledFm.stringWidth(str)) / 2);
                    g.drawString(str, posX + dx, posY);
                } else {
                    // 左寄せ（デフォルト）
                    g.drawString(str, posX, posY);
                }
                linecount++;
                // Each finished line moves the baseline down by the scaled line height plus the
                // scaled line spacing.
                posY += fheight + lineSpace;
                str = "";
                // "---"を水平線にする
                if (textArray.length - 1 >= count + 4
                        && textArray[count + 1] == '-'
                        && textArray[count + 2] == '-'
                        && textArray[count + 3] == '-'
                        && textArray[count + 4] == '\n') {
                    // A rule is recognised only straight after a newline, as "---" followed by
                    // another newline. It is drawn across the full frame width, centred in the
                    // next line slot, since posY - ascent is that slot's top. Example: in
                    // "a\n---\nb" the newline at index 1 finds dashes at 2 to 4 and a newline at
                    // 5.
                    final int lineY = posY + fheight / 2 - ascent;
                    g.setColor(textRenderingInfo.getLineColor());
                    ((Graphics2D) g).setComposite(lineAlphaComposite);
                    g.drawLine(frameRect.x, lineY, frameRect.x
                            + frameRect.width, lineY);
                    // 元に戻す
                    ((Graphics2D) g).setComposite(textAlphaComposite);
                    g.setColor(textRenderingInfo.getTextColor());
                    // Skipping four characters lands on the closing newline, and the loop's
                    // increment moves past it. The extra line advance keeps the following text
                    // below the rule.
                    count+=4;
                    linecount++;
                    posY += fheight + lineSpace;
                    str = "";
                }
            } else {
                // When adding a character makes the line wider than textWidth, the line as it was
                // before is drawn and the character starts the next line.
                String prevStr = str;
                str += work;
                // TODO 高速化
                if (fm.stringWidth(str) > textWidth) {
                    if (horizontalAlign == HorizontalAlign.RIGHT) {
                        // 右寄せ
                        int strWidth = scaledFm.stringWidth(prevStr);
                        g.drawString(prevStr, posX
                                + (scaledTextWidth - strWidth), posY);
                    } else if (horizontalAlign == HorizontalAlign.CENTER) {
                        // 中寄せ
                        int dx = (int) ((scaledTextWidth - scaledFm
                                .stringWidth(prevStr)) / 2);
                        g.drawString(prevStr, posX + dx, posY);
                    } else {
                        // 左寄せ（デフォルト）
                        g.drawString(prevStr, posX, posY);
                    }
                    str = String.valueOf(work);
                    linecount++;
                    posY += fheight + lineSpace;
                }
            }
        }
        // Whatever is left after the loop, which may be empty, is drawn as the last line with the
        // same alignment rules.
        if (horizontalAlign == HorizontalAlign.RIGHT) {
            // 右寄せ
            int strWidth = scaledFm.stringWidth(str);
            g.drawString(str, posX + (scaledTextWidth - strWidth), posY);
        } else if (horizontalAlign == HorizontalAlign.CENTER) {
            // 中寄せ
            int dx = (int) ((scaledTextWidth - scaledFm.stringWidth(str)) / 2);
            g.drawString(str, posX + dx, posY);
        } else {
            // 左寄せ（デフォルト）
            g.drawString(str, posX, posY);
        }
        // クリッピングの解除
        g.setClip(oldClip);
    }

    /**
     * 型名の描画を行う。
     * 
     * @param g
     * @param box
     * @param context
     */
    protected void drawTypeName(Graphics g, Rectangle box, RenderingContext context) {
        // Draws the header only when the show-object-type policy is on and the map object has a
        // type.
        final MapObject<?> object = getShape().getMapObject();
        // A missing policy value falls back to the key's default. The value is compared by
        // identity with the show-type constant.
        final RendererPolicies policies = context.getRendererPolicies();
        Object value = policies.getValue(BasicRendererPolicies.KEY_SHOW_OBJECT_TYPE);
        if (value == null)
            value = BasicRendererPolicies.KEY_SHOW_OBJECT_TYPE.getDefaultValue();
        boolean isDrawType = (value == BasicRendererPolicies.VALUE_SHOW_OBJECT_TYPE);
        if (isDrawType && object.getType() != null) {
            // 型名の取得
            final String typeName = object.getType();
            // The header shows the schema's local form of the type name, in black, at the top of
            // the given box.
            final String localTypeName = MapSchema.getLocalTypeName(typeName);
            RendererUtils.drawObjectHeaderText(g, box, Color.BLACK, "型:" + localTypeName);
        }
    }
    
}
