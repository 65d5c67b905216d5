/*
 * Single-row panel with a text field and an icon-only button, both driving one Action. Pressing
 * Enter in the field sends an ActionEvent to every registered listener, including the Action
 * itself, while clicking the button invokes the Action through the button's own binding. getText
 * gives the trimmed field text, or an empty string.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * テキストとボタンで構成される文字列の検索パネル、置換え設定パネル、
 * 置換え実行パネルを提供する<code>JPanel</code>です。
 *
 */
public class TextSearchPanel extends JPanel
{
    public TextSearchPanel(Action action) {
        // Registering the Action as a listener is what makes Enter run it; the button alone would
        // not.
        this.addActionListener(action);
        this.action = action;
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        textField = new JTextField();
        Dimension size = textField.getPreferredSize();
        this.textField.setPreferredSize(new Dimension(100, size.height));
        this.textField.setMinimumSize(new Dimension(100, size.height));
        this.textField.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent evt) {
                    int keyCode = evt.getKeyCode();
                    switch (keyCode) {
                    case KeyEvent.VK_ENTER:
                        // Consuming the key stops the field's own Enter binding from also firing.
                        evt.consume();
                        fireActionEvent();
                        break;
                    }
                }
            });
        JButton button = new JButton(action);
        // Clearing the text leaves only the Action's icon on the button.
        button.setText("");
        button.setBorderPainted(false);
        this.add(this.textField);
        this.add(button);
        this.revalidate();
    }

    public void addActionListener(ActionListener listener) {
        this.listenerList.add(ActionListener.class, listener);
    }

    /**
     * Removes the given listener from the list that fireActionEvent notifies.
     */
    public void fireActionListener(ActionListener listener) {
        this.listenerList.remove(ActionListener.class, listener);
    }

    protected void fireActionEvent() {
        ActionListener[] listeners = this.listenerList.getListeners(ActionListener.class);
        // The command string comes from the Action's ACTION_COMMAND_KEY value, which is null if
        // the Action sets none.
        ActionEvent evt = new ActionEvent(this, 0,
                                          (String)this.action.getValue(Action.ACTION_COMMAND_KEY));
        for (ActionListener l : listeners) {
            l.actionPerformed(evt);
        }
    }

    public String getText() {
        String str = this.textField.getText();
        return str == null ? "" : str.trim();
    }

    private EventListenerList listenerList = new EventListenerList();
    private JTextField textField;
    private Action action;
}
