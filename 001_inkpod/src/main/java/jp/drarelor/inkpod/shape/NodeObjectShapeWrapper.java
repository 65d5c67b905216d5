/*
 * Wraps the shape of a node. For editing dependencies it gathers the shapes of every edge before
 * and after the node's network node, so those edge shapes are reported as edited together with the
 * node.
 */
package jp.drarelor.inkpod.shape;

import java.util.HashSet;
import java.util.Set;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.pi.shape.IObjectShape;

public class NodeObjectShapeWrapper <S extends IObjectShape> extends ObjectShapeWrapper<NodeObject, S> {
    private static final long serialVersionUID = 1L;


    public NodeObjectShapeWrapper(NodeObject object, IObjectShape shape, Class<S> shapeInterface){
        super(object, shape, shapeInterface);
    }

    @Override
    public Set<ObjectShape<? extends MapObject>> getEditingDependShapes(){
        // Starts from a new HashSet, so the caller gets its own set and an edge shape found on
        // both edge lists appears only once.
        return this.getEditingDependShapes(new HashSet<ObjectShape<? extends MapObject>>());
    }

    @Override
    public Set<ObjectShape<? extends MapObject>> getEditingDependShapes(Set<ObjectShape<? extends MapObject>> shapes){
        // Adds into the caller's set without clearing it, so dependencies of several shapes can be
        // collected into one set.
        for(NetworkEdge edge : this.getMapObject().getNode().getPreviousEdges()){
            shapes.add(edge.getShape());
        }

        // Next edges are added after previous edges; in a set the order has no effect on the
        // result.
        for(NetworkEdge edge : this.getMapObject().getNode().getNextEdges()){
            shapes.add(edge.getShape());
        }

        return shapes;
    }

}
