/*
 * Shows a fixed message dialog, owned by the given base frame, telling the user the feature is
 * unavailable. It does no other work.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import jp.drarelor.inkpod.ApplicationBaseFrame;

public class NopActionListener implements ActionListener {

    private ApplicationBaseFrame parent;

    public NopActionListener(ApplicationBaseFrame frame) {
        this.parent = frame;
    }

    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(parent, "この機能はご利用できません。");
    }
}
