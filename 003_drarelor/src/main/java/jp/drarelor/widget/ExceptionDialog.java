/*
 * A MessageDialog titled as an error: the throwable's message, with the standard error icon, goes
 * in the heading panel, and the text area gets the stack trace.
 */
package jp.drarelor.widget;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A dialog showing an exception: a message and the stack trace.
 */
public class ExceptionDialog extends MessageDialog {
    private JLabel messageLabel = new JLabel();

    public ExceptionDialog(Throwable throwable) {
        this(null, throwable);
    }

    public ExceptionDialog(Frame owner, Throwable throwable) {
        super(owner, "エラー");
        messageLabel.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
        getNorthPanel().add(messageLabel, BorderLayout.CENTER);
        // String.valueOf turns a null message into the text "null" instead of failing.
        setMessage(String.valueOf(throwable.getLocalizedMessage()));
        setText(stackTrace(throwable));
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }

    /**
     * Package-private so DetailMessageDialog can reuse it; the text is whatever printStackTrace
     * writes, causes included.
     */
    static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
