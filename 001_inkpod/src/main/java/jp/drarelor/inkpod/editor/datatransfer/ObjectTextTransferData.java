/*
 * Offers plain text for a copy under the standard string flavor when the selection is exactly one
 * non-group object with non-blank text. The text is decided once, in the constructor, and
 * isAvaliable tells the caller whether to register this data at all.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapObject;

public class ObjectTextTransferData implements TransferData {

    private String plainText;

    /**
     * コンストラクタ
     * 
     * @param objectList
     */
    public ObjectTextTransferData(List<MapObject> objectList) {

        String plainText = null;

        // A list of two nodes, a single group, an object with null text and a node whose text is
        // only spaces all leave plainText null.
        if (objectList.size() == 1) {
            MapObject<?> object = objectList.get(0);
            if (object instanceof GroupObject == false) {
                plainText = object.getText();
                // Text made only of whitespace counts as no text; non-blank text is kept as it is,
                // surrounding whitespace included.
                if (plainText != null && plainText.trim().isEmpty()) {
                    plainText = null;
                }
            }
        }

        this.plainText = plainText;
    }

    /**
    * トランスファ可能かどうか
    * 
    * @return
    */
    public boolean isAvaliable() {
        // True exactly when the constructor found usable text; ObjectCopyWorker skips registering
        // this data otherwise.
        return (plainText != null);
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
        return new DataFlavor[] {DataFlavor.stringFlavor};
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#getData()
     */
    @Override
    public Object getData() {
        return this.plainText;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#dispose()
     */
    @Override
    public void dispose() {
    }
}
