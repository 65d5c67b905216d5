/*
 * Refers to the object map model of whatever map data model it is resolved against; it keeps no
 * state, so it conflicts with every other ObjectMapModelReference and nothing else.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectMapModel;

public class ObjectMapModelReference implements EntityReference<ObjectMapModel>, Serializable
{
    private static final long serialVersionUID = -1L;

    public ObjectMapModelReference() {
    }

    public ObjectMapModel getEntity(MapDataModel mapDataModel) throws EntityNotFoundException {
        return mapDataModel.getObjectMapModel();
    }

    public boolean conflicts(EntityReference<?> ref) {
        return ref instanceof ObjectMapModelReference;
    }
}
