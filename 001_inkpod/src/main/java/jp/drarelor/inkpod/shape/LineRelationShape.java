/*
 * Models a relation drawn as a chain of line segments from a start point through subclass-supplied
 * intermediate points to an end point, and derives its bounds, hit tests, handles and text box
 * position from those segments. updateShape is the hub: it pulls the end points from the attached
 * nodes' centers or from the line itself, asks the subclass to relocate intermediate points and
 * rebuild the segments, and everything else reads getLineList and getPointList. The text box sits
 * at a ratio of the total polyline length, turned into a point by walking the segments. The ratio
 * is snapshotted in readyEditing, restored by cancelEditing and reported as one change by
 * endEditing, so those calls must bracket a drag.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.Handle;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.renderer.AbstractRelationShapeRenderer;
import jp.drarelor.inkpod.renderer.RenderingContext;
import jp.drarelor.inkpod.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeTypeSet;
import jp.drarelor.inkpod.shape.util.LineSegment;
import jp.drarelor.inkpod.shape.util.ThicknessLineSegment;

public abstract class LineRelationShape extends AbstractRelationShape {
	
	/**
	 * Handle of a relation object (basic information)
	 * 関係オブジェクトのハンドル (基本情報)
	 */
	public abstract class LineRelationBodyHandle extends AbstractRelationShape.RelationBodyHandle {
		/**
		 * Created once in the constructor; the same instance is always placed last in
		 * childHandles.
		 */
		private TextBoxHandle textBoxHandle;
		/**
		 * Built lazily on the first getChildHandles call and kept afterwards; later calls reuse
		 * this array and only ask the subclass to refresh its point and center handles.
		 */
		@SuppressWarnings("unchecked")
		private Handle<RelationObject>[] childHandles = null;

		public LineRelationBodyHandle() {
			textBoxHandle = new LineRelationTextBoxHandle();
		}

		@SuppressWarnings("unchecked")
		public Handle<RelationObject>[] getChildHandles() {
			if (childHandles == null) {
				updateChildHandles();
			} else {
				updatePointHandles();
				updateLineCenterHandles();
			}
			return childHandles;
		}
		
		@SuppressWarnings("unchecked")
		protected void updateChildHandles() {
			Handle<RelationObject>[] lineCenterHandles = getLineCenterHandles();
			Handle<RelationObject>[] pointHandles = getPointHandles();
			
			// Layout is point handles, then line-center handles, then the text box handle, hence
			// the extra slot; e.g. 3 point handles and 2 center handles give length 6 with the
			// text box at index 5.
			childHandles = new Handle[pointHandles.length + lineCenterHandles.length + 1];			
			int pos = 0;
			System.arraycopy(pointHandles, 0, childHandles, pos, pointHandles.length);
			pos += pointHandles.length;
			System.arraycopy(lineCenterHandles, 0, childHandles, pos, lineCenterHandles.length);
			childHandles[childHandles.length - 1] = textBoxHandle;
		}
		
		protected abstract void updatePointHandles();

		protected abstract void updateLineCenterHandles();
		
		@SuppressWarnings("unchecked")
		protected abstract Handle<RelationObject>[] getLineCenterHandles();
	
		@SuppressWarnings("unchecked")
		protected abstract Handle<RelationObject>[] getPointHandles();

		@Override
		protected Handle<RelationObject> getTextBoxHandle(RenderingContext context) {
			AbstractRelationShapeRenderer renderer =
				(AbstractRelationShapeRenderer)getRenderer();
			// Returns null while the renderer reports the text box as hidden, so no text box
			// handle is offered then.
			if (!renderer.isVisibleTextBox(context)) {
				return null;
			}
			return textBoxHandle;
		}

		protected List<ThicknessLineSegment> getLineSegmentList() {
			// The widened width is set on the segments from the first getLineList call, and the
			// list is fetched again for the result, so this relies on both calls yielding the same
			// segment objects.
			int lineWidth = getRelationLineWidth() + 5;  // widened for easier hit testing
			for (ThicknessLineSegment lineSegment : getLineList()) {
				lineSegment.setLineWidth(lineWidth);
			}
			return getLineList();
		}

		/**
		 * Returns the position in getLineList order of the first segment whose widened area covers
		 * p, or -1 when no segment does.
		 */
		public int indexOfLine(MapPoint p) {
			int index = 0;
			for (ThicknessLineSegment lineSegment : getLineSegmentList()) {
				if (lineSegment.isOver(p.x, p.y)) {
					return index;
				}
				index++;
			}
			return -1;
		}
		
		@Override
		protected boolean isHit(long mx, long my, MouseEvent mouseEvent, RenderingContext context) {
			for (ThicknessLineSegment lineSegment : getLineSegmentList()) {
				if (lineSegment.isOver(mx, my)) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Handle of center point for each line
	 * 接続線頂点を表すハンドル
	 */
	public class LineCenterHandle extends AbstractObjectShape.AbstractObjectShapeHandle {
		/**
		 * Position of the segment in getLineList that this handle marks.
		 */
		private int index;
		public LineCenterHandle(int index) {
			this.index = index;
		}
		
		public void drawHandle(Graphics g, RenderingContext context) {
			// The first and last segments get no drawn handle; with 4 segments only indices 1 and
			// 2 are drawn.
			if (index == 0 ||
				index == getLineList().size() - 1) {
				return;
			}			
				
			ThicknessLineSegment line = getLineList().get(index);
			Point sp = context.getScreenConfiguration().toScreenPoint(line.getStartPoint());
			Point ep = context.getScreenConfiguration().toScreenPoint(line.getEndPoint());
			
			// Midpoint in screen coordinates, truncated to int; e.g. ends (10,20) and (31,40) give
			// (20,30).
			int cx = (int)((sp.getX() + ep.getX()) / 2d);
			int cy = (int)((sp.getY() + ep.getY()) / 2d);
			
			// Offsets by half the 8-pixel size so the oval is centered on the midpoint.
			int x = cx - 4;
			int y = cy - 4;
			int width = 8;
			int height = 8;
			
			// Draws on a copy so the color changes do not leak into the caller's Graphics; the
			// copy is disposed afterwards.
			Graphics cg = g.create();
			if (isDraggable()) {
				cg.setColor(Color.WHITE);
				cg.fillOval(x, y, width, height);
				cg.setColor(Color.BLACK);
				cg.drawOval(x, y, width, height);
			} else {
				cg.setColor(Color.BLACK);
				cg.fillOval(x, y, width, height);
				cg.setColor(Color.WHITE);
				cg.drawOval(x, y, width, height);
			}
			cg.dispose();
		}
		
		public String getName() {
			return null;
		}
		
		public ObjectShape<RelationObject> getTargetShape() {
			return LineRelationShape.this;
		}

		public Handle<RelationObject> getHitHandle(
			long x, long y, MouseEvent mouseEvent, RenderingContext context, boolean recursive)
		{
			// The hit area is a circle of radius 4.5 screen pixels around the segment midpoint,
			// tested on the mouse event's point rather than x and y; e.g. 3 px right and 3 px down
			// gives r = 0.89, a hit.
			if (isDraggable()) {
				ThicknessLineSegment line = getLineList().get(index);
				Point sp = context.getScreenConfiguration().toScreenPoint(line.getStartPoint());
				Point ep = context.getScreenConfiguration().toScreenPoint(line.getEndPoint());
				int cx = (int)((sp.getX() + ep.getX()) / 2d);
				int cy = (int)((sp.getY() + ep.getY()) / 2d);
				Point p = mouseEvent.getPoint();

				double dx = (p.x - cx) / 4.5d;
				double dy = (p.y - cy) / 4.5d;
				double r = dx * dx + dy * dy;
				
				if (r <= 1) {
					return this;
				}
			}
			return null;
		}

		/**
		 * Writes the segment's start point, not the drawn midpoint, into the caller's point and
		 * returns that same object.
		 */
		public MapPoint getLocation(MapPoint point) {
			ThicknessLineSegment line = getLineList().get(index);
			point.setLocation(line.getStartPoint());
			return point;
		}
		
		public void setLocation(long x, long y, MouseEvent mouseEvent, EditorScreenConfiguration screenConfig) {
		}
		
		public boolean isDraggable() {
			return false;
		}
		
		public int getIndex() {
			return index;
		}
	}

	/**
	 * Handle of a body text for a relation shape
	 * 関係オブジェクトのテキストボックスに対するハンドル
	 */
	public class LineRelationTextBoxHandle extends AbstractRelationShape.TextBoxHandle {

		public MapPoint getLocation(MapPoint point) {
			point.setLocation(getTextBoxPoint());
			return point;
		}

		public void setLocation(long x, long y, MouseEvent mouseEvent, EditorScreenConfiguration screenConfig) {
			// Delegates to the shape, which projects the point onto the nearest segment and stores
			// it as a length ratio.
			setTextBoxPoint(new MapPoint(x, y));
		}
		
	}

	/**
	 * Distance along the polyline in map units; NaN until locateTextBox first computes it.
	 */
	private double textBoxLocation = Double.NaN;
	/**
	 * Fraction of the total line length where the text box sits; 0.5 places it at the midpoint of
	 * the polyline.
	 */
	private double textBoxLocationRatio = 0.5d;
	/**
	 * Ratio captured when editing starts, used to restore on cancel and as the old value on end.
	 */
	private transient double preDragTextBoxLocationRatio;

	public LineRelationShape(RelationObject object) {
		super(object);
	}

	public boolean readyEditing() {
		boolean ready = super.readyEditing();
		if (ready) {
			// Snapshot only when the superclass actually entered editing.
			preDragTextBoxLocationRatio = textBoxLocationRatio;
		}
		return ready;
	}
	
	public boolean cancelEditing() {
		boolean cancel = super.cancelEditing();
		if (cancel) {
			// Puts the ratio back and recomputes the box point so a cancelled drag leaves no
			// trace.
			textBoxLocationRatio = preDragTextBoxLocationRatio;
			updateTextBoxPoint();
		}
		return cancel;
	}
	
	public boolean endEditing() {
		boolean end = super.endEditing();
		if (end) {
			if (!isPaletteSampleMode()) {
				// Reports the whole edit as one change from the snapshot to the final ratio;
				// palette samples fire nothing.
				propertyChangeSupport.firePropertyChange(
						"textBoxLocationRatio",
						preDragTextBoxLocationRatio,
						textBoxLocationRatio);
			}
			updateTextBoxPoint();
		}
		return end;
	}
	
	/**
	 * line point list
	 * @return list of points
	 */
	public abstract List<MapPoint> getPointList();
	
	/**
	 * line list
	 * @return list of lines
	 */
	public abstract List<ThicknessLineSegment> getLineList();
	
	public void setRelationLineWidth(int relationLineWidth) {
		super.setRelationLineWidth(relationLineWidth);
		// Segment geometry depends on the line width, so the segments are rebuilt.
		updateLines();
	}

	public void updateShape() {
		if (getLineList() == null) {
			updateLines();
		}

		// Old end points are read before updateStartEndPoint overwrites them, so relocatePoints
		// can map intermediate points from the old ends to the new ones.
		MapPoint oldStartPoint = getStartPoint();
		MapPoint oldEndPoint = getEndPoint();
		if (updateStartEndPoint()) {
			MapPoint startPoint = getStartPoint();
			MapPoint endPoint = getEndPoint();

			relocatePoints(
					oldStartPoint, oldEndPoint,
					startPoint, endPoint);
			updateLines();
		}
	}
	
	protected boolean updateStartEndPoint() {
		RelationObject object = getObject();
		NodeObject so = object.getStartObject();
		NodeObject eo = object.getEndObject();
		
		MapPoint startPoint;
		// A free end, or an end being dragged, keeps the line's own end point (copied); an
		// attached end follows its node shape's center.
		if (so == null || isStartPointEditing()) {
			startPoint = new MapPoint(getLineStartPoint());
		} else {
			startPoint = so.getShape().getCenterPoint();
		}
		
		MapPoint endPoint;
		if (eo == null || isEndPointEditing()) {
			endPoint = new MapPoint(getLineEndPoint());
		} else {
			endPoint = eo.getShape().getCenterPoint();
		}
		
		// Stores both points and reports true only when at least one differs, which lets
		// updateShape skip relocation and rebuilding otherwise.
		if (!startPoint.equals(getStartPoint()) ||
			!endPoint.equals(getEndPoint()))
		{
			setStartPoint(startPoint);
			setEndPoint(endPoint);
			return true;
		}

		return false;
	}

	protected abstract void updateLines();

	protected abstract void relocatePoints(
			MapPoint oldStartPoint, MapPoint oldEndPoint,
			MapPoint startPoint,    MapPoint endPoint);

	public MapRectangle getBounds(MapRectangle bounds) {
		if (getLineList() == null || getPointList() == null) {
			updateShape();
		}

		long left = Long.MAX_VALUE;
		long top = Long.MAX_VALUE;
		long right = Long.MIN_VALUE;
		long bottom = Long.MIN_VALUE;

		List<MapPoint> pointList = getPointList();
		
		// Counts the two end points; indices 0 and 1 then give the first segment's direction and
		// pointCount-1 and pointCount-2 the last, which the arrow bounds use.
		int pointCount = pointList.size() + 2;
		List<MapPoint> allPointList = new ArrayList<MapPoint>(pointCount);

		allPointList.add(getLineStartPoint());
		allPointList.addAll(pointList);
		allPointList.add(getLineEndPoint());

		// E.g. start (0,0), point (10,-5), end (20,5) give x 0, y -5, width 20, height 10.
		for (MapPoint point : allPointList) {
			left = Math.min(left, point.x);
			top = Math.min(top, point.y);
			right = Math.max(right, point.x);
			bottom = Math.max(bottom, point.y);
		}

		bounds.x = left;
		bounds.y = top;
		bounds.width = right - left;
		bounds.height = bottom - top;

		if (getTextBoxPoint() != null) {
			MapRectangle textBoxBounds = getTextBoxBounds();
			// A text box with zero width or height is left out so it cannot stretch the bounds.
			if (textBoxBounds.width != 0 &&
				textBoxBounds.height != 0)
			{
				bounds.add(textBoxBounds);
			}
		}

		ArrowShapeTypeSet arrowShapeTypeSet = ArrowShapeTypeSet.getInstance();
		ArrowShape startArrowShape = getStartArrowShape(arrowShapeTypeSet);
		ArrowShape endArrowShape = getEndArrowShape(arrowShapeTypeSet);

		int lineWidth = getRelationLineWidth();
		if (startArrowShape != null) {
			bounds.add(startArrowShape.getBounds(
				allPointList.get(0), allPointList.get(1), lineWidth));
		}
		if (endArrowShape != null) {
			bounds.add(endArrowShape.getBounds(
				allPointList.get(pointCount - 1), allPointList.get(pointCount - 2), lineWidth));
		}
		
		return bounds;
	}

	/**
	 * Ignores its argument; bounds are recomputed from the points on every getBounds call.
	 */
	public void setBounds(MapRectangle bounds) {
	}
	
	public MapRectangle getRenderingBounds(MapRectangle bounds) {
		return getBounds(bounds);
	}
	
	public void setRenderingBounds(MapRectangle bounds) {
	}

	public double getTextBoxLocationRatio() {
		return textBoxLocationRatio;
	}
	
	public void setTextBoxLocationRatio(double textBoxLocationRatio) {
		double oldValue = this.textBoxLocationRatio;
		this.textBoxLocationRatio = textBoxLocationRatio;
		// While editing no event is fired here; endEditing reports the accumulated change instead.
		if (!isEditing() && !isPaletteSampleMode()) {
			// This event uses the same property name as the one fired in endEditing. Unlike
			// endEditing, it is suppressed while editing.
			propertyChangeSupport.firePropertyChange(
					"textBoxLocationRatio",
					oldValue,
					textBoxLocationRatio);
		}
		updateTextBoxPoint();
	}
	
	public void setTextBoxPoint(MapPoint p) {
		// Detect closest point
		double distance = Double.MAX_VALUE;
		LineSegment textBoxLineSegment = null;
		Point2D.Double textBoxPoint = null;
		
		for (ThicknessLineSegment _lineSegment : getLineList()) {
			LineSegment lineSegment = _lineSegment;
			double d = lineSegment.distance(p);
			Point2D.Double intersectionPoint =
				lineSegment.intersectionPoint(lineSegment.rotateRightAngle(p));
			if (d < distance && intersectionPoint != null) {
				textBoxLineSegment = lineSegment;
				textBoxPoint = intersectionPoint;
				distance = d;
			}
		}
		
		// No qualifying segment leaves the ratio unchanged.
		if (textBoxLineSegment == null) {
			return;
		}
		
		// Set location
		double length = 0;
		for (ThicknessLineSegment _lineSegment : getLineList()) {
			LineSegment lineSegment = _lineSegment;
			// Identity comparison: the lengths of all segments before the chosen one are summed,
			// then the distance from its start to the projected point is added.
			if (lineSegment == textBoxLineSegment) {
				MapPoint lineStartPoint = lineSegment.getStartPoint();
				double dx = textBoxPoint.x - lineStartPoint.x;
				double dy = textBoxPoint.y - lineStartPoint.y;
				length += Math.sqrt(dx * dx + dy * dy);
				break;
			} else {
				length += lineSegment.getLength();
			}
		}

		// E.g. segments of length 100 and 50 with the projection 20 into the second give 120 of
		// 150, a ratio of 0.8.
		double totalLength = getTotalLineLength();
		if (0d <= length && length <= totalLength) {
			setTextBoxLocationRatio(length / totalLength);
		}
	}
	
	protected void setTextBoxLocation(double textBoxLocation) {
		this.textBoxLocation = textBoxLocation;
	}
	
	protected double getTextBoxLocation() {
		return textBoxLocation;
	}

	protected double getTotalLineLength() {
		return getTotalLineLength(getLineList());
	}
	
	protected static double getTotalLineLength(List<? extends LineSegment> lineList) {
		double totalLength = 0;
		for (LineSegment lineSegment : lineList) {
			totalLength += lineSegment.getLength();
		}
		return totalLength;
	}
	
	@Override
	protected MapPoint locateTextBox() {
		// Stores the absolute distance so subclasses can read it through getTextBoxLocation.
		textBoxLocation = getTextBoxLocationRatio() * getTotalLineLength();
		return pointOverLine(textBoxLocation, getLineList());
	}
	
	@SuppressWarnings("null")
	protected MapPoint pointOverLine(double length, List<? extends LineSegment> lineList) {

		LineSegment pointLineSegment = null;
		LineSegment lastLineSegment = null;
		double len0 = 0d;
		double len1 = 0d;
		double restLen = 0d;

		// len0 is the cumulative length through the current segment and len1 the length before it;
		// the first segment where len0 exceeds the target takes the remainder. E.g. lengths 100
		// and 50 with target 120: restLen = 120 - 100 = 20 on the second segment.
		for (LineSegment lineSegment : lineList) {
			len0 += lineSegment.getLength();
			lastLineSegment = lineSegment;
			if (len0 > length) {
				restLen = length - len1;
				pointLineSegment = lineSegment;
				break;
			} else {
				len1 = len0;
			}
		}

		// A length at or beyond the total gives the end of the last segment; an empty list falls
		// back to the relation's start point.
		if (pointLineSegment == null && lastLineSegment != null) {
			pointLineSegment = lastLineSegment;
			restLen = lastLineSegment.getLength();
		}
		if (pointLineSegment == null) {
			return new MapPoint(getStartPoint());
		} else {
			Point2D.Double p = pointLineSegment.pointOverLine(restLen);
			// Coordinates are truncated to long.
			return new MapPoint((long)p.x, (long)p.y);
		}
	}

	public boolean isBoundsMovable() {
		// Only a relation with neither end attached can be moved as a whole.
		return (getObject().getStartObject() == null &&
			getObject().getEndObject() == null);
	}
	
	public void setLocation(long x, long y) {
		RelationObject object = getObject();
		if (object.getStartObject() == null &&
			object.getEndObject() == null)
		{
			MapRectangle bounds = getBounds();
			// Offset from the current bounds origin, applied to both end points; updateShape then
			// relocates the intermediate points by way of relocatePoints.
			long dx = x - bounds.x;
			long dy = y - bounds.y;

			MapPoint startPoint = getLineStartPoint();
			MapPoint endPoint = getLineEndPoint();

			EditorTransaction tx = null;
			if (getModel() != null) {
				// A transaction is opened only when the shape belongs to a model, and the finally
				// block ends it even if an update throws.
				tx = EditorTransaction.begin(this);
			}
			try {
				setLineStartPoint(
					new MapPoint(startPoint.x + dx, startPoint.y + dy));
				setLineEndPoint(
					new MapPoint(endPoint.x + dx, endPoint.y + dy));
				updateShape();
			} finally {
				if (tx != null) {
					tx.endEdit();
				}
			}
		}
	}

	@Override
	public boolean contains(MapPoint p, boolean alwaysIncludeInnerPart) {
		return contains(p.x, p.y, alwaysIncludeInnerPart);
	}
	
	public boolean contains(long x, long y, boolean alwaysIncludeInnerPart) {
		List<ThicknessLineSegment> lineList = getLineList();
		if (lineList == null) {
			// Builds the segments on first use so containment can be tested before any layout
			// pass.
			updateLines();
			lineList = getLineList();
		}

		for (ThicknessLineSegment _lineSegment : lineList) {
			LineSegment lineSegment = _lineSegment;
			// Tests against the segments as getLineList returns them, without the extra width
			// getLineSegmentList applies.
			if (lineSegment.isOver(x, y)) {
				return true;
			}
		}
		return false;
	}
}
