/*
 * A label version of the font picker. It shows a sample text until a font is set, then the family
 * and size, drawn in that font at 12pt. A single left click while the label is enabled opens the
 * chooser, and a confirmed choice goes through setSelectedFont, which notifies the registered
 * ChangeListeners. Unlike the button, it notifies on every set, even when the font is unchanged.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import say.swing.JFontChooser;

/**
 * フォントを選択できるラベルです.
 * 
 * 
 */
public class FontSampleLabel extends JLabel {

	/**
	 * 選択したフォント.
	 */
	private Font selectedFont;

	/**
	 * リスナ配列.
	 */
	private EventListenerList listenerList = new EventListenerList();

	/**
	 * フォントチューザ.
	 */
	private JFontChooser fontChooser;

	/**
	 * コンストラクタ.
	 * 
	 * @param fontChooser 使用するフォントチューザ. 
	 */
	public FontSampleLabel(JFontChooser fontChooser) {
		// this() runs first, so the sample text and click listener exist before the chooser is
		// stored.
		this();
		this.setFontChooser(fontChooser);
	}
	
	/**
	 * コンストラクタ.
	 * 
	 */
	public FontSampleLabel() {
		super("あいう ABC 123", JLabel.CENTER);
		
		// Without opacity a JLabel does not paint its background.
		this.setOpaque(true);

		this.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent event) {
				// A JLabel does not block mouse events when disabled, so the check is made here.
				if (isEnabled() && SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 1) {
					chooseFont();
				}
			}
		});
	}
	
	/**
	 * リスナを追加します.
	 * 
	 * @param listener リスナ.
	 */
	public void addChangeListener(ChangeListener listener) {
		// This private list hides the one JComponent keeps, so only fireChangeEvent sees these
		// listeners.
		this.listenerList .add(ChangeListener.class, listener);
	}

	/**
	 * リスナを削除します.
	 * 
	 * @param listener リスナ.
	 */
	public void removeChangeListener(ChangeListener listener) {
		this.listenerList.remove(ChangeListener.class, listener);
	}

	/**
	 * 
	 * 変更通知を行います.
	 */
	protected void fireChangeEvent() {
		ChangeEvent event = new ChangeEvent(this);
		
		// リスナを取得
		ChangeListener[] listeners = this.listenerList.getListeners(ChangeListener.class);
		
		// リスナを通知
		for (int i = 0; i < listeners.length; i += 1) {
			listeners[i].stateChanged(event);
		}
		
	}
	
	public JFontChooser getFontChooser() {
		return this.fontChooser;
	}
	
	public void setFontChooser(JFontChooser fontChooser) {
		this.fontChooser = fontChooser;
	}

	/**
	 * フォントを選択します.
	 * 
	 * @param font 選択するフォント.
	 */
	public void setSelectedFont(Font font) {
		// font must not be null, because its family is read below.
		this.selectedFont = font;
		// 表示は 12pt 固定
		this.setFont(new Font(font.getFamily(), font.getStyle(), 12));
		this.setText(font.getFamily() + " " + font.getSize() + "pt");
		
		// The event fires even when the same font is set again.
		fireChangeEvent();
	}

	/**
	 * 選択したフォントを取得します.
	 * 
	 * @return 選択したフォント.
	 */
	public Font getSelectedFont() {
		return this.selectedFont;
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
			// Cancelling leaves the font unchanged and fires no event.
			setSelectedFont(this.fontChooser.getSelectedFont());
		}
	}

}
