/*
 * Renders rectangle-based node shapes: it draws an optional scaled image clipped to the frame,
 * then the shape's text, and computes rendering bounds and auto-resize sizes from the text height
 * and the image size. Shape property change events drive the caches: a dirty flag for the text
 * height, the text renderer instance, and the base class frame shape cache. The text renderer is
 * created lazily and reconfigured from the shape on every getTextRenderer call, as either a
 * Markdown or a multipart renderer depending on the shape's renderer name. One lazily created
 * ScaledImageRenderer is shared by drawing, layout and size queries, and drawImage drops it
 * afterwards when the scaled image cache policy is off. The first constructor call loads two icons
 * into static fields.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.renderer.markdown.MarkdownRenderer;
import jp.drarelor.inkpod.renderer.BasicRendererPolicies;
import jp.drarelor.inkpod.renderer.image.ScalingParameter;
import jp.drarelor.inkpod.util.ImageUtil;
import jp.drarelor.widget.WidgetMaker;

/**
 * 矩形（または略）をもとに描画するシェイプのレンダラ実装基底クラス。
 * 
 *
 * @param <S> シェイプデータ型
 */
public abstract class AbstractRectangleShapeRenderer<S extends AbstractRectangleShape> extends AbstractNodeShapeRenderer<S> {

    
    /** 既定の領域高さ。 */
    private static final int DEFAULT_IMAGE_HEIGHT = 100;
    
    
    /** 存在アイコン。 */
    private static Image existsIcon;
    /** ファイルアイコン。 */
    private static Image fileIcon;
    
    
    /** テキストレンダラ。 */
    private TextRenderer textRenderer;
    /** 縮尺済みイメージレンダラ。 */
    private ScaledImageRenderer imageRenderer = null;
    /** テキスト高さのキャッシュ値。 */
    private int textHeightCache;
    
