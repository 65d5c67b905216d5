/*
 * Adapts an AbstractDefaultObjectShape to the text-editor interface by forwarding each text
 * property read and write to the shape held since construction. Editability is the inverse of the
 * shape's text-uneditable flag. Validation accepts any text and no background paint is supplied.
 * Subclasses finish the abstract contract and may override these defaults.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;

import jp.drarelor.inkpod.pi.PFrame;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractDefaultObjectShape;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

/**
 * Text editor that reads and writes the text properties of an AbstractDefaultObjectShape.
 */
public abstract class DefaultTextEditor<S extends AbstractDefaultObjectShape> extends AbstractTextEditor implements TextEditor {

    /**
     * The shape whose text properties are read and written; fixed at construction.
     */
    private S shape;
    
    public DefaultTextEditor(S shape) {
        this.shape = shape;
    }
    
    @Override
    public boolean isEditable() {
        return !shape.isTextUneditable();
    }
    
    @Override
    public final S getShape() {
        return this.shape;
    }
    
    @Override
    public String getText() {
        return shape.getText();
    }
    
    @Override
    public void setText(String text) {
        shape.setText(text);
    }
    
    @Override
    public Font getFont() {
        return shape.getFont();
    }

    @Override
    public void setFont(Font font) {
        shape.setFont(font);
    }

    @Override
    public Color getTextColor() {
        return shape.getTextColor();
    }
    
    @Override
    public void setTextColor(Color color) {
        shape.setTextColor(color);
    }

    /**
     * One Insets instance is reused: each getTextPadding call overwrites its four fields from the
     * shape and returns the same object, so a caller that keeps it sees the values of the latest
     * call.
     */
    private Insets padding = new Insets(0, 0, 0, 0);
    @Override
    public Insets getTextPadding() {
        padding.left = shape.getLeftTextPadding();
        padding.right = shape.getRightTextPadding();
        padding.top = shape.getTopTextPadding();
        padding.bottom = shape.getBottomTextPadding();
        return padding;
    }

    @Override
    public HorizontalAlign getHorizontalAlign() {
        return shape.getTextAlign();
    }

    @Override
    public void setHorizontalAlign(HorizontalAlign align) {
        shape.setTextAlign(align);
    }
    
    @Override
    public VerticalAlign getVerticalAlign() {
        return shape.getTextVerticalAlign();
    }

    @Override
    public void setVerticalAlign(VerticalAlign align) {
        shape.setTextVerticalAlign(align);
    }
    
    @Override
    public boolean validate(String text, PFrame frame) {
        // Any text is accepted, whatever the frame.
        return true;
    }
    
    @Override
    public Paint getBackgroundPaint(EditorViewConfiguration viewConfiguration) {
        // Null means no background paint; NodeShapeTextEditor overrides this with the shape's
        // fill.
        return null;
    }
    
}
