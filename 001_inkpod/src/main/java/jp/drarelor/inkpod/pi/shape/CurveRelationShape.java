/*
 * Draws a relation as a chain of cubic Bézier curves or straight segments between two node shapes.
 * updatePoints reads the connected node shapes and derives guide points and bounds in this shape's
 * raw coordinates, which sit before the group-bounds and rotation transforms. It picks the layout
 * actually used, sets the raw start and end connection points and at most one midpoint, and
 * chooses one CurveType per segment. getPointList maps the raw points through the group-bounds
 * transform and brackets them with the line start and end points; updateLines then turns each
 * consecutive pair into one ShapeLine. Every derived list is a transient cache that the
 * request/invalidate methods drop and the getters rebuild on demand, and the text box is placed by
 * a ratio of the summed line length.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.handle.CurveRelationShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.line.ThickBezierCurve;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;
import jp.drarelor.inkpod.pi.shape.renderer.CurveRelationShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderer;

/**
 * Connection endpoints come from the node shapes' own connection-point logic; when an end has no
 * shape, or that end is being edited, the stored raw endpoint is used instead.
 */
public class CurveRelationShape extends AbstractRelationShape implements ICurveRelationShape {

	private static final long serialVersionUID = 1L;

	public static final CurveRelationShapeType TYPE = new CurveRelationShapeType();
	
	/**
	 * In every quadrant one constant makes a segment leave its start horizontally and arrive
	 * vertically, and the other does the reverse; which constant does which depends on the signs
	 * of dx and dy (see addLine).
	 */
	public static enum CurveType {
		LEFT, RIGHT;
	}
	
	/**
	 * Layout requested by the user; a point count of 0 means no midpoint and 1 means one midpoint,
	 * and the updatePoints dispatch handles only those two counts.
	 */
	private CurveLineType curveLineType = CurveLineType.HORIZONTAL_HORIZONTAL;
	
	/**
	 * Layout actually used after the overlap repair; stays null until updatePoints has run through
	 * one of its branches.
	 */
	private transient CurveLineType realCurveLineType = null;
	
	/**
	 * Midpoint position as a fraction of the start-to-end vector, per axis; (0.5, 0.5) puts it
	 * halfway in both x and y.
	 */
	private Point2D.Double centerPointLocation = new Point2D.Double(0.5, 0.5);
	
	/**
	 * Text-box position as a fraction of the summed length of all lines, from the start end.
	 */
	private double textBoxLocationRatio = 0.5;
	
	/**
	 * One entry per segment, indexed like the pairs of allPointList: two entries with a midpoint,
	 * one without.
	 */
	private transient CurveType[] curveTypes = null;

	/**
	 * Midpoints in raw coordinates, without the start and end points.
	 */
	private transient List<Point2D> rawPointList = null;
	
	/**
	 * rawPointList mapped through the group-bounds transform; its null state also makes the
	 * point-update methods recompute unconditionally.
	 */
	private transient Point2D[] pointList = null;
	
	/**
	 * Start point, transformed midpoints, end point, in that order; filled together with
	 * pointList.
	 */
	private transient Point2D[] allPointList = null;
	
	/**
	 * One ShapeLine per consecutive pair of allPointList, already trimmed for arrows.
	 */
	private transient List<ShapeLine> lineList = null;

	/**
	 * Center location captured by beginEditting so cancelEditting can restore it.
	 */
	private transient Point2D.Double preCenterPointLocation;
	
	/**
	 * Both are created lazily with this shape as argument, so a clone must not keep the original's
	 * instances.
	 */
	private transient CurveRelationShapeHandle handle = null;
	private transient ShapeRenderer renderer = null;
	
	/**
	 * Constructor
	 * @param object
	 */
	public CurveRelationShape(PRelationObject object) {

		super(object);
	}
	
	@Override
	public Object clone() {
		
		CurveRelationShape shape = (CurveRelationShape)super.clone();
		
		// The clone would otherwise share the handle, renderer and caches built for the original
		// shape.
		shape.handle = null;
		shape.renderer = null;
		shape.lineList = null;

		shape.pointList = null;
		shape.allPointList = null;
		
		// pointList was cleared just above, so the update methods take their recompute branch and
		// rebuild the clone's points from its own state.
		shape.updatePoints();
		shape.updateLines();
		
		return shape;
	}
	
	/**
	 * Returns shape type for this shape.
	 * @return shape type
	 */
	@Override
	public IRelationObjectShapeType getShapeType() {

		return TYPE;
	}
	
	/**
	 * Returns shape type name for this shape.
	 * @return shape type name
	 */
	@Override
	public String getShapeTypeName() {

		return TYPE.getName();
	}
	
	/**
	 * Returns handle for transform this shape.
	 * @return
	 */
	@Override
	public Handle getHandle() {

		// Created on first request; the start, end and text-box handle getters return null until
		// this has run.
		if(handle==null) {
		
			handle = new CurveRelationShapeHandle(this);
		}
		
		return handle;
	}

	/**
	 * Returns renderer for this shape.
	 * @return
	 */
	@Override
	public ShapeRenderer getRenderer() {

		if(renderer==null) {
		
			renderer = new CurveRelationShapeRenderer(this);
		}
		
		return renderer;
	}

	/**
	 * Invalidate current transform informations.
	 * To generate/update informations when require it.
	 */
	@Override
	public void invalidateTransform() {

		super.invalidateTransform();
		
		// All four caches derive from the transform, so all are dropped and rebuilt on the next
		// getter call.
		this.rawPointList = null;
		this.pointList = null;
		this.allPointList = null;
		this.lineList = null;
	}
	
	/**
	 * Re-generate relation-shape.
	 */
	@Override
	public void updateShape() {
		
		// Points are recomputed first so they are current when the base update runs.
		updatePoints();
		
		super.updateShape();
	}
	
	/**
	 * To start to edit this relation-shape.
	 */
	@Override
	public void beginEditting() {

		super.beginEditting();
		
		// Copied rather than referenced; setCenterPointLocation replaces the field anyway, but a
		// copy keeps the snapshot independent of it.
		preCenterPointLocation = new Point2D.Double(this.centerPointLocation.x, this.centerPointLocation.y);
	}

	/**
	 * To cancel edit.
	 */
	@Override
	public void cancelEditting() {
		
		super.cancelEditting();

		// Restoring the snapshot only matters if the next step recomputes the midpoint.
		this.centerPointLocation = preCenterPointLocation;
		// Clearing pointList forces the point-update methods past their "endpoints unchanged"
		// early return, so the restored center location reaches the midpoint even if no endpoint
		// moved.
		this.pointList = null;
		this.lineList = null;
		
		updatePoints();
		updateLines();
	}
	
	/**
	 * To end to edit this relation-shape.
	 */
	@Override
	public void endEditting() {

		super.endEditting();

		// Reports the whole edit as one change from the snapshot taken in beginEditting to the
		// final value.
		firePropertyChange("centerPointLocation", preCenterPointLocation, centerPointLocation);
		
		updateShape();
	}
	
