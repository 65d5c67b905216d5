/*
 * A TaskProgressMonitor in which every method ignores its arguments and does nothing, usable
 * wherever a caller needs a monitor but no progress should be shown or kept.
 */
package jp.drarelor.inkpod.pi.impl;

import jp.drarelor.inkpod.pi.TaskProgressMonitor;

public class NullTaskProgressMonitor implements TaskProgressMonitor {

    @Override
    public void setIndeterminate(boolean indeterminate) {
        // nop.
    }

    @Override
    public void setMaximum(int max) {
        // nop.
    }

    @Override
    public void setMessage(String message) {
        // nop.
    }

    @Override
    public void setMinimum(int min) {
        // nop.
    }

    @Override
    public void setNote(String note) {
        // nop.
    }

    @Override
    public void setProgress(int value) {
        // nop.
    }

    /**
     * Any range is accepted, even one with min above max, since nothing is checked or stored.
     */
    @Override
    public void setProgressRange(int min, int max) {
        // nop.
    }
}
