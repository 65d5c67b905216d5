/*
 * Matches nodes or edges whose draw object is among the given objects or ids. Only one of the two
 * sets is created, chosen by the constructor; the id set takes priority when both are checked.
 */
package jp.drarelor.inkpod.selector;

import java.util.HashSet;
import java.util.Set;

import jp.drarelor.inkpod.model.map.DrawObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkNode;

public class ByObject extends AbstractCondition {
    private Set<DrawObject> objectSet = null;
    private Set<Long> idSet = null;

    public ByObject(Target target, DrawObject... objects) {
        super(target);
        objectSet = new HashSet<DrawObject>();
        for (int i = 0; i < objects.length; i++) {
            objectSet.add(objects[i]);
        }
    }
    public ByObject(Target target, long... objectIds) {
        super(target);
        idSet = new HashSet<Long>();
        for (int i = 0; i < objectIds.length; i++) {
            idSet.add(objectIds[i]);
        }
    }

    /**
     * In id mode this compares getId values; in object mode it relies on DrawObject's equals and
     * hashCode.
     */
    public boolean isMatchEdge(NetworkEdge edge) {
        if (idSet != null) {
            return idSet.contains(edge.getRelationObject().getId());
        }
        return objectSet.contains(edge.getRelationObject());
    }

    public boolean isMatchNode(NetworkNode node) {
        if (idSet != null) {
            return idSet.contains(node.getNodeObject().getId());
        }
        return objectSet.contains(node.getNodeObject());
    }
}
