/*
 * Listener for the exit menu. It hands confirmAndExit a Runnable that closes every window in the
 * application's window list.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import jp.drarelor.inkpod.InkpodEditor;
import jp.drarelor.inkpod.InkpodFrame;

/**
 * 終了メニュー用のAction Lisener。
 */
public class ExitActionListener implements ActionListener {

    private InkpodFrame parent;

    public ExitActionListener(final InkpodFrame frame) {
        this.parent = frame;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e) {
        parent.getApplication().confirmAndExit(new Runnable() {
            public void run() {
                closeAllFrame(parent.getApplication());
            }
        });
    }

    /**
     * すべてのウィンドウを閉じます。
     */
    private void closeAllFrame(final InkpodEditor app) {
        final List frameList = app.getWindowList();
        // Walks the list from the end, so if closeWindow removes its own frame from the list, the
        // entries still to be visited do not shift.
        for (int i = frameList.size() - 1; i >= 0; i--) {
            // The list is raw, so each element is cast. Any entry that is not an InkpodFrame would
            // throw ClassCastException.
            final InkpodFrame frame = (InkpodFrame) frameList.get(i);
            frame.closeWindow();
        }
    }
}
