/*
 * Declares what an in-place text editor needs from a shape's text area: its bounds, text, colour,
 * font, padding, background paint and alignment, plus calls to start, finish, cancel and validate
 * an edit.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.PFrame;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public interface TextEditor {

	IObjectShape getShape();
	
	boolean isEditable();
	
	Rectangle2D getBounds();

	void updateBounds(Rectangle2D bounds);

	Color getTextColor();
	
	void setTextColor(Color color);
	
	Font getFont();
	
	void setFont(Font font);
	
	String getText();
	
	void setText(String text);
	
	Insets	getTextPadding();
	
	/**
	 * The background paint depends on the editor view configuration passed in.
	 */
	Paint	getBackgroundPaint(EditorViewConfiguration context);
	
	boolean	startEdit();
	
	boolean	isEditting();
	
	void	edited(String text);

	void	canceled();
	
	boolean	validate(String text, PFrame frame);
	
	HorizontalAlign getHorizontalAlign();
	
	void setHorizontalAlign(HorizontalAlign horizontalAlign);
	
	VerticalAlign getVerticalAlign();
	
	void setVerticalAlign(VerticalAlign verticalAlign);
}
