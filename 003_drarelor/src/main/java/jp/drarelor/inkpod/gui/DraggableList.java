/*
 * Lets the user reorder a JList's own rows by drag and drop. When a drag starts, the handler
 * records a TransferDataContainer holding the selected indexes, and drops are accepted only while
 * that record exists, so drags from elsewhere are refused. A drop asks the DraggableListModel to
 * move those indexes to the insertion point, reports the range where they landed through
 * itemDropped and selects it. exportDone then disposes and clears the record.
 */
package jp.drarelor.inkpod.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.TransferHandler;

import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.gui.datatransfer.TransferDataContainer;

/**
 * ドラッグ可能リストです
 */
public abstract class DraggableList extends JList {
    /**
     * アイテムがドラッグ可能の場合、trueとなります
     */
    private boolean itemDraggable = true;

    /**
     * With a null name, DataFlavor uses its MIME type (the serialized-object type for this class)
     * as the readable name.
     */
    private DataFlavor dataFlavor =
            new DataFlavor(DraggableListItemTransferData.class,
                    null);
    /**
     * Set by the handler when a drag from this list starts and cleared in exportDone; non-null
     * means such a drag is in progress.
     */
    private TransferDataContainer transferable;


    /**
     * リスト要素を転送するデータ
     */
    public class DraggableListItemTransferData implements TransferData {
        /** 選択されたインデックスの配列 */
        private int[] indices;

        /**
         * 引数なしコンストラクタ
         */
        public DraggableListItemTransferData() {
            // Captures the selection when the record is built, which is when the drag begins, so
            // later selection changes do not alter what is moved.
            indices = getSelectedIndices();
        }

        public int[] getIndices() {
            return indices;
        }

        public void setIndices(int[] indices) {
            this.indices = indices;
        }

        @Override
        public void dispose() {
            // nothing to do
        }

        @Override
        public Object getData() throws IOException {
            // The record itself is the data, which gives the drop handler direct access to the
            // indexes.
            return this;
        }

        @Override
        public DataFlavor[] getDataFlavors() {
            return new DataFlavor[] { dataFlavor };
        }

        @Override
        public boolean isLocal() {
            return true;
        }
    }

