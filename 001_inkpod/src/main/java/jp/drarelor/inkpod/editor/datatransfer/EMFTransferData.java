/*
 * Clipboard data in EMF form: createData renders a print model through the EMF image exporter into
 * a file from the ClipboardObjectFilePool, and getData streams that file back out. init registers
 * the flavor with the system flavor map under the native ENHMETAFILE format, and dispose releases
 * the pool entity. createData needs the pool to be initialized, since getInstance throws
 * otherwise.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorMap;
import java.awt.datatransfer.SystemFlavorMap;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.drarelor.inkpod.export.ImageExporter;
import jp.drarelor.inkpod.export.ImageExporterFactory;
import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.model.map.PrintMapModel;
import jp.drarelor.inkpod.util.ImplLoader;

/**
 * クリップボード転送のためのEMF(Enhanced Metafile)データ実装
 * クラスです。
 *
 */
public class EMFTransferData implements TransferData
{
    /** EMFタイプのMIME Type */
    public static final String MIME_TYPE = "image/x-emf";

    public static final String EMF_MIME_TYPE = "image/x-emf";
    public static final String WMF_MIME_TYPE = "image/x-wmf";

    static {
        try {
            // A failure to build the flavor is rethrown as Error, so the class fails to load
            // rather than running with a null flavor.
            emfDataFlavor = new DataFlavor(MIME_TYPE);
        } catch (ClassNotFoundException exc) {
            throw new Error(exc);
        }
    }

    /**
     * システムに対して EMF の <code>DataFlavor</code> を登録します。
     */
    public static void init() {
        FlavorMap map = SystemFlavorMap.getDefaultFlavorMap();
        // setNativesForFlavor exists only on SystemFlavorMap, so any other default map is treated
        // as fatal.
        if (!(map instanceof SystemFlavorMap)) {
            throw new Error("DefaultFlavorMap is not SystemFlavorMap");
        }

        SystemFlavorMap fmap = (SystemFlavorMap)map;
        fmap.setNativesForFlavor(emfDataFlavor, new String[] { "ENHMETAFILE" });
    }

    public EMFTransferData() {}

    public void createData(PrintMapModel printModel) throws IOException {
        // 画像出力モジュールを利用して転送データを生成する
        ImageExporterFactory factory = ImplLoader.newInstance(ImageExporterFactory.class);
        ImageExporter exporter = factory.getEMFExporter();
        exporter.setPrintModel(printModel);
        // out <- image
        this.entity = ClipboardObjectFilePool.getInstance().createEntity();
        // The stream is closed in finally, so a failed export still releases the file handle; the
        // entity and its partly written file remain until dispose.
        OutputStream historyOut = new FileOutputStream(this.entity.getFile());
        try {
            exporter.exportImage(historyOut);
        } finally {
            exporter = null;
            historyOut.close();
        }
    }

    public boolean isLocal() {
        return false;
    }

    public DataFlavor[] getDataFlavors() {
        return new DataFlavor[] { emfDataFlavor };
    }

    public Object getData() throws IOException {
        // Opens a new stream on each call; the caller must close it. The clipboard marks and resets
        // the stream, which a plain FileInputStream does not support.
        return new BufferedInputStream(new FileInputStream(this.entity.getFile()));
    }

    public void dispose() {
        // Covers the case where createData never ran or failed before creating an entity.
        if (this.entity != null) {
            this.entity.dispose();
        }
    }

    // FIELDS
    private ClipboardObjectEntity entity = null;
    private static final DataFlavor emfDataFlavor; // EMF
}
