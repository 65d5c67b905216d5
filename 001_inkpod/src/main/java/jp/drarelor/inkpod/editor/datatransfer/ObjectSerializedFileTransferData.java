/*
 * Serializes map objects to a file from ClipboardObjectFilePool and offers that file's absolute
 * path as a String under a custom MIME flavor. ObjectCopyWorker uses this form when the model has
 * embedded resources. createData must run before getData, since getData reads the entity it
 * stores. dispose frees that entity when one was stored and releases the model.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.drarelor.inkpod.MapFileIO;
import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.TaskProgressMonitor;

public class ObjectSerializedFileTransferData implements TransferData {

    /** MimeType */
    public static final String MIME_TYPE = "application/x-inkpod-serialized-file; class=java.lang.String";
    /** データフレーバー */
    public static final DataFlavor DATA_FLAVOR = new DataFlavor(MIME_TYPE, "Inkpod Data");

    private MapFileIO fileIO;
    private MapModel model;
    /**
     * Stays null until createData has written the file completely.
     */
    private ClipboardObjectEntity entity = null;

    /**
     * コンストラクタ
     * 
     * @param fileIO
     * @param model
     */
    public ObjectSerializedFileTransferData(MapFileIO fileIO, MapModel model) {
        this.fileIO = fileIO;
        this.model = model;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#getDataFlavors()
     */
    @Override
    public DataFlavor[] getDataFlavors() {
        return new DataFlavor[] {DATA_FLAVOR};
    }

    public void createData(TaskProgressMonitor monitor) throws IOException {
        ClipboardObjectEntity entity = ClipboardObjectFilePool.getInstance().createEntity();

        OutputStream os = new FileOutputStream(entity.getFile());
        try {
            this.fileIO.saveClipboardData(os, this.model, monitor);
        } finally {
            // Closed even if saving throws, in which case the entity field is never assigned.
            os.close();
        }

        // Assigned only after saveClipboardData returned, so getData never hands out the path of a
        // partly written file.
        this.entity = entity;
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
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#getData()
     */
    @Override
    public Object getData() throws IOException {
        // Only the path crosses the clipboard; the reader opens the file itself, as
        // ObjectPasteWorker does through FileResource.
        return entity.getFile().getAbsolutePath();
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#dispose()
     */
    @Override
    public void dispose() {
        if (this.entity != null) {
            this.entity.dispose();
        }
        // This is the model passed to the constructor, so dispose releases the caller's model as
        // well.
        this.model.release();
    }
}
