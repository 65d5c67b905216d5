/*
 * Registers eight shape types through the wrapper factories: five node types, then three relation
 * types. A shared table built when the class loads is returned by getDefault. The constructor is
 * public, so separate tables can also be built.
 */
package jp.drarelor.inkpod.shape;

import jp.drarelor.inkpod.pi.shape.BezierCurvesNodeShape;
import jp.drarelor.inkpod.pi.shape.CurveRelationShape;
import jp.drarelor.inkpod.pi.shape.DiamondShape;
import jp.drarelor.inkpod.pi.shape.OvalShape;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.RectangleShape;
import jp.drarelor.inkpod.pi.shape.RightAngleRelationShape;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;

/**
 * 基本的な図形定義一覧。
 */
public class BasicObjectShapeTypeTable extends DefaultObjectShapeTypeTable{

    /**
     * Built once during class initialization. Every getDefault call returns this same object.
     */
    private static BasicObjectShapeTypeTable instance = new BasicObjectShapeTypeTable();

    public BasicObjectShapeTypeTable(){
        addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(RectangleShape.TYPE));
        addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(RoundrectShape.TYPE));
        addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(OvalShape.TYPE));
        addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(DiamondShape.TYPE));
        addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(BezierCurvesNodeShape.TYPE));
        // From here on the types are wrapped as relation types rather than node types.
        addObjectShape(ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(PolylineRelationShape.TYPE));
        addObjectShape(ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(RightAngleRelationShape.TYPE));
        addObjectShape(ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(CurveRelationShape.TYPE));
    }


    public static ObjectShapeTypeTable getDefault(){
        return instance;
    }
}
