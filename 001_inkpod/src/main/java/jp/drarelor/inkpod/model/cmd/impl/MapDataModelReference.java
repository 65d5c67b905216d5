/*
 * Refers to the whole map data model: resolving simply returns the model passed in, and it
 * conflicts with any other MapDataModelReference, since every such reference points at the same
 * root.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;

public class MapDataModelReference implements EntityReference<MapDataModel>, Serializable {
    private static final long serialVersionUID = -1L;

    public MapDataModelReference() {
    }

    public MapDataModel getEntity(MapDataModel mapDataModel) throws EntityNotFoundException {
        return mapDataModel;
    }

    public boolean conflicts(EntityReference<?> ref) {
        return ref instanceof MapDataModelReference;
    }
}
