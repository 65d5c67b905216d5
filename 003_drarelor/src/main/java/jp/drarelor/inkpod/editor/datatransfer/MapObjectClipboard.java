/*
 * Keeps a single Transferable as an in-application clipboard for map objects and hands out one
 * lazily created shared instance. putMapObjects stores the list returned by MapObjectUtils.copy,
 * wrapped in a MapObjectTransferable. It pushes that wrapper to the system clipboard only when it
 * offers plain text, and always keeps it locally. getMapObjects later reads the map-object flavor
 * back from whatever Transferable is stored.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;

/**
 * Class to simulate an internal clipboard for {@link MapObject}
 * with a {@link java.awt.datatransfer.Clipboard}.
 */
public class MapObjectClipboard {
    private static MapObjectClipboard instance = null;
    private Transferable transferable;

    public static MapObjectClipboard getInstance() {
        if (instance == null) {
            instance = new MapObjectClipboard();
        }
        return instance;
    }

    public boolean isDataAvailable() {
        return (transferable != null);
    }

    public boolean isMapObjectDataAvailable() {
        return (transferable != null)
                && transferable.isDataFlavorSupported(MapObjectTransferData.getDataFlavor());
    }

    public Transferable getTransferable() {
        return transferable;
    }

    /**
     * Returns null when nothing is stored, but throws UnsupportedFlavorException if the stored
     * Transferable lacks the map-object flavor, so check isMapObjectDataAvailable first.
     */
    public MapObjectTransferData getMapObjects() throws UnsupportedFlavorException, IOException {
        if (transferable == null) {
            return null;
        }
        return (MapObjectTransferData) transferable.getTransferData(MapObjectTransferData.getDataFlavor());
    }

    public void putTranferable(Transferable transferable) {
        this.transferable = transferable;
    }

    public List<MapObject> putMapObjects(MapModel model, List<? extends MapObject> objectList) {
        List<MapObject> clipboardObjectList = MapObjectUtils.copy(objectList);
        MapObjectTransferable transferable = new MapObjectTransferable(model, clipboardObjectList);
        // The string flavor is offered only for a single non-group object with non-blank text. The
        // transferable is also registered as clipboard owner, so losing the system clipboard makes
        // it drop its data.
        if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            clipboard.setContents(transferable, transferable);
        }
        // Stored locally even when the system clipboard was skipped.
        this.transferable = transferable;
        return clipboardObjectList;
    }
}