    /**
     * リスト要素を転送するオブジェクト
     */
    public class DraggbleListItemTransferable implements Transferable {
        private DataFlavor[] dataFlavors = { dataFlavor };
        private DraggableListItemTransferData transferData = new DraggableListItemTransferData();

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return dataFlavors;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            // Only the representation class is compared, so any flavor backed by the record class
            // is accepted.
            return flavor.getRepresentationClass().equals(DraggableListItemTransferData.class);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            if (!isDataFlavorSupported(flavor)) {
                throw new UnsupportedFlavorException(flavor);
            }
            return transferData;
        }
    }

    /**
     * ドラッグ可能リストのTransferHandlerです
     */
    protected class DraggableListTrasnferHandler extends TransferHandler {
        @Override
        public int getSourceActions(JComponent component) {
            // Move is the only action offered, so a drag can never become a copy.
            return TransferHandler.MOVE;
        }

        @Override
        protected Transferable createTransferable(JComponent component) {
            // The container is returned and also kept in the list's field, which marks the drag as
            // in progress.
            return transferable = DraggableList.this.createTransferable();
        }

        @Override
        protected void exportDone(JComponent component, Transferable transferable, int action) {
            super.exportDone(component, transferable, action);
            // Runs after the drag ends whether or not a drop succeeded; disposing and clearing the
            // record makes canImport refuse further drops.
            DraggableList.this.transferable.dispose();
            DraggableList.this.transferable = null;
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport support) {
            // Accepts only an actual drop (not a paste) of the record flavor, and only while this
            // list's own drag is active.
            return transferable != null && support.isDrop() &&
                    support.isDataFlavorSupported(dataFlavor);
        }

        @Override
        public boolean importData(TransferHandler.TransferSupport support) {
            // ドラッグ中であり、ドロップであり、対応しているデータフレーバであるのか
            if (transferable == null ||
                    transferable != DraggableList.this.transferable ||
                    !support.isDrop() ||
                    !support.isDataFlavorSupported(dataFlavor)) {
                return false;
            }

            DraggableListModel<?> model = (DraggableListModel<?>) getModel();
            Transferable transferable = support.getTransferable();
            try {
                // 転送データを取り出す
                DraggableListItemTransferData transferData =
                        (DraggableListItemTransferData) transferable.getTransferData(dataFlavor);
                // ドロップ位置を取得する
                JList.DropLocation location = (JList.DropLocation) support.getDropLocation();
                // ドロップ位置
                int dropIndex = location.getIndex();
                // In INSERT mode the index runs from 0 to the row count, where the row count means
                // after the last row; any other value is refused.
                if (dropIndex < 0 || dropIndex > model.getSize()) {
                    return false;
                }
                // アイテムを移動する
                int insertIndex = model.moveItems(transferData.getIndices(), dropIndex);
                // A negative result from moveItems means nothing was placed, so no callback or
                // selection follows, yet the drop still counts as handled.
                if (insertIndex >= 0) {
                    int start = insertIndex;
                    // The landed range is as long as the dragged selection: 3 indexes inserted at
                    // 4 give 4 to 6, cut back to the last row if it would run past it.
                    int end = insertIndex + transferData.getIndices().length - 1;
                    if (end >= model.getSize()) {
                        end = model.getSize() - 1;
                    }
                    // アイテムがドロップされたことを通知する
                    itemDropped(start, end);
                    // ドロップしたアイテムを選択状態にする
                    setSelectionInterval(start, end);
                }
                return true;
            } catch (UnsupportedFlavorException e) {
                // nothing to do
            } catch (IOException e) {
                // nothing to do
            }
            // Reached when the transfer data could not be read as the record flavor.
            return false;
        }
    }

    /**
     * コンストラクタ
     *
     * @param dataModel データモデル
     */
    public DraggableList(ListModel dataModel) {
        super(dataModel);
        init();
    }

    /**
     * コンストラクタ
     */
    public DraggableList() {
        init();
    }

    /** 初期化を行います */
    private void init() {
        // Dragging starts out enabled and drops land between rows; setItemDraggable can turn
        // dragging off later.
        setDragEnabled(true);
        setDropMode(DropMode.INSERT);
        // ドラッグアンドドロップのハンドラを設定する
        setTransferHandler(createTransferHandler());
    }

    /**
     * ドラッグアンドドロップに使用されるTransferableを作成します
     *
     * @return TransferDataContainerのインスタンス
     */
    protected TransferDataContainer createTransferable() {
        TransferDataContainer container = new TransferDataContainer();
        container.addTranferData(new DraggableListItemTransferData());
        return container;
    }

    protected TransferHandler createTransferHandler() {
        return new DraggableListTrasnferHandler();
    }

    /**
     * アイテムがドラッグ可能の場合、trueとなります
     *
     * @return アイテムがドラッグ可能の場合、 true
     */
    public boolean isItemDraggable() {
        return itemDraggable;
    }

    /**
     * アイテムがドラッグ可能な場合、これをtrueに設定してください
     *
     * @param itemDraggable アイテムがドラッグ可能な場合、 trueを設定します
     */
    public void setItemDraggable(boolean itemDraggable) {
        // With dragging off no record is created, so canImport also refuses every drop.
        this.itemDraggable = itemDraggable;
        setDragEnabled(itemDraggable);
    }

    /**
     * アイテムをドラッグ中の場合、trueを返します
     *
     * @return アイテムをドラッグ中の場合、 true
     */
    public boolean isDragging() {
        return transferable != null;
    }

    /**
     * アイテムがドロップされた場合呼び出されます。
     * このメソッドでは移動成功したインデックスが渡されます
     *
     * @param start 移動開始位置
     * @param end 移動終了位置
     */
    protected abstract void itemDropped(int start, int end);
}
