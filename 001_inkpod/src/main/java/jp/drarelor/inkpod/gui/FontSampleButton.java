/*
 * A button that shows the chosen font's family and real point size, drawn in that family and style
 * at 12pt. A click opens the assigned JFontChooser, seeded with the current font, and applies the
 * choice only when the user confirms with OK. Each new font is announced as a "selectedFont"
 * property change.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import say.swing.JFontChooser;

/**
 * フォントを選択できるボタンです.
 * 
 * 
 */
public class FontSampleButton extends JButton {

	/**
	 * 選択したフォント.
	 */
	private Font selectedFont;

	/**
	 * フォントチューザ.
	 */
	private JFontChooser fontChooser;
	
	public FontSampleButton() {
		
		// Text is centred both in the button and relative to any icon.
		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setHorizontalTextPosition(SwingConstants.CENTER);

		this.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				chooseFont();
			}
		});
	}

	/**
	 * フォントを選択します.
	 * 
	 * @param font 選択するフォント.
	 */
	public void setSelectedFont(Font font) {
		// font must not be null, because its family is read below.
		Font oldValue =this.selectedFont;
		this.selectedFont = font;
		// 表示は 12pt 固定
		this.setFont(new Font(font.getFamily(), font.getStyle(), 12));
		// The label shows the real size, e.g. "Serif 18pt", while it is drawn at 12pt.
		String text = font.getFamily() + " " + font.getSize() + "pt";
		this.setText(text);
		this.setToolTipText(text);
		
		// Property change support skips the event when the old and new fonts are equal.
		firePropertyChange("selectedFont", oldValue, font);
	}

	/**
	 * 選択したフォントを取得します.
	 * 
	 * @return 選択したフォント.
	 */
	public Font getSelectedFont() {
		return this.selectedFont;
	}
	
	public void setFontChooser(JFontChooser fontChooser) {
		this.fontChooser = fontChooser;
	}
	
	public JFontChooser getFontChooser() {
		return this.fontChooser;
	}
	
	
	/**
	 * ユーザーにフォントを選択させます.
	 */
	protected void chooseFont() {

		// With no chooser set, a click does nothing.
		if (this.getFontChooser() == null) {
			return;
		}

		// 現在のフォントを初期値に設定
		this.getFontChooser().setSelectedFont(getSelectedFont());

		int result = this.fontChooser.showDialog(this);

		// フォントを選択
		if (result == JFontChooser.OK_OPTION) {
			// Cancelling leaves the current font and sends no event.
			setSelectedFont(this.fontChooser.getSelectedFont());
		}
	}
}
