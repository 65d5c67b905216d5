/*
 * Packages a list of map objects with the model's persistence resource as clipboard data. The
 * supported flavors are fixed when the object is built. The map-object flavor is always offered,
 * and the string flavor is added only when there is usable text. getTransferData and
 * isDataFlavorSupported both answer from that fixed array. The object serves as its own
 * ClipboardOwner, and losing ownership discards both payloads.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;

/**
 * A {@link Transferable} class for {@link MapObject}.
 */
public class MapObjectTransferable implements Transferable, ClipboardOwner {
    private MapObjectTransferData objectTransferData;
    private String plainText;
    private DataFlavor[] flavors;

    public MapObjectTransferable(MapModel model, List<? extends MapObject> objectList) {
        String plainText = null;
        // Example: two objects, or one GroupObject, give only the map-object flavor. A single
        // object whose text is "   " is also treated as having no text.
        if (objectList.size() == 1) {
            MapObject<?> object = objectList.get(0);
            if (!(object instanceof GroupObject)) {
                plainText = object.getText();
                if (plainText != null && plainText.trim().isEmpty()) {
                    plainText = null;
                }
            }
        }
        if (plainText == null) {
            flavors = new DataFlavor[] { MapObjectTransferData.getDataFlavor() };
        }
        else {
            // テキストがある場合はプレーンテキストも付加
            flavors = new DataFlavor[] { MapObjectTransferData.getDataFlavor(), DataFlavor.stringFlavor };
        }

        this.plainText = plainText;
        // The model must be non-null, since its persistence resource is read here.
        objectTransferData = new MapObjectTransferData(objectList, model.getPersistenceResource());
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(MapObjectTransferData.getDataFlavor())) {
            return objectTransferData;
        }
        else if (plainText != null && flavor.equals(DataFlavor.stringFlavor)) {
            return plainText;
        }
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor supportedFlavor : flavors) {
            if (supportedFlavor.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        objectTransferData = null;
        plainText = null;
    }
}