	/**
	 * Transform this shape.
	 * @param affineTransform Affine-transform to transform this shape.
	 */
	@Override
	public void transformShape(AffineTransform affineTransform) {

		super.transformShape(affineTransform);
		
		PObjectShape startShape = getStartShape();
		PObjectShape endShape  = getEndShape();
		
		// Caches are dropped here only when at least one end is detached, because a detached end's
		// raw point is what the transform moves.
		if(startShape==null || endShape==null) {
			
			requestUpdatePoints();
			requestUpdateLines();			
		}
	}
	
	/**
	 * Returns curve-line type name.
	 * @return
	 */
	@Override
	public String getCurveLineTypeName() {
		return curveLineType.name();
	}
	
	/**
	 * Set curve-line type name.
	 */
	@Override
	public void setCurveLineTypeName(String curveLineTypeName) {

		// valueOf throws IllegalArgumentException for a name that is not a constant and
		// NullPointerException for null, so a bad name ends in an exception.
		CurveLineType type = CurveLineType.valueOf(curveLineTypeName);
		if(type!=null) {

			setCurveLineType(type);
		}
	}
	
	/**
	 * Returns curve-line type.
	 * @return
	 */
	@Override
	public CurveLineType getCurveLineType() {
		return curveLineType;
	}

	/**
	 * Set curve-line type.
	 */
	@Override
	public void setCurveLineType(CurveLineType curveLineType) {

		// A null type is ignored and fires no event.
		if(curveLineType==null) return;
		
		CurveLineType oldValue = this.curveLineType;
		this.curveLineType = curveLineType;
		
		firePropertyChange("curveLineType", oldValue, curveLineType);
		
		requestUpdatePoints();
		requestUpdateLines();
	}
	
	/**
	 * Returns center point location for ratio against bounds.
	 * @return
	 */
	@Override
	public Point2D getCenterPointLocation() {
		return centerPointLocation;
	}
	
	/**
	 * Set center point location as ratio against bounds.
	 */
	@Override
	public void setCenterPointLocation(Point2D centerPointLocation) {

		Point2D oldValue = this.centerPointLocation;
		// Stores a private copy, so later changes to the caller's point do not move the midpoint
		// behind the caches' back.
		this.centerPointLocation = new Point2D.Double(centerPointLocation.getX(), centerPointLocation.getY());
		
		firePropertyChange("centerPointLocation", oldValue, this.centerPointLocation);
		
		// Only the one-midpoint layouts, including an elbow type's one-midpoint fallback, use the
		// center location, so the elbow layouts skip invalidation.
		if(curveLineType.getPointCount()==1 || realCurveLineType==null || realCurveLineType.getPointCount()==1) {
		
			requestUpdatePoints();
			requestUpdateLines();
		}
	}

	@Override
	public double getTextBoxLocationRatio() {
		return textBoxLocationRatio;
	}

	@Override
	public void setTextBoxLocationRatio(double textBoxLocationRatio) {

		double oldValue = this.textBoxLocationRatio;
		// Only the text-box point is invalidated; the ratio does not change the points or lines.
		this.textBoxLocationRatio = textBoxLocationRatio;
		
		propertyChangeSupport.firePropertyChange("textBoxLocationRatio", oldValue, textBoxLocationRatio);
		
		requestUpdateTextBoxPoint();
	}

	/**
	 * Set start-arrow shape.
	 */
	@Override
	public void setStartArrowShapeName(String startArrowShapeName) {
		
		super.setStartArrowShapeName(startArrowShapeName);
		
		// Arrow presence decides whether the first and last segments are trimmed, so the lines
		// must be rebuilt.
		requestUpdateLines();
	}
	
	/**
	 * Set end-arrow shape.
	 */
	@Override
	public void setEndArrowShapeName(String endArrowShapeName) {
		
		super.setEndArrowShapeName(endArrowShapeName);
		
		requestUpdateLines();
	}
	
	/**
	 * Set line-width of relation-line.
	 */
	@Override
	public void setRelationLineWidth(int relationLineWidth) {

		super.setRelationLineWidth(relationLineWidth);
		
		requestUpdateLines();
	}
	
	/**
	 * Returns transformed points of curve.
	 * @return
	 */
	@Override
	public Point2D[] getPointList() {

		// Built lazily; each raw point is cloned before transforming so the raw cache keeps
		// untransformed values.
		if(pointList==null) {

			List<Point2D> rawPointList = getRawPointList();
			int count = rawPointList.size();
			Point2D[] points = new Point2D[count];
			
			GroupBoundsTransform tx = getGroupBoundsTransform();
			for(int i=0; i<count; i++) {
				
				Point2D p = (Point2D)rawPointList.get(i).clone();
				tx.transform(p);
				points[i] = p;
			}
			
			this.pointList = points;
			
			// With one midpoint this gives three entries [start, mid, end], hence two segments;
			// with none, two entries and one segment.
			allPointList = new Point2D[points.length+2];
			allPointList[0] = getLineStartPoint();
			allPointList[allPointList.length-1] = getLineEndPoint();
			System.arraycopy(points, 0, allPointList, 1, points.length);
		}

		return pointList;
	}

	public Point2D[] getAllPointList() {

		if(allPointList==null) {

			// Called only for its side effect of filling allPointList together with pointList.
			getPointList();
		}
		return allPointList;
	}

	/**
	 * Return points of curve before the group-bounds transform.
	 * @return points
	 */
	@Override
	public List<Point2D> getRawPointList() {
		
		if(rawPointList==null) {
			
			// updatePoints is what assigns rawPointList, through one of the layout-specific update
			// methods.
			updatePoints();
		}
		return rawPointList;
	}
	
	/**
	 * The three point caches are cleared together because pointList and allPointList are derived
	 * from rawPointList.
	 */
	protected void requestUpdatePoints() {

		this.rawPointList = null;
		this.pointList = null;
		this.allPointList = null;
	}
	
	protected void requestUpdateLines() {

		this.lineList = null;
	}
	
	@Override
	public void setLineStartPoint(Point2D point) {
	
		super.setLineStartPoint(point);
		
		// Moving an endpoint changes the midpoint and every segment, so both caches go.
		requestUpdatePoints();
		requestUpdateLines();
	}

	@Override
	public void setLineEndPoint(Point2D point) {
	
		super.setLineEndPoint(point);
		
		requestUpdatePoints();
		requestUpdateLines();
	}
	
