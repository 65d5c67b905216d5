/*
 * Keeps one selection over a flat index space in which the groups lie end to end, and hands out
 * one SubListSelectionModel view per group, each defined by an offset and a size. A view turns
 * local indexes into flat ones by adding its offset, and turns flat results back by subtracting
 * it, giving -1 outside its range. A listener on the flat model forwards each change to every view
 * it overlaps, clipped to that view's local range. Offsets and sizes are not recomputed here;
 * callers keep them current through updateSubListSelectionModel.
 */
package jp.drarelor.inkpod.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * デフォルトグループリスト選択モデルです
 */
public class DefaultGroupListSelectionModel extends DefaultListSelectionModel
        implements GroupListSelectionModel {

    /**
     * 下位の選択モデル
     */
    private List<SubListSelectionModel> subList = new ArrayList<>();

    /**
     * 引数なしコンストラクタ
     */
    public DefaultGroupListSelectionModel() {
        super();
        // リスナを追加する
        addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                int first = e.getFirstIndex();
                int last = e.getLastIndex();

                for (SubListSelectionModel sm : subList) {
                    int offset = sm.getOffset();
                    int size = sm.getSize();
                    // An empty group is skipped; clipping would otherwise give it a last index of
                    // -1.
                    if (size == 0) {
                        continue;
                    }
                    // オフセット、サイズをもとに変化のあった要素が所属している
                    // 下位選択モデルにイベントを送り出す
                    // パターン1: first がオフセットからオフセット+サイズの範囲に含まれる場合
                    if ((offset <= first && first < (offset + size)) ||
                            // パターン2: last がオフセットからオフセット+サイズの範囲に含まれる場合
                            (offset <= last && last < (offset + size)) ||
                            // パターン3: first から last の範囲が下位選択モデルの範囲全体を含む場合
                            first < offset && (offset + size) <= last) {
                        // イベントを送り出す
                        // 先頭のインデックス
                        int f = Math.max(0, first - offset);
                        // 最終のインデックス
                        int l = Math.min(size - 1, last - offset);
                        // Bounds are clipped to the view. For offset 5 and size 3 (flat 5 to 7), a
                        // change over flat 3 to 6 gives local 0 to 1, and a change over flat 2 to
                        // 10 gives local 0 to 2. The valueIsAdjusting flag passes through
                        // unchanged.
                        sm.fireListSelectionEvent(
                                new ListSelectionEvent(sm, f, l, e.getValueIsAdjusting()));
                    }
                }
            }
        });
    }

    @Override
    public ListSelectionModel createSubListSelectionModel(int index, int offset, int size) {
        SubListSelectionModel ssm = new SubListSelectionModel(offset, size);
        // The view is inserted at list position index, and later views shift up by one position;
        // their offsets are left as they were.
        subList.add(index, ssm);
        return ssm;
    }

    @Override
    public void updateSubListSelectionModel(int index, int offset, int size) {
        // With no views the call returns quietly; otherwise an index with no view makes List.get
        // throw.
        if (subList.isEmpty()) {
            return;
        }
        SubListSelectionModel ssm = subList.get(index);
        ssm.setOffset(offset);
        ssm.setSize(size);
    }

    @Override
    public void removeSubListSelectionModel(int index) {
        // Removing a view leaves the flat selection as it is; the removed view stops receiving
        // events.
        subList.remove(index);
    }

    @Override
    public ListSelectionModel getSubListSelectionModel(int index) {
        return subList.get(index);
    }

    @Override
    public void clearSubSelectionModel() {
        // The flat selection is cleared before the views are dropped, so a change event fired by
        // the clear can still reach the views' listeners.
        clearSelection();
        subList.clear();
    }

    /**
     * An inner class, so each view reads and changes the enclosing model. Its listener list is
     * separate from the flat model's and is fed only by the forwarding listener.
     */
    public class SubListSelectionModel implements ListSelectionModel {
        private int offset;
        private int size;

        private EventListenerList listenerList = new EventListenerList();

        /**
         * 引数ありコンストラクタ
         *
         * @param offset オフセット
         * @param size サイズ
         */
        public SubListSelectionModel(int offset, int size) {
            super();
            this.offset = offset;
            this.size = size;
        }

        /**
         * オフセットを取得する
         *
         * @return オフセット
         */
        public int getOffset() {
            return offset;
        }

        /**
         * オフセットを設定する
         *
         * @param offset オフセット
         */
        public void setOffset(int offset) {
            this.offset = offset;
        }

        /**
         * サイズを取得する
         *
         * @return サイズ
         */
        public int getSize() {
            return size;
        }

        /**
         * サイズを設定する
         *
         * @param size サイズ
         */
        public void setSize(int size) {
            this.size = size;
        }

        /**
         * 要素の位置からオフセットを取り除いた位置を取得する
         *
         * @param index 要素の位置
         * @return 要素の位置からオフセットを取り除いた位置
         */
        private int removeOffset(int index) {
            // A negative value (-1 meaning no selection) passes through unchanged. With offset 5
            // and size 3, flat 6 becomes 1, while flat 9 or flat 2 lies outside this group and
            // becomes -1.
            if (index < 0) {
                return index;
            }

            index -= offset;
            if (index < 0) {
                return -1;
            }
            if (index >= size) {
                return -1;
            }
            return index;
        }

        @Override
        public void setSelectionInterval(int index0, int index1) {
            // nothing to do
        }

        @Override
        public void addSelectionInterval(int index0, int index1) {
            // nothing to do
        }

        @Override
        public void removeSelectionInterval(int index0, int index1) {
            // nothing to do
        }

        @Override
        public int getMinSelectionIndex() {
            // Maps the flat model's minimum into this group, so the result is -1 whenever that
            // minimum lies in another group.
            return removeOffset(DefaultGroupListSelectionModel.this.getMinSelectionIndex());
        }

        @Override
        public int getMaxSelectionIndex() {
            return removeOffset(DefaultGroupListSelectionModel.this.getMaxSelectionIndex());
        }

        @Override
        public boolean isSelectedIndex(int index) {
            return DefaultGroupListSelectionModel.this.isSelectedIndex(index + offset);
        }

        @Override
        public int getAnchorSelectionIndex() {
            return removeOffset(DefaultGroupListSelectionModel.this.getAnchorSelectionIndex());
        }

        @Override
        public void setAnchorSelectionIndex(int index) {
            DefaultGroupListSelectionModel.this.setAnchorSelectionIndex(index + offset);
        }

        @Override
        public int getLeadSelectionIndex() {
            return removeOffset(DefaultGroupListSelectionModel.this.getLeadSelectionIndex());
        }

        @Override
        public void setLeadSelectionIndex(int index) {
            DefaultGroupListSelectionModel.this.setLeadSelectionIndex(index + offset);
        }

        @Override
        public void clearSelection() {
            // Clears the whole flat selection, not only this group's rows.
            DefaultGroupListSelectionModel.this.clearSelection();
        }

        @Override
        public boolean isSelectionEmpty() {
            // Checks each of this group's rows in flat coordinates, so selections in other groups
            // do not count.
            for (int i = 0; i < size; i++) {
                if (DefaultGroupListSelectionModel.this.isSelectedIndex(i + offset)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void insertIndexInterval(int index, int length, boolean before) {
            // Insertions and removals are passed to the flat model at flat positions, which also
            // shifts selection in later groups; this view's own offset and size stay unchanged.
            DefaultGroupListSelectionModel.this.insertIndexInterval(index + offset, length, before);
        }

        @Override
        public void removeIndexInterval(int index0, int index1) {
            DefaultGroupListSelectionModel.this.removeIndexInterval(index0 + offset, index1 + offset);
        }

        @Override
        public void setValueIsAdjusting(boolean valueIsAdjusting) {
            // The adjusting flag and the selection mode belong to the flat model, so setting them
            // through one view affects every group.
            DefaultGroupListSelectionModel.this.setValueIsAdjusting(valueIsAdjusting);
        }

        @Override
        public boolean getValueIsAdjusting() {
            return DefaultGroupListSelectionModel.this.getValueIsAdjusting();
        }

        @Override
        public void setSelectionMode(int selectionMode) {
            DefaultGroupListSelectionModel.this.setSelectionMode(selectionMode);
        }

        @Override
        public int getSelectionMode() {
            return DefaultGroupListSelectionModel.this.getSelectionMode();
        }

        protected void fireListSelectionEvent(ListSelectionEvent event) {
            for (ListSelectionListener l : listenerList.getListeners(ListSelectionListener.class)) {
                l.valueChanged(event);
            }
        }

        @Override
        public void addListSelectionListener(ListSelectionListener l) {
            listenerList.add(ListSelectionListener.class, l);
        }

        @Override
        public void removeListSelectionListener(ListSelectionListener l) {
            listenerList.remove(ListSelectionListener.class, l);
        }
    }
}
