/*
 * A modal dialog laid out as a heading panel, a read-only unwrapped text area in a scroll pane,
 * and a right-aligned OK button. Subclasses fill the heading through getNorthPanel. showMessage
 * packs, centres and blocks until OK, Enter or the close box hides the dialog.
 */
package jp.drarelor.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A modal dialog showing a text that can be read and copied, closed with an OK button.
 */
public class MessageDialog extends JDialog {
    private JTextArea textArea = new JTextArea();
    private JPanel northPanel = new JPanel(new BorderLayout());

    public MessageDialog(Frame owner, String title) {
        // Modal, so setVisible(true) in showMessage does not return until the dialog is hidden.
        super(owner, title, true);
        textArea.setEditable(false);
        textArea.setLineWrap(false);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(520, 320));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hides instead of disposing, as HIDE_ON_CLOSE does below, so the same dialog can
                // be shown again.
                setVisible(false);
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);

        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(northPanel, BorderLayout.NORTH);
        content.add(scrollPane, BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter anywhere in the dialog presses OK.
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    public void setText(String text) {
        textArea.setText(text);
        // Caret at 0 so long text opens scrolled to the top.
        textArea.setCaretPosition(0);
    }

    public String getText() {
        return textArea.getText();
    }

    /** The panel above the text, for a heading. */
    protected JPanel getNorthPanel() {
        return northPanel;
    }

    /** Shows the dialog centred on its owner and waits until it is closed. */
    public void showMessage() {
        // Packed first so the size is known when centring; a null owner centres it on the screen.
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
