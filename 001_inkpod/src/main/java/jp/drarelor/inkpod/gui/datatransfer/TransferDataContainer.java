/*
 * Combines several TransferData objects into one Transferable by mapping each flavor they offer to
 * the object that serves it. Lookups by flavor go through the map. The flavor list keeps the order
 * in which flavors were added for getTransferDataFlavors. dispose passes the cleanup on to the
 * held data.
 */
package jp.drarelor.inkpod.gui.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferDataContainer implements Transferable{

    private Map<DataFlavor, TransferData> transferDataMap =
            new HashMap<DataFlavor, TransferData>();

    private List<DataFlavor> dataFlavorList =
            new ArrayList<DataFlavor>();

    public TransferDataContainer() {
    }

    /**
     * Data is fetched from its owner only when asked for; an unknown flavor gets
     * UnsupportedFlavorException, as Transferable requires.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

        TransferData transferData = getTransferDataMap().get(flavor);

        if (transferData == null) {
            throw new UnsupportedFlavorException(flavor);
        }
        else {
            return transferData.getData();
        }
    }

    /**
     * A flavor that is already present is remapped to the newer TransferData, so the later one
     * serves it.
     */
    public void addTranferData(TransferData transferData) {

        for (DataFlavor flavor : transferData.getDataFlavors()) {
            transferDataMap.put(flavor, transferData);
            dataFlavorList.add(flavor);
        }
    }

    private Map<DataFlavor, TransferData> getTransferDataMap() {
        return this.transferDataMap;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return dataFlavorList.toArray(new DataFlavor[dataFlavorList.size()]);
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return getTransferDataMap().containsKey(flavor);
    }

    public void dispose() {

        for (TransferData transferData : transferDataMap.values()) {
            transferData.dispose();
        }
    }
}
