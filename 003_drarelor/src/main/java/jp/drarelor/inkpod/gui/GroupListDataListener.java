package jp.drarelor.inkpod.gui;

import java.util.EventListener;

/**
 * {@link GroupListModel グループリストモデル}に
 * データ変更が発生した場合に通知を受け取るリスナーです。
 */
public interface GroupListDataListener extends EventListener {
    /**
     * グループリストに区間が追加された場合に呼び出されます。
     *
     * @param event イベント
     */
    void intervalAdded(GroupListDataEvent event);

    /**
     * グループリストから区間が削除された場合に呼び出されます。
     *
     * @param event イベント
     */
    void intervalRemoved(GroupListDataEvent event);

    /**
     * グループリストの区間が更新された場合に呼び出されます。
     *
     * @param event イベント
     */
    void intervalUpdated(GroupListDataEvent event);
}
