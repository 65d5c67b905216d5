/*
 * Holds a balloon's arrow-tip state and wraps the base rectangle's resize operations so the tip
 * follows the body. The tip is stored before the group-bounds transform: getArrowPoint converts it
 * outward, and setArrowPoint converts it back and fires an "arrowPoint" change. Each resize setter
 * captures the rotation, lets the BalloonShapeSuper in s change the body, then maps the tip out
 * with the old rotation and back in with the new one. setShape, setPropertyChangeSupport and
 * setBalloonShapeSuper must supply the collaborators, since clone clears shape and transient
 * fields are lost on serialization.
 */
package jp.drarelor.inkpod.extshape.balloon;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.extshape.IBalloonShape;
import jp.drarelor.inkpod.extshape.PBalloonLinkRelationShape;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.shape.util.TransformUtils;

public class BalloonShapeDelegator implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private AbstractRectangleShape shape;

	/**
	 * Callback into the wrapped shape's own resize code; transient, so it must be set again after
	 * deserialization.
	 */
	private transient BalloonShapeSuper s;

	/**
	 * Tip before the group-bounds transform; null until first read, when getArrowPoint places a
	 * default.
	 */
	private Point2D arrowPoint = null;

	private transient PropertyChangeSupport propertyChangeSupport;

	public BalloonShapeDelegator(AbstractRectangleShape shape, PropertyChangeSupport propertyChangeSupport) {

		setPropertyChangeSupport(propertyChangeSupport);
		setShape(shape);
	}

	public void setShape(AbstractRectangleShape shape) {
		this.shape = shape;
	}

	public void setPropertyChangeSupport(PropertyChangeSupport propertyChangeSupport) {
		this.propertyChangeSupport = propertyChangeSupport;
	}

	public void setBalloonShapeSuper(BalloonShapeSuper s) {
		this.s = s;
	}

	@Override
	public Object clone() {
		try {
			BalloonShapeDelegator shape = (BalloonShapeDelegator)super.clone();
			// The point is copied so the clone doesn't share it with this object.
			shape.arrowPoint = (arrowPoint != null ? (Point2D)arrowPoint.clone() : null);

			// The clone has no owner until setShape gives it one.
			shape.shape = null;

			return shape;
		} catch(CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Snapshot from beginEditting, in the transformed space getArrowPoint returns; used to cancel
	 * or as the old value of the change event.
	 */
	private transient Point2D oldArrowPoint;

	public void beginEditting() {
		oldArrowPoint = (Point2D)getArrowPoint().clone();
	}

	public void cancelEditting() {
		// The snapshot is in transformed space, so it's converted back before becoming the stored
		// point; without a prior beginEditting it is null, and the default is recreated on the
		// next read.
		arrowPoint = oldArrowPoint;
		if(arrowPoint != null) {
			shape.getGroupBoundsTransform().transformInverse(arrowPoint);
		}

		oldArrowPoint = null;
	}

	public void endEditting() {
		// The change event fires only when an edit was begun and the balloon has no parent object.
		if(arrowPoint != null && oldArrowPoint != null && ((PNodeObject)shape.getObject()).getParent() == null) {
			propertyChangeSupport.firePropertyChange("arrowPoint", oldArrowPoint, (Point2D)getArrowPoint().clone());
		}

		oldArrowPoint = null;
	}

	/**
	 * Takes a point in transformed space and stores a converted copy, so the caller's object is
	 * never kept. It fires the change with the previous transformed value and marks the tip as
	 * set, so autoReshape leaves it alone.
	 */
	public void setArrowPoint(Point2D arrowPoint) {
		Point2D oldValue = (Point2D)getArrowPoint().clone();

		arrowPoint = (Point2D)arrowPoint.clone();

		shape.getGroupBoundsTransform().transformInverse(arrowPoint);
		this.arrowPoint = arrowPoint;

		propertyChangeSupport.firePropertyChange("arrowPoint", oldValue, arrowPoint);

		arrowPointAutoReshaped = true;
	}

	/**
	 * Stores the point as given, with no conversion, copy or event; persistence restores saved
	 * values through this.
	 */
	public void setRawArrowPoint(Point2D arrowPoint) {
		this.arrowPoint = arrowPoint;
	}

	public Point2D getArrowPoint() {
		if(arrowPoint == null) {
			Rectangle2D rect = shape.getRect();
			// Default tip is 16 right of the body's left edge and 32 below its bottom: a rect from
			// (100,50) to (200,90) gives (116,122).
			arrowPoint = new Point2D.Double(rect.getMinX() + 16, rect.getMaxY() + 32);
		}

		Point2D p = (Point2D)arrowPoint.clone();
		shape.getGroupBoundsTransform().transform(p);

		return p;
	}

	public Point2D getRawArrowPoint() {
		if(arrowPoint == null) {
			getArrowPoint();
		}

		// Returns a copy of the untransformed point, creating the default first if none is set.
		return (Point2D)arrowPoint.clone();
	}

	public void transformShape(AffineTransform affineTransform) {

		TransformUtils.transform(affineTransform, arrowPoint);
	}

	public void setBounds(Rectangle2D bounds) {
		// With no tip yet there is nothing to move; the default will follow the new rect on first
		// read.
		if(arrowPoint == null) {
			s.setBounds(bounds);
			return;
		}

		Point2D p1 = shape.getLocation();

		s.setBounds(bounds);

		Point2D p2 = shape.getLocation();

		// The tip moves by the body's location change: a move from (10,10) to (40,25) shifts it by
		// (30,15).
		double dx = p2.getX() - p1.getX();
		double dy = p2.getY() - p1.getY();

		Point2D arrowPoint = getArrowPoint();
		arrowPoint.setLocation(arrowPoint.getX() + dx, arrowPoint.getY() + dy);

		setArrowPoint(arrowPoint);
	}

	public void setSampleShapeBounds(Rectangle2D sampleBounds) {
		Rectangle2D.Double rect = new Rectangle2D.Double();
		rect.setRect(sampleBounds);
		// With 5 taken off the height, the tip placed 5 below the shortened bottom lands on the
		// sample's original bottom edge, 5 in from its left.
		rect.height -= 5;

		s.setSampleShapeBounds(rect);

		setArrowPoint(new Point2D.Double(rect.x + 5, rect.y + rect.height + 5));
	}

	public void setLeft(double left) {

		// The rotation is captured before s changes the body. The tip is mapped out with the old
		// rotation and back with the new one, so its on-screen position stays the same even if the
		// rotation centre moves; the other edge and corner setters repeat this.
		AffineTransform orat = shape.getRotationTransform().getConcatenatedTransform();

		s.setLeft(left);

		Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		setArrowPoint(arrowPoint);
	}

	public void setRight(double right) {

		AffineTransform orat = shape.getRotationTransform().getConcatenatedTransform();

		s.setRight(right);

		Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		setArrowPoint(arrowPoint);
	}

	public void setTop(double top) {

		AffineTransform orat = shape.getRotationTransform().getConcatenatedTransform();

		s.setTop(top);

		Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		setArrowPoint(arrowPoint);
	}

	public void setBottom(double bottom) {

		AffineTransform orat = shape.getRotationTransform().getConcatenatedTransform();

		s.setBottom(bottom);

		Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		setArrowPoint(arrowPoint);
	}

	public void setLeftTop(double x, double y) {

		AffineTransform orat = shape.getRotationTransform().getConcatenatedTransform();

		s.setLeftTop(x, y);

		Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		setArrowPoint(arrowPoint);
	}

	public void setLeftBottom(double x, double y) {

		AffineTransform orat = shape.getRotationTransform().getConcatenatedTransform();

		s.setLeftBottom(x, y);

		Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		setArrowPoint(arrowPoint);
	}

	public void setRightTop(double x, double y) {

		AffineTransform orat = shape.getRotationTransform().getConcatenatedTransform();

		s.setRightTop(x, y);

		Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		setArrowPoint(arrowPoint);
	}

	public void setRightBottom(double x, double y) {

		AffineTransform orat = shape.getRotationTransform().getConcatenatedTransform();

		s.setRightBottom(x, y);

		Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		setArrowPoint(arrowPoint);
	}

	/**
	 * State for automatic reshaping: readyAutoReshape records the rect and rotation, and
	 * arrowPointAutoReshaped turns true once any setArrowPoint runs in between.
	 */
	private transient Rectangle2D autoReshapeOldRect = null;
	private transient AffineTransform autoReshapeOldRotationTransform = null;
	private transient boolean arrowPointAutoReshaped = false;

	/**
	 * Must run before autoReshape, which reads autoReshapeOldRect without a null check.
	 */
	public void readyAutoReshape() {

		autoReshapeOldRotationTransform = (AffineTransform)shape.getRotationTransform().getConcatenatedTransform().clone();
		autoReshapeOldRect = shape.getRect();

		arrowPointAutoReshaped = false;

	}

	public void autoReshape() {

		// The tip is re-expressed only when nothing has set it since readyAutoReshape, the balloon
		// has no parent and the rect actually changed.
		if(!arrowPointAutoReshaped && ((PNodeObject)shape.getObject()).getParent() == null) {

			Rectangle2D rect = shape.getRect();
			if(!autoReshapeOldRect.equals(rect)) {

				Point2D arrowPoint = getArrowPoint();
				TransformUtils.transform(autoReshapeOldRotationTransform, arrowPoint);
				shape.getRotationTransform().transformInverse(arrowPoint);
				setArrowPoint(arrowPoint);
			}

		}
	}

	/**
	 * First outgoing edge whose relation uses a balloon-link shape, or null.
	 */
	private PNetworkEdge getBalloonLinkEdge() {

		PNodeObject nodeObject = (PNodeObject)shape.getObject();

		PNetworkEdge balloonLinkEdge = null;
		for(PNetworkEdge edge: nodeObject.getNode().getNextEdges()) {
			if(edge.getObject().getShape() instanceof PBalloonLinkRelationShape) {
				balloonLinkEdge = edge;
				break;
			}
		}

		return balloonLinkEdge;
	}

	/**
	 * When the balloon is swapped for a non-balloon shape, its link relation is removed from the
	 * model; another balloon shape keeps the link.
	 */
	public void shapeWillBeChanged(PObjectShape newShape) {

		if(newShape instanceof IBalloonShape) {
			return;
		}

		PMapModel model = ((PNodeObject)shape.getObject()).getModel();
		if(model == null)
			return;

		PNetworkEdge balloonLinkEdge = getBalloonLinkEdge();
		if(balloonLinkEdge != null) {
			model.removeObject(balloonLinkEdge.getObject());
		}
	}

	/**
	 * Adds the link relation's shape to shapes and returns that same set; with no link it returns
	 * null rather than the unchanged set.
	 */
	public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes) {

		PNetworkEdge balloonLinkEdge = getBalloonLinkEdge();
		if(balloonLinkEdge == null)
			return null;

		shapes.add(balloonLinkEdge.getObject().getShape());

		return shapes;
	}

}
