/*
 * Leaves the schema reset entirely to the frame's current edit panel and ignores the event itself.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

/**
 * スキーマをリセットする処理を行うアクション。
 * 
 */
public class ResetSchemaActionListener implements ActionListener {

    private InkpodFrame frame;

    public ResetSchemaActionListener(InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.getEditPanel().resetSchema();
    }

}
