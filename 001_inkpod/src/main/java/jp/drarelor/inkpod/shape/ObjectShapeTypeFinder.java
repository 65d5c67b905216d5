/*
 * Finds shape types from plugins. It loads each IObjectShapeTypeList service through the plugin
 * ServiceLoader and wraps each listed type that can be used. A type is kept if it supports
 * PNodeObject, or if it supports PRelationObject and is also an IRelationObjectShapeType. Any
 * other type is dropped without an error.
 */
package jp.drarelor.inkpod.shape;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.IObjectShapeTypeList;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShapeType;
import jp.drarelor.inkpod.plugin.ServiceLoader;

public class ObjectShapeTypeFinder {
    public static ObjectShapeType<?>[] find() {
        // Delegates with a null class loader, leaving the choice of loader to ServiceLoader.load.
        return ObjectShapeTypeFinder.find(null);
    }

    public static ObjectShapeType<?>[] find(ClassLoader cl) {
        ServiceLoader<IObjectShapeTypeList> loader =
            ServiceLoader.load(IObjectShapeTypeList.class, cl);
        List<ObjectShapeType<?>> wrappedShapeTypeList =
            new ArrayList<ObjectShapeType<?>>();
        while (loader.hasNextService()) {
            IObjectShapeTypeList shapeTypeList = loader.nextService();

            for (IObjectShapeType shapeType : shapeTypeList.getObjectShapeTypes()) {
                // Compares by exact class identity, so a type that reports a subclass of
                // PNodeObject is not matched.
                if (shapeType.getSupportObjectType() == PNodeObject.class) {
                    wrappedShapeTypeList.add(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(shapeType));
                }
                else if (shapeType.getSupportObjectType() == PRelationObject.class &&
                    shapeType instanceof IRelationObjectShapeType) {
                    // The wrapper is chosen by supported type, and a relation wrapper is built
                    // only after the instanceof check has passed.
                    wrappedShapeTypeList.add(ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(shapeType));
                }
            }
        }

        // Returns an empty array, not null, when no service or no matching type is found.
        return wrappedShapeTypeList.toArray(new ObjectShapeType[wrappedShapeTypeList.size()]);
    }
}
