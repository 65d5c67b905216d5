/*
 * Wraps a node's IObjectShape. During editing it reports the shapes of every edge entering or
 * leaving the node in its network as the shapes that depend on it.
 */
package jp.drarelor.inkpod.shape;

import java.util.HashSet;
import java.util.Set;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;

public class NodeObjectShapeWrapper<S extends IObjectShape, P extends PObjectShape>
        extends ObjectShapeWrapper<NodeObject, S, P> {

    private static final long serialVersionUID = 1;


    public NodeObjectShapeWrapper(NodeObject object, IObjectShape shape,
            Class<S> shapeInterface, Class<P> shapePluginInterface) {

        super(object, shape, shapeInterface, shapePluginInterface);
    }

    /**
     * Starts from a fresh HashSet, so the result holds only the edge shapes; the node's own shape
     * is not added.
     */
    public Set<ObjectShape<? extends MapObject>> getEditingDependShapes() {
        return getEditingDependShapes(new HashSet<ObjectShape<? extends MapObject>>());
    }

    /**
     * Adds into the set the caller passes and returns that same set, so results from several
     * shapes can be gathered into one set, with duplicates collapsed.
     */
    public Set<ObjectShape<? extends MapObject>> getEditingDependShapes(
            Set<ObjectShape<? extends MapObject>> shapes) {

        // 前後リレーションのシェイプを追加する
        for (NetworkEdge edge : getMapObject().getNode().getPreviousEdges()) {
            shapes.add(edge.getShape());
        }
        for (NetworkEdge edge : getMapObject().getNode().getNextEdges()) {
            shapes.add(edge.getShape());
        }

        return shapes;
    }
}
