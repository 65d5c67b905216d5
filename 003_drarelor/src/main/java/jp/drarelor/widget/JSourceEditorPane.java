/*
 * A scroll pane around one text area. With line numbers on, a read-only text area in the row
 * header is rewritten with 1..n whenever text is inserted or removed, so its rows line up with the
 * editor's lines while both share a font, which setFont keeps. gotoLine maps a 1-based line to the
 * document's line element.
 */
package jp.drarelor.widget;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * A scrolling text area for source text, with line numbers on the left when asked for.
 */
public class JSourceEditorPane extends JScrollPane {
    private final JTextArea textArea = new JTextArea();
    /**
     * Null when line numbers are off; every use checks for that.
     */
    private final JTextArea lineNumberArea;

    public JSourceEditorPane(boolean showLineNumbers) {
        setViewportView(textArea);
        if (showLineNumbers) {
            // An empty document still has one line, so the header starts at "1".
            lineNumberArea = new JTextArea("1");
            lineNumberArea.setEditable(false);
            lineNumberArea.setFocusable(false);
            lineNumberArea.setBackground(getBackground());
            setRowHeaderView(lineNumberArea);
            textArea.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    updateLineNumbers();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    updateLineNumbers();
                }

                // Attribute changes leave the line count alone, so nothing is redrawn.
                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
        } else {
            lineNumberArea = null;
        }
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        // setFont can run from the superclass constructor before these fields are assigned, so
        // both areas are null-checked.
        if (textArea != null) {
            textArea.setFont(font);
        }
        if (lineNumberArea != null) {
            lineNumberArea.setFont(font);
        }
    }

    public void setText(String text) {
        textArea.setText(text);
    }

    private void updateLineNumbers() {
        if (lineNumberArea != null) {
            int lines = textArea.getLineCount();
            StringBuilder numbers = new StringBuilder();
            for (int i = 1; i <= lines; i++) {
                // No newline follows the last number, so 3 lines give "1\n2\n3" and the header has
                // exactly as many rows as the editor.
                numbers.append(i).append(i < lines ? "\n" : "");
            }
            lineNumberArea.setText(numbers.toString());
        }
    }

    public String getText() {
        return textArea.getText();
    }

    /** Moves the caret to the start of the line (1 for the first) and scrolls it into view. */
    public void gotoLine(int line) {
        Element root = textArea.getDocument().getDefaultRootElement();
        // Clamped to existing lines: 0 gives the first line, and 50 in a 10-line document gives
        // the last (index 9).
        int index = Math.max(0, Math.min(line - 1, root.getElementCount() - 1));
        int offset = root.getElement(index).getStartOffset();
        textArea.setCaretPosition(offset);
        try {
            java.awt.Rectangle r = textArea.modelToView(offset);
            // modelToView gives null while the area has no size yet, for example before it is
            // shown.
            if (r != null) {
                textArea.scrollRectToVisible(r);
            }
        } catch (BadLocationException e) {
            // offset comes from the document, so it is always valid
        }
    }
}
