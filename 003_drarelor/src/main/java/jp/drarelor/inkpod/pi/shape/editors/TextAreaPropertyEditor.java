/*
 * Edits a multi-line string in a text area that sits in a scroll pane sized to five lines. The
 * value lives only in the text area: getValue returns its text, and setValue replaces it while
 * keeping the caret in range. Edits reach listeners through the PlainTextDocument listener, which
 * fires a "value" change. Enter is taken over to insert a newline with indentation.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jp.drarelor.inkpod.gui.AutoIndentSupport;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.widget.PopupMenuAppender;

/**
 * 複数行の文字列を編集するテキストエリアを含むエディタ。
 *
 */
public class TextAreaPropertyEditor extends ObjectPropertyEditorSupport {
    private JTextArea textArea = new JTextArea();
    private JScrollPane scrollPane;
    /**
     * Built from textArea, so it must stay declared after that field; field initializers run in
     * order, and an earlier position would pass null.
     */
    private AutoIndentSupport autoIndentSupport = new AutoIndentSupport(textArea);

    public TextAreaPropertyEditor(Object object) {
        super(object);

        PlainTextDocument document = new PlainTextDocument();
        document.addPlainTextListener(new PlainTextListener() {
            @Override
            public void textUpdated(PlainTextEvent event) {
                firePropertyChangeEvent("value");
            }
        });
        textArea.setDocument(document);

        textArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                int keyCode = event.getKeyCode();
                int m = event.getModifiersEx();
                // Plain Enter and Shift+Enter go to auto-indent and are consumed, so the default
                // newline is not inserted as well; Ctrl+Enter and Alt+Enter fall through to the
                // text area.
                if (keyCode == KeyEvent.VK_ENTER &&
                        (m & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK)) == 0) {
                    autoIndentSupport.insertNewLlineAndIndention();
                    event.consume();
                }
            }
        });

        textArea.addMouseListener(new PopupMenuAppender(textArea));

        scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Dimension size = scrollPane.getPreferredSize();
        FontMetrics fm = scrollPane.getFontMetrics(textArea.getFont());
        Insets insets = textArea.getInsets();
        Insets insets2 = scrollPane.getInsets();
        // Five text lines plus both components' vertical insets. A 15-pixel line height, zero text
        // area insets and a 1-pixel scroll pane border give 75 + 2 = 77, while the width stays the
        // scroll pane's preferred width.
        int height =    fm.getHeight() * 5
                        + insets.top + insets.bottom
                        + insets2.top + insets2.bottom;
        scrollPane.setMinimumSize(new Dimension(size.width, height));
        scrollPane.setPreferredSize(new Dimension(size.width, height));
        scrollPane.validate();
        textArea.setFocusable(true);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public Component getCustomEditor() {
        return scrollPane;
    }

    @Override
    public void setAsText(String text) {
        setValue(text);
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport#setValue(java.lang.Object)
     */
    @Override
    public void setValue(Object value) {
        int pos = textArea.getCaretPosition();
        // value.toString() throws NullPointerException when value is null.
        textArea.setText(value.toString());
        // Clamps the old caret into the new text, since setCaretPosition rejects positions past
        // the end: caret 10 with new text "abc" becomes 3.
        pos = Math.min(pos, textArea.getText().length());
        pos = Math.max(pos, 0);
        textArea.setCaretPosition(pos);
        scrollPane.invalidate();
    }

    @Override
    public Object getValue() {
        return textArea.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        updateState();
    }

    @Override
    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }

    protected void updateState() {
        // Editing needs enabled, editable and defined, while enabling needs only enabled and
        // defined, so a read-only but enabled area stays active.
        textArea.setEditable(isEnabled() && isEditabled() && !isUndefined());
        textArea.setEnabled(isEnabled() && !isUndefined());
    }
}
