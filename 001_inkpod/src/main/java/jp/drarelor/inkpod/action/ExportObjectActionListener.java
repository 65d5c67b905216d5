/*
 * Forwards the event to the frame's export method, with no selection check of its own.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.drarelor.inkpod.InkpodFrame;

/**
 * オブジェクトのエクスポート用アクションリスナ。
 */
public class ExportObjectActionListener implements ActionListener {

    private InkpodFrame frame;

    /**
     * Export Action Listenerを生成します。
     * @param frame Inkpodフレーム
     */
    public ExportObjectActionListener(final InkpodFrame frame) {
        this.frame = frame;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e) {
        // Every action event triggers the export, whatever its source or command.
        frame.export();
    }
}
