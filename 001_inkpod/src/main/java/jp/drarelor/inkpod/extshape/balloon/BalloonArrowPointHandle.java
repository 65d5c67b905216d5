/*
 * Drag handle for a balloon's arrow tip. While dragging, setLocation undoes the shape's rotation
 * and stores the point on the balloon. endDrag then rotates the point back into map space and
 * looks for another node under it. If it finds one, it links the balloon to that node through a
 * balloon-link relation; if nothing is hit or Control is held, it removes existing links and keeps
 * the tip free. The fill colour shows whether a linked relation exists.
 */
package jp.drarelor.inkpod.extshape.balloon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.extshape.BalloonLinkRelationShape;
import jp.drarelor.inkpod.extshape.IBalloonLinkRelationShape;
import jp.drarelor.inkpod.extshape.IBalloonShape;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class BalloonArrowPointHandle<S extends PObjectShape & IBalloonShape> extends
		AbstractCircleHandle<S> {
	
	/**
	 * Same blue as the initial fill passed in the constructor; drawHandle restores it when no link
	 * is present.
	 */
	private static Color HANDLE_COLOR = new Color(0x4169e1);

	public BalloonArrowPointHandle(final AbstractHandle<S> parent, final S shape) {
		super(parent, new Color(0x4169e1), shape);
	}

	public String getName() {
		return "arrow-point";
	}

	public boolean isDraggable() {
		return true;
	}
	
	@Override
	public void drawHandle(Graphics g, ShapeRenderingContext context) {
		
		final S shape = getTargetShape();
		// Only top-level objects get their fill updated; shapes inside a parent keep their
		// previous fill.
		if (shape.getObject().getParent() == null) {
			if (getValidLinkRelationObject() == null) {
				setFillColor(HANDLE_COLOR);
			} else {
				setFillColor(Color.GREEN);
			}
		}
		super.drawHandle(g, context);
	}
	
	/**
	 * Unlike getLinkRelationObject, this counts an edge only when its next node is set.
	 */
	private PRelationObject getValidLinkRelationObject() {
		final PNodeObject object = (PNodeObject)getTargetObject();
		final PNetworkEdge[] edges = object.getNode().getNextEdges();
		for (final PNetworkEdge edge : edges) {
			if (edge.getNext() != null && edge.getObject().getShape() instanceof IBalloonLinkRelationShape) {
				return edge.getObject();
			}
		}
		
		return null;
	}

	public void setLocation(double x, double y, MouseEvent e,
			EditorViewConfiguration configuration) {
		final S shape = getTargetShape();
		
		// Drag coordinates are in rotated map space; undoing the rotation gives the unrotated
		// point that the balloon stores.
		final Point2D p = shape.getRotationTransform().transformInverse(x, y);
		((IBalloonShape)shape).setArrowPoint(p);
	}
	
	@Override
	public void endDrag(MouseEvent e) {
		super.endDrag(e);
		
		final S shape = getTargetShape();
		final Point2D p = ((IBalloonShape)shape).getArrowPoint();
		// Moves the point back into map space so the hit test below uses the same coordinates as
		// the other objects.
		shape.getRotationTransform().transform(p);
		
		final PNodeObject linkNodeObject = getLinkNodeObject(p);
		PRelationObject linkRelationObject = getLinkRelationObject();
		// Holding Control keeps the tip free even when it is over a node.
		if (linkNodeObject != null && !e.isControlDown()) {
			if (linkRelationObject == null) {
				linkRelationObject = createLinkRelationObject(linkNodeObject);
			}
			if (linkRelationObject != null) {
				linkRelationObject.setEndObject(linkNodeObject);
				// Removes every other balloon link from this node, leaving only the one that now
				// points at the hit node.
				removeLinkRelationObject(linkRelationObject);
			}
		} else {
			if (linkRelationObject != null) {
				// Passing null excludes nothing, so every balloon link is removed.
				removeLinkRelationObject(null);
			}
			// p was rotated above, so the inverse restores the unrotated point before it is
			// stored.
			shape.getRotationTransform().transformInverse(p);
			((IBalloonShape)shape).setArrowPoint(p);
		}
	}

	private PRelationObject createLinkRelationObject(final PNodeObject endObject) {
		final PMapModel model = getTargetObject().getModel();
		if (model == null) {
			return null;
		}
		
		PRelationObject object = model.createRelationObject(
				BalloonLinkRelationShape.TYPE, (PNodeObject)getTargetObject(), endObject);
		// The selection is captured before adding and restored afterwards, so the selection after
		// the call matches the one before it.
		final PMapObject[] selectedObjects = model.getSelectedObjects();
		final PMapObject singleSelectedObject = model.getSingleSelectedObject();
		
		object = (PRelationObject)model.addObject(object);
		
		model.setSelectedObjects(selectedObjects, singleSelectedObject);
		
		return object;
	}
	
	private PRelationObject getLinkRelationObject() {
		final PNodeObject nodeObject = (PNodeObject)getTargetObject();
		final PNetworkEdge[] edges = nodeObject.getNode().getNextEdges();
		for (final PNetworkEdge edge : edges) {
			if (edge.getObject().getShape() instanceof IBalloonLinkRelationShape) {
				return edge.getObject();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first node under the point that is not this balloon itself, or null when the
	 * model is missing or nothing qualifies.
	 */
	private PNodeObject getLinkNodeObject(final Point2D point) {
		final PMapModel model = getTargetObject().getModel();
		if (model == null) {
			return null;
		}
		
		final PMapObject[] objects = model.pointToObjects(new MapPoint(point));
		if (objects == null) return null;
		if (objects.length < 1) return null;
		final S shape = getTargetShape();
		PNodeObject linkObject = null;
		for (final PMapObject object : objects) {
			if (object instanceof PNodeObject && !object.getShape().equals(shape)) {
				linkObject = (PNodeObject)object;
				break;
			}
		}
		
		return linkObject;
	}
	
	private void removeLinkRelationObject(final PRelationObject excludeObject) {
		final PMapModel model = getTargetObject().getModel();
		if (model == null) {
			return;
		}
		
		final PMapObject[] selectedObjects = model.getSelectedObjects();
		// Copied into an ArrayList because the Arrays.asList view does not support remove.
		final List<PMapObject> selectedObjectList = new ArrayList<PMapObject>(Arrays.asList(selectedObjects));
		PMapObject singleSelectedObject = model.getSingleSelectedObject();
		
		final List<PRelationObject> removeObjectList = new ArrayList<PRelationObject>();
		final PNodeObject nodeObject = (PNodeObject)getTargetObject();
		final PNetworkEdge[] edges = nodeObject.getNode().getNextEdges();
		
		for (final PNetworkEdge edge : edges) {
			if (edge.getObject().getShape() instanceof IBalloonLinkRelationShape) {
				final PRelationObject object = edge.getObject();
				// equals(null) is false, so a null exclude leaves every link in the removal list.
				if (!object.equals(excludeObject)) {
					removeObjectList.add(object);
					selectedObjectList.remove(object);
					// Clears the single selection if it refers to a removed relation, so no
					// deleted object stays selected.
					if (object == singleSelectedObject) {
						singleSelectedObject = null;
					}
				}
			}
		}
		
		// The model and the selection are touched only when something is removed.
		if (!removeObjectList.isEmpty()) {
			model.removeObject(removeObjectList.toArray(new PRelationObject[removeObjectList.size()]));
			model.setSelectedObjects(
					selectedObjectList.toArray(new PMapObject[selectedObjectList.size()]),
					singleSelectedObject);
		}
		
	}

	/**
	 * Writes into the caller's point and returns it, rotated into map space; this is the reverse
	 * of setLocation.
	 */
	public Point2D getLocation(Point2D point) {
		final S shape = getTargetShape();
		point.setLocation(((IBalloonShape)shape).getArrowPoint());
		shape.getRotationTransform().transform(point);
		return point;
	}

}
