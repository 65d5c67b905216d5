/*
 * Shows an option-pane message whose body is a panel with the message label on top. When a
 * throwable is given, a "show details" check box sits under the label, above a hidden scroll pane
 * holding the stack trace. Ticking the box shows or hides the trace and repacks the enclosing
 * dialog so it resizes to fit.
 */
package jp.drarelor.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A message box with the details of an exception (its stack trace) that open on request.
 */
public class DetailMessageDialog {

    /**
     * Not instantiable; the class is used only through its static method.
     */
    private DetailMessageDialog() {
    }

    public static void showMessageDialog(Component parentComponent, String title, String message,
            int messageType, Throwable throwable) {
        final JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        if (throwable != null) {
            JTextArea textArea = new JTextArea(ExceptionDialog.stackTrace(throwable));
            textArea.setEditable(false);
            // Caret at 0 so the scroll pane opens on the first line of the trace rather than its
            // end.
            textArea.setCaretPosition(0);
            final JScrollPane scrollPane = new JScrollPane(textArea);
            scrollPane.setPreferredSize(new Dimension(480, 200));
            // Stays hidden until the check box is ticked.
            scrollPane.setVisible(false);
            final JCheckBox detailCheckBox = new JCheckBox("詳細を表示");
            detailCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    scrollPane.setVisible(detailCheckBox.isSelected());
                    // The window is looked up from the panel at click time, since JOptionPane
                    // creates the dialog only inside the show call.
                    Window window = SwingUtilities.getWindowAncestor(panel);
                    if (window != null) {
                        window.pack();
                    }
                }
            });
            panel.add(detailCheckBox, BorderLayout.CENTER);
            panel.add(scrollPane, BorderLayout.SOUTH);
        }
        JOptionPane.showMessageDialog(parentComponent, panel, title, messageType);
    }
}
