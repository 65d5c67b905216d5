/*
 * Gives a map object shape its drawing style: line, fill with an optional two-colour gradient,
 * shadow, text layout, transparency, rotation and flip. Each setter stores the new value and then
 * calls firePropertyChange with the property name, the old value and the new one, so listeners can
 * track every change. Rotation is applied through a RotationTransformImpl bound to this shape; it
 * is transient, so clone and readObject rebuild it, and the serialized form carries its center
 * point separately. beginEditting records the rotation and center, cancelEditting puts them back,
 * and endEditting reports one rotation change for the whole edit. Subclasses decide the rotation
 * center through newRotationCenterPoint.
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

public abstract class AbstractDefaultObjectShape<T extends PMapObject> extends AbstractObjectShape<T> implements IDefaultObjectShape {

	private static final long serialVersionUID = 1L;

	protected static final Color DEFAULT_LINE_COLOR = Color.LIGHT_GRAY;
	protected static final Color DEFAULT_FILL_COLOR = new Color(0xe0, 0xe0, 0xe0);
	protected static final Color DEFAULT_FILL_COLOR2 = Color.WHITE;
	/**
	 * The int constructor takes a packed RGB value with full opacity, so 0x00 gives opaque black.
	 */
	protected static final Color DEFAULT_TEXT_COLOR = new Color(0x00);
	protected static final Color DEFAULT_SHADOW_COLOR = Color.LIGHT_GRAY;


	protected static final int DEFAULT_TEXT_PADDING = 5;

	protected static final Font DEFAULT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);


	private LineStroke lineType = LineStroke.NORMAL;
	private int lineWidth = 1;
	private boolean fill = true;
	private boolean drawFrame = true;
	private boolean gradient = true;
	private Color lineColor = DEFAULT_LINE_COLOR;
	private Color fillColor = DEFAULT_FILL_COLOR;
	private Color fillColor2 = DEFAULT_FILL_COLOR2;
	private boolean shadow = false;
	private int shadowOffset = 2;
	private Color shadowColor = Color.lightGray;

	private String text = "";
	/**
	 * A one-slot array holding the current text; setText rewrites slot 0, so the array from
	 * getSearchableText keeps showing the latest text.
	 */
	private String[] searchableText = { text };
	private Color textColor = DEFAULT_TEXT_COLOR;
	private Font font = DEFAULT_FONT;
	private HorizontalAlign textAlign = HorizontalAlign.LEFT;
	private VerticalAlign textVerticalAlign = VerticalAlign.TOP;
	private int topTextPadding = DEFAULT_TEXT_PADDING;
	private int leftTextPadding = DEFAULT_TEXT_PADDING;
	private int bottomTextPadding = DEFAULT_TEXT_PADDING;
	private int rightTextPadding = DEFAULT_TEXT_PADDING;
	private int textLineSpace = 0;
	private boolean textUneditable = false;

	/**
	 * Starts as "bottom-top" in the constructor and is changed only through setGradientTypeName.
	 */
	private String gradientTypeName;

	/**
	 * Alpha values are percentages from 0 to 100; the frame, fill and text setters clamp input
	 * into that range.
	 */
	private int frameAlpha = 100;
	private int fillAlpha = 100;
	private int textAlpha = 100;
	private int shadowAlpha = 50;


	/**
	 * Rotation is in degrees, as flipVertical adds 180 to it.
	 */
	private double rotation = 0.0;

	private boolean flip = false;
	/**
	 * Snapshots taken by beginEditting and read by cancelEditting and endEditting; they are
	 * transient, so they are not serialized.
	 */
	private transient Point2D oldRotationCenter;
	private transient double oldRotation;

	/**
	 * Bound to this shape instance, so it is rebuilt in clone and readObject instead of being
	 * copied or serialized.
	 */
	private transient RotationTransformImpl rotationTransform = new RotationTransformImpl(this);

	/**
	 * Constructor
	 * 
	 * @param object
	 */
	public AbstractDefaultObjectShape(T object) {
		super(object);
		gradientTypeName = "bottom-top";
	}

	/**
	 * Clone
	 */
	@Override
	public Object clone() {
		@SuppressWarnings("unchecked")
		AbstractDefaultObjectShape<T> shape = (AbstractDefaultObjectShape) super.clone();
		// A new transform is built around the clone so that it works on the clone and not on this
		// shape.
		shape.rotationTransform = new RotationTransformImpl(shape);
		// A fresh array keeps later setText calls on either shape from changing the other's
		// searchable text.
		shape.searchableText = new String[] { shape.text };
		return shape;
	}

	/**
	 * The rotation transform is transient, so its center point is written separately.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The default fields go first, then the center, and readObject reads them in the same
		// order.
		out.defaultWriteObject();

		Point2D center = getRotationTransform().getRotationCenterPoint();
		out.writeObject( center );
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// The transform must exist before the center is applied; a null center leaves it in its
		// freshly built state.
		rotationTransform = new RotationTransformImpl(this);

		Point2D center = (Point2D) in.readObject();
		if (center != null) {
			rotationTransform.updateTransform( center );
		}
	}



	@Override
	public void beginEditting() {
		super.beginEditting();
		// Record the rotation and center so cancelEditting can restore both.
		oldRotation = rotation;
		oldRotationCenter = getRotationTransform().getRotationCenterPoint();
	}


	@Override
	public void cancelEditting() {
		super.cancelEditting();
		rotation = oldRotation;
		// Putting back the saved center keeps the transform in step with the restored rotation.
		getRotationTransform().updateTransform( oldRotationCenter );
	}

	@Override
	public void endEditting() {
		super.endEditting();

		// One event covers the whole edit, from the rotation saved at beginEditting to the current
		// one, whatever steps happened in between.
		firePropertyChange("rotation", oldRotation, rotation);
	}


	@Override
	public void invalidateTransform() {
		super.invalidateTransform();
		// The rotation transform is invalidated together with the inherited transform so that
		// neither keeps stale geometry.
		rotationTransform.invalidateTransform();
	}


	@Override
	public void setLineColor(Color color) {
		Color oldValue = lineColor;
		lineColor = color;

		firePropertyChange("lineColor", oldValue, lineColor);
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
		// Null is stored as an empty string, so getText and the searchable text never hold null.
		if (text == null) text = "";
		String oldValue = this.text;
		this.text = text;
		// Keeps the searchable text in step with the text before listeners are told.
		searchableText[0] = text;

		firePropertyChange("text", oldValue, text);
	}


	@Override
	public String[] getSearchableText() {
		return searchableText;
	}


	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public void setFont(Font font) {
		Font oldValue = this.font;
		this.font = font;

		firePropertyChange("font", oldValue, font);
	}

	@Override
	public Color getTextColor() {
		return textColor;
	}

	@Override
	public void setTextColor(Color textColor) {
		Color oldValue = this.textColor;
		this.textColor = textColor;

		firePropertyChange("textColor", oldValue, textColor);
	}



	@Override
	public HorizontalAlign getTextAlign() {
		return textAlign;
	}

	@Override
	public void setTextAlign(HorizontalAlign align) {
		HorizontalAlign oldValue = this.textAlign;
		this.textAlign = align;

		firePropertyChange("textAlign", oldValue, align);
	}


	@Override
	public VerticalAlign getTextVerticalAlign() {
		return textVerticalAlign;
	}

	@Override
	public void setTextVerticalAlign(VerticalAlign textVerticalAlign) {
		VerticalAlign oldValue = this.textVerticalAlign;
		this.textVerticalAlign = textVerticalAlign;

		firePropertyChange("textVerticalAlign", oldValue, textVerticalAlign);
	}

	@Override
	public int getLeftTextPadding() {
		return leftTextPadding;
	}

	@Override
	public void setLeftTextPadding(int leftTextPadding) {
		int oldValue = this.leftTextPadding;
		this.leftTextPadding = leftTextPadding;

		firePropertyChange("leftTextPadding", oldValue, leftTextPadding);
	}

	@Override
	public int getTopTextPadding() {
		return topTextPadding;
	}

	@Override
	public void setTopTextPadding(int topTextPadding) {
		int oldValue = this.topTextPadding;
		this.topTextPadding = topTextPadding;

		firePropertyChange("topTextPadding", oldValue, topTextPadding);
	}

	@Override
	public int getRightTextPadding() {
		return rightTextPadding;
	}

	@Override
	public void setRightTextPadding(int rightTextPadding) {
		int oldValue = this.rightTextPadding;
		this.rightTextPadding = rightTextPadding;

		firePropertyChange("rightTextPadding", oldValue, rightTextPadding);
	}

	@Override
	public int getBottomTextPadding() {
		return bottomTextPadding;
	}

	@Override
	public void setBottomTextPadding(int bottomTextPadding) {
		int oldValue = this.bottomTextPadding;
		this.bottomTextPadding = bottomTextPadding;

		firePropertyChange("bottomTextPadding", oldValue, bottomTextPadding);
	}

	public Insets getTextPadding() {
		// Insets takes top, left, bottom, right, which is the order of the getters here.
		return new Insets(getTopTextPadding(), getLeftTextPadding(), getBottomTextPadding(), getRightTextPadding());
	}




	@Override
	public int getTextLineSpace() {
		return textLineSpace;
	}

	@Override
	public void setTextLineSpace(int textLineSpace) {
		int oldValue = this.textLineSpace;
		this.textLineSpace = textLineSpace;

		firePropertyChange("textLineSpace", oldValue, textLineSpace);
	}


	@Override
	public boolean isShadow() {
		return shadow;
	}

	@Override
	public void setShadow(boolean shadow) {
		boolean oldValue = this.shadow;
		this.shadow = shadow;

		firePropertyChange("shadow", oldValue, shadow);
	}

	@Override
	public boolean isDrawFrame() {
		return drawFrame;
	}

	@Override
	public void setDrawFrame(boolean draw) {
		boolean oldValue = drawFrame;
		drawFrame = draw;
		firePropertyChange("drawFrame", oldValue, draw);
	}

	@Override
	public boolean isFill() {
		return fill;
	}

	@Override
	public void setFill(boolean fill) {
		boolean oldValue = this.fill;
		this.fill = fill;

		firePropertyChange("fill", oldValue, fill);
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
		return fillColor2;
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

	/**
	 * 名前で表す
	 *
	 */
	@Override
	public String getGradientTypeName() {
		return gradientTypeName;
	}
	@Override
	public void setGradientTypeName(String gradientTypeName) {
		String oldValue = this.gradientTypeName;
		this.gradientTypeName = gradientTypeName;

		firePropertyChange("gradientTypeName", oldValue, gradientTypeName);
	}

	@Override
	public Color getShadowColor() {
		return shadowColor;
	}

	@Override
	public void setShadowColor(Color shadowColor) {
		Color oldValue = this.shadowColor;
		this.shadowColor = shadowColor;

		firePropertyChange("shadowColor", oldValue, shadowColor);
	}

	public int getShadowAlpha() {
		return shadowAlpha;
	}

	public void setShadowAlpha(int shadowAlpha) {
		double oldValue = this.shadowAlpha;
		this.shadowAlpha = shadowAlpha;

		firePropertyChange("shadowAlpha", oldValue, shadowAlpha);
	}


	@Override
	public int getShadowOffset() {
		return shadowOffset;
	}

	@Override
	public void setShadowOffset(int shadowSize) {
		int oldValue = this.shadowOffset;
		this.shadowOffset = shadowSize;

		firePropertyChange("shadowOffset", oldValue, shadowSize);
	}


	@Override
	public int getLineWidth() {
		return lineWidth;
	}

	@Override
	public void setLineWidth(int lineWidth) {
		int oldValue = this.lineWidth;
		this.lineWidth = lineWidth;

		firePropertyChange("lineWidth", oldValue, lineWidth);
	}

	@Override
	public LineStroke getLineType() {
		return lineType;
	}

	@Override
	public void setLineType(LineStroke lineStroke) {
		LineStroke oldValue = lineType;
		lineType = lineStroke;

		firePropertyChange("lineType", oldValue, lineStroke);
	}



	/**
	 * @return frameAlpha(0-100)
	 */
	@Override
	public int getFrameAlpha() {
		return frameAlpha;
	}

	/**
	 * @param alpha(0-100)
	 */
	@Override
	public void setFrameAlpha(int alpha) {
		int oldValue = this.frameAlpha;
		// Input is clamped before storing and firing, so 150 becomes 100 and -5 becomes 0, and the
		// event reports the clamped value.
		if (alpha < 0) alpha = 0;
		if (alpha > 100) alpha = 100;
		this.frameAlpha = alpha;

		firePropertyChange("frameAlpha", oldValue, alpha);
	}

	/**
	 * @return textAlpha(0-100)
	 */
	@Override
	public int getTextAlpha() {
		return textAlpha;
	}

	/**
	 * @param alpha(0-100)
	 */
	@Override
	public void setTextAlpha(int alpha) {
		int oldValue = this.textAlpha;
		// Same 0 to 100 clamp as the frame alpha.
		if (alpha < 0) alpha = 0;
		if (alpha > 100) alpha = 100;
		this.textAlpha = alpha;

		firePropertyChange("textAlpha", oldValue, alpha);
	}

	/**
	 * @return fillAlpha(0-100)
	 */
	@Override
	public int getFillAlpha() {
		return fillAlpha;
	}

	/**
	 * @param alpha(0-100)
	 */
	@Override
	public void setFillAlpha(int alpha) {
		int oldValue = this.fillAlpha;
		// Same 0 to 100 clamp as the frame alpha.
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
		this.textUneditable = textEditable;

		firePropertyChange("textUneditable", oldValue, textEditable);
	}


	@Override
	public RotationTransform getRotationTransform() {
		return rotationTransform;
	}

	@Override
	public void setRotationCenterPoint(Point2D center) {
		// A null center is ignored and leaves the current transform as it is.
		if (center == null) return;
		rotationTransform.updateTransform( center );
	}

	@Override
	public Point2D getRotationCenterPoint() {
		Point2D center = rotationTransform.getRotationCenterPoint();
		// The point is cloned so a caller who changes it cannot move the transform's center.
		return (center != null) ? (Point2D) center.clone() : null;
	}


	protected void fireRotationCenterPointChangeEvent(Point2D oldValue) {
		// The new value is read through getRotationCenterPoint, so listeners get a copy of the
		// current center.
		firePropertyChange("rotationCenterPoint", oldValue, getRotationCenterPoint());
	}



	/**
	 * 回転中心を返します。
	 * 
	 * @return
	 */
	abstract protected Point2D newRotationCenterPoint();



	/**
	 * Asks the subclass for a center and applies it; if the subclass returns null, the transform
	 * is left unchanged.
	 */
	public void updateRotationTransform() {
		Point2D center = newRotationCenterPoint();
		setRotationCenterPoint( center );
	}


	@Override
	public void setRotation(double rotation) {
		double oldValue = this.rotation;
		this.rotation = rotation;
		// The event fires first, then the center is recalculated and the transform invalidated, so
		// the new rotation is in place before the geometry is rebuilt.
		firePropertyChange("rotation", oldValue, rotation);

		updateRotationTransform();
		invalidateTransform();
	}

	@Override
	public double getRotation() {
		return rotation;
	}

	@Override
	public void setFlip(boolean flip) {
		// Setting the current value again does nothing and fires no event.
		if (this.flip == flip) return;
		boolean oldValue = this.flip;
		this.flip = flip;
		firePropertyChange("flip", oldValue, flip);

		updateRotationTransform();
		invalidateTransform();
	}

	@Override
	public boolean isFlip() {
		return flip;
	}

	@Override
	public void flipHorizontal() {
		// A horizontal flip only toggles the flip flag; the rotation stays as it is.
		setFlip(!flip);
	}

	@Override
	public void flipVertical() {
		// A vertical flip is a horizontal flip plus a half turn.
		double rotation = this.rotation + 180.0;
		setFlip(!flip);
		// The flip is toggled before the new rotation is set, so the center and transform are
		// recomputed for the flip first and then again for the new angle.
		setRotation(rotation > 360 ? rotation - 360.0 : rotation);
	}

}
