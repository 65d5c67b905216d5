/*
 * The contract between an in-place text editor and the object it edits. It reports the object,
 * bounds, font, text colour, padding and alignment, and exposes setters for text, font and
 * alignment. Editing follows the calls startEdit, then edited with the new text or canceled, with
 * validate checking proposed text against a component.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyDescriptor;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public interface TextEditorTarget {
    public MapObject getObject();

    public boolean isTextEditable();

    public MapRectangle getBounds();

    public void updateBounds(MapRectangle newBounds);

    public Color getTextColor();

    public Font getFont();

    public void setFont(Font font);

    public String getText();

    public void setText(String text);

    public Insets getTextPadding();

    public boolean startEdit();

    public boolean edited(String editedText);

    public boolean canceled();

    public boolean validate(String newText, Component component);

    public HorizontalAlign getHorizontalAlign();

    public void setHorizontalAlign(HorizontalAlign align);

    public VerticalAlign getVerticalAlign();

    public void setVerticalAlign(VerticalAlign align);

    public ObjectPropertyDescriptor getPropertyDescriptor();
}