    /**
     * 初期化する。
     *
     * @param shape 担当シェイプ
     */
    public AbstractRectangleShapeRenderer(S shape) {
        super(shape);
        
        // Each icon is loaded only while its static field is still null, so later instances reuse
        // the same images; a load failure is rethrown unchecked and aborts construction.
        try {
            if (existsIcon == null) {
                existsIcon = ImageUtil.getImage(WidgetMaker.class, "icons/attach.png");
            }
            if (fileIcon == null) {
                fileIcon = ImageUtil.getImage(WidgetMaker.class, "icons/page_white.png");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event) {
        super.shapePropertyChanged(event);

        String name = event.getPropertyName();
        // Geometry and fit-mode changes only mark the text height as dirty; because of the
        // else-if, they never reach the frame cache invalidation below.
        if (name.equals("x") ||
                name.equals("y") ||
                name.equals("width") ||
                name.equals("height") ||
                name.equals("textHeightFit")) {
            invalidateTextHeightCache();
        } else if (((AbstractRectangleShape) getShape()).isTextHeightFit() &&
                (name.equals("text") ||
                        name.equals("textLineSpace") ||
                        name.equals("textRenderer") ||
                        name.equals("imageResource") ||
                        name.endsWith("Padding"))) {
            // Only in text-height-fit mode does a content change invalidate the frame shape cache,
            // because autoReshape then resizes the frame from the text and image content.
            invalidateFrameShapeCache();
        }
        
        // Dropping the instance makes the next getTextRenderer build a fresh renderer of the type
        // the new name selects, and it also marks the text height as dirty.
        if (name.equals("textRenderer")) {
            invalidateTextRenderer();
        }
        
        // This check is independent of the branches above, so these properties mark the text
        // height dirty whether or not fit mode is on.
        if (name.equals("width") ||
                name.equals("textLineSpace") ||
                name.equals("text") ||
                name.endsWith("Padding") ||
                name.equals("font")) {
            invalidateTextHeightCache();
        }
    }
    
    /**
     * Only sets the flag; the next getAutoReshapeContentSize remeasures. Both are synchronized on
     * this renderer, so the flag and the cached value change together.
     */
    protected synchronized void invalidateTextHeightCache() {
        textHeightCacheDirty = true;
    }
    
    /**
     * Also dirties the height cache, since a different renderer can measure the same text
     * differently.
     */
    protected synchronized void invalidateTextRenderer() {
        textRenderer = null;
        textHeightCacheDirty = true;
    }
    
    /**
     * スケーリング済みイメージレンダラを返す。
     * 
     * @return 縮尺済みイメージレンダラ
     */
    public synchronized ScaledImageRenderer getImageRenderer() {
        // Created on first use. drawImage may reset the field to null when image caching is off,
        // and then a new instance is created here on the next call.
        if (imageRenderer == null) {
            imageRenderer = new ScaledImageRenderer((AbstractRectangleShape) getShape());
        }
        return imageRenderer;
    }
    
    /**
     * 存在アイコンを返す。
     * 
     * @return 存在アイコン
     */
    public static Image getExistsIcon() {
        // Returns null until the first instance has been constructed, because only the constructor
        // fills this field.
        return existsIcon;
    }
    
    /**
     * ファイルアイコンを返す。
     * 
     * @return ファイルアイコン
     */
    public static Image getFileIcon() {
        return fileIcon;
    }
    
    @Override
    public synchronized void notifyBackground() {
        super.notifyBackground();
        // The image renderer exists only after something has asked for it, so the null check is
        // required.
        if (imageRenderer != null) {
            imageRenderer.notifyBackground();
        }
    }
    
    @Override
    protected synchronized void notifyOutOfScreen(ShapeRenderingContext context) {
        super.notifyOutOfScreen(context);
        // The image renderer is told it is in the background only in desktop mode; other modes
        // keep it as it is when the shape leaves the screen.
        if (imageRenderer != null && isDesktopMode(context)) {
            imageRenderer.notifyBackground();
        }
    }

    @Override
    public synchronized void flush() {
        super.flush();
        if (imageRenderer != null) {
            // Releases the image renderer's resources when one was created.
            imageRenderer.dispose();
        }
    }

    @Override
    protected Rectangle2D getRenderingBounds(Rectangle2D bounds) {
        // The result is the union of the frame outline (stroked when a frame is drawn), the
        // transformed image rectangle and the shadow copy. Example: frame bounds 0,0,100,50 with
        // shadow offset 4 adds 4,4,104,54, giving 0,0,104,54.
        AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        
        // 座標領域
        Shape frameShape = shape.getFrameShape();
        if (shape.isDrawFrame()) {
            // フレーム線幅を
            Stroke frameStroke = shape.getLineType().getStroke(shape.getLineWidth(), 1.0);
            // Stroking makes the bounds cover the painted line width, not just the geometric
            // outline.
            frameShape = frameStroke.createStrokedShape(frameShape);
        }
        bounds.setRect(frameShape.getBounds2D());

        // イメージ
        if (shape.hasImage()) {
            Rectangle2D rect = shape.getRawRect();
            // The raw rectangle is mapped through the group bounds transform so that the image
            // area matches grouped or scaled placement.
            shape.getGroupBoundsTransform().transform(rect, shape);
            bounds.add(rect);
        }
        
        // 影の分を加算
        if (shape.isShadow() &&
                (shape.isFill() || shape.isDrawFrame())) {
            // When a frame is drawn, the shadow is translated from the already stroked outline, so
            // the shadow bounds include the line width.
            double offset = shape.getShadowOffset();
            AffineTransform shadowTransform = AffineTransform.getTranslateInstance(offset, offset);
            Path2D shadowShape = new Path2D.Float(frameShape, shadowTransform);
            bounds.add(shadowShape.getBounds2D());
        }
        
        return bounds;
    }
    
    @Override
    public TextRenderer getTextRenderer() {
        // Uses no clip and the shape's own content bounds.
        return getTextRenderer(null, ((AbstractRectangleShape) getShape()).getContentBounds());
    }
    
    @Override
    public synchronized TextRenderer getTextRenderer(Shape clipShape, Rectangle2D contentBounds) {
        // The field keeps whichever instance updateTextRenderer returns, either the reused one or
        // a new one.
        textRenderer = updateTextRenderer(textRenderer, clipShape, contentBounds);
        return textRenderer;
    }
    
    protected TextRenderer updateTextRenderer(TextRenderer oldTextRenderer, Shape clipShape, Rectangle2D contentBounds) {
        AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        String rendererName = shape.getTextRenderer();
        Class<? extends TextRenderer> c;
        
        // Only the exact name "markdown" selects Markdown; any other value, null included, selects
        // the multipart renderer. Calling equals on the literal avoids a null dereference.
        if ("markdown".equals(rendererName)) {
            c = MarkdownRenderer.class;
            
        } else {
            // 標準
            c = MultipartTextRenderer.class;
        }

        TextRenderer textRenderer = oldTextRenderer;
        // The previous instance is reused only when it is already of the selected class; otherwise
        // a new one replaces it.
        if (oldTextRenderer == null ||
                !c.isInstance(oldTextRenderer)) {
            
            if (c == MarkdownRenderer.class) {
                textRenderer = new MarkdownRenderer();
                
            } else {
                textRenderer = new MultipartTextRenderer();
            }
        }
        
        // レンダラを設定し直す
        textRenderer.setFont(shape.getFont());
        // Every call reapplies the shape's font, spacing, color, alpha and padding, so a reused
        // renderer always reflects the current shape state.
        textRenderer.setLineSpace(shape.getTextLineSpace());
        textRenderer.setTextColor(shape.getTextColor());
        textRenderer.setTextAlpha(shape.getTextAlpha());
        textRenderer.setInsets(shape.getTextPadding());
        
        // Alignment and line color are set through the concrete type. Only the multipart renderer
        // also takes line alpha and the clip.
        if (textRenderer instanceof MarkdownRenderer) {
            // Markdownレンダラ
            MarkdownRenderer r = (MarkdownRenderer) textRenderer;
            r.setHorizontalAlign(shape.getTextAlign());
            r.setVerticalAlign(shape.getTextVerticalAlign());
            r.setLineColor(shape.getLineColor());

        } else {
            // 単純レンダラ
            MultipartTextRenderer r = (MultipartTextRenderer) textRenderer;
            r.setHorizontalAlign(shape.getTextAlign());
            r.setVerticalAlign(shape.getTextVerticalAlign());

            r.setLineAlpha(shape.getFrameAlpha());
            r.setLineColor(shape.getLineColor());
            
            // A null clip leaves whatever clip a reused renderer already had, so it is not
            // cleared.
            if (clipShape != null) {
             // クリップ領域をそろえる
                r.setClipShape(clipShape);
            }
        }

        
        // Likewise, null bounds keep the bounds from a previous call, as in getTextRenderer() with
        // null content bounds.
        if (contentBounds != null) {
            // 領域を設定する
            textRenderer.setBounds(contentBounds);
        }
        
        // 本文をそろえる
        textRenderer.setText(shape.getText());
        
        return textRenderer;
    }
    
    /**
     * 画像を描画する。
     * 
     * @param g グラフィック
     * @param imageBounds 画像を描画する領域
     */
    protected void drawImage(Graphics g, Rectangle2D imageBounds, ShapeRenderingContext context) {
        // imageBounds is in model coordinates and is converted to screen bounds before painting.
        // It returns early when the shape has no image.
        final AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        ScaledImageRenderer imageRenderer = null;
        
        if (shape.hasImage()) {
            imageRenderer = getImageRenderer();
        }
        
        if (imageRenderer == null) {
            // イメージ無し
            return;
        }

        final EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
        final Rectangle2D scaledImageArea = viewConfiguration.toScreenBounds2D(imageBounds);
        
        // アルファをそろえる
        Graphics2D cg = (Graphics2D) g.create();
        // Alpha is applied to a copy of the graphics, so the caller's composite is unchanged after
        // cg.dispose().
        initAlphaComposite(cg, shape.getImageAlpha());
        
        // 描画
        imageRenderer.update(shape.getImageResource(), context);
        
        ScalingParameter param = new ScalingParameter();
        param.setScale(viewConfiguration.getScale());
        param.setKeepAspectRatio(shape.isKeepImageAspectRatio());
        param.setScalingType(shape.getImageScalingType());
        // The transform scale is read from the caller's graphics, which carries the transform the
        // image is actually painted with.
        param.setTransformScale(getTransformScale((Graphics2D) g));
        
        imageRenderer.paint(cg, scaledImageArea,
                shape.getImageHorizontalAlign(),
                shape.getImageVerticalAlign(),
                param);
        cg.dispose();

        // With the scaled image cache policy off, the field is cleared under the lock so the next
        // getImageRenderer starts fresh. The local variable still holds the renderer that was just
        // used.
        if (context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_SCALED_IMAGE_CACHE) ==
                BasicRendererPolicies.VALUE_OFF) {
            // キャッシュ無しはレンダラを初期化
            synchronized(this) {
                this.imageRenderer = null;
            }
        }
    }

    /**
     * Passes dryRun true, so the scaled image update runs in its dry-run mode for the computed
     * size.
     */
    public void updateImageSize(Graphics g, ShapeRenderingContext context) {
        updateImageRenderer(g, context, true);
    }

    /**
     * Passes dryRun false, so the scaled image is actually updated for the current layout size.
     */
    public void updateImage(Graphics g, ShapeRenderingContext context) {
        updateImageRenderer(g, context, false);
    }
    
    /**
     * Repeats the layout steps of drawShapeContent with the shape's content bounds, then brings
     * the image renderer up to date for the image area's screen size without painting anything.
     * Nothing happens when the shape has no image.
     */
    private void updateImageRenderer(Graphics g, ShapeRenderingContext context, boolean dryRun) {
        final AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        
        if (!shape.hasImage()) {
            return;
        }
        
        final EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
        
        // 描画領域を決定
        final Rectangle2D contentBounds = shape.getContentBounds();
        
        // テキストレンダラ
        TextRenderer textRenderer = getTextRenderer(shape.getFrameShape(), contentBounds);
        // Anti-aliasing is set before layout so that the renderer's measurements follow the
        // current policy.
        textRenderer.setAntiAliased(context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) ==
                BasicRendererPolicies.VALUE_ON);

        // レイアウトを設定する
        ContentLayout layout = layoutShapeContent(g, contentBounds, ((AbstractRectangleShape) getShape()).getText(), context);

        // 実画面サイズに変更する
        Rectangle scaledImageArea = viewConfiguration.toScreenBounds(layout.imageArea);
        
        // 描画
        Graphics cg = g.create();
        // Same lazily created instance that drawImage uses, so the prepared scaled image is
        // available to the next paint.
        ScaledImageRenderer imageRenderer = getImageRenderer();

        imageRenderer.update(shape.getImageResource(), context);
        
        ScalingParameter param = new ScalingParameter();
        param.setScale(viewConfiguration.getScale());
        param.setKeepAspectRatio(shape.isKeepImageAspectRatio());
        param.setScalingType(shape.getImageScalingType());
        param.setTransformScale(getTransformScale((Graphics2D) g));
        
        // The size passed in is the layout's model-space image area converted to screen pixels.
        imageRenderer.updateScaledImage(scaledImageArea.width, scaledImageArea.height, param, dryRun);
        
        cg.dispose();
    }
    
