/*
 * Rectangle shape drawn as a class-diagram box with three stacked text boxes. Only the heights of
 * the first two boxes are stored, and the third takes whatever remains of the total height. Each
 * stored height is raw, before any group transform: the getters scale it by the group's vertical
 * scale unless an auto-sized height is held for a node without a parent, and the setters divide by
 * that scale and fire change events. The corner and edge setters rescale the raw heights by the
 * ratio of new to old total height, and beginEditing, cancelEditing and endEditing snapshot,
 * restore and report them. The renderer and handle are created lazily and are not serialized.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import jp.drarelor.inkpod.extshape.classshape.ClassShapeHandle;
import jp.drarelor.inkpod.extshape.classshape.ClassShapeRenderer;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.ScaledImageRenderer;

/**
 * クラス図図形。枠線の間に３段までテキストを表示可能。各段の高さは可変。
 * 
 * @see jp.drarelor.inkpod.extshape.ClassShapeType
 */
public class ClassShape extends AbstractRectangleShape implements IClassShape {

    private static final long serialVersionUID = 1L;

    /** Shape Type クラス図のシェイプタイプです。*/
    public static final ClassShapeType TYPE = new ClassShapeType();

    /** １段目の高さ（グループ変形前）。 */
    private double firstBoxHeight = 5.0;
    /** ２段目の高さ（グループ変形前）。 */
    private double secondBoxHeight = 5.0;

    /** テキスト１,２の境界の自動サイズ調整後の高さ */
    private Double autoFirstBoxHeight = null;
    /**
     * autoFirstBoxHeight and this field are always set together, by autoResize and
     * setInlineEditorSize. While they are non-null on a node without a parent, they replace the
     * raw, group-scaled heights in the getters; null means no auto-sized value is held.
     */
    private Double autoSecondBoxHeight = null;

    /** 編集開始時の各段の高さ */
    private transient double oldFirstBoxHeight, oldSecondBoxHeight;
    /**
     * Snapshot taken by beginEditing. The two fields above hold group-scaled heights, used as the
     * old values of endEditing's change events. These two hold the raw fields, which cancelEditing
     * restores and endEditing compares.
     */
    private transient double oldRawFirstBoxHeight, oldRawSecondBoxHeight;

    /** テキスト２. */
    private String text2 = "";
    /** テキスト２のフォント。 */
    private Font font2 = DEFAULT_FONT;
    /** テキスト３. */
    private String text3 = "";
    /** テキスト３のフォント。 */
    private Font font3 = DEFAULT_FONT;

    /** 図形レンダラ。 */
    private transient ClassShapeRenderer renderer = null;
    /** ハンドル。 */
    private transient ClassShapeHandle handle = null;

    /**
     * コンストラクタ。
     *
     * @param object 関連づけられたドキュメントツリーオブジェクト。
     */
    public ClassShape(PNodeObject object) {
        super(object);
    }

    /**
     * {@inheritDoc}
     */
    protected void shapePropertyChanged(PropertyChangeEvent e) {
        super.shapePropertyChanged(e);

        String name = e.getPropertyName();
        // The divider lines of the frame are built from these two heights, so the cached frame
        // shape is dropped whenever either one changes.
        if (name.equals(ClassShapeInfo.FIRST_BOX_HEIGHT_PROPERTY)
                || name.equals(ClassShapeInfo.SECOND_BOX_HEIGHT_PROPERTY)) {
            invalidateFrameShapeCache();
        }
    }

    /**
     * Only default deserialization runs. The transient renderer, handle and edit snapshots come
     * back as null or zero, and the renderer and handle are rebuilt on first use by getRenderer
     * and getClassShapeHandle.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * {@inheritDoc}
     */
    public Object clone(PMapObject object) {
        // The handle and renderer are constructed around the shape they were made for, so the copy
        // drops both and builds its own on first use.
        ClassShape shape = (ClassShape)super.clone(object);

        // レンダラ等のキャッシュする要素を初期化
        shape.handle = null;
        shape.renderer = null;

        return shape;
    }