	/**
	 * Re-computes connection points and intermediate points from the connected shapes.
	 */
	public void updatePoints() {

		// Either end object may be null, which the helpers below treat as a free endpoint at the
		// stored raw start or end point.
		PNodeObject so = getObject().getStartObject();
		PNodeObject eo = getObject().getEndObject();

		PNodeObjectShape startShape = null;
		if(so!=null) {

			startShape = so.getShape();
		}
		PNodeObjectShape endShape  = null;
		if(eo!=null) {

			endShape = eo.getShape();
		}
		
		// Guide points are the node centers in raw coordinates; the update methods combine one
		// coordinate of a guide point with one edge of the opposite bounds to aim each connection.
		Point2D startGuidePoint = getStartGuidPoint(startShape);  
		Point2D endGuidePoint = getEndGuidPoint(endShape);
		
		// Bounds are used for the overlap tests that can switch the layout to a different one.
		Rectangle2D.Double startBounds = getStartShapeBounds(startShape);
		Rectangle2D.Double endBounds = getEndShapeBounds(endShape);
 
		// Point count 0 is routed to the one-curve layouts and 1 to the two-curve layouts.
		if(curveLineType.getPointCount()==0) {
			
			updateOneCurveLinePoints(startShape, endShape, startGuidePoint, endGuidePoint, startBounds, endBounds);
		}
		else if(curveLineType.getPointCount()==1) {

			updateTwoCurveLinePoints(startShape, endShape, startGuidePoint, endGuidePoint, startBounds, endBounds);
		}
	}
	

	private void getNewStartConnectionPoint(PNodeObjectShape startShape, Point2D.Double connectionPoint, Point2D.Double guidePoint) {
		
		if(startShape!=null && !isStartPointEditing()) {
			
			// Cloned so the caller's guide point is not changed by the transforms below.
			guidePoint = (Point2D.Double)guidePoint.clone();
			
			// The guide point goes through the group-bounds transform and then the rotation into
			// the space in which the node shape computes its connection point.
			getGroupBoundsTransform().transform(guidePoint);
			getRotationTransform().transform(guidePoint);
		
			connectionPoint.setLocation(startShape.getConnectionPoint(guidePoint, this));
			
			// The inverse transforms are applied in reverse order to bring the connection point
			// back to raw coordinates.
			getRotationTransform().transformInverse(connectionPoint);
			getGroupBoundsTransform().transformInverse(connectionPoint);
		}
		else {
			// Without a usable node shape the current raw start point is kept as the connection
			// point.
			getRawLineStartPoint(connectionPoint);
		}
	}
	
	private void getNewEndConnectionPoint(PNodeObjectShape endShape, Point2D.Double connectionPoint, Point2D.Double guidePoint) {
		
		if(endShape!=null && !isEndPointEditing()) {
			
			guidePoint = (Point2D.Double)guidePoint.clone();
			
			getGroupBoundsTransform().transform(guidePoint);
			getRotationTransform().transform(guidePoint);
		
			connectionPoint.setLocation(endShape.getConnectionPoint(guidePoint, this));
			
			getRotationTransform().transformInverse(connectionPoint);
			getGroupBoundsTransform().transformInverse(connectionPoint);
		}
		else {
			getRawLineEndPoint(connectionPoint);
		}
	}

	private Rectangle2D.Double getStartShapeBounds(PNodeObjectShape startShape) {

		RotationTransform rtx = getRotationTransform();
		GroupBoundsTransform gtx = getGroupBoundsTransform();
		
		if(startShape!=null && !isStartPointEditing()) {

			// The node bounds are taken for this shape's concatenated rotation, then both corners
			// are mapped back into raw coordinates to form an axis-aligned rectangle.
			RotatedRect rbounds = startShape.getBounds2D(rtx.getConcatenatedRotation());
			
			Point2D p0 = rtx.transformInverse(rbounds.getLeftTop());
			gtx.transformInverse(p0);
			Point2D p1 = rtx.transformInverse(rbounds.getRightBottom());
			gtx.transformInverse(p1);
			
			return new Rectangle2D.Double(p0.getX(), p0.getY(), 
					p1.getX()-p0.getX(), p1.getY()-p0.getY()); 
		}
		else {

			// Zero-size rectangle at the endpoint, so the overlap tests treat a free end as a
			// single point.
			Point2D p = getRawLineStartPoint();
			
			return new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
		}
	}
	
	private Rectangle2D.Double getEndShapeBounds(PNodeObjectShape endShape) {

		RotationTransform rtx = getRotationTransform();
		GroupBoundsTransform gtx = getGroupBoundsTransform();
		
		if(endShape!=null && !isEndPointEditing()) {

			RotatedRect rbounds = endShape.getBounds2D(rtx.getConcatenatedRotation());
			
			Point2D p0 = rtx.transformInverse(rbounds.getLeftTop());
			gtx.transformInverse(p0);
			Point2D p1 = rtx.transformInverse(rbounds.getRightBottom());
			gtx.transformInverse(p1);
			
			return new Rectangle2D.Double(p0.getX(), p0.getY(), 
					p1.getX()-p0.getX(), p1.getY()-p0.getY()); 
		}
		else {

			Point2D p = getRawLineEndPoint();
			
			return new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
		}
	}
	
	private Point2D getStartGuidPoint(PNodeObjectShape shape) {

		Point2D point;
		
		if(shape!=null && !isStartPointEditing()) {
		
			// The node's center is first placed by the node's own rotation, then mapped into this
			// shape's raw space.
			point = shape.getCenterPoint();
			shape.getRotationTransform().transform(point);
			
			getRotationTransform().transformInverse(point);
			getGroupBoundsTransform().transformInverse(point);
		}
		else {
			
			// For a free or edited end the guide point is the endpoint itself.
			point = getRawLineStartPoint();
		}
		
		return point;
	}
	
	private Point2D getEndGuidPoint(PNodeObjectShape shape) {
		
		Point2D point;
		
		if(shape!=null && !isEndPointEditing()) {
		
			point = shape.getCenterPoint();
			shape.getRotationTransform().transform(point);
			
			getRotationTransform().transformInverse(point);
			getGroupBoundsTransform().transformInverse(point);
		}
		else {
			
			point = getRawLineEndPoint();
		}

		return point;
	}
	