    /**
     * Returns the larger of the two axis scale factors; for example, scales 2.0 and 1.5 give 2.0.
     * A null transform counts as 1.
     */
    private static double getTransformScale(Graphics2D g) {
        AffineTransform tx = g.getTransform();
        if (tx == null) {
            return 1;
        }
        
        return Math.max(tx.getScaleX(), tx.getScaleY());
    }
    
    
    /**
     * コンテンツレイアウト。
     *
     */
    protected static class ContentLayout {
        
        /** 画像描画領域。 */
        public Rectangle2D.Double imageArea;
        /** テキスト描画境界。 */
        public Rectangle2D.Double textBounds;
        
    }
    
    /**
     * コンテンツ描画のためにレイアウトを整える。
     * 
     * @param g グラフィック
     * @param contentBounds コンテンツ描画領域
     * @param text テキスト
     * @return レイアウト
     */
    protected ContentLayout layoutShapeContent(Graphics g, Rectangle2D contentBounds, String text, ShapeRenderingContext context) {
        // With an image, the image area is the content bounds minus the image padding and half the
        // frame line width on each side. The text bounds always equal the full content bounds.
        final ContentLayout layout = new ContentLayout();
        final AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        
        // 画像
        ScaledImageRenderer imageRenderer = null;
        if (shape.hasImage()) {
            imageRenderer = getImageRenderer();
            // Updating the image renderer here keeps its resource current before sizes are read
            // from it.
            imageRenderer.update(shape.getImageResource(), context);
        }
        
        if (imageRenderer == null) {
            // A null image area tells drawShapeContent to skip image drawing.
            layout.imageArea = null;
            
            // イメージが無いためテキスト領域は要素と同等のサイズとなる
            layout.textBounds = new Rectangle2D.Double();
            layout.textBounds.setRect(contentBounds);
            return layout;
        }

        // フレーム線幅、パディングを取得
        final double frameLineWidth = shape.getLineWidth();
        final int leftImagePadding = shape.getLeftImagePadding();
        final int rightImagePadding = shape.getRightImagePadding();
        final int topImagePadding = shape.getTopImagePadding();
        final int bottomImagePadding = shape.getBottomImagePadding();

        // フレーム線幅及びパディングを差し引いた領域を算出
        Rectangle2D.Double imageArea = new Rectangle2D.Double();
        // Example: content 10,20,200,100 with all image paddings 5 and line width 2 gives x 16, y
        // 26, width 188, height 88. Only the height is clamped at zero.
        imageArea.x = contentBounds.getX() + leftImagePadding + frameLineWidth / 2;
        imageArea.y = contentBounds.getY() + topImagePadding + frameLineWidth / 2;
        imageArea.width = contentBounds.getWidth() - (leftImagePadding + rightImagePadding + frameLineWidth);
        imageArea.height = contentBounds.getHeight() - (topImagePadding + bottomImagePadding + frameLineWidth);
        if (imageArea.height < 0) {
            imageArea.height = 0;
        }
        
        layout.imageArea = imageArea;
        
        
        // テキスト領域は要素と同等のサイズとなる
        layout.textBounds = new Rectangle2D.Double();
        // Text uses the same full area as when there is no image, so text is drawn over the image
        // region.
        layout.textBounds.setRect(contentBounds);
        return layout;

    }
    
