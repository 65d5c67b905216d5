/*
 * References a node object by id; resolution returns null both for an unknown id and for an id
 * that belongs to a map object of another type, so callers can't tell the two apart.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;

public class NodeObjectReference extends AbstractMapObjectReference<NodeObject>
{
    private static final long serialVersionUID = 1L;

    public NodeObjectReference(long id) {
        super(id);
    }

    public NodeObjectReference(NodeObject object) {
        super(object);
    }

    protected NodeObject getObjectByID(MapDataModel source, long id) {
        MapObject object = source.getObjectMapModel().getIdentifierTable().getObject(id);

        if(object == null) {
            return null;
        } else if(!(object instanceof NodeObject)) {
            return null;
        }

        return (NodeObject)object;
    }
}
