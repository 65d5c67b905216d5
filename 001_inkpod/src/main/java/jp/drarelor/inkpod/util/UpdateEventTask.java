/*
 * Coalesces repeated post calls into one pending event-thread run of doTask.
 */
package jp.drarelor.inkpod.util;

import javax.swing.SwingUtilities;

public abstract class UpdateEventTask implements Runnable {
    private boolean posted = false;

    public void post() {
        synchronized(this) {
            if (posted) {
                return;
            }
            SwingUtilities.invokeLater(this);
            posted = true;
        }
    }

    @Override
    public void run() {
        try {
            doTask();
        }
        finally {
            // Cleared even when doTask throws; otherwise every later post would be ignored.
            synchronized(this) {
                posted = false;
            }
        }
    }

    public abstract void doTask();
}
