/*
 * Serializes map objects into an in-memory byte array with MapFileIO and offers it under a custom
 * MIME flavor whose representation class is byte[]. createData does the work once, and getData
 * returns the stored array, which is null until createData has run. ObjectCopyWorker uses this
 * form when the model has no embedded resources, and ObjectPasteWorker reads it back through
 * loadClipboardData.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;

public class ObjectSerializedTransferData implements TransferData {

    /** MimeType */
    public static final String MIME_TYPE = "application/x-inkpod-serialized-data; class=\"[B\"";
    /** データフレーバー */
    public static final DataFlavor DATA_FLAVOR = new DataFlavor(MIME_TYPE, "Inkpod Data");

    private byte[] data = null;
    private MapFileIO fileIO;
    private MapModel model;

    /**
     * コンストラクタ
     * 
     * @param fileIO
     * @param model
     */
    public ObjectSerializedTransferData(MapFileIO fileIO, MapModel model) {
        this.fileIO = fileIO;
        this.model = model;
    }

    /**
     * データを作成する
     * 
     * @param monitor
     * @throws IOException
     */
    public void createData(TaskProgressMonitor monitor) throws IOException {
        // Repeated calls keep the first result and skip serializing again.
        if (this.data != null) {
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        this.fileIO.saveClipboardData(out, this.model, monitor);
        // Assigned only after saveClipboardData returns; if it throws, data stays null and a later
        // call tries again.
        this.data = out.toByteArray();
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#isLocal()
     */
    @Override
    public boolean isLocal() {
        return false;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#getDataFlavors()
     */
    @Override
    public DataFlavor[] getDataFlavors() {
        return new DataFlavor[] {DATA_FLAVOR};
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#getData()
     */
    @Override
    public Object getData() throws IOException {
        return this.data;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#dispose()
     */
    @Override
    public void dispose() {
        // Releases the model given to the constructor; an already built data array is left as it
        // is.
        this.model.release();
    }
}
