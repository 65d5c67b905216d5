/*
 * Shows a modal dialog with a message label above a progress bar; setVisible(true) blocks the
 * caller until other code hides the dialog. setMessage and setProgressValue can be called from any
 * thread because they apply their change on the Swing event thread. The range, indeterminate and
 * visibility setters change the bar on the calling thread.
 */
package jp.drarelor.inkpod.gui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 *　ある程度時間のかかる処理をするとき、これのオブジェクトを作って
 *  setVisible(true) で表示すると、完了を待つことができる
 *
 */
public class WaitingMessageDialog extends JDialog {

    private JLabel messageLabel;
    private JProgressBar progressBar;

    public WaitingMessageDialog(Frame frame, String title, String message) {
        super(frame, true);
        setTitle(title);
        initContentPane(getContentPane());
        setMessage(message);

        pack();
        setResizable(false);
        // The close button is ignored, so only code calling setVisible(false) or dispose ends the
        // wait.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    private void initContentPane(Container container) {
        container.setLayout(new GridBagLayout());

        // The label starts as one space, not empty, so pack gives it one line of height even when
        // the constructor's setMessage runs later on the event thread.
        messageLabel = new JLabel(" ");
        messageLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 1;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 10, 5, 10);
        container.add(messageLabel, gc);

        progressBar = new JProgressBar();

        gc = new GridBagConstraints();
        gc.gridx = 1;
        gc.gridy = 2;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 10, 5, 10);
        container.add(progressBar, gc);
    }

    public void setMessage(final String message) {
        // On the event thread the text changes at once; from any other thread it is queued with
        // invokeLater and may appear after this call returns.
        if (SwingUtilities.isEventDispatchThread()) {
            setMessageImpl(message);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setMessageImpl(message);
                }
            });
        }
    }

    private void setMessageImpl(String string) {
        // Null or empty text becomes one space so the label keeps its height instead of
        // collapsing.
        if ((null == string) || string.isEmpty()) {
            string = " ";
        }

        messageLabel.setText(string);
    }

    public void setMaximum(int i) {
        progressBar.setMaximum(i);
    }

    public void setMinimun(int i) {
        progressBar.setMinimum(i);
    }

    public void setIndeterminate(boolean flag) {
        progressBar.setIndeterminate(flag);
    }

    public void setVisibleProgressBar(boolean flag) {
        progressBar.setVisible(flag);
        // validate lays the dialog out again after the bar is shown or hidden, but the window is
        // not re-packed.
        validate();
    }

    public void setProgressValue(final int i) {
        if (SwingUtilities.isEventDispatchThread()) {
            progressBar.setValue(i);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progressBar.setValue(i);
                }
            });
        }
    }
}
