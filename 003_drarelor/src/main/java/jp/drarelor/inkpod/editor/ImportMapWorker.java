/*
 * Merges a map read by the superclass into an existing map model once reading completes. All
 * changes happen inside one editor transaction. Each source layer is copied as a new removable
 * layer labelled through the target's layer model, and old-to-new layer ids are recorded. Each
 * object's layer id is rewritten through that table, and the objects are imported at a chosen
 * point. The transaction is ended and the read model released whether or not the import succeeds.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Frame;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.ReadMapModelWorker;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.DefaultMapLayer;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapLayerEditModel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;

public class ImportMapWorker extends ReadMapModelWorker {

    private MapPoint point;

    private MapModel model;

    private boolean keepLocation;

    /**
     * destPoint may be null; keepLocation then decides whether the objects are centred on the
     * screen or passed on with no point.
     */
    public ImportMapWorker(Frame frame, Resource resource, MapEditorConfiguration editorConfiguration, MapModel model, MapPoint destPoint, boolean keepLocation) {
        super(frame, resource, editorConfiguration);
        this.model = model;
        this.point = destPoint;
        this.keepLocation = keepLocation;
    }

    @Override
    protected void done() {
        // Nothing was read, so no transaction is opened and the target stays unchanged.
        if (getModel() == null) {
            return;
        }

        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            List<MapObject> objectList = getModel().getObjectList();
            MapLayerEditModel srcLayerModel = getModel().getLayerEditModel();
            MapLayerEditModel layerModel = model.getLayerEditModel();
            Map<Long, Long> layerIdConvertTable = new HashMap<>();

            for (MapLayer layer : srcLayerModel.getLayerModel().getListModel().getList()) {
                MapLayer newLayer = new DefaultMapLayer();
                // The target's layer model derives the new label from the source label.
                String label = layerModel.newLabel(layer.getLabel());
                newLayer.setLabel(label);
                newLayer.setLocked(layer.isLocked());
                newLayer.setVisibility(layer.getVisibility());
                newLayer.setUnremovabled(false);
                newLayer = layerModel.addLayer(newLayer);
                layerIdConvertTable.put(layer.getId(), newLayer.getId());
            }

            // Remap imported objects to the newly created layers
            for (MapObject object : new ObjectListFlattener(objectList, true)) {
                long layerId = object.getLayerId();
                if (layerId != 0L) {
                    // Objects with layer id 0 keep it; any other id is replaced by the id of its
                    // copied layer.
                    layerId = layerIdConvertTable.get(layerId);
                    object.setLayerId(layerId);
                }
            }

            MapPoint destPoint = this.point;
            // A given point wins; otherwise, unless original coordinates are kept, the objects go
            // to the screen centre computed for them.
            if (destPoint == null && !keepLocation) {
                destPoint = model.getScreenCenterPoint(objectList);
            }

            model.importObject(objectList, destPoint);
        } finally {
            // The transaction ends before the read model is released, and both happen even when
            // the import throws.
            tx.endEdit();
            getModel().release();
        }
    }
}
