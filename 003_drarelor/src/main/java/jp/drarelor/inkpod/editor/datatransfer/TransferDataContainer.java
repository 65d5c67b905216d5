/*
 * Bundles TransferData entries into one Transferable, keyed by each entry's data flavor, so one
 * transfer can offer several formats. Data is produced only when a flavor is requested, by calling
 * that entry's getData, and dispose passes the release request on to every registered entry.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * DnDや、コピー&ペーストでやりとりされる転送オブジェクトを束ねるクラスです。
 */
public class TransferDataContainer implements Transferable {

    private Map<DataFlavor, TransferData> transferDataMap = new HashMap<DataFlavor, TransferData>();

    /*
     * (非 Javadoc)
     * 
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        TransferData transferData = getTransferDataMap().get(flavor);
        if (transferData == null) {
            // Unknown flavors get the standard exception, matching what isDataFlavorSupported
            // reports.
            throw new UnsupportedFlavorException(flavor);
        }
        return transferData.getData();
    }

    public void addTranferData(TransferData transferData) {
        // One entry per flavor: adding an entry with an equal flavor replaces the earlier one.
        transferDataMap.put(transferData.getDataFlavor(), transferData);
    }

    private Map<DataFlavor, TransferData> getTransferDataMap() {
        return this.transferDataMap;
    }

    /**
     * クラスに登録されている転送オブジェクトの持つデータフレバーをすべて返します。
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        Set<DataFlavor> flaverSet = getTransferDataMap().keySet();
        // The order follows HashMap iteration, so it expresses no preference among flavors.
        return flaverSet.toArray(new DataFlavor[flaverSet.size()]);
    }

    /**
     * クラスに、指定したデータフレバーを持つ転送オブジェクトが登録されているかを返します。
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return getTransferDataMap().containsKey(flavor);
    }

    /**
     * コンテナに登録されているTransferDataを破棄するよう要求します。
     */
    public void dispose() {
        Collection<TransferData> dataCollection = transferDataMap.values();
        for (TransferData transferData : dataCollection) {
            transferData.dispose();
        }
    }
}
