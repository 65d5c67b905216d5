package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorMap;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * クリップボード管理を行う <code>InkpodClipboard</code> です。
 *
 */
public class InkpodClipboard
{
    public static final String JFIF_MIME_TYPE = "image/jpeg";
    public static final String PNG_MIME_TYPE = "image/png";

    public static final DataFlavor jfifDataFlavor; // JPEG
    public static final DataFlavor pngDataFlavor; // PNG

    static {
        try {
            jfifDataFlavor = new DataFlavor(JFIF_MIME_TYPE);
            pngDataFlavor = new DataFlavor(PNG_MIME_TYPE);
        } catch (ClassNotFoundException exc) {
            throw new Error(exc);
        }
    }

    private static InkpodClipboard instance;
    /**
     * Lazily created singleton; creation is not synchronized and is meant for a single thread.
     */
    public static InkpodClipboard getInstance() {
        if (instance == null) {
            instance = new InkpodClipboard();
        }
        return instance;
    }

    private InkpodClipboard() {
        this.setClipboard(Toolkit.getDefaultToolkit().getSystemClipboard());

        // <code>DataFlavor</code> をマッピングする
        FlavorMap map = SystemFlavorMap.getDefaultFlavorMap();
        if (!(map instanceof SystemFlavorMap)) {
            throw new Error("DefaultFlavorMap is not SystemFlavorMap");
        }

        SystemFlavorMap fmap = (SystemFlavorMap)map;
        // Maps the native JFIF and PNG formats to the JPEG and PNG flavors, so images of those
        // types can be read.
        fmap.setFlavorsForNative("JFIF", new DataFlavor[] { jfifDataFlavor });
        fmap.setFlavorsForNative("PNG", new DataFlavor[] { pngDataFlavor });
    }

    public void setClipboard(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    public DataFlavor[] getAvailableDataFlavors() {
        return this.clipboard.getAvailableDataFlavors();
    }

    public boolean isDataFlavorAvailable(DataFlavor flavor) {
        return this.clipboard.isDataFlavorAvailable(flavor);
    }

    public Clipboard getClipboard() {
        return clipboard;
    }

    public void setContents(ClipboardTransferable transferable) {
        // The transferable is also the owner, so it disposes its resources when ownership is lost.
        this.clipboard.setContents(transferable, transferable);
    }

    public Object getData(DataFlavor dflavor)
        throws UnsupportedFlavorException, IOException {
        return this.clipboard.getData(dflavor);
    }

    /**
     * クリップボード内に 画像 データが存在するかを通知します。
     * JPEG・PNG画像もサポートします。
     * @return クリップボード内に画像データが存在する場合は true
     */
    public boolean isImageAvailable() {
        // True if any of the generic image, JPEG or PNG flavors is offered. The flavors are asked
        // for once: on X11 each question waits on the X server, and the paste action asks on the
        // event thread after every edit, ahead of the map's repaint.
        List<DataFlavor> flavors = Arrays.asList(this.clipboard.getAvailableDataFlavors());
        return flavors.contains(DataFlavor.imageFlavor) ||
            flavors.contains(jfifDataFlavor) ||
            flavors.contains(pngDataFlavor);
    }

    /**
     * クリップボード内にマップオブジェクトのデータが存在するかを通知します。
     * ファイルパス形式もサポートします。
     * @return クリップボード内にマップオブジェクトのデータが存在する場合は true
     */
    public boolean isMapObjectAvailable() {
        // Accepts local objects, serialized objects or a serialized file (flavors asked for once,
        // as above).
        List<DataFlavor> flavors = Arrays.asList(this.clipboard.getAvailableDataFlavors());
        return flavors.contains(ObjectLocalTransferData.DATA_FLAVOR) ||
            flavors.contains(ObjectSerializedTransferData.DATA_FLAVOR) ||
            flavors.contains(ObjectSerializedFileTransferData.DATA_FLAVOR);
    }

    // FIELDS
    private Clipboard clipboard = null;
}
