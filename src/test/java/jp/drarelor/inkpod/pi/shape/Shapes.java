package jp.drarelor.inkpod.pi.shape;

import java.lang.reflect.Proxy;

import jp.drarelor.inkpod.pi.model.PNodeObject;

/**
 * A node object standing in for the map model's: it answers its shape, and null, false or 0 to
 * every other call, so the shape has no model, parent or text of its own.
 */
final class Shapes {

    private Shapes() {
    }

    static RectangleShape newRectangle(double x, double y, double w, double h) {
        RectangleShape rectangle = (RectangleShape) newShape(new RectangleShapeType());
        rectangle.setRect(x, y, w, h);
        return rectangle;
    }

    /** A curve as the editor makes one for a new node: the type's shape with its prototype properties. */
    static BezierCurvesNodeShape newBezierCurves(double x, double y, double w, double h) {
        BezierCurvesNodeShape curve = (BezierCurvesNodeShape) newShape(BezierCurvesNodeShape.TYPE);
        // setRect comes after the prototype copy, so the given bounds stand whatever the prototype
        // holds.
        BezierCurvesNodeShape.TYPE.copyPrototypeProperties(null, curve);
        curve.setRect(x, y, w, h);
        return curve;
    }

    /** A shape of the type on a node of its own, as the map reader makes one. */
    static IObjectShape newShape(IObjectShapeType shapeType) {
        // The shape is made after the proxy, which the shape type needs; the array lets the
        // handler answer getShape with it later.
        final IObjectShape[] shape = new IObjectShape[1];
        PNodeObject object = (PNodeObject) Proxy.newProxyInstance(Shapes.class.getClassLoader(),
                new Class<?>[] {PNodeObject.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getShape":
                            return shape[0];
                        // Equality and hash go by identity, so the node can be compared and used
                        // as a key like any other object.
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "node";
                    }
                    // Every other call answers the default of its return type, so the shape finds
                    // no model, parent or text.
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == long.class) return 0L;
                    if (type == int.class) return 0;
                    if (type == double.class) return 0d;
                    return null;
                });
        shape[0] = shapeType.newObjectShape(object);
        return shape[0];
    }
}
