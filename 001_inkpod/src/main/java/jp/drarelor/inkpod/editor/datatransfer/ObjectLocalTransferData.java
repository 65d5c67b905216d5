/*
 * Offers an in-process copy of map objects under a flavor keyed on a Java class, for pastes within
 * the same application. The constructor copies the given model's objects and persistence resource
 * into a model of its own. getData hands out that model, and dispose releases it.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObjectUtils;

public class ObjectLocalTransferData implements TransferData {

    /** データフレーバー */
    public static DataFlavor DATA_FLAVOR = null;
    static {
        // Because the flavor is built on MapModel.class, receivers cast getData's result to
        // MapModel, as ObjectPasteWorker does.
        DATA_FLAVOR = new DataFlavor(MapModel.class, "Inkpod Data (local)");
    }

    /**
     * Owned by this object and released only in dispose; the paste side therefore never releases a
     * model obtained through this flavor.
     */
    private MapModel model = new MapModel();

    /**
     * コンストラクタ
     * 
     * @param model
     */
    public ObjectLocalTransferData(MapModel model) {
        // Copying into a fresh model decouples this data from the caller's model, which
        // ObjectCopyWorker releases when it finishes.
        this.model.setPersistenceResource(model.getPersistenceResource());
        this.model.setObjectList(MapObjectUtils.copy(model.getObjectList(), true));
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#getData()
     */
    @Override
    public Object getData() throws IOException {
        return model;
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
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#isLocal()
     */
    @Override
    public boolean isLocal() {
        return true;
    }

    /*
     * (非 Javadoc)
     * @see jp.drarelor.inkpod.gui.datatransfer.TransferData#dispose()
     */
    @Override
    public void dispose() {
        this.model.release();
    }
}