    protected static Rectangle2D getContentBounds(Rectangle2D rect, Insets insets) {
        // Subtracts the insets on each side with no clamping. Example: rect 0,0,100,50 with
        // top/bottom 5 and left/right 10 gives 10,5,80,40.
        return new Rectangle2D.Double(rect.getX() + insets.left,
                rect.getY() + insets.top,
                rect.getWidth() - (insets.left + insets.right),
                rect.getHeight() - (insets.top + insets.bottom));
    }

    @Override
    protected void drawShapeContent(Graphics g, Rectangle2D rect, ShapeRenderingContext context) {
        // The image is drawn first and the text afterwards, so text paints over the image.
        final EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
        final S shape = (S) getShape();
        
        // 描画領域を決定
        final Rectangle2D contentBounds = getContentBounds(rect, shape.getContentInsets());
        
        // テキストレンダラ
        TextRenderer textRenderer = getTextRenderer(shape.getFrameShape(), contentBounds);
        // Anti-aliasing follows the renderer policy on each draw, because the cached text renderer
        // may have been set differently elsewhere.
        textRenderer.setAntiAliased(context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) ==
                BasicRendererPolicies.VALUE_ON);
        
        // レイアウトを設定する
        ContentLayout layout = layoutShapeContent(g, contentBounds, ((AbstractRectangleShape) getShape()).getText(), context);
        
