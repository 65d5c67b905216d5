/*
 * Fills the list with five built-in node prototypes, in this order: rectangle, rounded rectangle,
 * oval, diamond and closed curve. Each factory creates a NodeObject and builds the concrete shape
 * on the object's public interface. It then wraps that shape and sets the wrapper as the object's
 * shape. Last, it applies the default style: frame on, fill on, black lines, white fill, no shadow
 * and no gradient.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Color;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.BezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.DiamondShape;
import jp.drarelor.inkpod.pi.shape.OvalShape;
import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.RectangleShape;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;

/**
 * 基本的な図形定義一覧。
 */
public class BasicNodeObjectShapePrototypeList extends DefaultNodeObjectShapePrototypeList{

    /**
     * The prototypes are passed to addShapePrototype in this order.
     */
    public BasicNodeObjectShapePrototypeList() {
        addShapePrototype(createRectangleShapePrototype());
        addShapePrototype(createRoundrectShapePrototype());
        addShapePrototype(createOvalShapePrototype());
        addShapePrototype(createDiamondShapePrototype());
        addShapePrototype(createClosedCurveShapePrototype());
    }


    /**
     * The order of steps matters here. The object gets the wrapper, not the raw shape, while
     * styling is set on the inner RectangleShape. The wrapper is what gets returned and stored.
     */
    private ObjectShape<NodeObject> createRectangleShapePrototype(){
        NodeObject object = new NodeObject();
        RectangleShape shape = new RectangleShape(object.getPublicInterface());
        ObjectShape<NodeObject> wshape = ObjectShapeWrapper.createNodeShapeWrapper(shape);
        object.setShape(wshape);
        // Styling comes after wiring, so the object and the wrapper already exist when the
        // properties are set.
        initPrototypeProperties(shape);
        return wshape;
    }

    private ObjectShape<NodeObject> createRoundrectShapePrototype(){
        NodeObject object = new NodeObject();
        RoundrectShape shape = new RoundrectShape(object.getPublicInterface());
        ObjectShape<NodeObject> wshape = ObjectShapeWrapper.createNodeShapeWrapper(shape);
        object.setShape(wshape);
        initPrototypeProperties(shape);
        return wshape;
    }

    private ObjectShape<NodeObject> createOvalShapePrototype(){
        NodeObject object = new NodeObject();
        OvalShape shape = new OvalShape(object.getPublicInterface());
        ObjectShape<NodeObject> wshape = ObjectShapeWrapper.createNodeShapeWrapper(shape);
        object.setShape(wshape);
        initPrototypeProperties(shape);
        return wshape;
    }

    private ObjectShape<NodeObject> createDiamondShapePrototype(){
        NodeObject object = new NodeObject();
        DiamondShape shape = new DiamondShape(object.getPublicInterface());
        ObjectShape<NodeObject> wshape = ObjectShapeWrapper.createNodeShapeWrapper(shape);
        object.setShape(wshape);
        initPrototypeProperties(shape);
        return wshape;
    }

    /**
     * This shape is not passed to initPrototypeProperties, so it sets the same style properties
     * inline. It does not call setTextHeightFit.
     */
    private ObjectShape<NodeObject> createClosedCurveShapePrototype(){
        NodeObject object = new NodeObject();
        BezierCurvesNodeShape shape = new BezierCurvesNodeShape(object.getPublicInterface());
        ObjectShape<NodeObject> wshape = ObjectShapeWrapper.createNodeShapeWrapper(shape);
        object.setShape(wshape);
        shape.setDrawFrame(true);
        shape.setFill(true);
        shape.setLineColor(Color.BLACK);
        shape.setShadow(false);
        shape.setFillColor(Color.WHITE);
        shape.setGradient(false);
        return wshape;
    }

    /**
     * Applies the shared default style to any rectangle-based prototype. Text height fitting is
     * turned off here.
     */
    private void initPrototypeProperties(PAbstractRectangleShape shape){
        shape.setDrawFrame(true);
        shape.setFill(true);
        shape.setLineColor(Color.BLACK);
        shape.setShadow(false);
        shape.setTextHeightFit(false);
        shape.setFillColor(Color.WHITE);
        shape.setGradient(false);
    }
}
