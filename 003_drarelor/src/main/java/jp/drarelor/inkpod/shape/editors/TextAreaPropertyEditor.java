/*
 * Edits a property value as multi-line text: a JTextArea in a scroll pane serves as the custom
 * editor, getValue reads the area's text, and each document change fires a "value" property
 * change. The enabled, editable and undefined setters pass their flag to the superclass and then
 * re-apply all three to the area through updateState.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

public class TextAreaPropertyEditor extends ObjectPropertyEditorSupport {
    private JTextArea textArea = new JTextArea();
    private JScrollPane scrollPane;

    public TextAreaPropertyEditor (Object object) {
        super(object);

        // Attribute changes fire too, and setText in setValue passes through here, so programmatic
        // updates also notify listeners.
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
                changed();
            }

            private void changed() {
                firePropertyChangeEvent("value");
            }
        });
        textArea.addKeyListener(
                new KeyAdapter() {
                    public void keyPressed(KeyEvent event) {
                        int keyCode = event.getKeyCode();
                        // Ctrl+Enter inserts a newline at the caret; consuming the event keeps
                        // Swing key bindings for that keystroke from running.
                        if (event.isControlDown() && keyCode == KeyEvent.VK_ENTER) {
                            textArea.insert("\n", textArea.getCaretPosition());
                            event.consume();
                        }
                    }
                });
        scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Dimension size = scrollPane.getPreferredSize();
        FontMetrics fm = scrollPane.getFontMetrics(textArea.getFont());
        Insets insets = textArea.getInsets();
        Insets insets2 = scrollPane.getInsets();
        // Room for five lines of the area's font plus both insets, e.g. 15-pixel lines with
        // 2-pixel area insets and 1-pixel pane insets on each side give 75 + 4 + 2 = 81; the width
        // keeps the pane's own preferred width.
        int height = fm.getHeight() * 5 + insets.top + insets.bottom + insets2.top + insets2.bottom;

        scrollPane.setMinimumSize(new Dimension(size.width, height));
        scrollPane.setPreferredSize(new Dimension(size.width, height));
        scrollPane.validate();
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return scrollPane;
    }

    public void setAsText(String text) {
        setValue(text);
    }

    public void setValue(Object value) {
        textArea.setText(value.toString());
        scrollPane.invalidate();
    }

    public Object getValue() {
        return textArea.getText();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }

    public void setEditable(boolean editable) {
        super.setEditable(editable);
        updateState();
    }

    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }

    protected void updateState() {
        // An enabled but uneditable area stays selectable read-only text, while disabled or
        // undefined greys it out.
        textArea.setEditable(isEnabled() && isEditabled() && ! isUndefined());
        textArea.setEnabled(isEnabled() && ! isUndefined());
    }
}
