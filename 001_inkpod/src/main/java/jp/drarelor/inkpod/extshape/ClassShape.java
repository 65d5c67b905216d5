/*
 * A rectangular diagram shape split into three stacked compartments. Only the first two heights
 * are stored; the third is whatever height remains. Heights are kept raw and are multiplied by the
 * Y scale of the group-bounds transform when read, or divided by it when set. A property listener,
 * added again after deserialization and on clone, drops the cached border and separator lines, and
 * getBorderLines rebuilds them on demand for hit-testing. Editing runs beginEditting, then
 * cancelEditting or endEditting, with transient fields holding the values to restore or report.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.extshape.classshape.ClassShapeHandle;
import jp.drarelor.inkpod.extshape.classshape.ClassShapeRenderer;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.ScaledImageRenderer;

/**
 * クラス図のためのシェイプ
 * 3つの領域を持つ矩形
 */
public class ClassShape extends AbstractRectangleShape implements IClassShape {
    private static final long serialVersionUID = 1L;

    /**
     * シェイプタイプのインスタンス
     */
    public static final ClassShapeType TYPE = new ClassShapeType();

    /**
     * 1段目のボックスの高さ
     */
    private double firstBoxHeight = 5;

    /**
     * 2段目のボックスの高さ
     */
    private double secondBoxHeight = 5;

    /**
     * 自動サイズ中のみ使う1段目の高さ
     */
    private Double autoFirstBoxHeight = null;

    /**
     * 自動サイズ中のみ使う2段目の高さ
     */
    private Double autoSecondBoxHeight = null;

    /**
     * 一時退避用1段目の高さ
     */
    private transient double oldFirstBoxHeight;

    /**
     * 一時退避用2段目の高さ
     */
    private transient double oldSecondBoxHeight;

    /**
     * 退避用1段目の生の高さ
     */
    private transient double oldRawFirstBoxHeight;

    /**
     * 退避用2段目の生の高さ
     */
    private transient double oldRawSecondBoxHeight;

    /**
     * 2段目のテキスト
     */
    private String text2 = "";

    /**
     * 2段目のフォント
     */
    private Font font2 = DEFAULT_FONT;

    /**
     * 3段目のテキスト
     */
    private String text3 = "";

    /**
     * 3段目のフォント
     */
    private Font font3 = DEFAULT_FONT;

    /**
     * Built on first use by getRenderer and bound to this instance; transient, so it is null after
     * deserialization, and clone resets it.
     */
    private transient ClassShapeRenderer renderer = null;

    /**
     * Built on first use by getClassShapeHandle and bound to this instance; clone resets it so a
     * copy never shares the original's handle.
     */
    private transient ClassShapeHandle handle = null;

    /**
     * 枠ラインの描画用のキャッシュ
     */
    private transient ShapeLine[] cachedBorderLines = null;

    /**
     * 段を分ける線を描画するためのキャッシュ
     */
    private transient ShapeLine cachedSeparatorLine1 = null;

    /**
     * 段を分ける線を描画するためのキャッシュ
     */
    private transient ShapeLine cachedSeparatorLine2 = null;

    /**
     * Registers the cache-invalidating listener as soon as the superclass is set up, so any later
     * geometry change discards stale lines.
     */
    public ClassShape(final PNodeObject object) {
        super(object);
        initListener();
    }

