/*
 * Forwards the styling and text properties of a default object shape to the
 * AbstractDefaultObjectShape returned by getShape(). These cover the frame line, text font and
 * alignment, padding, line spacing, shadow, fill, gradient and the three alpha values. Every
 * method here is a one-line pass-through with no checks, conversion or caching, so the wrapped
 * shape alone decides which values it accepts. Subclasses supply the shape. The base class
 * PObjectShapeImpl handles bounds, location, hit tests and the plugin proxy through the same
 * getShape().
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.awt.Color;
import java.awt.Font;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PDefaultObjectShape;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;
import jp.drarelor.inkpod.shape.AbstractDefaultObjectShape;

public abstract class PDefaultObjectShapeImpl<T extends MapObject<T>> extends PObjectShapeImpl<T>
        implements PDefaultObjectShape {

    /**
     * Redeclared with the narrower AbstractDefaultObjectShape<T> return type so the styling calls
     * below compile. The base class's calls reach the same object through this override.
     */
    @Override
    protected abstract AbstractDefaultObjectShape<T> getShape();

    @Override
    public void setLineColor(final Color color) {
        getShape().setLineColor(color);
    }

    @Override
    public Color getLineColor() {
        return getShape().getLineColor();
    }

    @Override
    public void setText(final String text) {
        // Only the setter lives here; getText comes from PObjectShapeImpl, and both reach the same
        // wrapped shape.
        getShape().setText(text);
    }

    @Override
    public Font getFont() {
        return getShape().getFont();
    }

    @Override
    public void setFont(final Font font) {
        getShape().setFont(font);
    }

    @Override
    public Color getTextColor() {
        return getShape().getTextColor();
    }

    @Override
    public void setTextColor(final Color textColor) {
        getShape().setTextColor(textColor);
    }

    @Override
    public HorizontalAlign getTextAlign() {
        return getShape().getTextAlign();
    }

    @Override
    public void setTextAlign(final HorizontalAlign textAlign) {
        // Alignment enums go to the shape exactly as given; this layer does no null check.
        getShape().setTextAlign(textAlign);
    }

    @Override
    public VerticalAlign getTextVerticalAlign() {
        return getShape().getTextVerticalAlign();
    }

    @Override
    public void setTextVerticalAlign(final VerticalAlign textVerticalAlign) {
        getShape().setTextVerticalAlign(textVerticalAlign);
    }

    @Override
    public int getLeftTextPadding() {
        return getShape().getLeftTextPadding();
    }

    @Override
    public void setLeftTextPadding(final int leftTextPadding) {
        // Each of the four padding setters passes its int unchanged; negative or large values are
        // not rejected at this layer.
        getShape().setLeftTextPadding(leftTextPadding);
    }

    @Override
    public int getTopTextPadding() {
        return getShape().getTopTextPadding();
    }

    @Override
    public void setTopTextPadding(final int topTextPadding) {
        getShape().setTopTextPadding(topTextPadding);
    }

    @Override
    public int getRightTextPadding() {
        return getShape().getRightTextPadding();
    }

    @Override
    public void setRightTextPadding(final int rightTextPadding) {
        getShape().setRightTextPadding(rightTextPadding);
    }

    @Override
    public int getBottomTextPadding() {
        return getShape().getBottomTextPadding();
    }

    @Override
    public void setBottomTextPadding(final int bottomTextPadding) {
        getShape().setBottomTextPadding(bottomTextPadding);
    }

    @Override
    public int getTextLineSpace() {
        return getShape().getTextLineSpace();
    }

    @Override
    public void setTextLineSpace(final int textLineSpace) {
        getShape().setTextLineSpace(textLineSpace);
    }

    @Override
    public boolean isShadow() {
        return getShape().isShadow();
    }

    @Override
    public void setShadow(final boolean shadow) {
        // Shadow on/off, shadow color and shadow offset are separate properties; changing the flag
        // here does not touch the stored color or offset.
        getShape().setShadow(shadow);
    }

    @Override
    public boolean isDrawFrame() {
        return getShape().isDrawFrame();
    }

    @Override
    public void setDrawFrame(final boolean draw) {
        getShape().setDrawFrame(draw);
    }

    @Override
    public boolean isFill() {
        return getShape().isFill();
    }

    @Override
    public void setFill(final boolean fill) {
        // The fill flag and the fill colors are set independently, so a color set while fill is
        // off is still stored.
        getShape().setFill(fill);
    }

    @Override
    public Color getFillColor() {
        return getShape().getFillColor();
    }

    @Override
    public void setFillColor(final Color fillColor) {
        getShape().setFillColor(fillColor);
    }

    @Override
    public Color getFillColor2() {
        return getShape().getFillColor2();
    }

    @Override
    public void setFillColor2(final Color fillColor2) {
        getShape().setFillColor2(fillColor2);
    }

    @Override
    public boolean isGradient() {
        return getShape().isGradient();
    }

    @Override
    public void setGradient(final boolean gradient) {
        // The gradient flag and its type are separate settings. The type travels as a name string
        // and is not checked against any list here.
        getShape().setGradient(gradient);
    }

    @Override
    public String getGradientTypeName() {
        return getShape().getGradientTypeName();
    }

    @Override
    public void setGradientTypeName(final String gradientTypeName) {
        getShape().setGradientTypeName(gradientTypeName);
    }

    @Override
    public Color getShadowColor() {
        return getShape().getShadowColor();
    }

    @Override
    public void setShadowColor(final Color shadowColor) {
        getShape().setShadowColor(shadowColor);
    }

    @Override
    public int getShadowOffset() {
        return getShape().getShadowOffset();
    }

    @Override
    public void setShadowOffset(final int shadowSize) {
        getShape().setShadowOffset(shadowSize);
    }

    @Override
    public int getLineWidth() {
        return getShape().getLineWidth();
    }

    @Override
    public void setLineWidth(final int lineWidth) {
        getShape().setLineWidth(lineWidth);
    }

    @Override
    public LineStroke getLineType() {
        return getShape().getLineType();
    }

    @Override
    public void setLineType(final LineStroke lineStroke) {
        getShape().setLineType(lineStroke);
    }

    @Override
    public int getFrameAlpha() {
        return getShape().getFrameAlpha();
    }

    @Override
    public void setFrameAlpha(final int alpha) {
        // The three alpha setters store frame, text and fill alpha separately, and this layer
        // applies no range limit to the int.
        getShape().setFrameAlpha(alpha);
    }

    @Override
    public int getTextAlpha() {
        return getShape().getTextAlpha();
    }

    @Override
    public void setTextAlpha(final int alpha) {
        getShape().setTextAlpha(alpha);
    }

    @Override
    public int getFillAlpha() {
        return getShape().getFillAlpha();
    }

    @Override
    public void setFillAlpha(final int alpha) {
        getShape().setFillAlpha(alpha);
    }

    @Override
    public boolean isTextUneditable() {
        return getShape().isTextUneditable();
    }

    @Override
    public void setTextUneditable(final boolean textUneditable) {
        // Stores the flag on the shape only; setText in this class does not check it, so the flag
        // does not block calls made through this wrapper.
        getShape().setTextUneditable(textUneditable);
    }

}
