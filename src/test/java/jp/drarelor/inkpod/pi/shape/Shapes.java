package jp.drarelor.inkpod.pi.shape;

import java.lang.reflect.Proxy;

import jp.drarelor.inkpod.pi.model.PNodeObject;

/**
 * A node object standing in for the map model's: every call answers null, false or 0, so a shape
 * built on it has no model, parent or text of its own.
 */
final class Shapes {

    private Shapes() {
    }

    static PNodeObject newNodeObject() {
        return (PNodeObject) Proxy.newProxyInstance(Shapes.class.getClassLoader(),
                new Class<?>[] {PNodeObject.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "node";
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == long.class) return 0L;
                    if (type == int.class) return 0;
                    if (type == double.class) return 0d;
                    return null;
                });
    }

    static RectangleShape newRectangle(double x, double y, double w, double h) {
        RectangleShape shape = (RectangleShape) new RectangleShapeType().newObjectShape(newNodeObject());
        shape.setRect(x, y, w, h);
        return shape;
    }
}
