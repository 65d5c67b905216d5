/*
 * Wraps a plugin's relation shape so the host can treat it as a RelationObjectShape. Line points,
 * arrow names, text box bounds and edge moves go to the plugin shape after a cast to
 * PRelationObjectShape or IRelationObjectShape. Dependency queries are answered from the relation
 * model's start and end node objects instead. Rendering and location dependencies are the same
 * set: the shapes of the connected nodes.
 */
package jp.drarelor.inkpod.shape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShape;
import jp.drarelor.inkpod.pi.shape.PRelationObjectShape;

/**
 * プラグインのモデルを内包するラッパクラス。<br>
 * プロセス内のコンポーネントとのプラグインコンポーネントとの
 * 連携をとります。<br>
 * モデルがシリアライズ可能かどうかは、プラグイン自体の責任となる。<br>
 * 儚い(short lived)モデルに使用することは前提とされていない。
 *
 */
public class RelationObjectShapeWrapper<S extends IObjectShape> extends ObjectShapeWrapper<RelationObject, S> implements RelationObjectShape {
	
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ。<br>
	 * @param object　マップの関係オブジェクトモデル
	 * @param shape　プラグインの関係オブジェクト描画インタフェース
	 */
	public RelationObjectShapeWrapper(final RelationObject object, final IObjectShape shape, Class<S> shapeInterface) {
		super(object, shape, shapeInterface);
	}

	/**
	 * Null when the relation has no start node; a node that has no shape also yields null.
	 */
	protected ObjectShape<NodeObject> getStartShape() {
		final NodeObject so = getMapObject().getStartObject();
		return (so == null) ? null : so.getShape();
	}

	protected ObjectShape<NodeObject> getEndShape() {
		final NodeObject eo = getMapObject().getEndObject();
		return (eo == null) ? null : eo.getShape();
	}

	/**
	 * A new set on each call, so the caller owns the result. The overloads taking a set add into
	 * the caller's set and return that same instance.
	 */
	@Override
	public Set<ObjectShape<? extends MapObject>> getRenderingDependShapes() {
		return getRelatedNodeShapes(new HashSet<>());
	}
	
	@Override
	public Set<ObjectShape<? extends MapObject>> getRenderingDependShapes(Set<ObjectShape<? extends MapObject>> shapes) {
		return getRelatedNodeShapes(shapes);
	}

	@Override
	public Set<ObjectShape<? extends MapObject>> getLocationDependShapes() {
		return getRelatedNodeShapes(new HashSet<>());
	}
	
	@Override
	public Set<ObjectShape<? extends MapObject>> getLocationDependShapes(Set<ObjectShape<? extends MapObject>> shapes) {
		return getRelatedNodeShapes(shapes);
	}
	
	/**
	 * Start is added before end, and null ends are skipped. An unconnected relation leaves the set
	 * unchanged. Because the set drops duplicates, a relation whose start and end are both node A
	 * yields just {shape of A}. Each end shape is looked up twice, once for the check and once to
	 * add it.
	 */
	private Set<ObjectShape<? extends MapObject>> getRelatedNodeShapes(Set<ObjectShape<? extends MapObject>> shapes) {
		if (getStartShape() != null)
			shapes.add(getStartShape());
		if (getEndShape() != null)
			shapes.add(getEndShape());
		return shapes;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Point2D getLineStartPoint() {
		// Assumes the wrapped plugin shape implements PRelationObjectShape; otherwise a
		// ClassCastException is thrown at the call.
		return ((PRelationObjectShape)shape).getLineStartPoint();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Point2D getLineStartPoint(Point2D p) {
		return ((PRelationObjectShape)shape).getLineStartPoint(p);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Point2D getLineEndPoint() {
		return ((PRelationObjectShape)shape).getLineEndPoint();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Point2D getLineEndPoint(Point2D p) {
		return ((PRelationObjectShape)shape).getLineEndPoint(p);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Rectangle2D getTextBoxBounds() {
		return ((PRelationObjectShape)shape).getTextBoxBounds();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isLineStartPointConnected() {
		// Connection is judged from the plugin-side relation object, not from getMapObject. It is
		// true exactly when a start object is set.
		final PRelationObject object = ((PRelationObjectShape)shape).getObject();
		return object.getStartObject() != null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isLineEndPointConnected() {
		final PRelationObject object = ((PRelationObjectShape)shape).getObject();
		return object.getEndObject() != null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setLineStartPoint(Point2D p) {
		((PRelationObjectShape)shape).setLineStartPoint(p);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setLineEndPoint(Point2D p) {
		((PRelationObjectShape)shape).setLineEndPoint(p);
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getStartArrowShapeName() {
		return ((PRelationObjectShape)shape).getStartArrowShapeName();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setStartArrowShapeName(String arrowShapeTypeName) {
		((PRelationObjectShape)shape).setStartArrowShapeName(arrowShapeTypeName);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setEndArrowShapeName(String arrowShapeTypeName) {
		((PRelationObjectShape)shape).setEndArrowShapeName(arrowShapeTypeName);
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getEndArrowShapeName() {
		return ((PRelationObjectShape)shape).getEndArrowShapeName();
	}

	/**
	 * moveLineEdgePoint, getStartPoint and getEndPoint cast to IRelationObjectShape. The other
	 * relation methods cast to PRelationObjectShape, so a plugin shape needs both types for every
	 * method to work.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void moveLineEdgePoint(Point2D start, Point2D end) {
		((IRelationObjectShape)shape).moveLineEdgePoint(start, end);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Point2D getStartPoint() {
		// The plugin computes the point; by the interface contract it is where the line meets the
		// node's outline, or the centre point when nothing is connected.
		return ((IRelationObjectShape)shape).getStartPoint();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Point2D getEndPoint() {
		return ((IRelationObjectShape)shape).getEndPoint();
	}

}
