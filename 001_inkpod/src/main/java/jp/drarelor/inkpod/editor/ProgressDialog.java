/*
 * Shows a non-closable, document-modal window with a message line, a note line and a progress bar,
 * and implements TaskProgressMonitor so that background work can report into it. Most setters
 * apply the change directly when already on the event dispatch thread, and otherwise queue it with
 * invokeLater, so updates from a worker thread are applied in posting order. setProgress and
 * setMinimum share a cached progress value guarded by the dialog's own lock, which lets
 * setProgress drop repeated values before any Swing work is queued.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.pi.TaskProgressMonitor;

/**
 * 進捗ダイアログ
 *
 */
@SuppressWarnings("serial")
public class ProgressDialog extends JDialog implements TaskProgressMonitor {

	/**
	 * メッセージ
	 */
	private JLabel messageLabel;
	/**
	 * 進捗メッセージ
	 */
	private JLabel noteLabel;
	/**
	 * 進捗バー
	 */
	private JProgressBar progressBar;

	/**
	 * Holds the last value handed to the bar, or the minimum after setMinimum. Starting at -1
	 * means a first setProgress(0) is not dropped as a repeat. It is read and written only inside
	 * blocks synchronized on this dialog.
	 */
	private int progressValue = -1;

	/**
	 * フレームを親とするダイアログの生成
	 * @param frame
	 * @param title
	 * @param message
	 */
	public ProgressDialog(Frame frame, String title, String message) {
		super(frame, true);
		init(title, message);
	}

	/**
	 * ダイアログを親とするダイアログの生成
	 * @param dialog
	 * @param title
	 * @param message
	 */
	public ProgressDialog(Dialog dialog, String title, String message) {
		super(dialog, true);
		init(title, message);
	}

	/**
	 * ウィンドウを親とするダイアログの生成
	 * @param owner
	 * @param title
	 * @param message
	 */
	public ProgressDialog(Window owner, String title, String message) {
		super(owner, Dialog.ModalityType.DOCUMENT_MODAL );
		init(title, message);
	}

	/**
	 * 初期化
	 */
	private void init(String title, String message) {
		setTitle(title);
		initContentPane(getContentPane());
		setMessage(message);
		// Packing first sizes the dialog to its content. The width is then raised to at least 200
		// pixels while the packed height is kept: a packed width of 150 becomes 200, and 320 stays
		// 320.
		pack();
		Dimension d = getSize();
		setSize(Math.max(200, d.width), d.height);
		// Runs for all three constructors, so the Frame and Dialog constructors' plain modal flag
		// also ends up as DOCUMENT_MODAL.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setResizable(false);
		// クローズ（×）ボタンを無効
		setDefaultCloseOperation(ProgressDialog.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * コンテントペインの初期化
	 */
	private void initContentPane(Container cp) {
		GridBagConstraints gc;
		// Layout
		cp.setLayout(new GridBagLayout());
		// Message label
		this.messageLabel = new JLabel(" ");
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 1;
		gc.weightx = 1d;
		gc.weighty = 0d;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(5, 10, 2, 10);
		cp.add(this.messageLabel, gc);
		// Note label
		this.noteLabel = new JLabel("");
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 2;
		gc.weightx = 1d;
		gc.weighty = 0d;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2, 10, 5, 10);
		cp.add(this.noteLabel, gc);
		// Progress bar
		this.progressBar = new JProgressBar();
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 3;
		gc.weightx = 1d;
		gc.weighty = 0d;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(5, 10, 5, 10);
		cp.add(this.progressBar, gc);
		// 詰め
		JPanel d = new JPanel();
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 4;
		gc.weightx = 1d;
		gc.weighty = 1d;
		gc.fill = GridBagConstraints.BOTH;
		cp.add(d, gc);
	}

	/**
	 * メッセージを設定する
	 * @param message
	 */
	public void setMessage(final String message) {
		// On the event dispatch thread the text is set in place. From any other thread it is only
		// posted, so the label may not show it yet when this returns.
		if ( SwingUtilities.isEventDispatchThread()) {
			setMessageImpl(message);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setMessageImpl(message);
				}
			});
		}
	}

	private void setMessageImpl(String message) {
		// Null or empty becomes one space, keeping the same row height as the initial label text.
		if ( message == null || message.isEmpty()) message = " ";
		this.messageLabel.setText(message);
	}

	/**
	 * 追加のメッセージを設定する
	 * @param note
	 */
	public void setNote(final String note) {
		if ( SwingUtilities.isEventDispatchThread()) {
			setNoteImpl(note);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setNoteImpl(note);
				}
			});
		}
	}

	private void setNoteImpl(String note) {
		if ( note == null || note.isEmpty()) note = "";
		this.noteLabel.setText(note);
	}

	/**
	 * @return maximum
	 */
	public int getMaximun() {
		// Reads the bar directly, so a setMaximum still queued from another thread is not
		// reflected yet.
		return this.progressBar.getMaximum();
	}

	/**
	 * @param maximum セットする maximum
	 */
	public void setMaximum(final int maximum) {
		if ( SwingUtilities.isEventDispatchThread()) {
			this.progressBar.setMaximum(maximum);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setMaximum(maximum);
				}
			});
		}
	}

	/**
	 * @param minimum セットする minimum
	 */
	public void setMinimum(final int minimum) {
		if ( SwingUtilities.isEventDispatchThread()) {
			this.progressBar.setMinimum(minimum);
			// Resets the cache under the same lock that setProgress uses. After setMinimum(m), a
			// setProgress(m) call matches the cache and is skipped.
			synchronized( this) {
				this.progressValue = minimum;
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setMinimum(minimum);
					synchronized( ProgressDialog.this) {
						progressValue = minimum;
					}
				}
			});
		}
	}

	/**
	 * 最小値と最大値を設定する
	 * @param min
	 * @param max
	 */
	public void setProgressRange(final int min, final int max) {
		if ( SwingUtilities.isEventDispatchThread()) {
			this.progressBar.setMinimum(min);
			this.progressBar.setMaximum(max);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setMinimum(min);
					progressBar.setMaximum(max);
				}
			});
		}
	}

	/**
	 * 不定のステイタスを設定する
	 * @param indeterminate
	 */
	public void setIndeterminate(final boolean indeterminate) {
		if ( SwingUtilities.isEventDispatchThread()) {
			this.progressBar.setIndeterminate(indeterminate);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setIndeterminate(indeterminate);
				}
			});
		}
	}

	/**
	 * 進捗バーの表示を設定する
	 * @param visible
	 */
	public void setVisibleProgressBar(boolean visible) {
		this.progressBar.setVisible(visible);
		validate();
	}

	/**
	 * 進捗を設定する
	 * @param value
	 */
	public void setProgress(final int value) {
		// 同じ値だったら何もしない
		synchronized( this) {
			// Check and store happen in one synchronized block, so two threads reporting the same
			// value cannot both get through. For example, calls with 3, 3 and 4 post only two
			// updates.
			if ( this.progressValue == value) {
				return;
			}
			this.progressValue = value;
		}

		if ( SwingUtilities.isEventDispatchThread()) {
			this.progressBar.setValue(value);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setValue(value);
				}
			});
		}
	}

}