	private void updateTwoCurveLinePoints(PNodeObjectShape startShape, PNodeObjectShape endShape, Point2D startGuidePoint, Point2D endGuidePoint, Rectangle2D.Double startBounds, Rectangle2D.Double endBounds) {

		CurveLineType curveLineType = this.curveLineType;
		
		// repair curve-line type when the shapes overlap in the curve direction.
		if(this.curveLineType==CurveLineType.HORIZONTAL_HORIZONTAL) {
			
			// Example: start x 0..100, end x 80..200; 100 > 80 and 0 < 200, so they overlap and
			// VERTICAL_VERTICAL is used. Edges that only touch (maxX equal to minX) do not count
			// as overlap because of the <= test.
			if(!(startBounds.getMaxX()<=endBounds.getMinX() || startBounds.getMinX()>=endBounds.getMaxX())) {

				curveLineType = CurveLineType.VERTICAL_VERTICAL;
			}
		}
		else if(this.curveLineType==CurveLineType.VERTICAL_VERTICAL) {
			
			if(!(startBounds.getMaxY()<=endBounds.getMinY() || startBounds.getMinY()>=endBounds.getMaxY())) {
				
				curveLineType = CurveLineType.HORIZONTAL_HORIZONTAL;
			}
		}
		
		if(curveLineType == CurveLineType.HORIZONTAL_HORIZONTAL) {

			updateHorizontalHorizontalPoints(startShape, endShape, startGuidePoint, endGuidePoint, startBounds, endBounds);
		}
		else if (curveLineType == CurveLineType.VERTICAL_VERTICAL) {
			
			updateVerticalVerticalPoints(startShape, endShape, startGuidePoint, endGuidePoint, startBounds, endBounds);
		}

		// Recorded so callers and setCenterPointLocation can see which layout really produced the
		// points.
		this.realCurveLineType = curveLineType;
	}
	
	private void updateHorizontalHorizontalPoints(PNodeObjectShape startShape, PNodeObjectShape endShape, Point2D startGuidePoint, Point2D endGuidePoint, Rectangle2D.Double startBounds, Rectangle2D.Double endBounds) {

		// Read before the new points are computed so the two can be compared.
		Point2D.Double oldStartPoint = getRawLineStartPoint();
		Point2D.Double oldEndPoint = getRawLineEndPoint();
		
		// Exactly one midpoint for this layout.
		Point2D[] points = new Point2D.Double[]{new Point2D.Double()};

		Point2D.Double startPoint = new Point2D.Double();
		Point2D.Double endPoint = new Point2D.Double();
		
		// Each guide point keeps its own center y and uses the opposite bounds' left x, so each
		// connection is aimed horizontally toward the other shape.
		getNewStartConnectionPoint(startShape, startPoint, new Point2D.Double(endBounds.x,  startGuidePoint.getY()));
		getNewEndConnectionPoint(endShape, endPoint, new Point2D.Double(startBounds.x,  endGuidePoint.getY()));

		// Recomputes only when nothing is cached yet or an endpoint moved; otherwise the method
		// returns and every cache is kept.
		if(pointList==null || isUpdateStartEndPoint(oldStartPoint, oldEndPoint, startPoint, endPoint)) {
			
			// Example: start (0,0), end (200,100), center (0.5,0.5) gives midpoint (100,50);
			// center (0.25,0.5) gives (50,50).
			points[0].setLocation(startPoint.x + (endPoint.x-startPoint.x) * centerPointLocation.x,
					startPoint.y + (endPoint.y-startPoint.y) * centerPointLocation.y);
			
			setRawLineStartPoint(startPoint);
			setRawLineEndPoint(endPoint);
			rawPointList = Arrays.asList(points);

			// The pair is chosen so that, in addLine, the first segment leaves the start
			// horizontally and arrives at the midpoint vertically, and the second does the
			// reverse, giving horizontal ends with a vertical middle.
			if(startPoint.x<endPoint.x) {
				
				if(startPoint.y<endPoint.y) {
					
					this.curveTypes = new CurveType[]{CurveType.RIGHT, CurveType.LEFT};
				}
				else {
					this.curveTypes = new CurveType[]{CurveType.LEFT, CurveType.RIGHT};
				}
			}
			else {
				if(startPoint.y<endPoint.y) {
					
					this.curveTypes = new CurveType[]{CurveType.LEFT, CurveType.RIGHT};
				}
				else {
					this.curveTypes = new CurveType[]{CurveType.RIGHT, CurveType.LEFT};
				}
			}
		}
		else {
			// Unchanged endpoints leave all caches and the text-box point as they were.
			return;
		}
		
		// New raw points invalidate every derived cache and the text-box position.
		this.pointList = null; 
		this.allPointList = null;
		this.lineList = null;
	
		requestUpdateTextBoxPoint();
	}
	
	private void updateVerticalVerticalPoints(PNodeObjectShape startShape, PNodeObjectShape endShape, Point2D startGuidePoint, Point2D endGuidePoint, Rectangle2D.Double startBounds, Rectangle2D.Double endBounds) {

		Point2D.Double oldStartPoint = getRawLineStartPoint();
		Point2D.Double oldEndPoint = getRawLineEndPoint();
		
		Point2D[] points = new Point2D.Double[]{new Point2D.Double()};

		Point2D.Double startPoint = new Point2D.Double();
		Point2D.Double endPoint = new Point2D.Double();
		
		// Each guide point keeps its own center x and uses the opposite bounds' top y, so the
		// connections are aimed vertically.
		getNewStartConnectionPoint(startShape, startPoint, new Point2D.Double(startGuidePoint.getX(),  endBounds.y));
		getNewEndConnectionPoint(endShape, endPoint, new Point2D.Double(endGuidePoint.getX(),  startBounds.y));
		
		// Same recompute rule as the horizontal case; the curve types below give vertical ends
		// with a horizontal middle.
		if(pointList==null || isUpdateStartEndPoint(oldStartPoint, oldEndPoint, startPoint, endPoint)) {

			points[0].setLocation(startPoint.x + (endPoint.x-startPoint.x) * centerPointLocation.x,
					startPoint.y + (endPoint.y-startPoint.y) * centerPointLocation.y);
			
			setRawLineStartPoint(startPoint);
			setRawLineEndPoint(endPoint);
			rawPointList = Arrays.asList(points);

			if(startPoint.y<endPoint.y) {
				
				if(startPoint.x<endPoint.x) {
					
					this.curveTypes = new CurveType[]{CurveType.LEFT, CurveType.RIGHT};
				}
				else {
					this.curveTypes = new CurveType[]{CurveType.RIGHT, CurveType.LEFT};
				}
			}
			else {
				if(startPoint.x<endPoint.x) {
					
					this.curveTypes = new CurveType[]{CurveType.RIGHT, CurveType.LEFT};
				}
				else {
					this.curveTypes = new CurveType[]{CurveType.LEFT, CurveType.RIGHT};
				}
			}
		}
		else {
			return;
		}
		
		this.pointList = null; 
		this.allPointList = null;		
		this.lineList = null;
	
		requestUpdateTextBoxPoint();
	}
	
