/*
 * Fills a parent-less node prototype list with five shapes in a fixed order: rectangle, rounded
 * rectangle, oval, diamond and closed Bezier curve. Each factory makes a fresh NodeObject and
 * builds the concrete shape on that object's public interface. It then wraps the shape, links the
 * wrapper back to the object, and sets default appearance: frame and fill on, black line, white
 * fill, no shadow, no gradient.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Color;

import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.shape.BezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.DiamondShape;
import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.OvalShape;
import jp.drarelor.inkpod.pi.shape.RectangleShape;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;

/**
 * 標準状態で、地図のノード形状の属性プロトタイプテーブルリスト。
 */
public class BasicNodeObjectShapePrototypeList extends DefaultNodeObjectShapePrototypeList {

  /**
   * The order of these calls is the order in which getShapePrototypeList returns the prototypes.
   */
  public BasicNodeObjectShapePrototypeList() {
    addShapePrototype(createRectangleShapePrototype());
    addShapePrototype(createRoundrectShapePrototype());
    addShapePrototype(createOvalShapePrototype());
    addShapePrototype(createDiamondShapePrototype());
    addShapePrototype(createClosedCurveShapePrototype());
  }
  
  private ObjectShape< NodeObject > createRectangleShapePrototype() {
    // Each prototype gets its own new object, so no two prototypes share an object.
    final NodeObject object = new NodeObject();
    final RectangleShape shape = new RectangleShape(object.getPublicInterface());
    final ObjectShape< NodeObject > wshape  = ObjectShapeWrapper.createNodeShapeWrapper(shape); 
    // The object receives the wrapper, not the raw shape, so object and stored prototype refer to
    // each other.
    object.setShape(wshape);
    // Defaults are set on the raw shape, because initPrototypeProperties accepts
    // IAbstractRectangleShape rather than the wrapper type.
    initPrototypeProperties(shape);
    
    return wshape;
  }

  private ObjectShape< NodeObject > createRoundrectShapePrototype() {
    final NodeObject object = new NodeObject();
    final RoundrectShape shape = new RoundrectShape(object.getPublicInterface());
    final ObjectShape< NodeObject > wshape  = ObjectShapeWrapper.createNodeShapeWrapper(shape); 
    object.setShape(wshape);
    initPrototypeProperties(shape);
    
    return wshape;
  }

  private ObjectShape< NodeObject > createOvalShapePrototype() {
    final NodeObject object = new NodeObject();
    final OvalShape shape = new OvalShape(object.getPublicInterface());
    final ObjectShape< NodeObject > wshape  = ObjectShapeWrapper.createNodeShapeWrapper(shape); 
    object.setShape(wshape);
    initPrototypeProperties(shape);
    
    return wshape;
  }

  private ObjectShape< NodeObject > createDiamondShapePrototype() {
    final NodeObject object = new NodeObject();
    final DiamondShape shape = new DiamondShape(object.getPublicInterface());
    final ObjectShape< NodeObject > wshape  = ObjectShapeWrapper.createNodeShapeWrapper(shape); 
    object.setShape(wshape);
    initPrototypeProperties(shape);
    
    return wshape;
  }

  private ObjectShape< NodeObject > createClosedCurveShapePrototype() {
    final NodeObject object = new NodeObject();
    final BezierCurvesNodeShape shape = new BezierCurvesNodeShape(object.getPublicInterface());
    final ObjectShape< NodeObject > wshape  = ObjectShapeWrapper.createNodeShapeWrapper(shape); 
    object.setShape(wshape);
    // This shape is not an IAbstractRectangleShape, so initPrototypeProperties cannot be used; the
    // same defaults are set by hand except setTextHeightFit.
    shape.setDrawFrame(true);
    shape.setFill(true);
    shape.setLineColor(Color.BLACK);
    shape.setShadow(false);
    shape.setFillColor(Color.WHITE);
    shape.setGradient(false);
    
    return wshape;
  }

  /**
   * プロトタイプの色属性などの初期値を設定するのを補助するメソッド。
   * 
   * @param shape 属性値を設定する対象のオブジェクト形状。
   */
  private void initPrototypeProperties(final IAbstractRectangleShape shape) {
    // Frame and fill are both enabled, so a prototype shows a black outline over a white interior.
    shape.setDrawFrame(true);
    shape.setFill(true);
    shape.setLineColor(Color.BLACK);
    shape.setShadow(false);
    // This text-height setting is applied only to the four rectangle-based prototypes.
    shape.setTextHeightFit(false);
    shape.setFillColor(Color.WHITE);
    shape.setGradient(false);
  }
}
