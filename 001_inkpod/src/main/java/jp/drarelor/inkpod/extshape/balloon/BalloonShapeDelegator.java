/*
 * Keeps a balloon's arrow tip on behalf of a rectangle shape that forwards its calls here. The tip
 * is stored raw, before the shape's group bounds transform: getArrowPoint applies that transform
 * and setArrowPoint removes it. Each resize setter lets BalloonShapeSuper change the bounds, then
 * re-expresses the tip under the new rotation so it keeps its map position. The shape, the
 * property change support and BalloonShapeSuper must be set before use, clone clears the shape,
 * and readyAutoReshape must precede autoReshape.
 */
package jp.drarelor.inkpod.extshape.balloon;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Set;

import jp.drarelor.inkpod.extshape.IBalloonLinkRelationShape;
import jp.drarelor.inkpod.extshape.IBalloonShape;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PNetworkEdge;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.shape.util.TransformUtils;

@SuppressWarnings("deprecation")
public class BalloonShapeDelegator implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	private AbstractRectangleShape shape;
	/**
	 * Transient, so it is null after deserialization until setBalloonShapeSuper is called again.
	 */
	private transient BalloonShapeSuper balloonShapeSuper;
	
	/**
	 * Raw tip coordinates; null until first read, when getArrowPoint fills in a default.
	 */
	private Point2D arrowPoint = null;

	private transient PropertyChangeSupport propertyChangeSupport;
	
	/**
	 * The tip as it was at beginEditting, in transformed coordinates; it is used by cancelEditting
	 * and by the change event.
	 */
	private transient Point2D oldArrowPoint;
	private transient Rectangle2D autoReshapeOldRect = null;
	private transient AffineTransform autoReshapeOldRotationTransform = null;
	private transient boolean arrowPointAutoReshaped = false;
	
	public BalloonShapeDelegator(final AbstractRectangleShape shape,
			final PropertyChangeSupport propertyChangeSupport) {
		setPropertyChangeSupport(propertyChangeSupport);
		setShape(shape);
	}
	
	public void setShape(final AbstractRectangleShape shape) {
		this.shape = shape;
	}
	
	public void setPropertyChangeSupport(final PropertyChangeSupport propertyChangeSupport) {
		this.propertyChangeSupport = propertyChangeSupport;
	}
	
	public void setBalloonShapeSuper(final BalloonShapeSuper balloonShapeSuper) {
		this.balloonShapeSuper = balloonShapeSuper;
	}
	
	@Override
	public Object clone() {
		try {
			final BalloonShapeDelegator shape = (BalloonShapeDelegator) super.clone();
			
			// The point is copied so the clone and the original never share a mutable Point2D;
			// shape is left null, so setShape must follow.
			shape.arrowPoint = arrowPoint != null ? (Point2D) arrowPoint.clone() : null;
			
			shape.shape = null;
			
			return shape;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public void beginEditting() {
		// getArrowPoint creates the default tip if none is set yet.
		oldArrowPoint = (Point2D)getArrowPoint().clone();
	}

	public void cancelEditting() {
		// The saved value is in transformed coordinates, so it is mapped back to raw before
		// restoring; with no saved value the tip becomes null and is rebuilt as the default on the
		// next read.
		if (oldArrowPoint != null) shape.getGroupBoundsTransform().transformInverse(oldArrowPoint);
		this.arrowPoint = oldArrowPoint;
		this.oldArrowPoint = null;
	}

	public void endEditting() {
		if (arrowPoint != null && oldArrowPoint != null) {
			// Fires only when editing began and a tip exists, with both values in transformed
			// coordinates.
			propertyChangeSupport.firePropertyChange("arrowPoint", oldArrowPoint, ((Point2D)getArrowPoint().clone()));
		}
		oldArrowPoint = null;		
	}

	public void setArrowPoint(final Point2D arrowPoint) {
		
		final Point2D oldValue = (Point2D)getArrowPoint().clone();
		
		// パラメータの不変性のため。
		final Point2D param = (Point2D)arrowPoint.clone();
		
		// Callers pass transformed coordinates; removing the group transform yields the raw value
		// that is stored.
		shape.getGroupBoundsTransform().transformInverse(param);
		this.arrowPoint = param;
		propertyChangeSupport.firePropertyChange("arrowPoint",
				oldValue, param);
		
		// Marks an explicit change so a pending autoReshape leaves the tip alone.
		arrowPointAutoReshaped = true;
	}
	
	public void setRawArrowPoint(Point2D arrowPoint) {
		this.arrowPoint = arrowPoint;
	}

	/**
	 * 原座標値を保持する arrowPoint field を group bounds transform で変換して値を返す。
	 * 未設定の場合は shape の左下付近を既定値とする。
	 * @return 変換後の arrowPoint
	 */
	public Point2D getArrowPoint() {
		// Example: a rect spanning x 0..100 and y 0..50 gives a raw default tip of (16, 82).
		if (arrowPoint == null) {
			final Rectangle2D rect = shape.getRect();
			arrowPoint = new Point2D.Double(
					rect.getMinX() + 16,
					rect.getMaxY() + 32);
		}
		final Point2D p = (Point2D)arrowPoint.clone();
		shape.getGroupBoundsTransform().transform(p);
		return p;
	}
	
	public Point2D getRawArrowPoint() {
		// Called for its side effect of creating the default tip.
		if (arrowPoint == null) this.getArrowPoint();
		return (Point2D)arrowPoint.clone();
	}
	
	///// shape と関係するメソッド

	public void transformShape(AffineTransform affineTransform) {
		TransformUtils.transform(affineTransform, arrowPoint);
	}
	
	public void setBounds(Rectangle2D bounds) {
		if (arrowPoint == null) {
			balloonShapeSuper.setBounds(bounds);
			return;
		}
		
		// When a tip exists, it follows the shape's move: a location going from (10,10) to (30,15)
		// shifts a tip at (50,80) to (70,85).
		final Point2D p1 = shape.getLocation();
		balloonShapeSuper.setBounds(bounds);
		final Point2D p2 = shape.getLocation();
		
		final double dx = (p2.getX() - p1.getX());
		final double dy = (p2.getY() - p1.getY());
		
		final Point2D arrowPoint = getArrowPoint();
		arrowPoint.setLocation(arrowPoint.getX() + dx, arrowPoint.getY() + dy);
		
		setArrowPoint(arrowPoint);
	}

	public void setSampleShapeBounds(final MapRectangle bounds) {
		final MapRectangle rect = new MapRectangle(bounds);
		// Works on a copy, shrinking it by 7 to leave room for the tip. The tip lands 5 right of
		// the left edge at the original bottom: bounds (0,0,40,30) give a body 23 high and a tip
		// at (5,30).
		rect.height -= 7;
		balloonShapeSuper.setSampleShapeBounds(rect);
		setArrowPoint(new Point2D.Double(rect.x + 5, rect.y + rect.height + 7));
	}

	public void setLeft(double left) {
		// The rotation is captured before the resize, which may change it. Mapping the tip through
		// the old rotation and back through the new one keeps its map position. The other edge and
		// corner setters repeat this pattern.
		final AffineTransform orat = shape.
				getRotationTransform().getConcatenatedTransform();
		balloonShapeSuper.setLeft(left);

		Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		this.setArrowPoint(arrowPoint);
	}
	
	public void setRight(double right) {
		final AffineTransform orat = shape.
				getRotationTransform().getConcatenatedTransform();
		balloonShapeSuper.setRight(right);

		final Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		this.setArrowPoint(arrowPoint);
	}

	public void setTop(double top) {
		final AffineTransform orat = shape.
				getRotationTransform().getConcatenatedTransform();
		balloonShapeSuper.setTop(top);
		
		final Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		this.setArrowPoint(arrowPoint);
	}

	public void setBottom(double bottom) {
		final AffineTransform orat = shape.
				getRotationTransform().getConcatenatedTransform();
		balloonShapeSuper.setBottom(bottom);
		
		final Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		this.setArrowPoint(arrowPoint);
	}

	public void setLeftTop(double x, double y) {
		final AffineTransform orat = shape.
				getRotationTransform().getConcatenatedTransform();
		balloonShapeSuper.setLeftTop(x, y);

		final Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		this.setArrowPoint(arrowPoint);
	}

	public void setLeftBottom(double x, double y) {
		final AffineTransform orat = shape.
				getRotationTransform().getConcatenatedTransform();
		balloonShapeSuper.setLeftBottom(x, y);

		final Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		this.setArrowPoint(arrowPoint);
	}

	public void setRightTop(double x, double y) {
		final AffineTransform orat = shape.
				getRotationTransform().getConcatenatedTransform();
		balloonShapeSuper.setRightTop(x, y);

		final Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		this.setArrowPoint(arrowPoint);
	}

	public void setRightBottom(double x, double y) {
		final AffineTransform orat = shape.
				getRotationTransform().getConcatenatedTransform();
		balloonShapeSuper.setRightBottom(x, y);

		final Point2D arrowPoint = getArrowPoint();
		TransformUtils.transform(orat, arrowPoint);
		shape.getRotationTransform().transformInverse(arrowPoint);
		this.setArrowPoint(arrowPoint);
	}
	
	///// 自動整形
	
	public void readyAutoReshape() {
		// Snapshots the rotation and the rect before an automatic reshape, so autoReshape can
		// compare against them.
		autoReshapeOldRotationTransform =
				(AffineTransform)shape.
						getRotationTransform().getConcatenatedTransform().clone();
		autoReshapeOldRect = shape.getRect();
		
		arrowPointAutoReshaped = false;
	}
	
	public void autoReshape() {
		// Moves the tip only for top-level shapes whose tip was not set since readyAutoReshape,
		// and only if the rect changed. Without a prior readyAutoReshape, autoReshapeOldRect is
		// null and this line throws.
		if (!arrowPointAutoReshaped && shape.getObject().getParent() == null) {
			final Rectangle2D rect = shape.getRect();
			if (!autoReshapeOldRect.equals(rect)) {
				final Point2D arrowPoint = getArrowPoint();
				TransformUtils.transform(autoReshapeOldRotationTransform, arrowPoint);
				shape.getRotationTransform().transformInverse(arrowPoint);
				setArrowPoint(arrowPoint);
			}
		}	
	}
	
	///// 共通実装
	
	private PNetworkEdge getBalloonLinkEdge() {
		// Returns the first outgoing edge whose relation is a balloon link, or null.
		final PNodeObject nodeObject = shape.getObject();
		PNetworkEdge balloonLinkEdge = null;
		for (PNetworkEdge edge : nodeObject.getNode().getNextEdges()) {
			if (edge.getObject().getShape() instanceof IBalloonLinkRelationShape) {
				balloonLinkEdge = edge;
				break;
			}
		}	
		
		return balloonLinkEdge;
	}
	
	public void shapeWillBeChanged(final PObjectShape newShape) {
		// Switching to another balloon shape keeps the link; switching to any other shape removes
		// it.
		if (newShape instanceof IBalloonShape) return;
		
		// バルーンのリンク関係を削除。
		final PMapModel model = shape.getObject().getModel();
		if (model == null) {
			return;
		}
		final PNetworkEdge balloonLinkEdge = getBalloonLinkEdge();
		if (balloonLinkEdge != null) {
			   model.removeObject(balloonLinkEdge.getObject());
		}
	}
	
	public Set<PObjectShape> getDependentShapes(final Set<PObjectShape> shapes) {
		final PNetworkEdge balloonLinkEdge = (getBalloonLinkEdge());
		if (balloonLinkEdge == null) {
			 // Returns null, not the given set, when there is no link.
			 return null;
		}
		// Adds the link's shape to the caller's set and returns that same set.
		shapes.add(balloonLinkEdge.getObject().getShape());
		
		return shapes;
	}
	
}
