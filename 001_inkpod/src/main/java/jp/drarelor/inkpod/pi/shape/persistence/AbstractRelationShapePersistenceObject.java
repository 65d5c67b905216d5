/*
 * Maps a relation shape's text, relation-line style, arrow names, labels and endpoints to named
 * persistence properties, and on flush applies the loaded endpoints back to the shape. Reads go
 * straight to the shape. Each endpoint write only stores a copy in a field, and nothing reaches
 * the shape until flush runs, so flush must come after all properties are set. Start and end
 * points are read for every shape, but line start and end points are returned only for a side with
 * no attached object.
 */
package jp.drarelor.inkpod.pi.shape.persistence;

import java.awt.Color;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;

public class AbstractRelationShapePersistenceObject<S extends AbstractRelationShape> extends DefaultObjectShapePersistenceObject<S, PRelationObject> {
	
	private Point2D.Double startPoint = null;
	private Point2D.Double endPoint = null;
	private Point2D.Double lineStartPoint = null;
	private Point2D.Double lineEndPoint = null;
	private Point2D rotationCenterPoint = null;
	/**
	 * Assigned only after the superclass constructor has already run initProperties, so the inner
	 * read-writers below may dereference it only when read or write is called later, never during
	 * registration.
	 */
	private S shape;

	public AbstractRelationShapePersistenceObject(S shape, PersistenceContext context) {
		super(shape, context);
		this.shape = shape;
	}

	@Override
	protected void initProperties(final S shape, PersistenceContext context) {
		super.initProperties(shape, context);
		addProperty(new BasicProperty(shape, "text", String.class, true));
		addProperty(new BasicProperty(shape, "relationLineColor", Color.class));
		addProperty(new BasicProperty(shape, "relationLineWidth", Integer.class));
		addProperty(new BasicProperty("relationLineType", new LineStrokePersistenceValue(shape, "relationLineType")));
		addProperty(new BasicProperty(shape, "relationLineAlpha", Integer.class));
		addProperty(new BasicProperty(shape, "startArrowShapeName", String.class, false, true));
		addProperty(new BasicProperty(shape, "endArrowShapeName", String.class, false, true));
		addProperty(new BasicProperty(shape, "startLabel", String.class));
		addProperty(new BasicProperty(shape, "endLabel", String.class));
		
		addProperty(new BasicProperty("startPoint", new Point2DDoublePersistenceValue(new StartPointReadWriter())));
		addProperty(new BasicProperty("endPoint", new Point2DDoublePersistenceValue(new EndPointReadWriter())));
		
		addProperty(new BasicProperty("lineStartPoint", new Point2DDoublePersistenceValue(new LineStartPointReadWriter())));
		addProperty(new BasicProperty("lineEndPoint", new Point2DDoublePersistenceValue(new LineEndPointReadWriter())));
		
		// Reads through the initProperties parameter rather than the field, because the field is
		// still unset while this registration runs.
		addProperty(new BasicProperty("rotationCenterPoint", new Point2DDoublePersistenceValue(new ValueReadWriter<Point2D>() {
			@Override
			public Point2D read() {
				return shape.getRotationCenterPoint();
			}
			@Override
			public void write(Point2D value) {
				// Cloned so that later changes to the passed point do not alter the value held for
				// flush.
				AbstractRelationShapePersistenceObject.this.rotationCenterPoint = (Point2D)value.clone();
			}
		})));
	}
	
	protected class StartPointReadWriter implements ValueReadWriter<Point2D> {

		@Override
		public Point2D read() {
			// With an attached start object the connected point is saved; otherwise the free line
			// start point is.
			if (shape.getObject().getStartObject() != null) {
				return shape.getStartPoint();
			}
			return shape.getLineStartPoint();
		}

		@Override
		public void write(Point2D value) {
			// Copied into a new Point2D.Double so flush works from a value independent of the
			// caller's point object.
			startPoint = new Point2D.Double(value.getX(), value.getY());
		}
		
	}
	protected class EndPointReadWriter implements ValueReadWriter<Point2D> {

		@Override
		public Point2D read() {
			if (shape.getObject().getEndObject() != null) {
				return shape.getEndPoint();
			}
			return shape.getLineEndPoint();
		}

		@Override
		public void write(Point2D value) {
			endPoint = new Point2D.Double(value.getX(), value.getY());
		}
		
	}
	protected class LineStartPointReadWriter implements ValueReadWriter<Point2D> {

		@Override
		public Point2D read() {
			// Returns null when a start object is attached, so for a connected side only
			// startPoint carries the location.
			if (shape.getObject().getStartObject() == null) {
				return shape.getRawLineStartPoint();
			}
			return null;
		}

		@Override
		public void write(Point2D value) {
			lineStartPoint = new Point2D.Double(value.getX(), value.getY());
		}
		
	}
	protected class LineEndPointReadWriter implements ValueReadWriter<Point2D> {

		@Override
		public Point2D.Double read() {
			if (shape.getObject().getEndObject() == null) {
				return shape.getRawLineEndPoint();
			}
			return null;
		}

		@Override
		public void write(Point2D value) {
			lineEndPoint = new Point2D.Double(value.getX(), value.getY());
		}
		
	}
	
	@Override
	public void flush() {
		
		//以下の順番でプロパティをセットした結果、いずれも存在すればLineStartPointが優先する
		
		if (lineStartPoint != null) {
			// When neither point was loaded, the shape's raw start point is left unchanged.
			shape.setRawLineStartPoint(lineStartPoint);
		}else if (startPoint != null) {
			shape.setRawLineStartPoint(startPoint);
		}
		if (lineEndPoint != null) {
			shape.setRawLineEndPoint(lineEndPoint);
		}else if (endPoint != null) {
			shape.setRawLineEndPoint(endPoint);
		}
		// The midpoint is used only when no rotation center was loaded; for example, start (0,0)
		// and end (10,4) give center (5,2).
		if (startPoint != null && endPoint != null) {
			if (rotationCenterPoint == null) {
				Point2D center = new Point2D.Double((startPoint.getX() + endPoint.getX()) / 2 , (startPoint.getY() + endPoint.getY()) / 2);
				shape.setRotationCenterPoint(center);
			}
		}
		// A loaded rotation center is applied as is, and no midpoint is computed in that case.
		if (rotationCenterPoint != null) {
			shape.setRotationCenterPoint(rotationCenterPoint);
		}
	}

}
