/*
 * Renders a print model into a raster image with a transparent background and offers it under the
 * standard AWT image flavor. Rendering happens once, in the constructor, so ObjectCopyWorker can
 * release the print model in its finally block right after building this object. getData always
 * returns that same image.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.model.map.PrintMapModel;
import jp.drarelor.inkpod.pi.export.PMapImageCreator;
import jp.drarelor.inkpod.pi.export.impl.PMapImageCreatorImpl;

public class RasterImageTransferData implements TransferData {

    /**
     * Kept for the object's whole lifetime; dispose does nothing, so the image is not freed when
     * the clipboard data is disposed.
     */
    private Image image;

    /**
     * コンストラクタ
     * 
     * @param printModel
     */
    public RasterImageTransferData(PrintMapModel printModel) {
        PMapImageCreator imageCreator = new PMapImageCreatorImpl(printModel);
        imageCreator.setBackgroundColor(null); // 透過処理に切り替え
        this.image = imageCreator.createMapImage();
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
        // DataFlavor.imageFlavor is the last flavor ObjectPasteWorker tries, after its own
        // serialized flavors and PNG or JFIF streams.
        return new DataFlavor[] {DataFlavor.imageFlavor};
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#getData()
     */
    @Override
    public Object getData() throws IOException {
        return image;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#dispose()
     */
    @Override
    public void dispose() {
    }
}
