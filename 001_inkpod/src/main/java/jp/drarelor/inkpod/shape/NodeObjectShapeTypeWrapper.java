/*
 * Adapts a plugin's IObjectShapeType for node objects. It reports NodeObject as the supported
 * object type and builds each shape through ObjectShapeWrapper's node factory.
 * newSampleObjectShape pairs a new node with a shape of this type for palette display.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.plugin.Plugin;

public class NodeObjectShapeTypeWrapper extends ObjectShapeTypeWrapper<NodeObject> {
    /**
     * Initializes.
     * 
     * @param plugin
     * @param userShapeType
     */
    protected NodeObjectShapeTypeWrapper(Plugin<?> plugin, IObjectShapeType userShapeType){
        super(plugin, userShapeType);
    }

    public Class<NodeObject> getSupportObjectType(){
        return NodeObject.class;
    }

    protected ObjectShape<NodeObject> createShapeWrapper(NodeObject object, IObjectShape shape,Class<? extends IObjectShape> shapeInterfaceClass){
        return ObjectShapeWrapper.createNodeShapeWrapper(object, shape, shapeInterfaceClass);
    }

    /**
     * A shape of this type on a new node of its own, as a palette sample.
     */
    public ObjectShape<NodeObject> newSampleObjectShape() {
        // The node is created first because newObjectShape needs the object it will represent.
        NodeObject object = new NodeObject();
        ObjectShape<NodeObject> shape = newObjectShape(object);
        // The node is handed its shape only after newObjectShape has built that shape from it; the
        // pair is then returned through the shape.
        object.setShape(shape);
        return shape;
    }

}
