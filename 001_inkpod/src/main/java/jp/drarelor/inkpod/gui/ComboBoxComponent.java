/*
 * Contract for a combo box's main display part: it exposes its Swing component, shows or returns
 * an item, and takes action listeners.
 */
package jp.drarelor.inkpod.gui;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * コンボボックスのメインの表示コンポーネントのインタフェース
 */
public interface ComboBoxComponent {
    JComponent getComponent();

    void setItem(Object item);

    Object getItem();

    void addActionListener(ActionListener l);

    void removeActionListener(ActionListener l);
}
