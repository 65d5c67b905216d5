/*
 * Clipboard entry used only inside the running application. It holds its own deep copy of the
 * copied objects and a weak reference to the model they came from, and getData returns the entry
 * itself, so a paste can read both directly.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.lang.ref.WeakReference;

import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObjectUtils;

public class ObjectLocalTransferData implements TransferData {
    /**
     * The representation class is MapModel; ObjectPasteWorker checks this flavor before any other.
     */
    public static DataFlavor DATA_FLAVOR = null;

    static {
        DATA_FLAVOR = new DataFlavor(MapModel.class, "Inkpod Data (local)");
    }

    //----------------------------------------

    //  原本モデルへの弱参照
    private WeakReference<MapModel> sourceModelRef;

    /**
     * Owned by this entry and released in dispose.
     */
    private MapModel model;

    //----------------------------------------

    public ObjectLocalTransferData(MapModel model, MapModel sourceModel) {
        //  原本モデルは破棄され得るので参照は弱参照
        sourceModelRef = new WeakReference<MapModel>(sourceModel);

        //  オブジェクトはディープコピー
        this.model = new MapModel();
        // Only the persistence resource and the object list are carried over; the layer
        // information of the given model is not copied into this one.
        this.model.setPersistenceResource(model.getPersistenceResource());
        this.model.setObjectList(MapObjectUtils.copy(model.getObjectList(), true));
    }

    //----------------------------------------

    @Override
    public Object getData() throws IOException {
        return this;
    }

    public MapModel getModel() {
        return model;
    }

    public MapModel getSourceModel() {
        // Returns null once the source model has been garbage collected; callers pass the value on
        // unchanged.
        return sourceModelRef.get();
    }

    @Override
    public DataFlavor[] getDataFlavors() {
        return new DataFlavor[] {DATA_FLAVOR};
    }

    @Override
    public boolean isLocal() {
        // Marks the data as usable only within this process.
        return true;
    }

    @Override
    public void dispose() {
        //  コピーしたモデルを解放
        model.release();
    }

}
