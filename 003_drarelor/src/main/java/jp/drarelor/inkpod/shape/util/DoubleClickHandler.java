/*
 * Separates single clicks from double clicks. A first click starts a one-shot Swing timer that
 * reports a single click only if no second click comes within the desktop multi-click interval,
 * and a second click cancels that timer and reports a double click.
 */
package jp.drarelor.inkpod.shape.util;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.Timer;

/**
 * 単一と連続のクリックを区別するためのクラス。
 */
public abstract class DoubleClickHandler {

    /**
     * The pending single-click timer, replaced on each first click and stopped by the next second
     * click.
     */
    private Timer timer;

    public int getDoubleClickInterval() {
        // Read again on every call; the desktop property is cast to Number and used as the timer
        // delay in milliseconds.
        return ((Number) Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval")).intValue();
    }

    protected abstract void mouseSingleClicked(Point2D p, MouseEvent event);

    protected abstract void mouseDoubleClicked(Point2D p, MouseEvent event);

    /**
     * マウスクリックイベントを受け取る。ダブルクリックの場合、trueを返す。
     */
    public boolean mouseClicked(Point2D p, final MouseEvent event) {
        if (event.getClickCount() == 1) {
            // The point is cloned because the callback runs later, after the caller may have
            // reused p.
            final Point2D fp = (Point2D) p.clone();
            timer = new Timer(getDoubleClickInterval(), new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    mouseSingleClicked(fp, event);
                }
            });
            timer.setRepeats(false);
            timer.start();
        } else if (event.getClickCount() == 2) {
            // Stopping the timer here means a double click produces only mouseDoubleClicked. Click
            // counts above two skip both branches and return false.
            timer.stop();
            mouseDoubleClicked(p, event);
            return true;
        }
        return false;
    }
}