        // フレームの線幅、画像を描画する領域のパディング関連を加算を考慮
        textRenderer.setBounds(layout.textBounds);

        if (layout.imageArea != null) {
            // クリッピングのために一度イメージ描画
            Graphics2D cg = (Graphics2D) g.create();
            // The image is clipped in screen space to the frame shape built from rect and the view
            // configuration, so it never spills outside the frame outline.
            cg.clip(getFrameShape(rect, viewConfiguration));
            drawImage(cg, layout.imageArea, context);
            cg.dispose();
        }
        
        // テキスト
        if (!((AbstractRectangleShape) getShape()).isTextEditting()) {
            
            // 現時点では単純にスケーリングだけ行う。
            Graphics2D cg = (Graphics2D) g.create();

            // 元の座標に、描画スケールをかけた座標に変換し、アフィン変換する。
            cg.transform(viewConfiguration.getTransform());
            // The clip is applied after the view transform, so the shape's model-coordinate frame
            // shape lines up with the scaled text. Text is skipped entirely while it is being
            // edited.
            cg.clip(shape.getFrameShape());
            // Text alpha is applied on this copy only and does not affect later drawing.
            initAlphaComposite(cg, shape.getTextAlpha());
            textRenderer.draw(cg, context);
            cg.dispose();
        }
    }

    @Override
    public void autoReshape(Graphics g, ShapeRenderingContext context) {
        // The base class adjusts first; this class then applies text-fit sizing unless the text is
        // being edited.
        super.autoReshape(g, context);
        
        AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        
        if (shape.isTextEditting()) {
            // テキスト編集中は自動調整は行わない
            return;
        }

        // In fit mode the content size is measured and padded by the content insets. Otherwise
        // autoResize receives null.
        if (shape.isTextHeightFit()) {
            Dimension2D size;
            // テキストの高さに合わせて自動リサイズする
            size = getAutoReshapeContentSize(g, context);
            shape.autoResize(getAutoReshapeSize(size));
        } else {
            shape.autoResize(null);
        }
    }

    public Dimension2D getAutoReshapeSize(Dimension2D contentSize) {
        // Adds the content insets to the measured content size, in the shape's group-transformed
        // geometry.
        AbstractRectangleShape shape = (AbstractRectangleShape) getShape();

        Insets contentPadding = shape.getContentInsets();
        Rectangle2D.Double rect = shape.getRawRect();
        
        // グループ化の変形を考慮
        shape.getGroupBoundsTransform().transform(rect, shape);
        
        // 図形について、推奨のフレーム影響時の自動リサイズ
        MapDimension size = new MapDimension(contentSize);
        // A negative dimension means not determined and is passed on unchanged. The width never
        // drops below the current rect width; the height can shrink. Example: rect width 120,
        // content 80x40, insets 10 each gives width max(120, 100) = 120 and height 60.
        if (size.width >= 0) {
            size.width = Math.max(rect.width, size.width + contentPadding.left + contentPadding.right);
        }
        if (size.height >= 0) {
            size.height = size.height + contentPadding.top + contentPadding.bottom;
        }
        return size;
    }
    
    /**
     * テキスト高さキャッシュの無効フラグ。
     */
    private boolean textHeightCacheDirty = true;
    
    /**
     * コンテンツ領域の自動リサイズで推奨となるサイズを返す。
     * 
     * @param g グラフィック
     * @return コンテンツサイズ
     */
    public Dimension2D getAutoReshapeContentSize(Graphics g, ShapeRenderingContext context) {
        final AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        return getAutoReshapeContentSize(g, shape.getContentBounds(), context);
    }
    
    /**
     * コンテンツ領域の自動リサイズで推奨となるサイズを返す。
     * 
     * @param g グラフィック
     * @return コンテンツサイズ
     */
    public synchronized Dimension2D getAutoReshapeContentSize(Graphics g, Rectangle2D contentBounds, ShapeRenderingContext context) {
        // The text height is measured only while the dirty flag is set, then served from
        // textHeightCache until a property change invalidates it.
        MapDimension size = new MapDimension();
        AbstractRectangleShape shape = (AbstractRectangleShape) getShape();

        String text = shape.getText();

        int textHeight;
        if (textHeightCacheDirty) {
            TextRenderer textRenderer = getTextRenderer(null, contentBounds);
            textRenderer.setAntiAliased(context.getRendererPolicies().getValue(BasicRendererPolicies.KEY_ANTI_ALIASING) ==
                    BasicRendererPolicies.VALUE_ON);
            // The height is the pixel bounds of the renderer's border shape, after the text
            // renderer has been laid out for contentBounds.
            textHeight = textRenderer.getBorderShape().getBounds().height;
            textHeightCache = textHeight;
            
            textHeightCacheDirty = false;
        } else {
            textHeight = textHeightCache;
        }
        
        // テキストの余白を取得
        Insets padding = shape.getTextPadding();

        // イメージ関連の寸法を取得
        MapDimension imageSize = getAutoReshapeImageSize(g, context);

        // 幅の決定
        size.width = -1;
        // The width comes from a known image width first. If that is missing, it comes from the
        // shape's auto size when an image exists, and otherwise stays -1.
        if (imageSize != null &&
                imageSize.width >= 0) {
            
            size.width = imageSize.width;
            
        } else {
            Dimension2D autoSize = shape.getAutoSize();
            if (shape.hasImage() &&
                    autoSize != null &&
                    autoSize.getWidth() >= 0) {
                // イメージが存在するためにある一定以上の幅となる場合
                size.width = autoSize.getWidth();
            }
        }
        
        // 高さの決定
        if (imageSize != null &&
                imageSize.height >= 0) {
            // イメージ高さがある場合
            
            int textPaddingHeight;
            // Text padding counts only when there is text, so an image-only shape is sized by the
            // image alone.
            if (text == null ||
                    text.length() == 0) {
                textPaddingHeight = 0;
            } else {
                textPaddingHeight = padding.top + padding.bottom;
            }
            // Example: text height 30, padding 4 and 4, image height 60 gives max(38, 60) = 60.
            size.height = Math.max(textHeight + textPaddingHeight, imageSize.height);
            
        } else {
            Dimension2D autoSize = shape.getAutoSize();
            if (shape.hasImage() &&
                    autoSize != null &&
                    autoSize.getHeight() >= 0) {
                size.height = autoSize.getHeight();
                
            } else {
                // Without image data the height is the text height plus the top and bottom text
                // padding.
                size.height = textHeight + padding.top + padding.bottom;
            }
        }

        return size;
    }
    
    /**
     * コンテンツ内のイメージの自動リサイズで推奨となるサイズを返す。
     * 
     * @param g グラフィック
     * @return コンテンツサイズ
     */
    protected MapDimension getAutoReshapeImageSize(Graphics g, ShapeRenderingContext context) {
        // Returns null when the shape has no image; a -1 in either dimension means the image size
        // is not known yet.
        MapDimension size = null;
        AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        
        // 画像
        ScaledImageRenderer imageRenderer = null;
        if (shape.hasImage()) {
            imageRenderer = getImageRenderer();
            imageRenderer.update(shape.getImageResource(), context);
        }
        
        // 画像のチェック
        if (imageRenderer != null) {
            size = new MapDimension();
            
            // フレーム線幅、パディングを取得
            int frameLineWidth = shape.getLineWidth();
            int leftImagePadding = shape.getLeftImagePadding();
            int rightImagePadding = shape.getRightImagePadding();
            int topImagePadding = shape.getTopImagePadding();
            int bottomImagePadding = shape.getBottomImagePadding();
    
            // イメージのサイズ情報から要素サイズを決定する。
            if (imageRenderer.isAvailableDimensions()) {
                // 取得済み場合
                size.width = imageRenderer.getImageWidth() + leftImagePadding + rightImagePadding +
                        frameLineWidth;
                // Known dimensions: image size plus the image paddings and the full frame line
                // width. Example: width 100, left/right padding 5, line width 2 gives 112.
                size.height = topImagePadding + bottomImagePadding + imageRenderer.getImageHeight() +
                        frameLineWidth;
            } else {
                // 未取得の場合は既定値とする
                size.width = -1;
                
                // While the image is still loading and an auto height exists, height -1 leaves the
                // decision to the text metrics; otherwise the default image height is assumed.
                Dimension2D autoSize = shape.getAutoSize();
                if (shape.hasImage() &&
                        autoSize != null &&
                        autoSize.getHeight() >= 0) {
                    // イメージが読み込み途中の場合はテキスト関連のメトリックを起点とする
                    size.height = -1;
                } else {
                    // Example: paddings 5 and 5 with line width 2 give 5 + 5 + 2 + 100 = 112.
                    size.height = topImagePadding + bottomImagePadding + frameLineWidth + DEFAULT_IMAGE_HEIGHT;
                }
            }
        }
        return size;
    }
    
    /**
     * Preferred content width plus the left and right content insets.
     */
    public long getPreferredWidth(Graphics g) {
        long preferredWidth = getPreferredContentWidth(g);
        
        // 余白のサイズを追加
        Insets contentInsets = ((AbstractRectangleShape) getShape()).getContentInsets();
        preferredWidth += contentInsets.left + contentInsets.right;
        
        return preferredWidth;
    }
    
    /**
     * 描画のために許可された幅を返す。
     * 
     * @param g グラフィック
     * @return 幅（ピクセル、実座標）
     */
    protected long getPreferredContentWidth(Graphics g) {
        long imagePreferredWidth = 0;
        
        // 画像
        AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        ScaledImageRenderer imageRenderer = null;
        
        if (shape.hasImage()) {
            imageRenderer = getImageRenderer();
            // Here the image is updated without a rendering context, unlike the layout methods.
            imageRenderer.update(shape.getImageResource());
        }
        
        if (shape.hasImage() &&
                imageRenderer != null &&
                imageRenderer.isAvailableDimensions()) {

            // フレーム線幅、パディングを取得
            int frameLineWidth = shape.getLineWidth();
            int leftImagePadding = shape.getLeftImagePadding();
            int rightImagePadding = shape.getRightImagePadding();
            
            imagePreferredWidth = imageRenderer.getImageWidth() + leftImagePadding + rightImagePadding +
                    frameLineWidth;
        }
        
        // テキスト
        int textPreferredWidth = getPreferredTextWidth(g, shape.getText(), shape.getFont());
        
        // テキストの余白を取得
        Insets padding = shape.getTextPadding();
        // Text padding is added before comparing, so the result is the wider of image-plus-padding
        // and text-plus-padding.
        textPreferredWidth += padding.left + padding.right;
        
        return Math.max(imagePreferredWidth, textPreferredWidth);
    }
    
    /**
     * 描画のために許可されたテキスト幅を返す。
     * 
     * @param g グラフィック
     * @param text テキスト
     * @param font フォント
     * @return 幅（ピクセル、実座標）
     */
    protected int getPreferredTextWidth(Graphics g, String text, Font font) {
        // The width comes from the renderer returned by getTextRenderer(), which is configured
        // with the shape's own content bounds, and is rounded up; for example 80.2 becomes 81.
        return (int) Math.ceil(getTextRenderer().getPreferredWidth());
    }
    
    public long getPreferredHeight(Graphics g) {
        AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        // -1 signals that the height follows the text automatically and has no fixed preference.
        if (shape.isTextHeightFit()) {
            // テキストの高さに自動フィットする場合
            return -1;
        }
        
        // 描画のために許可された高さを返す
        int textHeight = getPreferredContentHeight(g);
        
        // 余白のサイズを追加
        Insets contentInsets = ((AbstractRectangleShape) getShape()).getContentInsets();
        return textHeight + contentInsets.top + contentInsets.bottom;
    }
    
    /**
     * 描画のために許可されたコンテンツの高さを返す。
     * 
     * @param g グラフィック
     * @return 高さ（ピクセル、実座標）
     */
    protected int getPreferredContentHeight(Graphics g) {
        // イメージ
        AbstractRectangleShape shape = (AbstractRectangleShape) getShape();
        ScaledImageRenderer imageRenderer = null;
        
        if (shape.hasImage()) {
            imageRenderer = getImageRenderer();
            // The image is updated before it is measured so that getImageHeight reflects the
            // current resource.
            imageRenderer.update(shape.getImageResource());
        }
        
        // テキストレンダラ
        TextRenderer textRenderer = getTextRenderer(null, shape.getContentBounds());
        
        // テキストの高さを取得
        int textHeight = textRenderer.getBorderShape().getBounds().height;
        
        // テキストの余白を取得
        Insets padding = shape.getTextPadding();
        
        // With an image, the height is the larger of text-plus-padding (padding only when text
        // exists) and the image height plus image padding and line width.
        if (shape.hasImage() &&
                imageRenderer != null) {
            
            // フレーム線幅、パディングを取得
            int frameLineWidth = shape.getLineWidth();
            int topImagePadding = shape.getTopImagePadding();
            int bottomImagePadding = shape.getBottomImagePadding();
            
            // イメージの高さを考慮する
            int textPaddingHeight;
            String text = shape.getText();
            if (text == null ||
                    text.length() == 0) {
                // テキストが無い場合はテキストの余白を加味しない
                textPaddingHeight = 0;
            } else {
                textPaddingHeight = padding.top + padding.bottom;
            }
            return Math.max(textHeight + textPaddingHeight,
                    topImagePadding + bottomImagePadding + frameLineWidth + imageRenderer.getImageHeight());
        }
        
        // テキストの余白を加算
        return textHeight + padding.top + padding.bottom;
    }
    
    public int getTextHeight(Graphics g) {
        // テキストレンダラ
        TextRenderer textRenderer = getTextRenderer(null, ((AbstractRectangleShape) getShape()).getContentBounds());
        
        // Measured directly from the renderer on every call, bypassing textHeightCache.
        int textHeight = textRenderer.getBorderShape().getBounds().height;
        return textHeight;
    }
}
