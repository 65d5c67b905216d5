/*
 * Modal dialog that shows a JavaScript error message above the script source and highlights the
 * failing line. Both panes are read-only and share a small monospaced font. Each call to show
 * replaces both texts, removes the previous highlight and adds one for the given line, so one
 * dialog instance can be reused across errors.
 */
package jp.drarelor.inkpod;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;

import jp.drarelor.widget.JSourceEditorPane;

public class ScriptErrorDialog extends JDialog {

    private static final int WIDTH = 500;
    private static final int HEIGHT = 500;

    private static final String MONOSPACE_FONT_NAME = "Monospaced";

    private JSourceEditorPane errorMessagePane;

    private JSourceEditorPane scriptPane;

    private Highlighter.HighlightPainter highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(224, 224, 0));

    /**
     * Tag of the current highlight. It is null until the first show and replaced on each call, so
     * at most one line stays highlighted.
     */
    private Object highlighterTag = null;

    public ScriptErrorDialog(Frame frame) {
        super(frame, true);
        init();
    }

    public ScriptErrorDialog(Dialog dialog) {
        super(dialog, true);
        init();
    }


    private void init() {
        setTitle("JavaScriptエラー");

        Font font = new Font(MONOSPACE_FONT_NAME, Font.PLAIN, 10);

        Container container = getContentPane();
        container.setLayout(new BorderLayout());

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

        errorMessagePane = new JSourceEditorPane(false);
        errorMessagePane.setFont(font);
        errorMessagePane.getTextArea().setEditable(false);
        scriptPane = new JSourceEditorPane(true);
        scriptPane.setFont(font);
        scriptPane.getTextArea().setEditable(false);

        splitPane.setTopComponent(errorMessagePane);
        splitPane.setBottomComponent(scriptPane);
        // The divider sits 50 pixels from the top, which leaves most of the 500 by 500 dialog to
        // the script.
        splitPane.setDividerLocation(50);
        container.add(splitPane, BorderLayout.CENTER);

        JPanel southPanel = new JPanel();
        southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 2));

        JButton closeButton = new JButton(" Close ");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ScriptErrorDialog.this.setVisible(false);
            }
        });
        southPanel.add(closeButton);

        container.add(southPanel, BorderLayout.SOUTH);

        setSize(WIDTH, HEIGHT);
    }

    public void show(String errorMessage, String scriptSource, int lineNo) {

        errorMessagePane.setText(errorMessage);
        // Moving to the first line and caret 0 keeps a long message scrolled to its start when the
        // dialog is reused.
        errorMessagePane.gotoLine(1);
        errorMessagePane.getTextArea().setCaretPosition(0);

        scriptPane.setText(scriptSource);
        scriptPane.gotoLine(lineNo);

        JTextArea scriptTextArea = scriptPane.getTextArea();

        // エラー行をハイライトする
        Highlighter highlighter = scriptTextArea.getHighlighter();
        if (highlighterTag != null) {
            highlighter.removeHighlight(highlighterTag);
        }

        Document doc = scriptTextArea.getDocument();

        Element root = doc.getDefaultRootElement();
        Element line = root.getElement(lineNo - 1);

        try {
            if (line != null) {
                int start = line.getStartOffset();
                // The end offset includes the line's newline, so the highlight covers the whole
                // line. If there is no element, or a BadLocationException is thrown, nothing is
                // highlighted and the dialog still opens.
                int end   = line.getEndOffset();
                highlighterTag = highlighter.addHighlight(start, end, highlightPainter);
            }
        } catch (BadLocationException e) {
            // pass-through
        }

        setLocationRelativeTo(getParent());
        // The dialog is modal, so this call blocks until Close hides it.
        setVisible(true);
    }

}