    /**
     * Any change to position, size, text, line width or a compartment height nulls all three line
     * caches. Other properties such as text2 or font2 leave the caches alone.
     */
    private void initListener() {
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                final String name = evt.getPropertyName();
                if (name.equals("x") || name.equals("y") || name.equals("width") || name.equals("height")
                        || name.equals("text") || name.equals("textHeightFit")
                        || name.equals("lineWidth")
                        || name.equals("firstBoxHeight") || name.equals("secondBoxHeight")){
                    cachedBorderLines = null;
                    cachedSeparatorLine1 = null;
                    cachedSeparatorLine2 = null;
                }
            }
        });
    }

    /**
     * デシリアライズ後にリスナを再度追加する
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Transient caches come back null after the default read; initListener then registers the
        // invalidation listener for the restored object.
        in.defaultReadObject();
        initListener();
    }

    @Override
    public Object clone(PMapObject object) {
        // The superclass copy still carries this shape's renderer, handle and caches, which are
        // tied to the original. Nulling them makes the copy build its own on demand, and the copy
        // gets its own listener.
        final ClassShape shape = (ClassShape) super.clone(object);
        shape.handle = null;
        shape.renderer = null;
        shape.cachedBorderLines = null;
        shape.cachedSeparatorLine1 = null;
        shape.cachedSeparatorLine2 = null;
        shape.initListener();
        return shape;
    }

    public String getShapeTypeName() {
        return "ext.class";
    }

    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    /**
     * Saves the raw heights so cancelEditting can restore them, and the scaled heights so
     * endEditting can report them as old values in its change events.
     */
    @Override
    public void beginEditting() {
        super.beginEditting();
        this.oldRawFirstBoxHeight = this.firstBoxHeight;
        this.oldRawSecondBoxHeight = this.secondBoxHeight;
        this.oldFirstBoxHeight = transformHeight(this.firstBoxHeight);
        this.oldSecondBoxHeight = transformHeight(this.secondBoxHeight);
    }

    @Override
    public void cancelEditting() {
        // Puts the raw heights back directly, without firing any event, because as far as
        // listeners know they never changed.
        super.cancelEditting();
        this.firstBoxHeight = this.oldRawFirstBoxHeight;
        this.secondBoxHeight = this.oldRawSecondBoxHeight;
    }

    @Override
    public void endEditting() {
        // Fires only if a raw height actually changed, and reports both values in scaled terms.
        // Example: raw 10 with group scale 2 is saved as 20; if raw ends at 15, the event goes
        // from 20 to 30.
        super.endEditting();
        if (this.oldRawFirstBoxHeight != this.firstBoxHeight) {
            firePropertyChange("firstBoxHeight", this.oldFirstBoxHeight,
                    transformHeight(getRawFirstBoxHeight()));
        }
        if (this.oldRawSecondBoxHeight != this.secondBoxHeight) {
            firePropertyChange("secondBoxHeight", this.oldSecondBoxHeight,
                    transformHeight(getRawSecondBoxHeight()));
        }
    }

    @Override
    public boolean contains(double x, double y, boolean includeFillArea) {
        // The separators are held in unrotated shape coordinates, so the point is mapped back
        // through the rotation before testing them. The superclass still receives the original
        // coordinates.
        final Point2D p = getRotationTransform().transformInverse(x, y);
        final boolean contains = super.contains(x, y, includeFillArea);
        if (contains) {
            return true;
        } else {
            // For a filled shape, the separators lie inside the area the superclass already
            // tested, so only unfilled shapes need the extra check.
            if (!this.isFill()) {
                // The separator caches are filled only by getBorderLines, so it is called first.
                getBorderLines();
                // At this point contains is false, so the result depends only on whether the point
                // lies on one of the two separators.
                return contains || this.cachedSeparatorLine1.isOver(p)
                        || this.cachedSeparatorLine2.isOver(p);
            } else {
                return contains;
            }
        }
    }

    /**
     * Builds all six lines in one pass while the cache is empty: four edges from left-top going
     * down, across, up and back, plus two full-width separators. Example: rect y=100, first height
     * 30, second height 40 gives separators at y=130 and y=170. Until the listener or
     * invalidateTransform clears the cache, the same arrays are returned.
     */
    protected ShapeLine[] getBorderLines() {
        final Rectangle2D rect = getRect();
        if (this.cachedBorderLines == null) {
            this.cachedBorderLines = new LineSegment[4];
            // The lines are built four units wider than the drawn line width, which gives a wider
            // band for hit-testing.
            final int lineWidth = getLineWidth() + 4;
            final Point2D leftTop = new Point2D.Double(rect.getX(), rect.getY());
            final Point2D leftBottom = new Point2D.Double(rect.getX(), rect.getY() + rect.getHeight());
            final Point2D rightTop = new Point2D.Double(rect.getX() + rect.getWidth(), rect.getY());
            final Point2D rightBottom = new Point2D.Double(rect.getX() + rect.getWidth(),
                    rect.getY() + rect.getHeight());
            this.cachedBorderLines[0] = new ThickLineSegment(leftTop, leftBottom, lineWidth);
            this.cachedBorderLines[1] = new ThickLineSegment(leftBottom, rightBottom, lineWidth);
            this.cachedBorderLines[2] = new ThickLineSegment(rightBottom, rightTop, lineWidth);
            this.cachedBorderLines[3] = new ThickLineSegment(rightTop, leftTop, lineWidth);
            final double s1 = rect.getY() + getFirstBoxHeight();
            final double s2 = rect.getY() + getFirstBoxHeight() + getSecondBoxHeight();
            this.cachedSeparatorLine1 = new ThickLineSegment(
                    new Point2D.Double(rect.getMinX(), s1),
                    new Point2D.Double(rect.getMaxX(), s1),
                    lineWidth);
            this.cachedSeparatorLine2 = new ThickLineSegment(
                    new Point2D.Double(rect.getMinX(), s2),
                    new Point2D.Double(rect.getMaxX(), s2),
                    lineWidth);
        }
        return this.cachedBorderLines;
    }

    /**
     * A transform change moves the rectangle and changes the scaled heights, so every cached line
     * would be out of place.
     */
    @Override
    public void invalidateTransform() {
        super.invalidateTransform();
        this.cachedBorderLines = null;
        this.cachedSeparatorLine1 = null;
        this.cachedSeparatorLine2 = null;
    }

    /**
     * With zero insets, the content padding added by setSizeToImageAspectRatio comes only from the
     * image paddings.
     */
    private static final Insets contentInsets = new Insets(0, 0, 0, 0);

    public Insets getContentInsets() {
        return contentInsets;
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        // The separators are drawn by the renderer, so the frame is the plain rectangle.
        return new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public ClassShapeRenderer getRenderer() {
        if (this.renderer == null) {
            this.renderer = new ClassShapeRenderer(this);
        }
        return this.renderer;
    }

    @Override
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        return getClassShapeHandle();
    }

    /**
     * Built once and reused; the three text-box handles and their editors all come from this
     * single handle.
     */
    public ClassShapeHandle getClassShapeHandle() {
        if (this.handle == null) {
            this.handle = new ClassShapeHandle(this);
        }
        return this.handle;
    }

    public Handle getTextBox1Handle() {
        return getClassShapeHandle().getTextBox1Handle();
    }

    public Handle getTextBox2Handle() {
        return getClassShapeHandle().getTextBox2Handle();
    }

    public Handle getTextBox3Handle() {
        return getClassShapeHandle().getTextBox3Handle();
    }

    /**
     * True while any of the three inline editors is active. autoResize uses this to avoid changing
     * compartment heights during typing.
     */
    public boolean isTextEditting() {
        return isText1Editting() || isText2Editting() || isText3Editting();
    }

    public boolean isText1Editting() {
        return getTextBox1Handle().getTextEditor().isEditting();
    }

    public boolean isText2Editting() {
        return getTextBox2Handle().getTextEditor().isEditting();
    }

    public boolean isText3Editting() {
        return getTextBox3Handle().getTextEditor().isEditting();
    }

    /**
     * An auto height wins only for an object with no parent. Otherwise the raw value is scaled by
     * the group transform, if one exists. Example: raw 20 with scale Y 1.5 returns 30.
     */
    public double getFirstBoxHeight() {
        if (this.autoFirstBoxHeight != null
                && getObject().getParent() == null) {
            return this.autoFirstBoxHeight;
        }
        final AffineTransform tx = getGroupBoundsTransform().getConcatenatedTransform();
        if (tx == null) {
            return this.firstBoxHeight;
        }
        return this.firstBoxHeight * tx.getScaleY();
    }

    /**
     * Divides by the group Y scale, so the getter returns exactly the value that was set. Example:
     * setting 30 under scale 1.5 stores 20. The auto height is not cleared, so for a top-level
     * object the getter may still return it.
     */
    public void setFirstBoxHeight(final double firstBoxHeight) {
        final AffineTransform tx = getGroupBoundsTransform().getConcatenatedTransform();
        final double oldValue = transformHeight(getRawFirstBoxHeight());
        if (tx == null) {
            this.firstBoxHeight = firstBoxHeight;
        } else {
            this.firstBoxHeight = firstBoxHeight / tx.getScaleY();
        }
        firePropertyChange("firstBoxHeight", oldValue,
                transformHeight(getRawFirstBoxHeight()));
    }

    /**
     * Writes the stored value unscaled and fires no event, so the cached lines are not invalidated
     * by this call.
     */
    public void setRawFirstBoxHeight(final double firstBoxHeight) {
        this.firstBoxHeight = firstBoxHeight;
    }

    public double getRawFirstBoxHeight() {
        return this.firstBoxHeight;
    }

    /**
     * Same rule as getFirstBoxHeight: the auto value for top-level objects, otherwise the raw
     * value times the group Y scale.
     */
    public double getSecondBoxHeight() {
        if (this.autoSecondBoxHeight != null
                && getObject().getParent() == null) {
            return this.autoSecondBoxHeight;
        }
        final AffineTransform tx = getGroupBoundsTransform().getConcatenatedTransform();
        if (tx == null) {
            return this.secondBoxHeight;
        }
        return this.secondBoxHeight * tx.getScaleY();
    }

    /**
     * Same inverse scaling as setFirstBoxHeight; old and new values are reported in scaled terms.
     */
    public void setSecondBoxHeight(final double secondBoxHeight) {
        final AffineTransform tx = getGroupBoundsTransform().getConcatenatedTransform();
        final double oldValue = transformHeight(getRawSecondBoxHeight());
        if (tx == null) {
            this.secondBoxHeight = secondBoxHeight;
        } else {
            this.secondBoxHeight = secondBoxHeight / tx.getScaleY();
        }
        firePropertyChange("secondBoxHeight", oldValue,
                transformHeight(getRawSecondBoxHeight()));
    }

    /**
     * Unscaled write with no event, like setRawFirstBoxHeight.
     */
    public void setRawSecondBoxHeight(final double secondBoxHeight) {
        this.secondBoxHeight = secondBoxHeight;
    }

    public double getRawSecondBoxHeight() {
        return this.secondBoxHeight;
    }

    public Font getFont2() {
        return this.font2;
    }

    /**
     * The change event fires before autoResize, so listeners see the new font before any size
     * change that follows from it.
     */
    public void setFont2(final Font font2) {
        final Font oldValue = this.font2;
        this.font2 = font2;
        firePropertyChange("font2", oldValue, font2);
        autoResize();   // 自動リサイズ
    }

    public Font getFont3() {
        return this.font3;
    }

    /**
     * The font event fires first, then autoResize, in the same order as setFont2.
     */
    public void setFont3(final Font font3) {
        final Font oldValue = this.font3;
        this.font3 = font3;
        firePropertyChange("font3", oldValue, font3);
        autoResize();   // 自動リサイズ
    }

    public String getText2() {
        return this.text2;
    }

    /**
     * The text event fires first, then autoResize, so the compartments can grow or shrink to the
     * new text.
     */
    public void setText2(final String text2) {
        final String oldValue = this.text2;
        this.text2 = text2;
        firePropertyChange("text2", oldValue, text2);
        autoResize();   // 自動リサイズ
    }

    public String getText3() {
        return this.text3;
    }

    /**
     * The text event fires first, then autoResize, as in setText2.
     */
    public void setText3(final String text3) {
        final String oldValue = this.text3;
        this.text3 = text3;
        firePropertyChange("text3", oldValue, text3);
        autoResize();   // 自動リサイズ
    }

    /**
     * The first compartment's text comes from the inherited getText; the order matches top to
     * bottom.
     */
    public String[] getSearchableText() {
        return new String[] {getText(), this.text2, this.text3};
    }

    /**
     * After the superclass transforms the rectangle, both raw heights are multiplied by the
     * transform's Y scale only; shear and rotation terms do not affect them. A null transform
     * leaves them unchanged.
     */
    @Override
    public void transformShape(final AffineTransform affineTransform) {
        super.transformShape(affineTransform);
        if (affineTransform == null) {
            return;
        }
        final double scaleY = affineTransform.getScaleY();
        this.firstBoxHeight *= scaleY;
        this.secondBoxHeight *= scaleY;
    }

    @Override
    public void applyRenderingAutoReshape() {
        setFirstBoxHeight(getFirstBoxHeight());
        setSecondBoxHeight(getSecondBoxHeight());
        super.applyRenderingAutoReshape();
    }

    /**
     * The superclass always resizes. The compartment heights update only when no text is being
     * edited. A null size clears the auto heights, so the getters fall back to the stored heights.
     */
    public void autoResize(final Dimension2D size, final double firstBoxHeight,
            final double secondBoxHeight) {
        super.autoResize(size);
        // テキスト編集中は段の高さを更新しない
        if (isTextEditting()) {
            return;
        }
        if (size == null) {
            this.autoFirstBoxHeight = null;
            this.autoSecondBoxHeight = null;
        } else {
            this.autoFirstBoxHeight = firstBoxHeight;
            this.autoSecondBoxHeight = secondBoxHeight;
        }
    }

    /**
     * Applies the same group scaling as the getters but ignores auto heights. It is used to report
     * event values in display terms.
     */
    protected double transformHeight(double height) {
        final AffineTransform at = getGroupBoundsTransform().getConcatenatedTransform();
        if (at == null) {
            return height;
        }
        return height * at.getScaleY();
    }

    /**
     * Only top-level objects take the editor's compartment heights; children keep their stored,
     * group-scaled heights.
     */
    public void setInlineEditorSize(final Dimension2D size, double firstBoxHeight,
            double secondBoxHeight) {
        super.setInlineEditorSize(size);
        if (getObject().getParent() != null) {
            return;
        }
        this.autoFirstBoxHeight = firstBoxHeight;
        this.autoSecondBoxHeight = secondBoxHeight;
    }

    /**
     * The image is confined to the first compartment. The content bounds are cut to the first box
     * height and reduced by the paddings, then the image is scaled and centred. Example: an area
     * of 100x40 with a 200x50 image gives scales 0.5 and 0.8; keeping the aspect ratio uses 0.5,
     * giving 100x25 placed 7.5 down.
     */
    public Rectangle2D getImageBounds() {
        if (!hasImage()) {
            return null;
        }
        final Rectangle2D.Double rect = new Rectangle2D.Double();
        getContentBounds(rect);
        final ScaledImageRenderer imageRenderer = getRenderer().getImageRenderer();
        rect.height = getFirstBoxHeight();
        rect.x += getLeftImagePadding();
        rect.y += getTopImagePadding();
        rect.width -= getLeftImagePadding() + getRightImagePadding();
        rect.height -= getTopImagePadding() + getBottomImagePadding();
        if (imageRenderer.isAvailableDimensions()) {
            final double width = imageRenderer.getImageWidth();
            final double height = imageRenderer.getImageHeight();
            double scaleh = rect.width / width;
            double scalev = rect.height / height;
            if (isKeepImageAspectRatio()) {
                scaleh = scalev = Math.min(scaleh, scalev);
            }
            final double w = width * scaleh;
            final double h = height * scalev;
            // 画像を領域の中央に配置する
            rect.x += (rect.width - w) / 2;
            rect.y += (rect.height - h) / 2;
            rect.width = w;
            rect.height = h;
        }
        return rect;
    }

    /**
     * Resizes the shape so the first compartment fits the image at the smaller of the two scales,
     * keeping the other compartments the same height. Example: width 100, first height 80, no
     * padding, image 200x100 gives scales 0.5 and 0.8; with 0.5, width stays 100 and first height
     * becomes 50.
     */
    public void setSizeToImageAspectRatio() {
        if (!hasImage()) {
            return;
        }
        final ScaledImageRenderer imageRenderer = getRenderer().getImageRenderer();
        if (!imageRenderer.isAvailableDimensions()) {
            return;
        }
        final int width = imageRenderer.getImageWidth();
        final int height = imageRenderer.getImageHeight();
        final Insets padding = getContentInsets();
        final double paddingh = getLeftImagePadding() + getRightImagePadding() + padding.left
                + padding.right;
        final double paddingv = getTopImagePadding() + getBottomImagePadding() + padding.top
                + padding.bottom;
        final double scaleh = (getWidth() - paddingh) / width;
        final double scalev = (getFirstBoxHeight() - paddingv) / height;
        final double scale = Math.min(scaleh, scalev);
        final Rectangle2D.Double rect = new Rectangle2D.Double();
        getRect(rect);

        // Measured before resizing, because setRightBottom rescales the stored heights in
        // proportion.
        final double thirdBoxHeight = getHeight() - getFirstBoxHeight() - getSecondBoxHeight();
        rect.width = Math.ceil(width * scale) + paddingh;
        rect.height = Math.ceil(height * scale) + paddingv + getSecondBoxHeight() + thirdBoxHeight;
        final double right = rect.x + rect.width;
        final double bottom = rect.y + rect.height;
        // Captured now because setRightBottom rescales both heights. The first height is then set
        // to the image height and the second is restored, so the third gets the rest.
        final double secondHeight = getSecondBoxHeight();
        setRightBottom(right, bottom);
        setFirstBoxHeight(Math.ceil(height * scale) + paddingv);
        setSecondBoxHeight(secondHeight);
    }

    /**
     * A sample shape is split into three equal compartments.
     */
    @Override
    public void setSampleShapeBounds(final MapRectangle bounds) {
        super.setSampleShapeBounds(bounds);
        final Rectangle2D rect = getRect();
        setFirstBoxHeight(rect.getHeight() / 3.0);
        setSecondBoxHeight(rect.getHeight() / 3.0);
    }

    /**
     * Adds up the renderer's preferred height for each compartment using the model's Graphics. It
     * sets the total height first and the first two heights afterwards, so the explicit values
     * replace any proportional rescale. The Graphics is disposed even if measuring throws.
     */
    public void setPreferredHeight() {
        final ClassShapeRenderer r = getRenderer();
        final Graphics g = getObject().getModel().getGraphics();
        try {
            long height = 0;
            final int height1 = r.getPreferredBox1Height(g);
            height += height1;
            final int height2 = r.getPreferredBox2Height(g);
            height += height2;
            height += r.getPreferredBox3Height(g);
            setHeight(height);
            setFirstBoxHeight(height1);
            setSecondBoxHeight(height2);
        } finally {
            g.dispose();
        }
    }

    /**
     * Uses the same proportional rescale as updateBoxHeight, but computed inline.
     */
    @Override
    public void setTop(double top) {
        final Rectangle2D oldRect = getRect();
        super.setTop(top);
        final Rectangle2D rect = getRect();
        final double rate = rect.getHeight() / oldRect.getHeight();
        this.firstBoxHeight *= rate;
        this.secondBoxHeight *= rate;
    }

    @Override
    public void setBottom(double bottom) {
        final Rectangle2D oldRect = getRect();
        super.setBottom(bottom);
        updateBoxHeight(oldRect);
    }

    @Override
    public void setLeftTop(double x, double y) {
        final Rectangle2D oldRect = getRect();
        super.setLeftTop(x, y);
        updateBoxHeight(oldRect);
    }

    @Override
    public void setRightTop(double x, double y) {
        final Rectangle2D oldRect = getRect();
        super.setRightTop(x, y);
        updateBoxHeight(oldRect);
    }

    @Override
    public void setLeftBottom(double x, double y) {
        final Rectangle2D oldRect = getRect();
        super.setLeftBottom(x, y);
        updateBoxHeight(oldRect);
    }

    @Override
    public void setRightBottom(double x, double y) {
        final Rectangle2D oldRect = getRect();
        super.setRightBottom(x, y);
        updateBoxHeight(oldRect);
    }

    /**
     * A padding change can change the rectangle, so the heights are rescaled as for a corner move.
     */
    @Override
    public void setLeftImagePadding(final int leftImagePadding) {
        final Rectangle2D oldRect = getRect();
        super.setLeftImagePadding(leftImagePadding);
        updateBoxHeight(oldRect);
    }

    /**
     * Scales both raw heights by new height over old height, so the compartments keep their share
     * and the third follows. Example: 90 to 120 gives rate 4/3, so heights of 30 become 40. No
     * event is fired.
     */
    private void updateBoxHeight(Rectangle2D oldRect) {
        final Rectangle2D rect = getRect();
        final double rate = rect.getHeight() / oldRect.getHeight();
        this.firstBoxHeight *= rate;
        this.secondBoxHeight *= rate;
    }
}
