/*
 * Provides the draggable circular handle that moves a balloon's arrow tip. When a drag ends over
 * another visible node, it links the balloon to that node through a balloon-link relation. While
 * dragging, setLocation maps the mouse position back through the shape's rotation and stores it as
 * the arrow point, and getLocation applies the rotation forward to place the handle. endDrag
 * hit-tests the rotated tip, creates or reuses one link relation aimed at the hit node and deletes
 * any other balloon links from this node. With no hit, or with Ctrl held, it deletes every such
 * link.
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
import jp.drarelor.inkpod.extshape.IBalloonShape;
import jp.drarelor.inkpod.extshape.PBalloonLinkRelationShape;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.AbstractCircleHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

public class BalloonArrowPointHandle<S extends PObjectShape & IBalloonShape> extends AbstractCircleHandle<S> {

	/**
	 * Blue fill for a top-level balloon without a valid link; drawHandle switches between this and
	 * green on each paint.
	 */
	private static Color HANDLE_COLOR = new Color(0x4169E1);

	public BalloonArrowPointHandle(AbstractHandle<S> parent, S shape) {
		super(parent, new Color(0x4169E1), shape);
	}

	@Override
	public String getName() {
		return "arrow-point";
	}

	@Override
	public boolean isDraggable() {
		return true;
	}

	@Override
	public void drawHandle(Graphics g, ShapeRenderingContext context) {

		S shape = (S)getTargetShape();
		// The fill is recalculated only for balloons without a parent object; a nested balloon
		// keeps whatever fill was last set.
		if(shape.getObject().getParent() == null) {
			if(getValidLinkRelationObject() == null) {
				setFillColor(HANDLE_COLOR);
			} else {
				setFillColor(Color.GREEN);
			}
		}
		super.drawHandle(g, context);
	}

	/**
	 * Returns the first balloon-link relation among the node's outgoing edges whose getNext() is
	 * non-null, so an edge with no next entry doesn't count as a valid link; null if there is
	 * none.
	 */
	private PRelationObject getValidLinkRelationObject() {

		PNodeObject object = (PNodeObject)getTargetObject();

		PNetworkEdge[] edges = object.getNode().getNextEdges();
		for(PNetworkEdge edge: edges) {
			if(edge.getNext() == null)
				continue;
			if(edge.getObject().getShape() instanceof PBalloonLinkRelationShape) {
				return edge.getObject();
			}
		}
		return null;
	}

	@Override
	public void setLocation(double x, double y, MouseEvent event,	EditorViewConfiguration configuration) {

		S shape = (S)getTargetShape();

		// Handle coordinates arrive rotated; inverting the rotation stores the tip in the shape's
		// unrotated frame, which getLocation reverses.
		Point2D p = shape.getRotationTransform().transformInverse(x, y);
		((IBalloonShape)shape).setArrowPoint(p);
	}

	@Override
	public void endDrag(MouseEvent event) {
		super.endDrag(event);

		S shape = (S)getTargetShape();
		Point2D p = ((IBalloonShape)shape).getArrowPoint();
		// Rotate the tip into the same space the model hit-tests in before looking for a node
		// under it.
		shape.getRotationTransform().transform(p);

		PNodeObject linkNodeObject = getLinkNodeObject(p);

		PRelationObject linkRelationObject = getLinkRelationObject();

		// Holding Ctrl on release detaches the balloon even when the tip lies over a node.
		if(linkNodeObject != null && !event.isControlDown()) {

			if(linkRelationObject == null) {
				// No link yet: create one from this balloon to the hit node; this can still be
				// null when the balloon has no model.
				linkRelationObject = createLinkRelationObject(linkNodeObject);
			}

			if(linkRelationObject != null) {
				linkRelationObject.setEndObject(linkNodeObject);
				// Passing the kept relation as the exclusion deletes every other balloon-link
				// relation from this node, leaving only that one.
				removeLinkRelationObject(linkRelationObject);
			}
		} else {
			if(linkRelationObject != null) {
				// A null exclusion excludes nothing, so all balloon-link relations leaving this
				// node are removed.
				removeLinkRelationObject(null);
			}
			// p was rotated into view space above, so undo that before storing it back as the
			// arrow point.
			shape.getRotationTransform().transformInverse(p);
			((IBalloonShape)shape).setArrowPoint(p);
		}
	}

	/**
	 * Adds a new balloon-link relation from this balloon to endObject and returns the instance
	 * addObject gives back, not the one created. The selection is captured before adding and set
	 * again afterwards so it ends as it was before the add.
	 */
	private PRelationObject createLinkRelationObject(PNodeObject endObject) {

		PMapModel model = getTargetObject().getModel();
		if(model == null)
			return null;

		PRelationObject object = model.createRelationObject(BalloonLinkRelationShape.TYPE, (PNodeObject)getTargetObject(), endObject);

		PMapObject[] selectedObjects = model.getSelectedObjects();
		PMapObject singleSelectedObject = model.getSingleSelectedObject();

		object = (PRelationObject)model.addObject(object);

		model.setSelectedObjects(selectedObjects, singleSelectedObject);

		return object;
	}

	/**
	 * Unlike getValidLinkRelationObject, returns the first balloon-link relation whether or not
	 * its edge has a next entry.
	 */
	private PRelationObject getLinkRelationObject() {

		PNodeObject nodeObject = (PNodeObject)getTargetObject();

		PNetworkEdge[] edges = nodeObject.getNode().getNextEdges();
		for(PNetworkEdge edge: edges) {
			if(edge.getObject().getShape() instanceof PBalloonLinkRelationShape) {
				return edge.getObject();
			}
		}

		return null;
	}

	/**
	 * Returns the first node under point, in pointToObjects order, whose layer passes
	 * isVisible(true) and whose shape isn't this balloon; null when there is no model or no such
	 * node.
	 */
	private PNodeObject getLinkNodeObject(Point2D point) {

		PMapModel model = getTargetObject().getModel();
		if(model == null)
			return null;

		PMapObject[] objects = model.pointToObjects(point);
		if(objects == null)
			return null;
		if(objects.length < 1)
			return null;

		PNodeObject linkObject = null;

		S shape = (S)getTargetShape();

		for(PMapObject object: objects) {
			if(object instanceof PNodeObject) {
				PNodeObject nodeObject = (PNodeObject)object;
				ObjectVisibility visibility = nodeObject.getLayer().getVisibility();
				if(visibility.isVisible(true)) {
					// Skipping the balloon's own shape keeps a balloon from ever linking to
					// itself.
					if(!object.getShape().equals(shape)) {
						linkObject = nodeObject;
						break;
					}
				}
			}
		}

		return linkObject;
	}

	/**
	 * Deletes every balloon-link relation leaving this node except excludeObject and drops the
	 * deleted ones from the selection, clearing the single selection if it was one of them. The
	 * selection is reset only when something was deleted.
	 */
	private void removeLinkRelationObject(PRelationObject excludeObject) {

		PMapModel model = getTargetObject().getModel();
		if(model == null)
			return;

		PMapObject[] selectedObjects = model.getSelectedObjects();
		// Copied into an ArrayList because a list from Arrays.asList can't shrink, and entries are
		// removed below.
		List<PMapObject> selectedObjectList = new ArrayList<PMapObject>(Arrays.asList(selectedObjects));
		PMapObject singleSelectedObject = model.getSingleSelectedObject();

		List<PRelationObject> removeObjectList = new ArrayList<PRelationObject>();

		PNodeObject nodeObject = (PNodeObject)getTargetObject();
		PNetworkEdge[] edges = nodeObject.getNode().getNextEdges();
		for(PNetworkEdge edge: edges) {
			if(edge.getObject().getShape() instanceof PBalloonLinkRelationShape) {
				PRelationObject object = edge.getObject();

				// With a null exclusion, equals(null) is false, so every balloon-link relation is
				// collected.
				if(!object.equals(excludeObject)) {
					removeObjectList.add(object);
					selectedObjectList.remove(object);
					if(object == singleSelectedObject) {
						singleSelectedObject = null;
					}
				}
			}
		}

		if(!removeObjectList.isEmpty()) {
			model.removeObject(removeObjectList.toArray(new PRelationObject[removeObjectList.size()]));
			model.setSelectedObjects(selectedObjectList.toArray(new PMapObject[selectedObjectList.size()]), singleSelectedObject);
		}
	}

	@Override
	public Point2D getLocation(Point2D point) {

		S shape = (S)getTargetShape();

		// The stored arrow point is unrotated; rotating it gives the on-screen handle position,
		// written into and returning the caller's point.
		point.setLocation(((IBalloonShape)shape).getArrowPoint());
		shape.getRotationTransform().transform(point);

		return point;
	}

}
