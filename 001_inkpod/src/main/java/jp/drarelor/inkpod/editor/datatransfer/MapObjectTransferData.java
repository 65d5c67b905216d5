/*
 * Local drag-and-drop data holding copies of map objects inside a private MapModel with history
 * turned off, together with their source resource. getData returns the object itself, so receivers
 * read the objects through getObjectList, and dispose releases the private model.
 */
package jp.drarelor.inkpod.editor.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.gui.datatransfer.TransferData;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;

/**
 * ドラッグ＆ドロップ転送のためのマップオブジェクトのデータ実装クラスです。
 *
 */
public class MapObjectTransferData implements TransferData
{
    /** クリップボードコピー用のDataFlavorです。 */
    public static DataFlavor DATA_FLAVOR;

    static {
        DATA_FLAVOR = new DataFlavor(MapObjectTransferData.class, null);
    }

    public MapObjectTransferData(List<? extends MapObject> objectList, Resource resource) {
        // History is switched off before setObjectList, so the copied objects are loaded with it
        // already off.
        this.model.setEnableHistory(false);
        this.model.setPersistenceResource(resource);
        this.model.setObjectList(MapObjectUtils.copy(objectList, true));
    }

    public Resource getResource() {
        return this.model.getPersistenceResource();
    }

    public List<MapObject> getObjectList() {
        // The view stops callers from changing the list, though the objects in it can still be
        // changed.
        return Collections.unmodifiableList(this.model.getObjectList());
    }

    /** @{inheritDoc} */
    public Object getData() throws IOException {
        return this;
    }

    /** @{inheritDoc} */
    public DataFlavor[] getDataFlavors() {
        return new DataFlavor[] { DATA_FLAVOR };
    }

    /** @{inheritDoc} */
    public boolean isLocal() {
        return true;
    }

    /** @{inheritDoc} */
    public void dispose() {
        this.model.release();
    }

    // FIELDS
    private MapModel model = new MapModel(); // 管理対象オブジェクトを保持するモデル
}