	private void updateOneCurveLinePoints(PNodeObjectShape startShape, PNodeObjectShape endShape, Point2D startGuidePoint, Point2D endGuidePoint, Rectangle2D.Double startBounds, Rectangle2D.Double endBounds) {

		// Layouts without a midpoint, with a fallback to one of the one-midpoint layouts when the
		// shapes are aligned.
		CurveLineType curveLineType = this.curveLineType;
		
		// repair curve-line type.
		if(this.curveLineType==CurveLineType.HORIZONTAL_VERTICAL) {
			
			// Example: start x 0..100 and end center x 50; 50 lies inside the start span, so an
			// elbow would have no room and VERTICAL_VERTICAL is used. The bounds are inclusive
			// here, unlike the two-curve test.
			if(!(startBounds.getMaxX()<endBounds.getCenterX() || startBounds.getMinX()>endBounds.getCenterX())) {

				curveLineType = CurveLineType.VERTICAL_VERTICAL;
			}
		}
		else if(this.curveLineType==CurveLineType.VERTICAL_HORIZONAL) {
			
			// Same test on the y axis; an end center y inside the start's y span switches the
			// layout to HORIZONTAL_HORIZONTAL.
			if(!(startBounds.getMaxY()<endBounds.getCenterY() || startBounds.getMinY()>endBounds.getCenterY())) {
				
				curveLineType = CurveLineType.HORIZONTAL_HORIZONTAL;
			}
		}
		
		if(curveLineType == CurveLineType.HORIZONTAL_VERTICAL) {

			updateHorizontalVerticalPoints(startShape, endShape, startGuidePoint, endGuidePoint, startBounds, endBounds);
		}
		else if (curveLineType == CurveLineType.VERTICAL_HORIZONAL) {
			
			updateVerticalHorizontalPoints(startShape, endShape, startGuidePoint, endGuidePoint, startBounds, endBounds);
		}
		else if (curveLineType == CurveLineType.VERTICAL_VERTICAL) {
			
			updateVerticalVerticalPoints(startShape, endShape, startGuidePoint, endGuidePoint, startBounds, endBounds);
		}
		else if (curveLineType == CurveLineType.HORIZONTAL_HORIZONTAL) {
			
			updateHorizontalHorizontalPoints(startShape, endShape, startGuidePoint, endGuidePoint, startBounds, endBounds);
		}

		// Records the repaired type, which may have one midpoint even though the requested type
		// has none.
		this.realCurveLineType = curveLineType;
	}

	private void updateHorizontalVerticalPoints(PNodeObjectShape startShape, PNodeObjectShape endShape, Point2D startGuidePoint, Point2D endGuidePoint, Rectangle2D.Double startBounds, Rectangle2D.Double endBounds) {

		Point2D.Double oldStartPoint = getRawLineStartPoint();
		Point2D.Double oldEndPoint = getRawLineEndPoint();
		
		Point2D.Double startPoint = new Point2D.Double();
		Point2D.Double endPoint = new Point2D.Double();
		
		// Start is aimed horizontally at the end bounds' left edge, keeping the start center's y.
		getNewStartConnectionPoint(startShape, startPoint, new Point2D.Double(endBounds.x,  startGuidePoint.getY()));
		// End is aimed vertically at the start bounds' top edge, keeping the end center's x.
		getNewEndConnectionPoint(endShape, endPoint, new Point2D.Double(endGuidePoint.getX(),  startBounds.y));
		
		if(pointList==null || isUpdateStartEndPoint(oldStartPoint, oldEndPoint, startPoint, endPoint)) {

			setRawLineStartPoint(startPoint);
			setRawLineEndPoint(endPoint);
			// No midpoints, so allPointList becomes just start and end and a single curve is
			// drawn.
			rawPointList = Collections.emptyList();

			// The single curve type makes the curve leave the start horizontally and arrive at the
			// end vertically in whichever quadrant the end lies.
			if(startPoint.y<endPoint.y) {
				
				if(startPoint.x<endPoint.x) {
					
					this.curveTypes = new CurveType[]{CurveType.RIGHT};
				}
				else {
					this.curveTypes = new CurveType[]{CurveType.LEFT};
				}
			}
			else {
				if(startPoint.x<endPoint.x) {
					
					this.curveTypes = new CurveType[]{CurveType.LEFT};
				}
				else {
					this.curveTypes = new CurveType[]{CurveType.RIGHT};
				}
			}
		}
		else {
			return;
		}
		
		this.pointList = null; 
		this.allPointList = null;
		this.lineList = null;

		requestUpdateTextBoxPoint();
	}
	
	private void updateVerticalHorizontalPoints(PNodeObjectShape startShape, PNodeObjectShape endShape, Point2D startGuidePoint, Point2D endGuidePoint, Rectangle2D.Double startBounds, Rectangle2D.Double endBounds) {

		Point2D.Double oldStartPoint = getRawLineStartPoint();
		Point2D.Double oldEndPoint = getRawLineEndPoint();
		
		Point2D.Double startPoint = new Point2D.Double();
		Point2D.Double endPoint = new Point2D.Double();
		
		// Mirror of the horizontal-vertical case: start aimed vertically, end aimed horizontally.
		getNewStartConnectionPoint(startShape, startPoint, new Point2D.Double(startGuidePoint.getX(),  endBounds.y));
		getNewEndConnectionPoint(endShape, endPoint, new Point2D.Double(startBounds.x,  endGuidePoint.getY()));

		if(pointList==null || isUpdateStartEndPoint(oldStartPoint, oldEndPoint, startPoint, endPoint)) {

			setRawLineStartPoint(startPoint);
			setRawLineEndPoint(endPoint);
			rawPointList = Collections.emptyList();

			// The chosen type makes the curve leave vertically and arrive horizontally.
			if(startPoint.x<endPoint.x) {
				
				if(startPoint.y<endPoint.y) {
					
					this.curveTypes = new CurveType[]{CurveType.LEFT};
				}
				else {
					this.curveTypes = new CurveType[]{CurveType.RIGHT};
				}
			}
			else {
				if(startPoint.y<endPoint.y) {
					
					this.curveTypes = new CurveType[]{CurveType.RIGHT};
				}
				else {
					this.curveTypes = new CurveType[]{CurveType.LEFT};
				}
			}
		}
		else {
			return;
		}
		
		this.pointList = null; 
		this.allPointList = null;
		this.lineList = null;
		
		requestUpdateTextBoxPoint();
	}
	
	/**
	 * True when either old point is missing or differs from the new one; equals compares
	 * coordinates exactly, so any change counts.
	 */
	private static boolean isUpdateStartEndPoint(Point2D.Double oldStartPoint, Point2D.Double oldEndPoint, Point2D.Double startPoint, Point2D.Double endPoint) {
		
		return ((oldStartPoint==null || !oldStartPoint.equals(startPoint)) ||
				(oldEndPoint==null || !oldEndPoint.equals(endPoint)));
	}
	
	
	/**
	 * Returns real used curve-line type.
	 * @return real used curve-line type
	 */
	public CurveLineType getRealCurveLineType() {
		return realCurveLineType;
	}
	
	/**
	 * Returns types of curves.
	 * @return the curveTypes
	 */
	public CurveType[] getCurveTypes() {
		return curveTypes;
	}

	/**
	 * Returns line-list that compositing this curve.
	 * @return line-list
	 */
	public List<ShapeLine> getLineList() {
		
		if(lineList==null) {

			updateLines();
		}
		return lineList;
	}
	
