/*
 * Gives a rectangular node shape its content area, optional embedded image, image border lines and
 * hit testing; concrete subclasses supply the renderer, the handle and the content insets.
 * getContentBounds subtracts the insets from the unrotated rectangle, and getImageBounds shrinks
 * that by the image paddings and fits the image's pixel size into it. getImageBorderLines caches
 * four lines built from those bounds under cacheLock, and getConnectionBorderLines uses them when
 * the shape has neither fill nor frame. contains() maps the point back through the rotation, while
 * intersects() rotates the shapes forward instead. Text-related setters call autoResize, and
 * setTextHeightFit also applies the rendering auto-reshape.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.renderer.AbstractRectangleShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ScaledImageRenderer;

abstract public class AbstractRectangleShape
        extends AbstractNodeShape
        implements IAbstractRectangleShape {
    private static final long serialVersionUID = 1L;
    
    public static final double DEFAULT_OBJECT_WIDTH = 160;
    
    public static final double DEFAULT_OBJECT_HEIGHT = 32;
    
    /**
     * Starts true; while it is set, changes to text, line spacing, text renderer, image or any
     * padding invalidate the frame shape cache, and setTextHeightFit(true) runs autoResize.
     */
    private boolean textHeightFit = true;
    
    private Resource imageResource;
    
    private boolean keepImageAspectRatio = false;
    
    /**
     * Defaults to 100; the setter stores any int without a range check.
     */
    private int imageAlpha = 100;
    
    /**
     * Image paddings are subtracted from the content bounds in getImageBounds and added to the
     * content insets in setSizeToImageAspectRatio.
     */
    private int leftImagePadding = 0;
    
    private int rightImagePadding = 0;
    
    private int topImagePadding = 0;
    
    private int bottomImagePadding = 0;
    
    /**
     * These alignment and scaling settings are stored and announced through property changes, but
     * getImageBounds centers the image without reading them.
     */
    private HorizontalAlign imageHorizontalAlign = HorizontalAlign.CENTER;
    
    private VerticalAlign imageVerticalAlign = VerticalAlign.CENTER;
    
    private ScalingType imageScalingType = ScalingType.BOTH;

    
    /**
     * <p>
     *  {@link #setTextHeightFit(boolean) }の呼び出しが初回かどうか表す。
     * </p>
     */
    private transient boolean firstTextHeightFit = true;

    public AbstractRectangleShape(PNodeObject object) {
        super(object);
    }

    /**
     * Runs after the superclass handler, so superclass invalidation has already happened when the
     * checks below run.
     */
    protected void shapePropertyChanged(PropertyChangeEvent evt) {
        super.shapePropertyChanged(evt);
        String property = evt.getPropertyName();
        
        // The frame's size depends on content only while text height fit is on, so only then do
        // content changes drop the frame shape cache; endsWith("Padding") matches the four image
        // paddings and any other property ending in Padding.
        if (isTextHeightFit() && (
            property.equals("text")
            || property.equals("textLineSpace")
            || property.equals("textRenderer")
            || property.equals("imageResource")
            || property.endsWith("Padding"))) {
            invalidateFrameShapeCache();
        }
        
        // A new line width changes only the stroked outline, so only that cache is dropped.
        if ("lineWidth".equals(property)) {
            invalidateStrokedFrameShapeCache();
        }
    }

    @Override
    public Object clone() {
        AbstractRectangleShape shape = (AbstractRectangleShape)super.clone();
        // An embedded image is cloned so the copy owns its own resource; otherwise dispose() or
        // setImageResource on one shape would dispose the image the other still uses.
        if (imageResource != null
            && imageResource instanceof EmbeddedResourceImpl) {
            shape.imageResource = (Resource)
                ((EmbeddedResourceImpl)imageResource).clone();
        }
        // Recomputes the copy's rotation transform around its own rotation center.
        shape.getRotationTransform().updateTransform(
            getRotationCenterPoint());
        // Nulling the border lines forces the copy to rebuild them from its own bounds on the next
        // getImageBorderLines call, and the frame cache is dropped for the same reason.
        shape.imageBorderLines = null;
        shape.invalidateFrameShapeCache();
        return shape;
    }

    /**
     * @inheritDoc
     */
    public void dispose() {
        super.dispose();
        
        // Only embedded resources are disposed here; other Resource kinds are left to whoever owns
        // them.
        if (imageResource != null
            && imageResource instanceof EmbeddedResource) {
            ((EmbeddedResource)imageResource).dispose();
        }
    }

    @Override
    public abstract AbstractRectangleShapeRenderer getRenderer();

    @Override
    public abstract RectangleShapeHandle<? extends AbstractRectangleShape>
        getHandle();

    /**
     * Resize state lives in the handle, so this delegates to it.
     */
    @Override
    protected boolean isResizing() {
        return getHandle().isResizing();
    }
    
    /**
     * <p>
     *  <span lang="ja">
     * 画像描画範囲。
     * 画像が設定されていなければ<code>null</code>を返す。
     * </span>
     * </p>
     * 
     * <span lang="en">
     * Image bounds. If no image is set,
     * return <code>null</code>.
     * </span>
     */
    public Rectangle2D getImageBounds() {
        // Null here is what getImageBorderLines and the connection-border choice rely on to mean
        // no image.
        if (!hasImage()) {
            return null;
        }
        
        Rectangle2D.Double rect = new Rectangle2D.Double();
        // The rectangle is in unrotated coordinates; callers that need screen placement must apply
        // the rotation transform.
        getContentBounds(rect);
        
        ScaledImageRenderer imageRenderer = getRenderer().getImageRenderer();
        
        /*
         * padding
         */
        rect.x += getLeftImagePadding();
        rect.y += getTopImagePadding();
        // Example: content 100x60 at (0,0) with left 10, right 10, top 5, bottom 5 padding gives
        // an 80x50 area at (10,5).
        rect.width -= (getLeftImagePadding() + getRightImagePadding());
        rect.height -= (getTopImagePadding() + getBottomImagePadding());
        
        // When the renderer does not yet know the image size, the padded content rectangle is
        // returned as the image bounds.
        if (imageRenderer.isAvailableDimensions()) {
            double width = imageRenderer.getImageWidth();
            double height = imageRenderer.getImageHeight();
            
            // Independent scale factors stretch the image to fill the area; e.g. an 80x50 area and
            // a 160x25 image give scaleh 0.5 and scalev 2.0.
            double scaleh = rect.width / width;
            double scalev = rect.height / height;
            // With the ratio kept, both scales become the smaller one, e.g. 0.5, so the 160x25
            // image becomes 80x12.5.
            if (isKeepImageAspectRatio()) {
                scaleh = scalev = Math.min(scaleh, scalev);
            }
            double scaledWidth = width * scaleh;
            double scaledHeight = height * scalev;
            
            // The scaled image is centered in the padded area: with height 50 and scaled height
            // 12.5, y moves down by 18.75.
            rect.x += (rect.width - scaledWidth) / 2.0;
            rect.y += (rect.height - scaledHeight) / 2.0;
            rect.width = scaledWidth;
            rect.height = scaledHeight;
        }
        return rect;
    }

    /**
     * Cached border lines and the bounds they were built from; transient, so both are rebuilt
     * after deserialization.
     */
    private transient ShapeLine[] imageBorderLines = null;
    private transient Rectangle2D cachedImageBounds = null;

    /**
     * @return
     *  <p>
     *   <span lang="ja">境界線の{@link ShapeLine}の配列。
     *   利用可能な画像がないときは<code>null</code>。
     * </span>
     *  </p>
     */
    protected final ShapeLine[] getImageBorderLines() {
        // Computed outside the lock; getImageBounds returns a new rectangle on each call, so the
        // cache is checked by value with equals.
        Rectangle2D bounds = getImageBounds();
        if (bounds == null) {
            return null;
        }

        // Shares the inherited cacheLock so the two cache fields are replaced together and other
        // threads never see lines paired with the wrong bounds.
        synchronized (cacheLock) {
            // Rebuilds when there is no cache yet or the image moved or resized; cachedImageBounds
            // is set whenever imageBorderLines is, so it is non-null here.
            if (imageBorderLines == null
                || cachedImageBounds.equals(bounds) == false) {
                ShapeLine[] lines = new ShapeLine[4];
                
                // Width and height are rounded up, so the right and bottom lines sit on a
                // whole-number offset from the origin: x 10.5 with width 99.2 puts the right edge
                // at 110.5.
                int width = (int) Math.ceil(bounds.getWidth());
                int height = (int) Math.ceil(bounds.getHeight());
                
                // top
                lines[0] = new LineSegment(
                    new Point2D.Float(
                        (float)bounds.getX(), (float)bounds.getY()),
                    new Point2D.Float(
                        (float)(bounds.getX() + width), (float)bounds.getY()));
                // left
                lines[1] = new LineSegment(
                    new Point2D.Float(
                        (float)bounds.getX(), (float)bounds.getY()),
                    new Point2D.Float(
                        (float)bounds.getX(), (float)(bounds.getY() + height)));
                // right
                lines[2] = new LineSegment(
                    new Point2D.Float(
                        (float)(bounds.getX() + width), (float)bounds.getY()),
                    new Point2D.Float(
                        (float)bounds.getX() + width,
                        (float)(bounds.getY() + height)));
                // bottom
                lines[3] = new LineSegment(
                    new Point2D.Float(
                        (float)bounds.getX(), (float)(bounds.getY() + height)),
                    new Point2D.Float(
                        (float)(bounds.getX() + width),
                        (float)(bounds.getY() + height)));
                
                // The array order is top, left, right, bottom.
                imageBorderLines = lines;
                cachedImageBounds = bounds;
            }
        }

        return imageBorderLines;
    }

    /**
     * Connections attach to the image edges only when there is no fill, no frame and an image is
     * present; otherwise the frame lines are used.
     */
    @Override
    protected ShapeLine[] getConnectionBorderLines() {
        /*
         * 塗りつぶしも枠線も無く、画像がある場合は
         * 画像の境界線を返す。
         * それ以外はフレームと同じ境界線を返す。
         */
        ShapeLine[] borderLines;
        if (isFill()
            || isDrawFrame()
            || getImageBorderLines() == null) {
            borderLines = getFrameLines();
        } else {
            borderLines = getImageBorderLines();
        }
        return borderLines;
    }

    /**
     * A null view configuration makes the hit test use the plain stroked frame instead of the
     * view-dependent hit area.
     */
    @Override
    public boolean contains(double x, double y, boolean includeFillArea) {
        return contains(x, y, includeFillArea, null);
    }

    /**
     * <p>
     *  <span lang="ja">指定された座標点がこのオブジェクトに含まれているかどうかを判断します。</span>
     * </p>
     * 
     * <span lang="en">
     * Check if the specified coordinate point is included
     * in the object.
     * </span>
     * 
     * @param x
     *  <p>
     *   <span lang="ja">x座標。</span>
     *  </p>
     * @param y
     *  <p>
     *   <span lang="ja">y座標。</span>
     *  </p>
     * @param includeFillArea
     *  <p>
     *   <span lang="ja"><code>true</code>の場合、
     *   塗りつぶされていなくても内側の領域を判定に含める。
     *   </span>
     *  </p>
     * @param viewConfiguration
     *  <p>
     *   <span lang="ja">エディタービューの設定を表す
     *   {@link EditorViewConfiguration}。
     *   <code>null</code>を渡すと一般的なデフォルトの線幅に対して
     *   この座標を含むかどうかを判定する。
     *   </span>
     *  </p>
     * @return
     *  <p>
     *   <span lang="ja"><code>true</code>の場合、
     *   指定された座標点がこのオブジェクトに含まれている。
     *   </span>
     *  </p>
     */
    public boolean contains(double x, double y, boolean includeFillArea,
                             EditorViewConfiguration viewConfiguration) {
        // The point is mapped back by the inverse rotation, so all later tests work on the
        // unrotated frame, image and text.
        Point2D p = getRotationTransform().transformInverse(x, y);

        Rectangle2D bounds;
        // With a view configuration, the hit bounds come from that configuration; without one, the
        // stroked frame line's bounds are used.
        if (viewConfiguration != null) {
            bounds = getFrameShapeHitBounds(viewConfiguration);
        } else {
            bounds = getStrokedFrameLineShape().getBounds2D();
        }
        // Quick reject: a point outside these bounds cannot hit the frame, image or text.
        if (bounds.contains(p) == false) {
            return false;
        }
        
        // The interior counts when the caller asks for it or the shape is filled.
        if (includeFillArea ||  isFill()) {
            Shape shape = getFrameShape();
            if (shape.contains(p)) {
                return true;
            }
        }

        /*
         * 線枠の判定はbounds検査をパスした時だけ。
         */
        Shape borderShape;
        // The thick stroke from the view configuration gives a wider target on the border than the
        // plain stroke.
        if (viewConfiguration != null) {
            borderShape = getStrokedThickFrameLineShape(viewConfiguration);
        } else {
            borderShape = getStrokedFrameLineShape();
        }
        if (borderShape.contains(p)) {
            return true;
        }

        // An unfilled shape with includeFillArea false still counts clicks on its image area or on
        // text that the text renderer reports as hit.
        if (includeFillArea == false) {
            if (isFill() == false && hasImage()) {
                Rectangle2D imageBounds = getImageBounds();
                if (imageBounds.contains(p)) {
                    return true;
                }
            }

            if (isFill() == false
                && getRenderer().getTextRenderer().isHit(p.getX(), p.getY())) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Unlike contains, this rotates the shapes forward and tests them against the caller's
     * rectangle, which is in rotated coordinates.
     */
    @Override
    public boolean intersects(Rectangle2D rect, boolean includeFillArea) {
        if (includeFillArea ||  isFill()) {
            Shape frameShape = getRotatedFrameShape();
            if (frameShape.intersects(rect)) {
                return true;
            }
        }

        // The stroked border is tested in every case, so a rectangle touching only the outline
        // still intersects.
        Shape borderShape = getStrokedRotatedFrameLineShape();
        if (borderShape.intersects(rect)) {
            return true;
        }
        
        if (includeFillArea == false) {
            // The image bounds and text border are unrotated, so this transform moves them into
            // the same space as rect.
            AffineTransform at = getRotationTransform()
                                    .getConcatenatedTransform();
            /*
             * フレーム塗りつぶしが無いときは画像の範囲も判定対象に。
             */
            if (isFill() == false && hasImage()) {
                Shape imageBounds = getImageBounds();
                // An identity transform is skipped so no transformed copy of the shape is built
                // when there is no rotation.
                if (at.isIdentity() == false) {
                    imageBounds = at.createTransformedShape(imageBounds);
                }
                if (imageBounds.intersects(rect)) {
                    return true;
                }
            }
            /*
             * フレーム塗りつぶしが無いときはText Borderも判定対象に。
             */
            if (isFill() == false) {
                // The text border from the text renderer is tested the same way as the image
                // bounds.
                Shape textBorder = getRenderer()
                                .getTextRenderer().getBorderShape();
                if (at.isIdentity() == false) {
                    textBorder = at.createTransformedShape(textBorder);
                }
                if (textBorder.intersects(rect)) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * <p>
     *  <span lang="ja">
     * このオブジェクトの
     * {@link #getContentInsets() 内部余白}
     * を除いた範囲を表す矩形を返します。
     * 
     * このメソッドは回転する前の座標系での矩形を返します。
     * つまり、{@link #getRotation() }が<code>0</code>以外のとき、
     * {@link #getRect(java.awt.geom.Rectangle2D) }
     * などで取得する{@linkplain #getRect(java.awt.geom.Rectangle2D) 表示領域}
     * に対して
     * {@linkplain #getRotationTransform() 回転処理}を行った上での
     * 「内部余白を除いた範囲」を返すものではありません。
     * </span>
     * </p>
     * <span lang="en">
     * Returns the rectangle that excluding
     * {@linkplain #getContentInsets() inset value}
     * of this object.
     * </span>
     * 
     * @return
     *  <p>
     *    <span lang="ja">
     * 矩形を表す{@link Rectangle2D}
     * のインスタンスを返します。
     *    </span>
     *  </p>
     */
    public Rectangle2D getContentBounds() {
        // Returns a new Rectangle2D.Double holding the unrotated rectangle minus the content
        // insets.
        return getContentBounds(new Rectangle2D.Double());
    }

    /**
     * <p>
     *  <span lang="ja">
     * {@link #getContentBounds() この矩形}を返します。
     * </span>
     * </p>
     * <span lang="en">
     * Return the rectangle that excluding
     * {@linkplain #getContentInsets() inset value}
     * of this object.
     * </span>
     * <p>
     *  <span lang="ja">
     * このメソッドは回転する前の座標系での矩形を返します。
     * つまり、{@link #getRotation() }が<code>0</code>以外のとき、
     * {@link #getRect(java.awt.geom.Rectangle2D) }
     * などで取得する{@linkplain #getRect(java.awt.geom.Rectangle2D) 表示領域}
     * に対して
     * {@linkplain #getRotationTransform() 回転処理}を行った上での
     * 「内部余白を除いた範囲」を返すものではありません。
     * </span>
     * </p>
     * @param bounds
     *  <p>
     *    <span lang="ja">
     * 矩形範囲を返す{@link Rectangle2D}のインスタンス。
     * </span>
     *  </p>
     * @return
     *  <p>
     *    <span lang="ja">
     * <code>bounds</code> に、引数の値を基に
     * 矩形の範囲を設定して返します。
     *    </span>
     *  </p>
     */
    public Rectangle2D getContentBounds(Rectangle2D bounds) {
        // A Double is filled in place; any other subclass, such as a Float, gets the result
        // through setRect and may lose precision.
        if (bounds instanceof Rectangle2D.Double) {
            return getContentBounds((Rectangle2D.Double)bounds);
        } else {
            bounds.setRect(getContentBounds(new Rectangle2D.Double()));
            return bounds;
        }
    }

    /**
     * Example: a rectangle at (0,0) of 160x32 with insets of 4 on each side gives (4,4) 152x24;
     * large insets can make width or height negative.
     */
    private Rectangle2D getContentBounds(Rectangle2D.Double bounds) {
        getRect(bounds);
        Insets insets = getContentInsets();
        bounds.x += insets.left;
        bounds.y += insets.top;
        bounds.width -= (insets.left + insets.right);
        bounds.height -= (insets.top + insets.bottom);
        return bounds;
    }

    /**
     * Get inset value of the content (text, image, etc).
     * @return Insets.
     */
    abstract public Insets getContentInsets();

    public boolean isTextHeightFit() {
        return textHeightFit;
    }

    /**
     * firstTextHeightFit is transient, so it is true again after deserialization and the first
     * call, wherever it comes from, skips the leading reshape.
     */
    public void setTextHeightFit(boolean fit) {
        boolean oldValue = textHeightFit;
        textHeightFit = fit;

        /*
         * 初回設定が済んでいるときだけ
         * RenderingAutoReshapeを更新する。
         */
        if (firstTextHeightFit == false) {
            // This reshape runs on every call after the first, including when fit is false, so
            // turning fit off still updates the reshape settings.
            applyRenderingAutoReshape();
        }

        // 通常のサイズ調整。
        if (fit) {
            // Turning fit on resizes first and then reapplies the reshape so the reshape sees the
            // new size.
            autoResize();
            applyRenderingAutoReshape();
        }
        
        // Listeners are notified after the resize, so they see the final geometry.
        firePropertyChange("textHeightFit", oldValue, fit);

        // The flag is cleared only at the end, so the first call as a whole counts as the initial
        // setting.
        firstTextHeightFit = false;
    }

    public Resource getImageResource() {
        return imageResource;
    }

    /**
     * The event fires before the old resource is disposed, so listeners receive the old value
     * while it is still usable; an old embedded resource is disposed even if the same instance is
     * passed again.
     */
    public void setImageResource(Resource imageResource) {
        Resource oldValue = this.imageResource;
        this.imageResource = imageResource;
        
        firePropertyChange("imageResource", oldValue, imageResource);

        // 今まで持っていたリソースを解放する。
        if (oldValue instanceof EmbeddedResource) {
            ((EmbeddedResource)oldValue).dispose();
        }
    }

    /**
     * True only means a resource is set; the renderer may still lack the image size, which
     * getImageBounds and setSizeToImageAspectRatio check separately.
     */
    public boolean hasImage() {
        return imageResource != null;
    }

    public boolean isKeepImageAspectRatio() {
        return keepImageAspectRatio;
    }

    public void setKeepImageAspectRatio(boolean keepImageAspectRatio) {
        boolean oldValue = this.keepImageAspectRatio;
        this.keepImageAspectRatio = keepImageAspectRatio;
        
        firePropertyChange("keepImageAspectRatio", oldValue,
            keepImageAspectRatio);
    }

    public int getImageAlpha() {
        return imageAlpha;
    }

    public void setImageAlpha(int imageAlpha) {
        int oldValue = this.imageAlpha;
        this.imageAlpha = imageAlpha;
        
        firePropertyChange("imageAlpha", oldValue, imageAlpha);
    }
    
    /**
     * Always returns 0; the padding now lives in the four per-side properties.
     */
    @Deprecated
    public int getImagePadding() {
        return 0;
    }

    /**
     * Sets each of the four sides in turn, so four separate property events fire.
     */
    @Deprecated
    public void setImagePadding(int imagePadding) {
        setLeftImagePadding(imagePadding);
        setRightImagePadding(imagePadding);
        setTopImagePadding(imagePadding);
        setBottomImagePadding(imagePadding);
    }

    public int getLeftImagePadding() {
        return leftImagePadding;
    }

    public void setLeftImagePadding(int leftImagePadding) {
        int oldValue = this.leftImagePadding;
        this.leftImagePadding = leftImagePadding;
        
        firePropertyChange("leftImagePadding", oldValue, leftImagePadding);
    }

    public int getRightImagePadding() {
        return rightImagePadding;
    }

    public void setRightImagePadding(int rightImagePadding) {
        int oldValue = this.rightImagePadding;
        this.rightImagePadding = rightImagePadding;
        
        firePropertyChange("rightImagePadding", oldValue, rightImagePadding);
    }

    public int getTopImagePadding() {
        return topImagePadding;
    }

    public void setTopImagePadding(int topImagePadding) {
        int oldValue = this.topImagePadding;
        this.topImagePadding = topImagePadding;
        
        firePropertyChange("topImagePadding", oldValue, topImagePadding);
    }

    public int getBottomImagePadding() {
        return bottomImagePadding;
    }

    public void setBottomImagePadding(int bottomImagePadding) {
        int oldValue = this.bottomImagePadding;
        this.bottomImagePadding = bottomImagePadding;
        
        firePropertyChange("bottomImagePadding", oldValue, bottomImagePadding);
    }


    public HorizontalAlign getImageHorizontalAlign() {
        return imageHorizontalAlign;
    }

    public void setImageHorizontalAlign(HorizontalAlign imageHorizontalAlign) {
        HorizontalAlign oldValue = this.imageHorizontalAlign;
        this.imageHorizontalAlign = imageHorizontalAlign;

        firePropertyChange("imageHorizontalAlign", oldValue, imageHorizontalAlign);
    }


    public VerticalAlign getImageVerticalAlign() {
        return imageVerticalAlign;
    }

    public void setImageVerticalAlign(VerticalAlign imageVerticalAlign) {
        VerticalAlign oldValue = this.imageVerticalAlign;
        this.imageVerticalAlign = imageVerticalAlign;

        firePropertyChange("imageVerticalAlign", oldValue, imageVerticalAlign);
    }


    public ScalingType getImageScalingType() {
        return imageScalingType;
    }

    public void setImageScalingType(ScalingType imageScalingType) {
        ScalingType oldValue = this.imageScalingType;
        this.imageScalingType = imageScalingType;

        firePropertyChange("imageScalingType", oldValue, imageScalingType);
    }

    /**
     * Text height needs a Graphics from the model; a null Graphics means the model is not attached
     * to an editor.
     */
    public int getTextHeight() {
        AbstractRectangleShapeRenderer renderer = getRenderer();
        Graphics g = getObject().getModel().getGraphics();
        if (g == null) {
            throw new IllegalStateException(
                "This model didn't bind on editor");
        }
        return renderer.getTextHeight(g);
    }

    /**
     * Keeps the left edge and moves the right edge to the renderer's preferred width.
     */
    public void setPreferredWidth() {
        AbstractRectangleShapeRenderer renderer = getRenderer();
        Graphics g = getObject().getModel().getGraphics();
        try {
            long width = renderer.getPreferredWidth(g);
            // A negative preferred width leaves the size unchanged.
            if (width >= 0) {
                setRight(getLeft() + width);
            }
        } finally {
            // The Graphics from the model is disposed here after use.
            g.dispose();
        }
    }

    /**
     * Keeps the top edge and moves the bottom edge to the preferred height; a negative value
     * leaves it as is.
     */
    public void setPreferredHeight() {
        AbstractRectangleShapeRenderer renderer = getRenderer();
        Graphics g = getObject().getModel().getGraphics();
        try {
            long height = renderer.getPreferredHeight(g);
            if (height >= 0) {
                setBottom(getTop() + height);
            }
        } finally {
            g.dispose();
        }
    }
    
    /**
     * This setter and the three overrides below call autoResize after the superclass stores the
     * value, so the resize reads the new text, font or padding.
     */
    @Override
    public void setText(String text) {
        super.setText(text);
        
        autoResize();
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        
        autoResize();
    }

    @Override
    public void setTopTextPadding(int topTextPadding) {
        super.setTopTextPadding(topTextPadding);
        
        autoResize();
    }

    @Override
    public void setBottomTextPadding(int bottomTextPadding) {
        super.setBottomTextPadding(bottomTextPadding);
        
        autoResize();
    }
    
    /**
     * Resizes the shape so its padded image area matches the image's aspect ratio, keeping the
     * top-left corner and fitting inside the current size.
     */
    @Override
    public void setSizeToImageAspectRatio() {
        // Returns with no change when there is no image or its pixel size is not yet known.
        if (hasImage() == false) {
            return;
        }
        
        ScaledImageRenderer imageRenderer = getRenderer().getImageRenderer();
        if (imageRenderer.isAvailableDimensions() == false) {
            return;
        }

        int width = imageRenderer.getImageWidth();
        int height = imageRenderer.getImageHeight();
        
        Insets padding = getContentInsets();

        /*
         * 上下左右のPaddingは
         * padding + imagePadding
         * が有効な値。
         */
        double paddingh = getLeftImagePadding() + getRightImagePadding()
                            + padding.left + padding.right;
        double paddingv = getTopImagePadding() + getBottomImagePadding()
                            + padding.top + padding.bottom;

        /*
         * padding以外の領域の画像に対する倍率。
         */
        double scaleh = (getWidth() - paddingh) / width;
        // Example: a 160x32 shape, insets of 4 on each side and no image padding gives paddingh
        // and paddingv of 8; a 100x20 image gives scaleh 1.52 and scalev 1.2.
        double scalev = (getHeight() - paddingv) / height;
        // The smaller factor keeps the image inside both limits, here 1.2.
        double scale = Math.min(scaleh, scalev);
        
        Rectangle2D.Double rect = new Rectangle2D.Double();
        getRect(rect);
        // Rounding up keeps the whole scaled image inside: ceil(120)+8 makes width 128 and
        // ceil(24)+8 makes height 32.
        rect.width = Math.ceil(width * scale) + paddingh;
        rect.height = Math.ceil(height * scale) + paddingv;
        
        double right = rect.x + rect.width;
        double bottom = rect.y + rect.height;

        // Only the right-bottom corner moves, so x and y stay where they were.
        setRightBottom(right, bottom);
    }
}
