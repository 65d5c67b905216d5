/*
 * Holds the drawing style and text settings shared by shape classes: frame line, fill with
 * optional second color and gradient, shadow, text with font, alignment, padding and line spacing,
 * and percentage alphas for frame, fill and text. Every setter stores its value and then reports
 * the old and new value through the inherited firePropertyChange under the property's name. A
 * lazily built inner view hands these text settings to a renderer by reading the live fields on
 * every call. An abstract inner editor target runs a start, commit or cancel cycle over the shared
 * textEditting flag and writes committed text back through setText.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.objectinfo.ObjectInfo;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospector;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.renderer.TextRenderingInfo;

public abstract class AbstractDefaultObjectShape<T extends DrawObject<T>> extends
        AbstractObjectShape<T> {

    public static final Color DEFAULT_LINE_COLOR = Color.LIGHT_GRAY;

    public static final Color DEFAULT_FILL_COLOR = new Color(224,224,224);

    public static final Color DEFAULT_FILL_COLOR2 = Color.WHITE;

    /**
     * Color(int) takes only RGB bits and makes the color opaque, so 0 gives opaque black.
     */
    public static final Color DEFAULT_TEXT_COLOR = new Color(0);

    public static final Color DEFAULT_SHADOW_COLOR = Color.LIGHT_GRAY;

    /**
     * Used as the starting value for all four text padding sides.
     */
    public static final int DEFAULT_TEXT_PADDING = 5;

    public static final Font DEFAULT_FONT = new Font("SansSerif",Font.PLAIN,12);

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
     * Slot 0 always mirrors text: setText writes it and clone rebuilds the array around the copied
     * text.
     */
    private String[] searchableText = new String[] { text };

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
     * Has no initializer; the constructor sets the starting gradient type name.
     */
    private String gradientTypeName;

    /**
     * Alpha fields are percentages; the setters clamp them to 0..100 and each starts fully opaque
     * at 100.
     */
    private int frameAlpha = 100;

    private int fillAlpha = 100;

    private int textAlpha = 100;

    /**
     * Transient, so Java serialization skips it; only ShapeTextEditorTarget changes it, to mark
     * that an edit session is open.
     */
    private transient boolean textEditting = false;

    /**
     * Transient and created on first use by getTextRenderingInfo, so it is rebuilt after
     * deserialization or cloning.
     */
    private transient TextRenderingInfo textRenderingInfo = null;

    public AbstractDefaultObjectShape(T object) {
        super(object);
        gradientTypeName = "bottom-top";
    }

    /**
     * The rendering info is an inner-class instance bound to the object that created it, so a copy
     * that kept it would read the original shape's fields. Clearing it makes the copy build its
     * own. The new array gives the copy its own search slot, so setText on one shape cannot change
     * the other's searchable text.
     */
    public Object clone() throws CloneNotSupportedException {
       AbstractDefaultObjectShape<T> newShape = (AbstractDefaultObjectShape<T>)super.clone();
       newShape.textRenderingInfo = null;
       newShape.searchableText = new String[] { newShape.text };
       return newShape;
    }

    public void setLineColor(Color color) {
        Color oldValue = lineColor;
        lineColor = color;
        firePropertyChange("lineColor", oldValue, lineColor);
    }

    public Color getLineColor() {
        return lineColor;
    }

    public String getText() {
        return text;
    }

    /**
     * A null argument becomes the empty string, so text and searchableText[0] never hold null
     * after this call; the event carries the replaced value.
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        String oldValue = this.text;
        this.text = text;
        searchableText[0] = text;
        firePropertyChange("text", oldValue, text);
    }

    /**
     * Returns the live array rather than a copy, so a caller holding it sees later setText changes
     * in slot 0.
     */
    public String[] getSearchableText() {
        return searchableText;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        Font oldValue = this.font;
        this.font = font;
        firePropertyChange("font", oldValue, font);
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        Color oldValue = this.textColor;
        this.textColor = textColor;
        firePropertyChange("textColor", oldValue, textColor);
    }

    public HorizontalAlign getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(HorizontalAlign textAlign) {
        HorizontalAlign oldValue = this.textAlign;
        this.textAlign = textAlign;
        firePropertyChange("textAlign", oldValue, textAlign);
    }

    public VerticalAlign getTextVerticalAlign() {
        return textVerticalAlign;
    }

    public void setTextVerticalAlign(VerticalAlign textVerticalAlign) {
        VerticalAlign oldValue = this.textVerticalAlign;
        this.textVerticalAlign = textVerticalAlign;
        firePropertyChange("textVerticalAlign", oldValue, textVerticalAlign);
    }

    public int getLeftTextPadding() {
        return leftTextPadding;
    }

    public void setLeftTextPadding(int leftTextPadding) {
        int oldValue = this.leftTextPadding;
        this.leftTextPadding = leftTextPadding;
        firePropertyChange("leftTextPadding", oldValue, leftTextPadding);
    }

    public int getTopTextPadding() {
        return topTextPadding;
    }

    public void setTopTextPadding(int topTextPadding) {
        int oldValue = this.topTextPadding;
        this.topTextPadding = topTextPadding;
        firePropertyChange("topTextPadding", oldValue, topTextPadding);
    }

    public int getRightTextPadding() {
        return rightTextPadding;
    }

    public void setRightTextPadding(int rightTextPadding) {
        int oldValue = this.rightTextPadding;
        this.rightTextPadding = rightTextPadding;
        firePropertyChange("rightTextPadding", oldValue, rightTextPadding);
    }

    public int getBottomTextPadding() {
        return bottomTextPadding;
    }

    public void setBottomTextPadding(int bottomTextPadding) {
        int oldValue = this.bottomTextPadding;
        this.bottomTextPadding = bottomTextPadding;
        firePropertyChange("bottomTextPadding", oldValue, bottomTextPadding);
    }

    public int getTextLineSpace() {
        return textLineSpace;
    }

    public void setTextLineSpace(int textLineSpace) {
        int oldValue = this.textLineSpace;
        this.textLineSpace = textLineSpace;
        firePropertyChange("textLineSpace", oldValue, textLineSpace);
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        boolean oldValue = this.shadow;
        this.shadow = shadow;
        firePropertyChange("shadow", oldValue, shadow);
    }

    public boolean isDrawFrame() {
        return drawFrame;
    }

    public void setDrawFrame(boolean draw) {
        boolean oldValue = drawFrame;
        drawFrame = draw;
        firePropertyChange("drawFrame", oldValue, draw);
    }

    public boolean isFill() {
        return fill;
    }

    public void setFill(boolean fill) {
        boolean oldValue = this.fill;
        this.fill = fill;
        firePropertyChange("fill", oldValue, fill);
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        Color oldValue = this.fillColor;
        this.fillColor = fillColor;
        firePropertyChange("fillColor", oldValue, fillColor);
    }

    public Color getFillColor2() {
        return fillColor2;
    }

    public void setFillColor2(Color fillColor2) {
        Color oldValue = this.fillColor2;
        this.fillColor2 = fillColor2;
        firePropertyChange("fillColor2", oldValue, fillColor2);
    }

    public boolean isGradient() {
        return gradient;
    }

    public void setGradient(boolean gradient) {
        boolean oldValue = this.gradient;
        this.gradient = gradient;
        firePropertyChange("gradient", oldValue, gradient);
    }

    public String getGradientTypeName() {
        return gradientTypeName;
    }

    public void setGradientTypeName(String gradientTypeName) {
        String oldValue = this.gradientTypeName;
        this.gradientTypeName = gradientTypeName;
        firePropertyChange("gradientTypeName", oldValue, gradientTypeName);
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(Color shadowColor) {
        Color oldValue = this.shadowColor;
        this.shadowColor = shadowColor;
        firePropertyChange("shadowColor", oldValue, shadowColor);
    }

    public int getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowOffset(int shadowSize) {
        int oldValue = this.shadowOffset;
        this.shadowOffset = shadowSize;
        firePropertyChange("shadowOffset", oldValue, shadowSize);
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        int oldValue = this.lineWidth;
        this.lineWidth = lineWidth;
        firePropertyChange("lineWidth", oldValue, lineWidth);
    }

    public LineStroke getLineType() {
        return lineType;
    }

    public void setLineType(LineStroke lineStroke) {
        LineStroke oldValue = this.lineType;
        this.lineType = lineStroke;
        firePropertyChange("lineType", oldValue, lineStroke);
    }

    public int getFrameAlpha() {
        return frameAlpha;
    }

    /**
     * Out-of-range input is clamped before it is stored and reported: setFrameAlpha(150) stores
     * 100 and fires with 100, setFrameAlpha(-5) stores 0. The old value is read before clamping.
     */
    public void setFrameAlpha(int alpha) {
        int oldValue = this.frameAlpha;
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 100) {
            alpha = 100;
        }
        this.frameAlpha = alpha;
        firePropertyChange("frameAlpha", oldValue, alpha);
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    /**
     * Clamps to 0..100 the same way as setFrameAlpha.
     */
    public void setTextAlpha(int alpha) {
        int oldValue = this.textAlpha;
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 100) {
            alpha = 100;
        }
        this.textAlpha = alpha;
        firePropertyChange("textAlpha", oldValue, alpha);
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    /**
     * Clamps to 0..100 the same way as setFrameAlpha.
     */
    public void setFillAlpha(int alpha) {
        int oldValue = this.fillAlpha;
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 100) {
            alpha = 100;
        }
        this.fillAlpha = alpha;
        firePropertyChange("fillAlpha", oldValue, alpha);
    }

    public boolean isTextUneditable() {
        return textUneditable;
    }

    /**
     * Stores the argument as given into textUneditable; when true,
     * ShapeTextEditorTarget.isTextEditable returns false.
     */
    public void setTextUneditable(boolean textEditable) {
        boolean oldValue = this.textUneditable;
        this.textUneditable = textEditable;
        firePropertyChange("textUneditable", oldValue, textEditable);
    }

    /**
     * Read-only view for the renderer that keeps no copies of the settings; each getter goes back
     * to the enclosing shape, so style changes show up without rebuilding this object.
     */
    private class DefaultObjectTextRenderingInfo implements TextRenderingInfo {

        public VerticalAlign getVerticalAlign() {
            return getTextVerticalAlign();
        }

        public Color getTextColor() {
            return AbstractDefaultObjectShape.this.getTextColor();
        }

        public Color getLineColor() {
            return AbstractDefaultObjectShape.this.getLineColor();
        }

        public int getTextAlpha() {
            return AbstractDefaultObjectShape.this.getTextAlpha();
        }

        /**
         * The renderer's line alpha comes from the frame alpha setting.
         */
        public int getLineAlpha() {
            return AbstractDefaultObjectShape.this.getFrameAlpha();
        }

        /**
         * One Insets object is reused and overwritten on every getInsets call, so an Insets
         * returned earlier changes when getInsets is called again.
         */
        private Insets textPadding = new Insets(0, 0, 0, 0);

        public Insets getInsets() {
            textPadding.left = leftTextPadding;
            textPadding.top = topTextPadding;
            textPadding.right = rightTextPadding;
            textPadding.bottom = bottomTextPadding;
            return textPadding;
        }

        public int getLineSpace() {
            return getTextLineSpace();
        }

        public HorizontalAlign getHorizontalAlign() {
            return getTextAlign();
        }

        public Font getFont() {
            return AbstractDefaultObjectShape.this.getFont();
        }
    }

    public boolean isTextEditting() {
        return textEditting;
    }

    /**
     * Builds the view once and then returns the same instance; clone resets it to null.
     */
    public TextRenderingInfo getTextRenderingInfo() {
        if (textRenderingInfo == null) {
            textRenderingInfo = new DefaultObjectTextRenderingInfo();
        }
        return textRenderingInfo;
    }

    /**
     * Adapter that a text editor works through: reads and writes go to the enclosing shape's
     * properties, and the edit-state methods share its textEditting flag. Subclasses supply the
     * rest of TextEditorTarget.
     */
    protected abstract class ShapeTextEditorTarget implements TextEditorTarget {

        private ObjectPropertyDescriptor textPropertyDescriptor;

        public boolean isTextEditable() {
            return !isTextUneditable();
        }

        public DrawObject getObject() {
            return AbstractDefaultObjectShape.this.getObject();
        }

        public String getText() {
            return AbstractDefaultObjectShape.this.getText();
        }

        public void setText(String text) {
            AbstractDefaultObjectShape.this.setText(text);
        }

        public Font getFont() {
            return AbstractDefaultObjectShape.this.getFont();
        }

        public void setFont(Font font) {
            AbstractDefaultObjectShape.this.setFont(font);
        }

        public Color getTextColor() {
            return AbstractDefaultObjectShape.this.getTextColor();
        }

        /**
         * Goes through the shared rendering info, so it returns the same reused Insets object that
         * renderer calls overwrite.
         */
        public Insets getTextPadding() {
            return getTextRenderingInfo().getInsets();
        }

        public HorizontalAlign getHorizontalAlign() {
            return getTextAlign();
        }

        public void setHorizontalAlign(HorizontalAlign align) {
            setTextAlign(align);
        }

        public VerticalAlign getVerticalAlign() {
            return getTextVerticalAlign();
        }

        public void setVerticalAlign(VerticalAlign align) {
            setTextVerticalAlign(align);
        }

        /**
         * Opens a session only when none is open; a second startEdit before edited or canceled
         * returns false and changes nothing.
         */
        public boolean startEdit() {
            if (textEditting) {
                return false;
            }
            textEditting = true;
            return true;
        }


        /**
         * Applies the text only when a session is open. The flag is cleared before setText, so
         * listeners reacting to the text event already see editing ended. Without an open session
         * the text is dropped and false is returned.
         */
        public boolean edited(String text) {
            if (!textEditting) {
                return false;
            }
            textEditting = false;
            setText(text);
            return true;
        }

        /**
         * Ends an open session without touching the text; returns false if no session was open.
         */
        public boolean canceled() {
            if (!textEditting) {
                return false;
            }
            textEditting = false;
            return true;
        }

        /**
         * Every text is accepted; the component argument is not used here.
         */
        public boolean validate(String text, Component component) {
            return true;
        }

        /**
         * Looks up the descriptor for the "text" property in the introspection info of the shape's
         * runtime class and caches it. If no descriptor matches, the field stays null and the scan
         * repeats on each call, returning null.
         */
        public ObjectPropertyDescriptor getPropertyDescriptor() {
            if (textPropertyDescriptor == null) {
                ObjectInfo objectInfo;
                try {
                    objectInfo = ObjectIntrospector.getObjectInfo(AbstractDefaultObjectShape.this
                            .getClass());
                } catch (ObjectIntrospectorException e) {
                    // An introspection failure is rethrown as an Error wrapping the cause, so
                    // callers need no checked handling.
                    throw new Error(e);
                }
                ObjectPropertyDescriptor[] descriptors = objectInfo.getPropertyDescriptors();
                // The loop does not stop at the first match, so if several descriptors are named
                // "text" the last one wins.
                for (ObjectPropertyDescriptor descriptor : descriptors) {
                    if (descriptor.getPropertyName().equals("text")) {
                        textPropertyDescriptor = descriptor;
                    }
                }
            }
            return textPropertyDescriptor;
        }
    }
}
