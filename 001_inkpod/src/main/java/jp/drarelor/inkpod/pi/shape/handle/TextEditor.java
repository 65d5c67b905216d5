package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.PFrame;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

/**
 * interface for text editor handle.
 *
 */
public interface TextEditor {
    /**
     * Shape whose text this editor changes.
     */
    IObjectShape getShape();

    /**
     * return true if target shape has been editable.
     * @return true if target shape has been editable.
     */
    boolean isEditable();

    /**
     * return actual bounds of the text editor.
     * user will drag handles to adjust location and size.
     * @return bounds of text editor.
     */
    public MapRectangle getBounds();

    /**
     * to update text bounds after its content has changed.
     * @param bounds new text content bounds.
     */
    void updateBounds(MapRectangle bounds);

    /**
     * to get text forground color
     * @return text forground color
     */
    public Color getTextColor();

    /**
     * to set text forground color
     * @param color text forground color
     */
    public void setTextColor(Color color);

    /**
     * to get font
     * @return font
     */
    public Font getFont();

    /**
     * to set font
     * @param font font
     */
    public void setFont(Font font);

    /**
     * to get text content
     * @return text content
     */
    public String getText();

    /**
     * to set text content
     * @param text text content
     */
    public void setText(String text);

    /**
     * returns text padding.
     * @return text padding.
     */
    public Insets getTextPadding();


    /**
     * Start edit action
     * @return true if start edit action succeed.
     */
    boolean startEdit();

    /**
     * return true if under editting
     * @return true if under editting
     */
    boolean isEditting();

    /**
     * End editing and invoke appropriate action to update edited content depends on its implementation.
     * @param action
     */
    void edited(String action);

    /**
     * Revert to original(non-edit) mode.
     */
    void canceled();

    /**
     * Validate the specified action and edit content and report errors to suppplied frame.
     * @param action
     * @param frame
     * @return true if it has been able to fix any validation errors.
     */
    boolean validate(String action, PFrame frame);

    /**
     * return text-alignment of horizontal direction
     * @return text-alignment of horizontal direction
     */
    HorizontalAlign getHorizontalAlign();

    /**
     * Set text-alignment of horizontal direction
     * @param align text-alignment of horizontal direction
     */
    void setHorizontalAlign(HorizontalAlign align);

    /**
     * return text-alignment of vertical direction
     * @return text-alignment of vertical direction
     */
    VerticalAlign getVerticalAlign();

    /**
     * Set text-alignment of vertical direction
     * @param align text-alignment of vertical direction
     */
    void setVerticalAlign(VerticalAlign align);

}
