/*
 * Clipboard entry that carries the copied model serialized to a byte array, which can be shared
 * between separate application runs. createData must be called before the entry is placed on the
 * clipboard. It writes the model once through MapFileIO.saveClipboardData into memory, and later
 * calls do nothing. getData returns those bytes, or null if createData was never called.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;

/**
 *  モデルをバイト列にシリアライズして転送するデータ
 */
public class ObjectSerializedTransferData implements TransferData {
    /**
     * class="[B" sets byte[] as the representation class, which matches the cast in
     * ObjectPasteWorker.
     */
    public static final String MIME_TYPE = "application/x-inkpod-serialized-data; class=\"[B\"";
    public static final DataFlavor DATA_FLAVOR = new DataFlavor(MIME_TYPE, "Inkpod Data");

    //----------------------------------------

    private byte[] data = null;
    private MapFileIO fileIO;
    private MapModel model;

    public ObjectSerializedTransferData(MapFileIO fileIO, MapModel model) {
        this.fileIO = fileIO;
        this.model = model;
    }

    public void createData(TaskProgressMonitor monitor) throws IOException {
        // Repeated calls keep the first result and do not serialize again.
        if (data != null) return;

        // The 10 KB buffer is only a starting size and grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(10 * 1024);

        fileIO.saveClipboardData(out, model, monitor);

        data = out.toByteArray();
    }

    //----------------------------------------

    @Override
    public boolean isLocal() {
        // Not local, so the bytes may be offered outside this process.
        return false;
    }

    @Override
    public DataFlavor[] getDataFlavors() {
        return new DataFlavor[] {DATA_FLAVOR};
    }

    @Override
    public Object getData() throws IOException {
        return data;
    }

    /**
     * Releases the model given to the constructor; the byte array itself needs no release.
     */
    @Override
    public void dispose() {
        //  モデルを解放
        model.release();
    }

}