	/**
	 * Ensures points exist before reading the endpoints.
	 */
	@Override
	protected Point2D[] getPointsForBounds(boolean forRendering) {

		if(pointList==null) {

			updatePoints();
		}
		
		Point2D sp = getLineStartPoint();
		Point2D ep = getLineEndPoint();
		
		// The two opposite corners span the same rectangle as start and end: start (0,0), end
		// (10,20) give (0,20) and (10,0), covering 0..10 by 0..20.
		return new Point2D[]{new Point2D.Double(sp.getX(), ep.getY()), new Point2D.Double(ep.getX(), sp.getY())};
	}
	
	/**
	 * Builds the line-list from all points, one curve segment per pair of points.
	 */
	@Override
	protected void updateLines() {

		if(this.lineList==null) {

			// Reading allPoints also fills pointList if needed, but curveTypes is only set by
			// updatePoints.
			Point2D[] allPoints = this.getAllPointList();
			CurveType[] curveTypes = this.curveTypes;
			
			List<ShapeLine> lineList = new ArrayList<ShapeLine>();

			// An arrow is present whenever a name is set; only its presence decides trimming here.
			boolean startArrow = (getStartArrowShapeName() != null);
			boolean endArrow = (getEndArrowShapeName() != null);

			for(int i=0; i<(allPoints.length-1); i++) {

				// Points are cloned so trimming in addLine does not move the cached points. Only
				// the first pair gets start trimming and only the last pair end trimming: with
				// three points, i = 0 trims the start and i = 1 trims the end; with two points,
				// the single segment gets both.
				addLine(lineList, (Point2D)allPoints[i].clone(), (Point2D)allPoints[i+1].clone(), (i==0) && startArrow, (i==allPoints.length-2) && endArrow, curveTypes[i]);
			}
			
			this.lineList = lineList;
		}
	}

	/**
	 * Builds one cubic Bézier, or a straight segment when the two points share an x or a y.
	 * Control points come from the untrimmed ends, then each trimmed end moves along its own
	 * leaving or arriving direction by the arrow's location for this line width.
	 */
	private void addLine(List<ShapeLine> lineList, Point2D startPoint, Point2D endPoint, boolean trimStart, boolean trimEnd, CurveType curveType) {
		
		int lineWidth = getRelationLineWidth();
		// The thick lines are built with the line width plus 5, and contains tests isOver on these
		// lines.
		int wideLineWidth = lineWidth + 5;
		
		// Passed to each Bézier curve as its point count.
		int pointCount = 100;
		
		double ctrlLengthX;
		double ctrlLengthY;

		// Control-point offsets equal the full dx and dy. Example: start (0,0), end (100,50) with
		// RIGHT puts c1 at (100,0) and c2 at (100,50-50) = (100,0), both at the elbow corner.
		ctrlLengthX = Math.abs(startPoint.getX() - endPoint.getX());
		ctrlLengthY = Math.abs(startPoint.getY() - endPoint.getY());
		
		double startPointX = startPoint.getX();
		double startPointY = startPoint.getY();
		double endPointX = endPoint.getX();
		double endPointY = endPoint.getY();
		
		// The quadrant is chosen by comparing x, then y; equal coordinates fall through to a
		// straight segment.
		if(startPointX<endPointX) {

			if(startPointY<endPointY) {

				Point2D.Double c1, c2; 
				// In this quadrant RIGHT leaves horizontally, so the start is trimmed in x, and
				// arrives vertically, so the end is trimmed in y; LEFT swaps the axes.
				if(curveType==CurveType.RIGHT) {
					
					c1 = new Point2D.Double(startPointX + ctrlLengthX, startPointY);
					c2 = new Point2D.Double(endPointX, endPointY - ctrlLengthY);
					
					if(trimStart)
						startPointX += getStartArrowShape().getArrowLocation(lineWidth); 
					if(trimEnd)
						endPointY -= getEndArrowShape().getArrowLocation(lineWidth); 
				}
				else {

					c1 = new Point2D.Double(startPointX, startPointY + ctrlLengthY);
					c2 = new Point2D.Double(endPointX - ctrlLengthX, endPointY);
					
					if(trimStart)
						startPointY += getStartArrowShape().getArrowLocation(lineWidth); 
					if(trimEnd)
						endPointX -= getEndArrowShape().getArrowLocation(lineWidth);
				}

				// These setLocation calls overwrite the Point2D objects passed in, which are
				// copies of the all-points entries, so the cached points stay untrimmed.
				startPoint.setLocation(startPointX, startPointY);
				endPoint.setLocation(endPointX, endPointY);

				ThickBezierCurve curve = new ThickBezierCurve(new Point2D[]{
					startPoint, c1, c2, endPoint}, pointCount, wideLineWidth);
			
				lineList.add(curve);
			}
			else if(startPointY>endPointY) {

				Point2D.Double c1, c2; 
				// With y decreasing, RIGHT leaves vertically and arrives horizontally; LEFT leaves
				// horizontally and arrives vertically.
				if(curveType==CurveType.RIGHT) {
					
					c1 = new Point2D.Double(startPointX, startPointY - ctrlLengthY);
					c2 = new Point2D.Double(endPointX - ctrlLengthX, endPointY);

					if(trimStart)
						startPointY -= getStartArrowShape().getArrowLocation(lineWidth); 
					if(trimEnd)
						endPointX -= getEndArrowShape().getArrowLocation(lineWidth); 
				}
				else {
					
					c1 = new Point2D.Double(startPointX + ctrlLengthX, startPointY);
					c2 = new Point2D.Double(endPointX, endPointY + ctrlLengthY);

					if(trimStart)
						startPointX += getStartArrowShape().getArrowLocation(lineWidth); 
					if(trimEnd)
						endPointY += getEndArrowShape().getArrowLocation(lineWidth);
				}
				
				startPoint.setLocation(startPointX, startPointY);
				endPoint.setLocation(endPointX, endPointY);

				ThickBezierCurve curve = new ThickBezierCurve(new Point2D[]{
						startPoint, c1, c2, endPoint}, pointCount, wideLineWidth);

				lineList.add(curve);
			}
			else {

				// Equal y: straight horizontal segment, trimmed toward each other along x.
				if(trimStart)
					startPointX += getStartArrowShape().getArrowLocation(getRelationLineWidth()); 
				if(trimEnd)
					endPointX -= getEndArrowShape().getArrowLocation(getRelationLineWidth());

				startPoint.setLocation(startPointX, startPointY);
				endPoint.setLocation(endPointX, endPointY);

				lineList.add(new ThickLineSegment(startPoint, endPoint, wideLineWidth));
			}
		}
		else if(startPointX>endPointX) {
			
			// With x decreasing, the signs of the control offsets and trims flip compared with the
			// branches above.
			if(startPointY<endPointY) {

				Point2D.Double c1, c2; 
				if(curveType==CurveType.RIGHT) {
					
					c1 = new Point2D.Double(startPointX, startPointY + ctrlLengthY);
					c2 = new Point2D.Double(endPointX + ctrlLengthX, endPointY);

					if(trimStart)
						startPointY += getStartArrowShape().getArrowLocation(getRelationLineWidth()); 
					if(trimEnd)
						endPointX += getEndArrowShape().getArrowLocation(getRelationLineWidth());
				}
				else {
					
					c1 = new Point2D.Double(startPointX - ctrlLengthX, startPointY);
					c2 = new Point2D.Double(endPointX, endPointY - ctrlLengthY);

					if(trimStart)
						startPointX -= getStartArrowShape().getArrowLocation(getRelationLineWidth()); 
					if(trimEnd)
						endPointY -= getEndArrowShape().getArrowLocation(getRelationLineWidth());
				}
				
				startPoint.setLocation(startPointX, startPointY);
				endPoint.setLocation(endPointX, endPointY);

				ThickBezierCurve curve = new ThickBezierCurve(new Point2D[]{
						startPoint, c1, c2, endPoint}, pointCount, wideLineWidth);

				lineList.add(curve);
			}
			else if(startPointY>endPointY) {

				Point2D.Double c1, c2; 
				if(curveType==CurveType.RIGHT) {
					
					c1 = new Point2D.Double(startPointX - ctrlLengthX, startPointY);
					c2 = new Point2D.Double(endPointX, endPointY + ctrlLengthY);

					if(trimStart)
						startPointX -= getStartArrowShape().getArrowLocation(getRelationLineWidth()); 
					if(trimEnd)
						endPointY += getEndArrowShape().getArrowLocation(getRelationLineWidth());
				}
				else {
					
					c1 = new Point2D.Double(startPointX, startPointY - ctrlLengthY);
					c2 = new Point2D.Double(endPointX + ctrlLengthX, endPointY);

					if(trimStart)
						startPointY -= getStartArrowShape().getArrowLocation(getRelationLineWidth()); 
					if(trimEnd)
						endPointX += getEndArrowShape().getArrowLocation(getRelationLineWidth());
				}
				
				startPoint.setLocation(startPointX, startPointY);
				endPoint.setLocation(endPointX, endPointY);

				ThickBezierCurve curve = new ThickBezierCurve(new Point2D[]{
						startPoint, c1, c2, endPoint}, pointCount, wideLineWidth);

				lineList.add(curve);
			}
			else {

				if(trimStart)
					startPointX -= getStartArrowShape().getArrowLocation(getRelationLineWidth()); 
				if(trimEnd)
					endPointX += getEndArrowShape().getArrowLocation(getRelationLineWidth());

				startPoint.setLocation(startPointX, startPointY);
				endPoint.setLocation(endPointX, endPointY);

				lineList.add(new ThickLineSegment(startPoint, endPoint, wideLineWidth));
			}
		}
		else {

			// Equal x: a vertical straight segment. Identical points also land here in the else
			// branch and yield a zero-length segment.
			if(startPointY<endPointY) {

				if(trimStart)
					startPointY += getStartArrowShape().getArrowLocation(getRelationLineWidth()); 
				if(trimEnd)
					endPointY -= getEndArrowShape().getArrowLocation(getRelationLineWidth());
			}
			else {
				if(trimStart)
					startPointY -= getStartArrowShape().getArrowLocation(getRelationLineWidth()); 
				if(trimEnd)
					endPointY += getEndArrowShape().getArrowLocation(getRelationLineWidth());
			}

			startPoint.setLocation(startPointX, startPointY);
			endPoint.setLocation(endPointX, endPointY);

			lineList.add(new ThickLineSegment(startPoint, endPoint, wideLineWidth));
		}
	}
	
