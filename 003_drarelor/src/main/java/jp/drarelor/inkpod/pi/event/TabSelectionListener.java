package jp.drarelor.inkpod.pi.event;

import java.util.EventListener;

/**
 * タブフレーム上でのタブ選択イベントを TabSelectionEvent としてリスンするリスナー TabSelectionListener.
 */
public interface TabSelectionListener extends EventListener {

    /**
     * タブの選択状態が変化した場合に呼び出される.
     */
    public void tabSelectionChanged(TabSelectionEvent e);
}
