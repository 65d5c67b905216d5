/*
 * Adapts a user or plugin IObjectShapeType for node objects. It reports NodeObject as the
 * supported type, and it turns each IObjectShape made by the base wrapper into a node shape
 * through ObjectShapeWrapper.createNodeShapeWrapper.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.plugin.Plugin;

public class NodeObjectShapeTypeWrapper extends ObjectShapeTypeWrapper<NodeObject> {

    /**
     * ObjectShapeTypeWrapper.createNodeShapeTypeWrapper builds these and caches one per shape-type
     * class.
     */
    protected NodeObjectShapeTypeWrapper(Plugin<?> plugin, IObjectShapeType userShapeType) {
        super(plugin, userShapeType);
    }

    public Class<NodeObject> getSupportObjectType() {
        return NodeObject.class;
    }

    protected ObjectShape<NodeObject> createShapeWrapper(NodeObject object,
            IObjectShape shape,
            Class<? extends IObjectShape> shapeInterfaceClass,
            Class<? extends PObjectShape> shapePluginInterface) {

        return ObjectShapeWrapper.createNodeShapeWrapper(object, shape,
                shapeInterfaceClass, shapePluginInterface);
    }
}
