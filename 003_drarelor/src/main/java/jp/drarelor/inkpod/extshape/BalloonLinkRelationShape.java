/*
 * Relation shape that connects a balloon start node to its end node but has no visible line, text
 * box, handles or hit area of its own, and cannot be selected. When the start node's shape is an
 * IBalloonShape, both line endpoints resolve to that balloon's arrow point in map coordinates;
 * otherwise they fall back to the base class. updateShape works in the other direction: it asks
 * the end node's shape for a connection point aimed at the balloon's centre and stores that point
 * as the balloon's arrow point in unrotated coordinates. The renderer and handle are created only
 * when requested with create set to true.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Set;

import jp.drarelor.inkpod.extshape.balloon.BalloonLinkRelationShapeHandle;
import jp.drarelor.inkpod.extshape.balloon.BalloonLinkRelationShapeRenderer;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;

public class BalloonLinkRelationShape
    extends AbstractRelationShape {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Single shared type instance; getShapeType returns it for every shape of this class.
     */
    public static final BalloonLinkRelationShapeType TYPE = new BalloonLinkRelationShapeType();


    /**
     * Transient caches, null after deserialization until requested with create set to true.
     */
    private transient BalloonLinkRelationShapeHandle handle;
    private transient BalloonLinkRelationShapeRenderer renderer;
    
    
    
    public BalloonLinkRelationShape(PRelationObject object) {
        
        super(object);
        
    }

    
    @Override
    public IRelationObjectShapeType getShapeType() {
        return TYPE;
    }

    
    @Override
    public BalloonLinkRelationShapeRenderer getRenderer(boolean create) {
        
        // With create false and nothing cached, this returns null, so callers can check for a
        // renderer without allocating one.
        if (renderer == null && create)
            renderer = new BalloonLinkRelationShapeRenderer(this);
        
        return renderer;
        
    }

    
    @Override
    public BalloonLinkRelationShapeHandle getHandle(boolean create) {
        
        if (handle == null && create)
            handle = new BalloonLinkRelationShapeHandle(this);
        
        return handle;
        
    }

    
    public String getShapeTypeName() {
        
        return BalloonLinkRelationShapeType.NAME;
        
    }

    
    
    // ********************************************************************************
    //
    // 判定
    //
    // ********************************************************************************
    
    public boolean contains(double x, double y, boolean includeFillArea) {
        
        // Never reports a hit, whatever the coordinates or includeFillArea.
        return false;
        
    }
    
    
    
    // ********************************************************************************
    //
    // 関係線テキスト位置
    //
    // ********************************************************************************
    
    public double getTextBoxLocationRatio() {
        // The text position is fixed at 0 and the setter below discards its argument.
        return 0.0;
    }

    
    public void setTextBoxLocationRatio(double textBoxLocationRatio) {
    }

    
    
    // ********************************************************************************
    //
    // 関係始点・終点関連
    //
    // ********************************************************************************

    @Override
    public Point2D getLineStartPoint(Point2D p) {
        
        // p is overwritten in place and returned. The base class point is used only when the start
        // shape is not a balloon.
        Point2D point = getLinkPoint();
        if (point == null)
            return super.getLineStartPoint(p);
        
        p.setLocation(point);
        return p;
        
    }

    
    @Override
    public Point2D getLineEndPoint(Point2D p) {
        
        // This resolves to the same link point as getLineStartPoint, so when a balloon is present
        // both ends coincide.
        Point2D point = getLinkPoint();
        if (point == null)
            return super.getLineEndPoint(p);
        
        p.setLocation(point);
        return p;

    }
    
    /**
     * フキダシの始点からの矢印部分の座標位置を取得します。
     * @return 回転を適用した矢印部分の座標位置、フキダシシェイプが無い場合は <code>null</code>
     */
    protected Point2D getLinkPoint() {
        
        IBalloonShape shape = getBalloonShape();
        if (shape == null)
            return null;
        
        // The arrow point is in the balloon's unrotated coordinates; applying its rotation moves
        // the point into map coordinates, which reverses the inverse transform done in
        // updateShape.
        Point2D point = shape.getArrowPoint();
        ((PObjectShape) shape).getRotationTransform().transform(point);
        return point;

    }

        
    
    // ********************************************************************************
    //
    // 関係線始点・終点ハンドル
    //
    // ********************************************************************************


    protected Handle getStartPointHandle() {
        // No endpoint or text-box handles are offered, so the relation has nothing to drag.
        return null;
    }

    
    protected Handle getEndPointHandle() {
        return null;
    }

    
    public Handle getTextBoxHandle() {
        return null;
    }
    
    
    // ********************************************************************************
    //
    // 表示計算
    //
    // ********************************************************************************
    
    /**
     * このシェイプでは何もしません。
     * 
     * @param bounds 表示先矩形
     */
    public void setSampleShapeBounds(Rectangle2D bounds) {
    }
    

    /**
     * No text box is positioned, and setTextBoxPoint ignores its argument.
     */
    protected Point2D locateTextBox() {
        return null;
    }


    public void setTextBoxPoint(Point2D p) {
    }

    
    
    // ********************************************************************************
    //
    // 内部処理
    //
    // ********************************************************************************

    /**
     * 始点オブジェクトのフキダシシェイプを取得します。<br>
     * 始点オブジェクトが無いか、始点のシェイプがフキダシシェイプでない場合は、
     * <code>null</code> を返します。
     * 
     * @return 始点のフキダシシェイプ、始点が無いか、フキダシシェイプでない場合は<code>null</code>
     */
    private IBalloonShape getBalloonShape() {
        
        // The cast relies on the constructor having been given a PRelationObject.
        PNodeObject startObject = ((PRelationObject) getObject()).getStartObject();
        if (startObject == null)
            return null;
        
        PNodeObjectShape shape = startObject.getShape();
        
        // The instanceof test also fails for a null shape, so a node without a shape returns null.
        if (!(shape instanceof IBalloonShape))
            return null;
        
        return (IBalloonShape) shape;
        
    }

    
    
    
    // ********************************************************************************
    //
    // シェイプ管理
    //
    // ********************************************************************************

    @Override
    public void updateShape() {
        
        // The base class update runs first; the arrow recalculation below needs both endpoints and
        // a balloon start shape.
        super.updateShape();
    
        PNodeObject startObject = ((PRelationObject) getObject()).getStartObject();
        PNodeObject endObject = ((PRelationObject) getObject()).getEndObject();
        
        if (startObject == null || endObject == null)
            return;
        
        PNodeObjectShape shape = startObject.getShape();
        if (!(shape instanceof IBalloonShape))
            return;
        
        IBalloonShape balloonShape = (IBalloonShape) shape;
        // While the arrow point is being edited, the recalculation is skipped so the value being
        // edited is not overwritten.
        if (balloonShape.isEditingArrowPoiint())
            return;
        
        // The balloon's centre, rotated into map coordinates, is the point the end shape aims its
        // connection point at.
        Point2D startCenterPoint = ((PObjectShape) shape).getCenterPoint();
        ((PObjectShape) shape).getRotationTransform().transform(startCenterPoint);
        
        Point2D connectionPoint = endObject.getShape().getConnectionPoint(startCenterPoint, this);
        
        // Undoing the start shape's rotation stores the arrow point in the same unrotated
        // coordinates that getLinkPoint later rotates back.
        startObject.getShape().getRotationTransform().transformInverse(connectionPoint);
        
        balloonShape.setArrowPoint(connectionPoint);
        
    }


    /**
     * No raw line outline is produced, which fits a relation that draws nothing of its own.
     */
    protected Shape createRawRelationLineShape() {
        return null;
    }


    
    
    // ********************************************************************************
    //
    // その他
    //
    // ********************************************************************************
    public Point2D getStartArrowGuidePoint() {
        return null;
    }


    public Point2D getEndArrowGuidePoint() {
        return null;
    }


    /**
     * Adds the start balloon to the caller's set, because moving this relation also affects that
     * balloon. With no balloon it returns null rather than the set.
     */
    public Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> shapes) {

        IBalloonShape balloonShape = getBalloonShape();
        if (balloonShape == null)
            return null;
        
        shapes.add((PObjectShape) balloonShape);
        
        return shapes;

    }


    /**
     * Never selectable, so the relation is reached only through its balloon.
     */
    public boolean isSelectable() {
        return false;
    }

    
    
    
}