    /**
     * {@inheritDoc}
     */
    public String getShapeTypeName() {
        return "ext.class";
    }

    /**
     * {@inheritDoc}
     */
    public IObjectShapeType getShapeType() {
        return ClassShape.TYPE;
    }

    /**
     * {@inheritDoc}
     */
    public void beginEditing() {
        super.beginEditing();
        // Raw values are kept for restoring and comparing; group-scaled values are kept because
        // endEditing reports heights in that scaled form.
        oldRawFirstBoxHeight = firstBoxHeight;
        oldRawSecondBoxHeight = secondBoxHeight;
        oldFirstBoxHeight = transformHeight(firstBoxHeight);
        oldSecondBoxHeight = transformHeight(secondBoxHeight);
    }

    /**
     * {@inheritDoc}
     */
    public void cancelEditing() {
        super.cancelEditing();
        // Only the raw fields are restored, and no change event is fired.
        this.firstBoxHeight = oldRawFirstBoxHeight;
        this.secondBoxHeight = oldRawSecondBoxHeight;
    }

    /**
     * {@inheritDoc}
     */
    public void endEditing() {
        super.endEditing();
        // An event is fired only for a height whose raw value changed during the edit. The new
        // value is scaled by the group transform as it is at this point.
        if (oldRawFirstBoxHeight != firstBoxHeight) {
            firePropertyChange(ClassShapeInfo.FIRST_BOX_HEIGHT_PROPERTY,
                    oldFirstBoxHeight, transformHeight(getRawFirstBoxHeight()));
        }
        if (oldRawSecondBoxHeight != secondBoxHeight) {
            firePropertyChange(ClassShapeInfo.SECOND_BOX_HEIGHT_PROPERTY,
                    oldSecondBoxHeight, transformHeight(getRawSecondBoxHeight()));
        }
    }

    /**
     * {@inheritDoc}
     */
    protected Shape createFrameShape(Rectangle2D rect) {
        // The outer frame depends only on the rectangle; the divider lines in createFrameLineShape
        // use the effective box heights.
        return ClassShapeRenderer.createClassFrameShape(rect);
    }

    /**
     * {@inheritDoc}
     */
    protected Shape createFrameLineShape(Rectangle2D rect) {
        return ClassShapeRenderer
                .createClassFrameLineShape(rect, getFirstBoxHeight(), getSecondBoxHeight());
    }

    /** 図形と文字の隙間(ドット)を示すFrameの大きさ。 */
    private static final Insets contentInsets = new Insets(0, 0, 0, 0);
    /**
     * {@inheritDoc}
     */
    public Insets getContentInsets() {
        // Shared zero insets leave no extra gap between the frame and its content;
        // setSizeToImageAspectRatio still adds them into its padding.
        return contentInsets;
    }

    /**
     * {@inheritDoc}
     */
    public ClassShapeRenderer getRenderer() {
        // Created lazily and cached; because the field is transient, a deserialized or cloned
        // shape gets a new renderer here.
        if (renderer == null) {
            renderer = new ClassShapeRenderer(this);
        }
        return renderer;
    }
    /**
     * {@inheritDoc}
     */
    public RectangleShapeHandle<? extends AbstractRectangleShape> getHandle() {
        return getClassShapeHandle();
    }

    /**
     * {@inheritDoc}
     */
    public ClassShapeHandle getClassShapeHandle() {
        if (handle == null) {
            handle = new ClassShapeHandle(this);
        }
        return handle;
    }

    /**
     * {@inheritDoc}
     */
    public Handle getTextBox1Handle() {
        return getClassShapeHandle().getTextBox1Handle();
    }

    /**
     * {@inheritDoc}
     */
    public Handle getTextBox2Handle() {
        return getClassShapeHandle().getTextBox2Handle();
    }