	/**
	 * Only BezierCurve and LineSegment lengths are counted, and lineList is read directly, so the
	 * lines must already be built (locateTextBox does so first).
	 */
	public double getTotalLineLength() {
		
		double len = 0d;
		for(ShapeLine l : lineList) {
			
			if(l instanceof BezierCurve) {
				
				len += ((BezierCurve)l).getLength();
			}
			else if(l instanceof LineSegment) {
				
				len += ((LineSegment)l).getLength();
			}
		}
		
		return len;
	}

	// Locates the text-box along the curve by the location ratio.
	@Override
	protected MapPoint locateTextBox() {
		
		if(lineList==null) {

			updateLines();
		}

		// Example: ratio 0.5 with a total length of 300 places the text box 150 along the lines.
		double textBoxLocation = getTextBoxLocationRatio() * getTotalLineLength();
		
		return new MapPoint(pointOverLine(textBoxLocation));
	}

	/**
	 * Curves are flattened into their polyline pieces so length and distance can be measured on
	 * straight segments.
	 */
	private List<LineSegment> getLineSegmentLines() {
		
		List<LineSegment> lines = new ArrayList<LineSegment>();
		
		for(ShapeLine line : lineList) {
			
			if(line instanceof LineSegment) {
		
				lines.add((LineSegment)line);
			}
			else if(line instanceof BezierCurve) {
				
				lines.addAll(Arrays.asList(((BezierCurve)line).getLines()));
			}
		}
		
		return lines;
	}
	
	/**
	 * Walks the flattened segments, adding up their lengths until the running total passes the
	 * requested length.
	 */
	public Point2D pointOverLine(double lengthFromStartPoint) {
		
		LineSegment pointLine = null;
		LineSegment lastLine = null;
		double len0 = 0d;
		double len1 = 0d;
		double restLen = 0d;
		
		for(LineSegment l : getLineSegmentLines()) {
			
			// len0 is the length up to the end of this segment and len1 the length up to its
			// start.
			len0 += l.getLength();
			lastLine = l;
			
			// Example: lengths 10, 20, 30 and a query of 25; 10 is not greater than 25, then 30
			// is, so the point lies 15 into the second segment.
			if(len0 > lengthFromStartPoint) {
				restLen = lengthFromStartPoint - len1;
				pointLine = l;
				break;
			}
			
			len1 = len0;
		}
		
		// A length at or past the total finds no segment and yields the end of the last segment.
		// With no segments at all, the start point is used.
		if(pointLine==null) {
			
			if(lastLine!=null) {
				
				return lastLine.pointOverLine(lastLine.getLength());
			}
			return getStartPoint();
		}
		
		return pointLine.pointOverLine(restLen);
	}

