/*
 * Edits multi-line text in a JTextArea inside a JScrollPane, and the scroll pane is what the
 * editor offers as its component. The scroll pane's height is fixed at five lines of the area's
 * font. Every document edit fires a "value" property change, and getValue returns the area's
 * current text. Ctrl+Enter inserts a newline at the caret. updateState combines the superclass's
 * enabled, editable and undefined flags into the area's editable and enabled states.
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
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.widget.PopupMenuAppender;

/**
 * 複数行テキスト入力に使用するテキストエリア型のプロパティエディタです。
 * Ctrl-Enterキーを押下すると、改行コードが挿入されます。
 *
 */
public class TextAreaPropertyEditor extends ObjectPropertyEditorSupport {

    /**
     * Created at field initialisation, so it exists before the constructor attaches listeners and
     * the scroll pane.
     */
    private JTextArea textArea = new JTextArea();
    private JScrollPane scrollPane;

    /**
     * オブジェクトを指定してプロパティエディタを構築します。
     *
     * @param object オブジェクト
     */
    public TextAreaPropertyEditor(Object object) {
        super(object);

        // All three callbacks lead to the same event. setText in setValue replaces the document
        // content, so setting a value also notifies listeners.
        textArea.getDocument().addDocumentListener(new DocumentListener(){
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            public void changedUpdate(DocumentEvent e) {
                changed();
            }

            private void changed(){
                firePropertyChangeEvent("value");
            }
        });

        textArea.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                int keyCode = event.getKeyCode();
                // Consuming the event keeps the same key press from being handled again after the
                // newline is inserted.
                if (event.isControlDown() && keyCode == KeyEvent.VK_ENTER) {
                    textArea.insert("\n",
                            textArea.getCaretPosition());
                    event.consume();
                }
            }
        });
        textArea.addMouseListener(new PopupMenuAppender(textArea));

        scrollPane = new JScrollPane(textArea,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Only the width is kept from this preferred size; the height is replaced below.
        Dimension size = scrollPane.getPreferredSize();

        // 高さは5行分とする
        FontMetrics fm = scrollPane.getFontMetrics(textArea.getFont());
        Insets insets = textArea.getInsets();
        Insets insets2 = scrollPane.getInsets();
        // For example, with a font height of 16, text area insets of 2 top and 2 bottom, and
        // scroll pane insets of 1 each, the height is 16*5 + 4 + 2 = 86.
        int height = fm.getHeight() * 5 + insets.top + insets.bottom
                         + insets2.top + insets2.bottom;

        // Setting both the minimum and the preferred size keeps the five-line height even in
        // layouts that shrink components to their minimum.
        scrollPane.setMinimumSize(new Dimension(size.width, height));
        scrollPane.setPreferredSize(new Dimension(size.width, height));

        scrollPane.validate();
    }

    /**
     * {@inheritDoc}
     * @return {@code true}
     */
    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * {@inheritDoc}
     * @return スクロールペイン
     */
    @Override
    public Component getCustomEditor() {
        return scrollPane;
    }

    /**
     * {@inheritDoc}
     * @param text 文字列値
     */
    @Override
    public void setAsText(String text) {
        // Text is stored as given, with no parsing.
        setValue(text);
    }

    @Override
    public void setValue(Object value) {
        // Any object is shown through its toString. A null value throws NullPointerException here.
        textArea.setText(value.toString());
        // Marks the scroll pane for re-layout so that its scroll bars can follow the new content.
        scrollPane.invalidate();
    }

    @Override
    public Object getValue() {
        return textArea.getText();
    }

    /**
     * {@inheritDoc}
     * 有効/無効状態に応じて編集不可状態の表示も無効/有効とする。
     *
     * @param enabled 有効
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }

    @Override
    public void setEditable(boolean editable) {
        // Re-applies the state so that the read-only setting reaches the text area at once.
        super.setEditable(editable);
        updateState();
    }

    /**
     * {@inheritDoc}
     * 定義状態に応じて編集不可状態の表示も定義/不定義状態となる。
     *
     * @param undefined 未定義で{@code true}
     */
    @Override
    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }

    protected void updateState() {
        // Editing needs all three conditions, but enabling needs only two. For example,
        // enabled=true, editable=false and undefined=false leave the area enabled but read-only.
        textArea.setEditable(isEnabled() && isEditabled()
                && (!isUndefined()));
        textArea.setEnabled(isEnabled() && (!isUndefined()));
    }
}
