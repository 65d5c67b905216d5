/*
 * A modal progress window that stacks a message line, a note line and a progress bar, and
 * implements TaskProgressMonitor so a long task can report to it. Every monitor setter runs its
 * Swing change directly when called on the event dispatch thread, and otherwise queues it with
 * invokeLater, so a worker thread may call them. progressValue is shared between threads under the
 * dialog's lock and lets setProgress drop repeated values before any Swing work is queued. The
 * dialog cannot be closed from its window frame, so the owning code must hide it when the task
 * ends.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.pi.TaskProgressMonitor;

public class ProgressDialog extends JDialog implements TaskProgressMonitor {

	private JLabel messageLabel;
	private JLabel noteLabel;
	private JProgressBar progressBar;
	
	/**
	 * Last value passed to setProgress, or the minimum after setMinimum; starting at -1 means a
	 * first setProgress(0) is not skipped as a repeat.
	 */
	private int progressValue = -1;
	
	public ProgressDialog(Frame frame, String title, String message) {
		// The true flag makes the dialog modal, and init then narrows it to document modality, so
		// only windows of the same document are blocked.
		super(frame, true);
		init(title, message);
	}

	public ProgressDialog(Dialog dialog, String title, String message) {
		super(dialog, true);
		init(title, message);
	}
	
	private void init(String title, String message) {
		setTitle(title);
		// The labels are built and the message is set before pack, so pack sizes the window to fit
		// them.
		initContentPane(getContentPane());
		setMessage(message);
		pack();
		setModalityType(ModalityType.DOCUMENT_MODAL);
		setResizable(false);
		// The close button does nothing, so the dialog can only go away when code hides or
		// disposes it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	private void initContentPane(Container container) {
		container.setLayout(new GridBagLayout());

		GridBagConstraints gc;

		// A single space gives the label the height of a text line, so the packed layout does not
		// collapse the row while no message is set.
		messageLabel = new JLabel(" ");
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 1;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(5,10,2,10);
		container.add(messageLabel, gc);
		
		noteLabel = new JLabel("");
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 2;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2,10,5,10);
		container.add(noteLabel, gc);
		
		progressBar = new JProgressBar();
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 3;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(5,10,5,10);
		container.add(progressBar, gc);
		
		// An empty filler placed in a row far below the others with vertical weight 1 takes any
		// spare height, which keeps the three rows packed at the top.
		JPanel bottomDummy = new JPanel();
		gc = new GridBagConstraints();
		gc.gridx = 1;
		gc.gridy = 45;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		container.add(bottomDummy, gc);
		
	}
	
	@Override
	public void setMessage(final String message) {
		if (SwingUtilities.isEventDispatchThread()) {
			setMessageImpl(message);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setMessageImpl(message);
				}
			});
		}
	}

	/**
	 * Null or empty text becomes one space, so the message row keeps its height.
	 */
	private void setMessageImpl(String message) {
		if (message == null || message.isEmpty())
			message = " ";
		messageLabel.setText(message);
	}

	@Override
	public void setNote(final String note) {
		if (SwingUtilities.isEventDispatchThread()) {
			setNoteImpl(note);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					setNoteImpl(note);
				}
			});
		}
	}

	private void setNoteImpl(String note) {
		if (note == null || note.isEmpty())
			note = "";
		noteLabel.setText(note);
	}
	
	public int getMaximun() {
		return progressBar.getMaximum();
	}

	@Override
	public void setMaximum(final int n) {
		if (SwingUtilities.isEventDispatchThread()) {
			progressBar.setMaximum(n);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setMaximum(n);
				}
			});
		}
	}

	@Override
	public void setMinimum(final int n) {
		if (SwingUtilities.isEventDispatchThread()) {
			// Records the minimum as the last reported value, so a following setProgress with that
			// same number counts as no change and is skipped.
			progressBar.setMinimum(n);
			synchronized(this) {
				progressValue = n;
			}
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setMinimum(n);
					synchronized(this) {
						progressValue = n;
					}
				}
			});
		}
	}

	@Override
	public void setProgressRange(final int min, final int max) {
		if (SwingUtilities.isEventDispatchThread()) {
			progressBar.setMinimum(min);
			progressBar.setMaximum(max);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setMinimum(min);
					progressBar.setMaximum(max);
				}
			});
		}
	}
	
	@Override
	public void setIndeterminate(final boolean indeterminate) {
		if (SwingUtilities.isEventDispatchThread()) {
			progressBar.setIndeterminate(indeterminate);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setIndeterminate(indeterminate);
				}
			});
		}
	}
	
	/**
	 * This method does not hand its work to the event dispatch thread, so callers should be on
	 * that thread; validate lays the rows out again after the bar is shown or hidden.
	 */
	public void setVisibleProgressBar(boolean visible) {
		progressBar.setVisible(visible);
		validate();
	}

	@Override
	public void setProgress(final int n) {
		// The compare and store happen under one lock, so when threads report the same number only
		// one update reaches the bar.
		synchronized(this) {
			if (progressValue == n) {
				return;
			}
			else {
				progressValue = n;
			}
		}
		if (SwingUtilities.isEventDispatchThread()) {
			progressBar.setValue(n);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressBar.setValue(n);
				}
			});
		}
	}

}
