/*
 * Matches a node or edge when its PMapObject belongs to a fixed set, compared either by object
 * equality or by id. Only one of the two sets is built, depending on the constructor, and both
 * match methods test the id set first.
 */
package jp.drarelor.inkpod.pi.selector;

import java.util.HashSet;
import java.util.Set;

import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNetworkNode;

/**
 * 特定のPMapObjectモデルに一致するノードかどうか判定するクラス
 *
 */
public class ByObject extends AbstractCondition {
    private Set<PMapObject> objectSet = null;
    /**
     * Non-null only when built from ids; its presence selects id comparison.
     */
    private Set<Long> idSet = null;

    public ByObject(Target target, PMapObject... objects) {
        super(target);
        objectSet = new HashSet<>();
        for (int i = 0; i < objects.length; i++) {
            objectSet.add(objects[i]);
        }
    }

    public ByObject(Target target, long... objectIds) {
        super(target);
        idSet = new HashSet<>();
        for (int i = 0; i < objectIds.length; i++) {
            idSet.add(objectIds[i]);
        }
    }

    @Override
    public boolean isMatchEdge(PNetworkEdge edge) {
        if (this.idSet != null) {
            // Each primitive id was boxed to Long on insertion. An empty argument list leaves the
            // set empty, so nothing matches.
            return this.idSet.contains(edge.getObject().getId());
        }
        else {
            return this.objectSet.contains(edge.getObject());
        }
    }

    @Override
    public boolean isMatchNode(PNetworkNode node) {
        if (this.idSet != null) {
            return this.idSet.contains(node.getObject().getId());
        }
        else {
            return this.objectSet.contains(node.getObject());
        }
    }
}
