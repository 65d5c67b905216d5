/*
 * Registers the built-in shape types in a parent-less table: five node shapes wrapped as node
 * types and three relation shapes wrapped as relation types. One shared instance is exposed
 * through getDefault.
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
 * 地図モデルにデフォルトで実装されている標準のオブジェクト形状タイプの一覧テーブル。
 */
public class BasicObjectShapeTypeTable extends DefaultObjectShapeTypeTable {
  
  /**
   * Built eagerly when the class is loaded. The constructor stays public, so separate tables can
   * still be created.
   */
  private static BasicObjectShapeTypeTable instance = new BasicObjectShapeTypeTable();

  public BasicObjectShapeTypeTable() {
    // Registration order matters: lookups scan in this order and return the first match, and node
    // types come before relation types.
    addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(RectangleShape.TYPE));
    addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(RoundrectShape.TYPE));
    addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(OvalShape.TYPE));
    addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(DiamondShape.TYPE));
    addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(BezierCurvesNodeShape.TYPE));
    addObjectShape(ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(PolylineRelationShape.TYPE));
    addObjectShape(ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(RightAngleRelationShape.TYPE));
    addObjectShape(ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(CurveRelationShape.TYPE));
  }
  
  /**
   * デフォルトのオブジェクト形状タイプテーブルを取得する。
   * 
   * @return デフォルトのオブジェクト形状タイプテーブル。
   */
  public static ObjectShapeTypeTable getDefault() {
    return instance;
  }
}