    /**
     * {@inheritDoc}
     */
    public Handle getTextBox3Handle() {
        return getClassShapeHandle().getTextBox3Handle();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isTextEditting() {
        // True when any of the three text boxes has an active editor; autoResize leaves the auto
        // heights untouched while this holds.
        return isText1Editting() || isText2Editting() || isText3Editting();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isText1Editting() {
        return getTextBox1Handle().getTextEditor().isEditting();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isText2Editting() {
        return getTextBox2Handle().getTextEditor().isEditting();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isText3Editting() {
        return getTextBox3Handle().getTextEditor().isEditting();
    }

    /**
     * {@inheritDoc}
     */
    public double getFirstBoxHeight() {
        // An auto-sized height takes precedence only for a node without a parent. Otherwise the
        // raw height is multiplied by the group's vertical scale, and with no group transform
        // (null) the raw height is returned unchanged.
        if (autoFirstBoxHeight != null
                && ((PNodeObject)getObject()).getParent() == null) {
            return autoFirstBoxHeight;
        }

        AffineTransform at = getGroupBoundsTransform().getConcatenatedTransform();
        if (at == null) {
            return firstBoxHeight;
        } else {
            return firstBoxHeight * at.getScaleY();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setFirstBoxHeight(double firstBoxHeight) {
        AffineTransform at = getGroupBoundsTransform().getConcatenatedTransform();

        // The old value reported is the scaled raw height, not getFirstBoxHeight, so any auto
        // height in effect is not part of the event.
        double oldValue = transformHeight(getRawFirstBoxHeight());
        // The value is stored divided by the group's vertical scale so that the getter returns it
        // again. For example, with scaleY 2, setting 30 stores 15, which reads back as 15 × 2 =
        // 30, as long as no auto height overrides it.
        if (at == null) {
            this.firstBoxHeight = firstBoxHeight;
        } else {
            this.firstBoxHeight = firstBoxHeight / at.getScaleY();
        }
        firePropertyChange(ClassShapeInfo.FIRST_BOX_HEIGHT_PROPERTY, oldValue,
                transformHeight(getRawFirstBoxHeight()));
    }

    /**
     * {@inheritDoc}
     */
    public void setRawFirstBoxHeight(double firstBoxHeight) {
        // Writes the raw field directly, with no scaling, no event and no cache invalidation.
        this.firstBoxHeight = firstBoxHeight;
    }

    /**
     * {@inheritDoc}
     */
    public double getRawFirstBoxHeight() {
        return firstBoxHeight;
    }

    /**
     * {@inheritDoc}
     */
    public double getSecondBoxHeight() {
        // Uses the same rule as getFirstBoxHeight: the auto height for a parentless node,
        // otherwise the raw height times the group's scaleY.
        if (autoSecondBoxHeight != null
                && ((PNodeObject) getObject()).getParent() == null) {
            return autoSecondBoxHeight;
        }

        AffineTransform at = getGroupBoundsTransform().getConcatenatedTransform();
        if (at == null) {
            return secondBoxHeight;
        } else {
            return secondBoxHeight * at.getScaleY();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setSecondBoxHeight(double secondBoxHeight) {
        AffineTransform at = getGroupBoundsTransform().getConcatenatedTransform();
        double oldValue = transformHeight(getRawSecondBoxHeight());
        // As in setFirstBoxHeight, dividing by scaleY makes getSecondBoxHeight return the value
        // passed in when no auto height applies.
        if (at == null) {
            this.secondBoxHeight = secondBoxHeight;
        } else {
            this.secondBoxHeight = secondBoxHeight / at.getScaleY();
        }
        firePropertyChange(ClassShapeInfo.SECOND_BOX_HEIGHT_PROPERTY, oldValue,
                transformHeight(getRawSecondBoxHeight()));
    }

    /**
     * {@inheritDoc}
     */
    public void setRawSecondBoxHeight(double secondBoxHeight) {
        this.secondBoxHeight = secondBoxHeight;
    }

    /**
     * {@inheritDoc}
     */
    public double getRawSecondBoxHeight() {
        return secondBoxHeight;
    }

    /**
     * {@inheritDoc}
     */
    public Font getFont2() {
        return font2;
    }

    /**
     * {@inheritDoc}
     */
    public void setFont2(Font font2) {
        Font oldValue = this.font2;
        this.font2 = font2;
        firePropertyChange(ClassShapeInfo.FONT2_PROPERTY, oldValue, font2);
        // autoResize runs after the change event, once the new font is in place; setFont3,
        // setText2 and setText3 follow the same order.
        autoResize();
    }


    /**
     * {@inheritDoc}
     */
    public Font getFont3() {
        return font3;
    }

    /**
     * {@inheritDoc}
     */
    public void setFont3(Font font3) {
        Font oldValue = this.font3;
        this.font3 = font3;
        firePropertyChange(ClassShapeInfo.FONT3_PROPERTY, oldValue, font3);
        autoResize();
    }


    /**
     * {@inheritDoc}
     */
    public String getText2() {
        return text2;
    }

    /**
     * {@inheritDoc}
     */
    public void setText2(String text2) {
        String oldValue = this.text2;
        this.text2 = text2;
        firePropertyChange(ClassShapeInfo.TEXT2_PROPERTY, oldValue, text2);
        autoResize();
    }

    /**
     * {@inheritDoc}
     */
    public String getText3() {
        return text3;
    }

    /**
     * {@inheritDoc}
     */
    public void setText3(String text3) {
        String oldValue = this.text3;
        this.text3 = text3;
        firePropertyChange(ClassShapeInfo.TEXT3_PROPERTY, oldValue, text3);
        autoResize();
    }

    /**
     * {@inheritDoc}
     */
    public String[] getSearchableText() {
        // Returns the three texts in box order; the first comes from the inherited text property.
        return new String[] {
                getText(), text2, text3
        };
    }


    /**
     * {@inheritDoc}
     */
    public void transformShape(AffineTransform affineTransform) {
        // The inherited transform runs first, and then the raw heights follow the vertical scale
        // of the same transform. For example, heights 20 and 30 with scaleY 1.5 become 30 and 45.
        // A null transform leaves them unchanged.
        super.transformShape(affineTransform);

        if (affineTransform == null) {
            return;
        }

        double sy = affineTransform.getScaleY();
        firstBoxHeight *= sy;
        secondBoxHeight *= sy;
    }

    /**
     * {@inheritDoc}
     */
    public void applyRenderingAutoReshape() {
        // The effective heights, including any auto-sized or group-scaled value, are written back
        // into the raw fields through the setters before the inherited reshape runs. For example,
        // with an auto first height of 24 and no group transform, the raw first height becomes 24.
        setFirstBoxHeight(getFirstBoxHeight());
        setSecondBoxHeight(getSecondBoxHeight());
        super.applyRenderingAutoReshape();
    }

    /**
     * {@inheritDoc}
     */
    public void autoResize(Dimension2D size, double firstBoxHeight, double SecondBoxHeight) {
        // The size reaches the inherited autoResize even while a text box is being edited; only
        // the auto box heights are left alone in that case.
        super.autoResize(size);

        if (isTextEditting()) {
            return;
        }
        // 枠線行の自動設定を更新
        if (size == null) {
            autoFirstBoxHeight = null;
            autoSecondBoxHeight = null;
        } else {
            autoFirstBoxHeight = firstBoxHeight;
            autoSecondBoxHeight = SecondBoxHeight;
        }
    }

    /**
     * group対応の場合には高さをgroup内と合わせる。
     *
     * @param height 元の高さ。
     *
     * @return 変形後の高さ。
     */
    protected double transformHeight(double height) {
        // Applies the same scaling as the getters but skips the auto-height check; the change
        // events report their values in this form.
        AffineTransform at = getGroupBoundsTransform().getConcatenatedTransform();
        if (at == null) {
            return height;
        } else {
            return height * at.getScaleY();
        }
    }


    /**
     * 文字列描画領域の大きさをリサイズします。
     *
     * @param size サイズ。
     * @param firstBoxHeight １枠目の高さ。
     * @param secondBoxHeight ２枠目の高さ。
     */
    public void setInlineEditorSize(Dimension2D size, double firstBoxHeight, double secondBoxHeight) {
        super.setInlineEditorSize(size);

        PNodeObject co = (PNodeObject)getObject();
        // Auto heights are recorded only for a node without a parent, which matches the getters:
        // they ignore auto heights inside a group.
        if (co.getParent() != null) {
            return;
        }
        this.autoFirstBoxHeight = firstBoxHeight;
        this.autoSecondBoxHeight = secondBoxHeight;
    }

    /**
     * {@inheritDoc}
     */
    public Rectangle2D getImageBounds() {
        if (!hasImage()) {
            return null;
        }

        Rectangle2D.Double rect = new Rectangle2D.Double();
        getContentBounds(rect);
        ScaledImageRenderer imgRenderer = getRenderer().getImageRenderer();
        // The image is fitted into the first box only. The content bounds' height is replaced by
        // the first box height before the paddings are subtracted.
        rect.height = getFirstBoxHeight();
        rect.x += getLeftImagePadding();
        rect.y += getTopImagePadding();
        rect.width -= getLeftImagePadding() + getRightImagePadding();
        rect.height -= getTopImagePadding() + getBottomImagePadding();

        // If the image dimensions are not known, the padded first-box area is returned without
        // scaling.
        if (imgRenderer.isAvailableDimensions()) {

            double width = imgRenderer.getImageWidth();
            double height = imgRenderer.getImageHeight();
            double scaleh = rect.width / width;
            double scalev = rect.height / height;

            // For example, a 100×40 area and a 200×100 image give scaleh 0.5 and scalev 0.4.
            // Keeping the aspect ratio uses 0.4 for both, so the image becomes 80×40 and is
            // centred with an x offset of (100−80)/2 = 10. Without it, the image stretches to
            // 100×40.
            if (isKeepImageAspectRatio()) {
                // 縦横比を保つ
                scaleh = scalev = Math.min(scaleh, scalev);
            }
            
            double scaledWidth = width * scaleh;
            double scaledHeight = height * scalev;

            rect.x += (rect.width - scaledWidth) / 2;
            rect.y += (rect.height - scaledHeight) / 2;
            rect.width = scaledWidth;
            rect.height = scaledHeight;
        }

        return rect;
    }

    /**
     * {@inheritDoc}
     */
    public void setSizeToImageAspectRatio() {
        if (!hasImage()) {
            return;
        }

        ScaledImageRenderer imgRenderer = getRenderer().getImageRenderer();
        if (!imgRenderer.isAvailableDimensions()) {
            return;
        }

        int width = imgRenderer.getImageWidth();
        int height = imgRenderer.getImageHeight();
        Insets padding = getContentInsets();
        double paddingh = getLeftImagePadding() + getRightImagePadding()
        		+ padding.left + padding.right;
        double paddingv = getTopImagePadding() + getBottomImagePadding()
                + padding.top + padding.bottom;
        // For example, take a 100×50 image, a width of 220 with horizontal padding 20, and a first
        // box of 60 with vertical padding 10. Then scaleh = 2, scalev = 1 and the scale is 1, so
        // the new width is 120 and the first box becomes 60.
        double scaleh = (getWidth() - paddingh) / width;
        double scalev = (getFirstBoxHeight() - paddingv) / height;

        // 縦横比を保つ
        double scale = Math.min(scaleh, scalev);

        Rectangle2D.Double rect = new Rectangle2D.Double();
        getRect(rect);
        // The second and third box heights are read before resizing so both keep their size; only
        // the first box is refitted to the image.
        double thirdBoxHeight = getHeight() - getFirstBoxHeight() - getSecondBoxHeight();
        double secondHeight = getSecondBoxHeight();
        rect.width = Math.ceil(width * scale) + paddingh;
        rect.height = Math.ceil(height * scale) + paddingv
                + getSecondBoxHeight() + thirdBoxHeight;
        double right = rect.x + rect.width;
        double bottom = rect.y + rect.height;
        // setRightBottom rescales the box heights by the overall height ratio through
        // updateBoxHeight, so the first and second box heights are set again afterwards.
        setRightBottom(right, bottom);
        setFirstBoxHeight(Math.ceil(height * scale) + paddingv);
        setSecondBoxHeight(secondHeight);
    }

    /**
     * {@inheritDoc}
     */
    public void setSampleShapeBounds(Rectangle2D b) {
        super.setSampleShapeBounds(b);

        // 枠線サイズを変更
        Rectangle2D rect = getRect();
        // Each of the first two boxes gets a third of the sample height and the third box takes
        // the rest, so a height of 60 gives 20, 20 and 20.
        setFirstBoxHeight(rect.getHeight() / 3f);
        setSecondBoxHeight(rect.getHeight() / 3f);
    }

    /**
     * {@inheritDoc}
     */
    public void setPreferredHeight() {
        ClassShapeRenderer r = getRenderer();
        Graphics g = ((PNodeObject)getObject()).getModel().getGraphics();
        try {
            // Preferred heights of the three boxes are measured with the model's Graphics, which
            // is disposed in finally even if measuring throws.
            long height = 0;
            int height1 = r.getPreferredBox1Height(g);
            height += height1;
            int height2 = r.getPreferredBox2Height(g);
            height += height2;
            height += r.getPreferredBox3Height(g);

            // The total height is set before the first two box heights, so the measured values are
            // what remain in place afterwards.
            setHeight(height);
            setFirstBoxHeight(height1);
            setSecondBoxHeight(height2);
        } finally {
            g.dispose();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setTop(double top) {
        // The old rectangle is read before the move so the height ratio can be computed
        // afterwards; the scaling below repeats what updateBoxHeight does for the other setters.
        Rectangle2D oldRect = getRect();
        super.setTop(top);
        Rectangle2D rect = getRect();


        // 枠線行の高さを調整
        double rate = rect.getHeight() / oldRect.getHeight();
        firstBoxHeight *= rate;
        secondBoxHeight *= rate;
    }

    /**
     * {@inheritDoc}
     */
    public void setBottom(double bottom) {
        Rectangle2D oldRect = getRect();
        super.setBottom(bottom);

        updateBoxHeight(oldRect);
    }

    /**
     * {@inheritDoc}
     */
    public void setLeftTop(double x, double y) {
        Rectangle2D oldRect = getRect();
        super.setLeftTop(x, y);

        updateBoxHeight(oldRect);
    }

    /**
     * {@inheritDoc}
     */
    public void setRightTop(double x, double y) {
        Rectangle2D oldRect = getRect();
        super.setRightTop(x, y);

        updateBoxHeight(oldRect);
    }

    /**
     * {@inheritDoc}
     */
    public void setLeftBottom(double x, double y) {
        Rectangle2D oldRect = getRect();
        super.setLeftBottom(x, y);

        updateBoxHeight(oldRect);
    }

    /**
     * {@inheritDoc}
     */
    public void setRightBottom(double x, double y) {
        Rectangle2D oldRect = getRect();
        super.setRightBottom(x, y);

        updateBoxHeight(oldRect);
    }

    /**
     * {@inheritDoc}
     */
    public void setLeftImagePadding(int leftImagePadding) {
        Rectangle2D oldRect = getRect();
        // If the inherited setter changes the rectangle's height, the box heights follow it; with
        // the height unchanged the rate is 1.
        super.setLeftImagePadding(leftImagePadding);

        updateBoxHeight(oldRect);
    }

    /**
     * Boxの境界の高さを調整
     *
     * @param oldRect 変更前の４角
     */
    private void updateBoxHeight(Rectangle2D oldRect) {
        // Both raw heights are multiplied by new height over old height, so the third box keeps
        // its share. For example, shrinking from 90 to 45 turns 30, 20 and 40 into 15, 10 and 20.
        // The fields change directly, with no event and no cache invalidation.
        Rectangle2D rect = getRect();
        // 枠線行の高さを調整
        double rate = rect.getHeight() / oldRect.getHeight();
        firstBoxHeight *= rate;
        secondBoxHeight *= rate;
    }
}