	/**
	 * Set point for locate text-box.
	 * @param p
	 */
	@Override
	public void setTextBoxPoint(MapPoint p) {
		
		if(lineList==null) {

			updateLines();
		}
		
		// Finds the nearest segment whose intersectionPoint with the right-angle line through p is
		// non-null; segments with no such point are skipped even if closer.
		double distance = Double.MAX_VALUE;
		LineSegment textBoxLineSegment = null;
		Point2D.Double textBoxPoint = null;
		List<LineSegment> lines = getLineSegmentLines();
		for(LineSegment line : lines) {
			
			double d = line.distance(p);
			// The intersection point is where the text box will sit on that segment.
			Point2D.Double intersectionPoint = line.intersectionPoint(line.rotateRightAngle(p));
			
			if(d<distance && intersectionPoint!=null) {

				textBoxLineSegment = line;
				textBoxPoint = intersectionPoint;
				distance = d;
			}
		}
		
		// No candidate segment leaves the ratio unchanged.
		if(textBoxLineSegment==null) {
			
			return;
		}

		// Reuses the same list from the first loop, so the identity test below matches the chosen
		// segment object.
		double length = 0d;
		for(LineSegment lineSegment : lines) {
			
			// Sums the full lengths of the segments before the chosen one, then adds the distance
			// from its start to the intersection. Example: lengths 10, 20, 30 and a hit 5 into the
			// second give 15.
			if(lineSegment != textBoxLineSegment) {

				length += lineSegment.getLength();
			}
			else {
				
				Point2D.Double p0 = lineSegment.getStartPoint();
				double dx = textBoxPoint.x - p0.x;
				double dy = textBoxPoint.y - p0.y;
				
				length += Math.sqrt(dx * dx + dy * dy);
				
				break;
			}
		}
		
		// Continuing the example, 15 of a total 60 sets the ratio to 0.25.
		double totalLength = getTotalLineLength();
		
		// A length outside 0..total leaves the ratio unchanged.
		if(0d<=length && length<=totalLength) {
			
			setTextBoxLocationRatio(length / totalLength);
		}
	}
	
	@Override
	protected Handle getStartPointHandle() {

		// These getters do not create the handle, so they return null until getHandle has been
		// called.
		if(handle==null) return null;
		
		return handle.getStartPointHandle();
	}

	@Override
	protected Handle getEndPointHandle() {
		
		if(handle==null) return null;

		return handle.getEndPointHandle();
	}
	
	@Override
	public Handle getTextBoxHandle() {
		
		if(handle==null) return null;
		
		return handle.getTextBoxHandle();
	}

	@Override
	public void setSampleShapeBounds(MapRectangle bounds) {

		ArrowShape startArrowShape = getStartArrowShape();
		ArrowShape endArrowShape = getEndArrowShape();

		// Absent arrows count as zero width and length.
		long startArrowWidth = 0;
		long endArrowWidth = 0;
		
		long startArrowLength = 0;
		long endArrowLength = 0;
		
		if(startArrowShape!=null) {

			startArrowWidth = startArrowShape.getArrowWidth();
			startArrowLength = startArrowShape.getArrowLength();
		}
		if(endArrowShape!=null) {

			endArrowWidth = endArrowShape.getArrowWidth();
			endArrowLength = endArrowShape.getArrowLength();
		}
		
		// Text-box height is rounded up and used only by the two elbow layouts to keep the
		// endpoint clear of the text.
		Rectangle2D textBoxBounds = getTextBoxBounds();

		long textBoxHeight = 0;
		if(textBoxBounds != null) {

			textBoxHeight = (long)Math.ceil(textBoxBounds.getHeight());
		}
		
		long lineWidth = getRelationLineWidth();

		long boundsHeight = 0;
		long sx = 0, sy = 0, ex = 0, ey = 0;
		
		// Lays out a sample curve inside the given bounds; only these four layouts set points, any
		// other keeps both endpoints at the bounds' corner.
		if(curveLineType==CurveLineType.VERTICAL_VERTICAL) {

			// Height is the line width plus at least 48. Example: line width 2, arrow lengths 10
			// and 0 give (10+2+5)*2 = 34, so 48 wins and the height is 50.
			boundsHeight = 
					lineWidth + Math.max(
							(Math.max(startArrowLength, endArrowLength) + lineWidth + 5) * 2, 48);
			
			// The start sits at the top-left and the end at the bottom-right, each inset by the
			// line width and half its arrow's width.
			sx = lineWidth + startArrowWidth / 2;
			sy = lineWidth;
			ex = bounds.width - (lineWidth + endArrowWidth / 2);
			ey = boundsHeight - lineWidth;
		}
		else if(curveLineType==CurveLineType.HORIZONTAL_HORIZONTAL) {

			boundsHeight = 
					lineWidth + Math.max(
							(Math.max(startArrowWidth, endArrowWidth) + lineWidth + 5) * 2, 48);
			
			sx = lineWidth;
			sy = lineWidth + startArrowWidth / 2;
			ex = bounds.width - lineWidth;
			ey = boundsHeight - (lineWidth + endArrowWidth / 2);
		}
		else if(curveLineType==CurveLineType.VERTICAL_HORIZONAL) {

			boundsHeight = lineWidth + 
					Math.max(Math.max(startArrowWidth, endArrowLength) + 
							lineWidth + 5, 48);
			
			sx = lineWidth + startArrowWidth;
			sy = lineWidth;
			ex = bounds.width - lineWidth;
			ey = boundsHeight - 
					Math.max(lineWidth + endArrowWidth / 2, textBoxHeight / 2);
		}
		else if(curveLineType==CurveLineType.HORIZONTAL_VERTICAL) {

			boundsHeight = lineWidth + 
					Math.max(Math.max(startArrowLength, endArrowWidth) + 
							lineWidth + 5, 48);
			
			sx = lineWidth;
			sy = lineWidth + Math.max(startArrowWidth, textBoxHeight / 2);
			ex = bounds.width - (lineWidth + endArrowWidth / 2);
			ey = boundsHeight - lineWidth;
		}
		
		// The caller's bounds object is changed in place and only ever grows in height.
		bounds.height = Math.max(bounds.height, boundsHeight);
		
		// Offsets are relative to the bounds, so they are shifted by its origin.
		setLineStartPoint(new Point2D.Double(sx + bounds.x, sy + bounds.y));
		setLineEndPoint(new Point2D.Double(ex + bounds.x, ey + bounds.y));
		
		// Drops every cache and rebuilds the shape from the new endpoints.
		requestUpdatePoints();
		requestUpdateLines();
		updateShape();
	}

	/**
	 * Return that current shape is contains for specified point.
	 * @param x X-coordinate of the specified point
	 * @param y Y-coordinate of the specified point
	 * @param includeFillArea not used; only the lines are tested
	 * @return <b>true</b> to contains, <b>false</b> to not contains 
	 */
	@Override
	public boolean contains(double x, double y, boolean includeFillArea) {
		
		// getLineList builds the lines when they are missing.
		List<ShapeLine> lineList = getLineList();
		if(lineList==null) {
			
			updateLines();
			lineList = getLineList();
		}

		// Only the lines are tested; a point is inside when any line's isOver accepts it.
		Point2D.Double p = new Point2D.Double(x, y);
		for(ShapeLine line : lineList) {

			if(line.isOver(p)) {
			
				return true;
			}
		}
		
		return false;
	}

}
