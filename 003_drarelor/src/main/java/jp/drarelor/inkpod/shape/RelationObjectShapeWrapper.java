/*
 * Wraps the shape of a relation object. Its rendering and location dependencies are the node
 * shapes attached at the relation's start and end, collected into a new set or into one the caller
 * supplies. Line end points, text box bounds and arrow names are forwarded to the wrapped shape
 * through casts to PRelationObjectShape. Edge moves and raw start and end points go through
 * IRelationObjectShape instead. The connection checks read the public relation object.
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
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PRelationObjectShape;

public class RelationObjectShapeWrapper
<S extends IObjectShape, P extends PObjectShape>
extends ObjectShapeWrapper<RelationObject, S, P> implements RelationObjectShape {

	/** Serial Version UID	*/
	private static final long serialVersionUID = 1L;

	public RelationObjectShapeWrapper(RelationObject object, IObjectShape shape,
			Class<S> shapeInterfaceClazz, Class<P> publicShapeInterfaceClazz) {
		super(object, shape, shapeInterfaceClazz, publicShapeInterfaceClazz);
	}

	protected ObjectShape<NodeObject> getStartShape() {
		// The map object is cast to RelationObject. A relation with no start node yields null here
		// rather than a shape, and getEndShape follows the same rule.
		NodeObject so = ((RelationObject)getMapObject()).getStartObject();
		if (so == null) {
			return null;
		}
		return so.getShape();
	}

	protected ObjectShape<NodeObject> getEndShape() {
		NodeObject eo = ((RelationObject)getMapObject()).getEndObject();
		if (eo == null) {
			return null;
		}
		return eo.getShape();
	}

	/*
	 * 再描画に影響を与えるオブジェクトの一覧を取得します。
	 * 取得対象はリレーションオブジェクトの接続先オブジェクトです。
	 * 取得対象は常にGROUP化されているか否か問わず個体オブジェクトです。
	 */
	@Override
	public Set<ObjectShape<? extends MapObject>> getRenderingDependShapes() {
		// Rendering and location dependencies are the same set: both overloads of each method go
		// through getRelatedNodeShapes.
		return getRelatedNodeShapes(new HashSet<ObjectShape<? extends MapObject>>());
	}

	@Override
	public Set<ObjectShape<? extends MapObject>> getRenderingDependShapes(Set<ObjectShape<? extends MapObject>> shapes) {
		return getRelatedNodeShapes(shapes);
	}

	/*
	 * 位置変更に影響を与えるオブジェクトの一覧を取得します。
	 * 取得対象はリレーションオブジェクトの接続先オブジェクトです。
	 * 取得対象は常にGROUP化されているか否か問わず個体オブジェクトです。
	 */
	@Override
	public Set<ObjectShape<? extends MapObject>> getLocationDependShapes() {
		return getRelatedNodeShapes(new HashSet<ObjectShape<? extends MapObject>>());
	}

	@Override
	public Set<ObjectShape<? extends MapObject>> getLocationDependShapes(Set<ObjectShape<? extends MapObject>> shapes) {
		return getRelatedNodeShapes(shapes);
	}

	/**
	 * Adds to and returns the set it is given, so a caller can gather dependencies from many
	 * relations into one set. For example, a relation from node A with no end node yields {shape
	 * of A}. If both ends share a shape, the set holds it once.
	 */
	private Set<ObjectShape<? extends MapObject>> getRelatedNodeShapes(Set<ObjectShape<? extends MapObject>> shapes) {
		// Each end is looked up twice, once for the null test and once for the add, and a missing
		// end adds nothing.
		if (getStartShape() != null) {
			shapes.add(getStartShape());
		}
		if (getEndShape() != null) {
			shapes.add(getEndShape());
		}
		return shapes;
	}

	//
	// implement PRelationObjectShape
	//

	@Override
	public Point2D getLineStartPoint() {
		// Every PRelationObjectShape call below casts the wrapped shape. A shape that does not
		// implement that interface throws ClassCastException on the first such call.
		return ((PRelationObjectShape)shape).getLineStartPoint();
	}

	@Override
	public Point2D getLineStartPoint(Point2D p) {
		return ((PRelationObjectShape)shape).getLineStartPoint(p);
	}

	@Override
	public Point2D getLineEndPoint() {
		return ((PRelationObjectShape)shape).getLineEndPoint();
	}

	@Override
	public Point2D getLineEndPoint(Point2D p) {
		return ((PRelationObjectShape)shape).getLineEndPoint(p);
	}

	@Override
	public Rectangle2D getTextBoxBounds() {
		return ((PRelationObjectShape)shape).getTextBoxBounds();
	}

	@Override
	public boolean isLineStartPointConnected() {
		// Connection is judged only by whether the public relation object has a node at that end,
		// not by any line geometry.
		PRelationObject object = ((PRelationObjectShape)shape).getObject();
		return object.getStartObject() != null;
	}

	@Override
	public boolean isLineEndPointConnected() {
		PRelationObject object = ((PRelationObjectShape)shape).getObject();
		return object.getEndObject() != null;
	}

	@Override
	public void setLineStartPoint(Point2D p) {
		((PRelationObjectShape)shape).setLineStartPoint(p);
	}

	@Override
	public void setLineEndPoint(Point2D p) {
		((PRelationObjectShape)shape).setLineEndPoint(p);
	}

	@Override
	public String getStartArrowShapeName() {
		return ((PRelationObjectShape)shape).getStartArrowShapeName();
	}

	@Override
	public void setStartArrowShapeName(String arrowShapeTypeName) {
		((PRelationObjectShape)shape).setStartArrowShapeName(arrowShapeTypeName);
	}

	@Override
	public void setEndArrowShapeName(String arrowShapeTypeName) {
		((PRelationObjectShape)shape).setEndArrowShapeName(arrowShapeTypeName);
	}

	@Override
	public String getEndArrowShapeName() {
		return ((PRelationObjectShape)shape).getEndArrowShapeName();
	}

	@Override
	public void moveLineEdgePoint(Point2D start, Point2D end) {
		((IRelationObjectShape)shape).moveLineEdgePoint(start, end);
	}

	@Override
	public Point2D getStartPoint() {
		return ((IRelationObjectShape)shape).getStartPoint();
	}

	@Override
	public Point2D getEndPoint() {
		return ((IRelationObjectShape)shape).getEndPoint();
	}

}
