/*
 * Holds the look of one map object (frame, fill, gradient, shadow, text, padding, transparency,
 * rotation and flip) behind setters that store the new value and then fire a property change
 * carrying the old and new values. Changes to rotation or flip ask the subclass for a fresh
 * rotation center through newRotationCenterPoint, push it into a RotationTransformImpl bound to
 * this shape, and then invalidate cached transforms. beginEditing snapshots rotation, flip and the
 * center, so it must run before cancelEditing restores them or endEditing reports them. The
 * transform helper is transient, so clone and deserialization each build a new one.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.impl.RotationTransformImpl;

/**
 * デフォルトのオブジェクト状態を保持する IObjectShape 実装クラスの抽象クラス
 * 基本的な形状や線種など、一般的な値を格納する IObjectShape と区別したクラス
 */
public abstract class AbstractDefaultObjectShape<T extends PMapObject> extends AbstractObjectShape<T> 
    implements IDefaultObjectShape {

	private static final long serialVersionUID = 1L;


    protected static final Color DEFAULT_LINE_COLOR = Color.LIGHT_GRAY;

    protected static final Color DEFAULT_FILL_COLOR = new Color(224, 224, 224);

    protected static final Color DEFAULT_FILL_COLOR2 = Color.WHITE;

    /**
     * Packed RGB value 0, which is black.
     */
    protected static final Color DEFAULT_TEXT_COLOR = new Color(0);

    protected static final Color DEFAULT_SHADOW_COLOR = Color.LIGHT_GRAY;

    protected static final int DEFAULT_TEXT_PADDING = 5;

    protected static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 12);

    // 枠の線種
    private LineStroke lineType = LineStroke.NORMAL;

    // 枠の太さ
    private int lineWidth = 1;

    // 塗りつぶすか否か
    private boolean fill = true;

    // ボーダーを描画するか否か
    private boolean drawFrame = true;
    
    //グラデーションを適用するか否か
    private boolean gradient = true;

    // 線の色
    private Color lineColor = DEFAULT_LINE_COLOR;

    // 塗りつぶし色
    private Color fillColor = DEFAULT_FILL_COLOR;

    // 塗りつぶし色（グラデーション用）
    private Color fillColor2 = DEFAULT_FILL_COLOR2;

    // 影を描くか否か
    private boolean shadow = false;

    /**
     * Shadow offset, defaulting to 2; setShadowOffset stores whatever value it is given.
     */
    private int shadowOffset = 2;

    // 影の色
    private Color shadowColor = Color.lightGray;

    // テキスト
    private String text = "";

    // 検索用テキスト
    private String[] searchableText = {text};

    // テキスト色
    private Color textColor = DEFAULT_TEXT_COLOR;

    // テキストフォント
    private Font font = DEFAULT_FONT;

    // テキストの横位置
    private HorizontalAlign textAlign = HorizontalAlign.LEFT;

    // テキストの縦位置
    private VerticalAlign textVerticalAlign = VerticalAlign.TOP;

    // テキスト描画用余白
    private int topTextPadding = DEFAULT_TEXT_PADDING;
    /**
     * The four paddings all start at DEFAULT_TEXT_PADDING (5); getTextPadding combines them into
     * one Insets.
     */
    private int leftTextPadding = DEFAULT_TEXT_PADDING;
    private int bottomTextPadding = DEFAULT_TEXT_PADDING;
    private int rightTextPadding = DEFAULT_TEXT_PADDING;
    
    // 行間
    private int textLineSpace = 0;

    // テキストが変更できない状態か否か (ラベル用)
    private boolean textUneditable = false;
    
    //グラデーションの向き
    private String gradientTypeName;
    
    /**
     * 各要素の透明度を 0 ~ 100 の割合で保持します。
     */
    private int frameAlpha = 100;
    /**
     * Frame, fill and text alpha are clamped to 0..100 by their setters; the shadow starts half
     * transparent at 50.
     */
    private int fillAlpha = 100;
    private int textAlpha = 100;
    private int shadowAlpha = 50;

    /**
     * Rotation in degrees; setRotation stores it without normalising, while flipVertical wraps it
     * back once it passes 360.
     */
    private double rotation = 0;

    private boolean flip = false;

    // 回転設定変更の Cancel 用
    private transient Point2D oldRotationCenter;
    /**
     * These snapshots are meaningful only between beginEditing and cancelEditing or endEditing,
     * and are not serialized.
     */
    private transient double oldRotation;
    private transient boolean oldFlip;

    // 回転中心を計算するオブジェクト
    private transient RotationTransformImpl rotationTransform = new RotationTransformImpl(this);

	//コンストラクタ
	public AbstractDefaultObjectShape(T object) {

		super(object);

        // Default gradient direction, set on every new instance; clones and deserialized shapes
        // take theirs from the copied or stored field.
        gradientTypeName = "bottom-top";
	}

    @Override
    public Object clone() {
        // super.clone gives a shallow copy, so the clone would still share the original's
        // transform helper, which is bound to the original shape, and its searchableText array;
        // without the next two lines, setText on the clone would overwrite the original's
        // searchable text.
        AbstractDefaultObjectShape clone = (AbstractDefaultObjectShape) super.clone();
        clone.rotationTransform = new RotationTransformImpl(clone);
        clone.searchableText  = new String[] {clone.text};
        return clone;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // defaultWriteObject writes the non-transient fields, and the rotation center follows;
        // readObject reads them back in this same order.
        out.defaultWriteObject();
        Point2D c = this.getRotationTransform().getRotationCenterPoint();
        out.writeObject(c);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The transient helper is null after default deserialization, so a new one is bound to
        // this shape before the stored center is applied; a null center leaves the fresh helper as
        // constructed.
        this.rotationTransform = new RotationTransformImpl(this);
        Point2D c = (Point2D) in.readObject();
        if (c != null) {
            this.rotationTransform.updateTransform(c);
        }
    }

    @Override
    public void beginEditing() {
        super.beginEditing();
        // The current center comes from the transform helper so that a cancel can restore it.
        this.oldRotation = rotation;
        this.oldRotationCenter = this.getRotationTransform().getRotationCenterPoint();
        this.oldFlip = flip;
    }

    @Override
    public void cancelEditing() {
        super.cancelEditing();
        // Rotation and flip are restored directly without firing events, and the helper is reset
        // to the saved center.
        this.rotation = this.oldRotation;
        this.flip = this.oldFlip;
        this.getRotationTransform().updateTransform(this.oldRotationCenter);
    }

    @Override
    public void endEditing() {
        super.endEditing();
        // Reports the net change of the whole edit session, measured against the values
        // snapshotted in beginEditing.
        this.firePropertyChange("rotation", oldRotation, this.rotation);
        this.firePropertyChange("flip", oldFlip, this.flip);
    }

    @Override
    public void invalidateTransform() {
        super.invalidateTransform();
        // The rotation helper caches its own transform, so it is invalidated together with the
        // base class state.
        this.rotationTransform.invalidateTransform();
    }

	@Override
	public void setLineColor(Color lineColor) {

		Color oldValue = this.lineColor;
		this.lineColor = lineColor;
		this.firePropertyChange("lineColor", oldValue, this.lineColor);
	}

	@Override
	public Color getLineColor() {

		return lineColor;
	}

    @Override
    public String getText() {
        return text;
	}

    @Override
    public void setText(String text) {
		// Null is stored as an empty string, so getText never returns null after this call.
		if (text == null) text = "";
        final String oldValue = this.text;
        this.text = text;
        // Updates slot 0 in place, so an array obtained earlier from getSearchableText shows the
        // new text as well.
        this.searchableText[0] = text;
        this.firePropertyChange("text", oldValue, text);
    }

    @Override
    public String[] getSearchableText()	{
        // Returns the live one-element array, not a copy.
        return this.searchableText;
    }

    public Font getFont() {
		return font;
	}
	
	public void setFont(Font font) {
		Font oldValue = this.font;
		this.font = font;
		this.firePropertyChange("font", oldValue, font);
	}

    @Override
    public Color getTextColor() {
        return textColor;
    }

    @Override
    public void setTextColor(Color textColor) {
        Color oldValue = this.textColor;
        this.textColor = textColor;
        this.firePropertyChange("textColor", oldValue, textColor);
    }

	public HorizontalAlign getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(HorizontalAlign textAlign) {
		HorizontalAlign oldValue = this.textAlign;
		this.textAlign = textAlign;
		this.firePropertyChange("textAlign", oldValue, textAlign);
	}

	public VerticalAlign getTextVerticalAlign() {
		return textVerticalAlign;
	}
	
	public void setTextVerticalAlign(VerticalAlign textVerticalAlign) {
		VerticalAlign oldValue = this.textVerticalAlign;
		this.textVerticalAlign = textVerticalAlign;
		this.firePropertyChange("textVerticalAlign", oldValue, textVerticalAlign);
	}

	public int getLeftTextPadding() {
		return leftTextPadding;
	}
	
	public void setLeftTextPadding(int leftTextPadding) {
		int oldValue = this.leftTextPadding;
		this.leftTextPadding = leftTextPadding;
		this.firePropertyChange("leftTextPadding", oldValue, leftTextPadding);
	}

	public int getTopTextPadding() {
		return topTextPadding;
	}

	public void setTopTextPadding(int topTextPadding) {
		int oldValue = this.topTextPadding;
		this.topTextPadding = topTextPadding;
		this.firePropertyChange("topTextPadding", oldValue, topTextPadding);
	}

	public int getRightTextPadding() {
		return rightTextPadding;
	}

	public void setRightTextPadding(int rightTextPadding) {
		int oldValue = this.rightTextPadding;
		this.rightTextPadding = rightTextPadding;
		this.firePropertyChange("rightTextPadding", oldValue, rightTextPadding);
	}

	public int getBottomTextPadding() {
		return bottomTextPadding;
	}

	public void setBottomTextPadding(int bottomTextPadding) {
		int oldValue = this.bottomTextPadding;
		this.bottomTextPadding = bottomTextPadding;
		
		this.firePropertyChange("bottomTextPadding", oldValue, bottomTextPadding);
	}

	public Insets getTextPadding() {
		// Insets takes top, left, bottom and right in that order, which matches the arguments
		// here.
		return new Insets(getTopTextPadding(), getLeftTextPadding(), getBottomTextPadding(), getRightTextPadding());
	}

	public int getTextLineSpace() {
		return textLineSpace;
	}

	public void setTextLineSpace(int textLineSpace) {
		int oldValue = this.textLineSpace;
		this.textLineSpace = textLineSpace;
		
		this.firePropertyChange("textLineSpace", oldValue, textLineSpace);
	}

	public boolean isShadow() {
		return shadow;
	}
	
	public void setShadow(boolean shadow) {
		boolean oldValue = this.shadow;
		this.shadow = shadow;
		
		this.firePropertyChange("shadow", oldValue, shadow);
	}

    @Override
    public boolean isDrawFrame() {
        return drawFrame;
    }

    @Override
    public void setDrawFrame(boolean draw) {
        boolean oldValue = this.drawFrame;
        this.drawFrame = draw;
        firePropertyChange("drawFrame", oldValue, draw);
    }

    @Override
    public boolean isFill() {
        return this.fill;
    }

    @Override
    public void setFill(boolean fill) {
		boolean oldValue = this.fill;
		this.fill = fill;
		
		this.firePropertyChange("fill", oldValue, fill);
    }

    @Override
    public Color getFillColor() {
        return fillColor;
    }

    @Override
    public void setFillColor(Color fillColor) {
        Color oldValue = this.fillColor;
        this.fillColor = fillColor;
        firePropertyChange("fillColor", oldValue, fillColor);
    }

    @Override
    public Color getFillColor2() {
        return this.fillColor2;
    }

    @Override
    public void setFillColor2(Color fillColor2) {
        Color oldValue = this.fillColor2;
        this.fillColor2 = fillColor2;
        firePropertyChange("fillColor2", oldValue, fillColor2);
    }
    
    @Override
    public boolean isGradient() {
        return gradient;
    }

    @Override
    public void setGradient(boolean gradient) {
        boolean oldValue = this.gradient;
        this.gradient = gradient;
        firePropertyChange("gradient", oldValue, gradient);
	}

	public String getGradientTypeName() {
		return this.gradientTypeName;
	}

	public void setGradientTypeName(String gradientTypeName) {
		String oldValue = this.gradientTypeName;
		this.gradientTypeName = gradientTypeName;
		firePropertyChange("gradientTypeName", oldValue, gradientTypeName);
	}

    @Override
    public Color getShadowColor() {
        return this.shadowColor;
	}

	public void setShadowColor(Color shadowColor) {

        Color oldValue = this.shadowColor;
        this.shadowColor = shadowColor;
        this.firePropertyChange("shadowColor", oldValue, shadowColor);
	}


    @Override
    public int getShadowAlpha() {
        return this.shadowAlpha;
    }
    
    @Override
    public void setShadowAlpha(int shadowAlpha) {
        int oldValue = this.shadowAlpha;
        this.shadowAlpha = shadowAlpha;
        this.firePropertyChange("shadowAlpha", oldValue, shadowAlpha);
    }

    @Override
    public int getShadowOffset() {
        return shadowOffset;
    }

    @Override
    public void setShadowOffset(int v) {
        final int oldValue = this.shadowOffset;
        this.shadowOffset = v;
        firePropertyChange("shadowOffset", oldValue, v);
    }

    @Override
    public int getLineWidth() {
        return this.lineWidth;
    }

	@Override
    public void setLineWidth(int lineWidth) {

		int oldValue = this.lineWidth;
		this.lineWidth = lineWidth;
		this.firePropertyChange("lineWidth", oldValue, lineWidth);
    }

	@Override
    public LineStroke getLineType() {
        return lineType;
    }

	@Override
    public void setLineType(LineStroke lineStroke) {

		LineStroke oldValue = this.lineType;
		this.lineType = lineStroke;
		this.firePropertyChange("lineType", oldValue, lineStroke);
	}

	public int getFrameAlpha() {
		return frameAlpha;
	}

	public void setFrameAlpha(int alpha) {
		int oldValue = this.frameAlpha;
		// Out-of-range input is clamped before it is stored, so 150 becomes 100 and -5 becomes 0,
		// and the event carries the clamped value.
		if (alpha < 0) alpha = 0;
		if (alpha > 100) alpha = 100;
		this.frameAlpha = alpha;
		firePropertyChange("frameAlpha", oldValue, alpha);
	}

	public int getTextAlpha() {
		return textAlpha;
	}

	public void setTextAlpha(int alpha) {
		int oldValue = this.textAlpha;
		// Same clamping to 0..100 as for the frame alpha.
		if (alpha < 0) alpha = 0;
		if (alpha > 100) alpha = 100;
        this.textAlpha = alpha;
        firePropertyChange("textAlpha", oldValue, alpha);

	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public void setFillAlpha(int alpha) {
		int oldValue = this.fillAlpha;
		// Same clamping to 0..100 as for the frame alpha.
		if (alpha < 0) alpha = 0;
		if (alpha > 100) alpha = 100;
        this.fillAlpha = alpha;
        firePropertyChange("fillAlpha", oldValue, alpha);
	}

    @Override
    public boolean isTextUneditable() {

        return textUneditable;
    }

    @Override
    public void setTextUneditable(boolean textEditable) {

        boolean oldValue = this.textUneditable;
        // The argument is stored as it is, so passing true makes the text uneditable.
        this.textUneditable = textEditable;
        firePropertyChange("textUneditable", oldValue, textEditable);
    }

    @Override
    public RotationTransform getRotationTransform() {
        return rotationTransform;
    }

    @Override
    public void setRotationCenterPoint(Point2D center) {
        // A null center is ignored and the current center is kept; this also covers a null from
        // newRotationCenterPoint.
        if (center == null) return;
        this.rotationTransform.updateTransform(center);
    }

    @Override
    public Point2D getRotationCenterPoint() {
        // Returns a copy, so callers cannot move the helper's center by changing the point they
        // get back.
        Point2D c = this.rotationTransform.getRotationCenterPoint();
        return (c == null) ? null : (Point2D) c.clone();
    }

    protected void fireRotationCenterPointChangeEvent(Point2D oldValue) {
        // The new value is read after the change, so callers must capture oldValue before they
        // move the center.
        firePropertyChange("rotationCenterPoint", oldValue, this.getRotationCenterPoint());
    }

    protected abstract Point2D newRotationCenterPoint();

    public void updateRotationTransform() {
        // Subclasses decide where the center lies, for example from their current bounds.
        Point2D center = this.newRotationCenterPoint();
        this.setRotationCenterPoint(center);
    }

    @Override
    public void setRotation(double degree) {
        // The event fires before the center is recomputed, so listeners see the new angle while
        // the transform still holds the old center.
        double oldValue = this.rotation;
        this.rotation = degree;
        this.firePropertyChange("rotation", oldValue, degree);

        this.updateRotationTransform();
        this.invalidateTransform();
    }

    @Override
    public double getRotation() { return this.rotation; }

    @Override
    public void setFlip(boolean flip) {
        // Unlike flipHorizontal, this returns early when the value is unchanged, so it fires no
        // event and leaves the transform untouched.
        if (this.flip == flip) return;
        boolean oldValue = this.flip;
        this.flip = flip;
        this.firePropertyChange("flip", oldValue, flip);

        this.updateRotationTransform();
        this.invalidateTransform();
    }

    @Override
    public boolean isFlip() { return this.flip; }

    @Override
    public void flipHorizontal() {
        // Always toggles the flag, then recomputes the center and invalidates, like setFlip.
        boolean oldFlip = this.flip;
        this.flip = !this.flip;
        this.firePropertyChange("flip", oldFlip, this.flip);

        this.updateRotationTransform();
        this.invalidateTransform();
    }

    @Override
    public void flipVertical() {
        boolean oldFlip = this.flip;
        // Pairs a horizontal mirror with a half turn, which together give a vertical mirror. For
        // example, 90 becomes 270 and 270 becomes 450 and then wraps to 90; exactly 180 becomes
        // 360 and stays there, because only values above 360 are wrapped.
        double oldRotation = this.rotation;
        this.flip = !this.flip;
        this.rotation += 180.0;
        if (this.rotation > 360) {
            this.rotation -= 360.0;
        }
        this.firePropertyChange("flip", oldFlip, this.flip);
        this.firePropertyChange("rotation", oldRotation, this.rotation);

        // Runs once both fields have changed, so the center is computed from the final flip and
        // rotation.
        this.updateRotationTransform();
        this.invalidateTransform();
    }

}
