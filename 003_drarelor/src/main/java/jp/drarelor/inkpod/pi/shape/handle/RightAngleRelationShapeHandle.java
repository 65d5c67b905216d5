/*
 * Builds and caches the editing handles of a right-angle relation shape: a rotation handle, a text
 * box handle, one handle per flattened line segment, one per intermediate point, and the start and
 * end handles. getChildHandles refreshes the point and line caches first and reassembles the
 * combined array only when either cache was rebuilt, which happens when the shape's point or line
 * count differs from the cached length. The nested handles keep only an index and read their
 * location from the shape on each call, mapping unrotated shape coordinates through the shape's
 * rotation transform.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.RightAngleRelationShape;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;

public class RightAngleRelationShapeHandle<S extends RightAngleRelationShape>
	extends AbstractRelationShapeHandle<S> {

	private Handle []	childHandles;

	private Handle []	lineCenterHandles;

	private Handle []	pointHandles;

	public RightAngleRelationShapeHandle(S targetShape) {
		super(targetShape);
	}

	@Override
	public Handle [] getChildHandles() {
		// The non-short-circuit |= makes both caches refresh even when the first one already
		// reports a change.
		boolean	changed = updatePointHandles();
		changed |= updateLineCenterHandles();
		if (changed) {
			// Four extra slots hold the rotation, text box, start and end handles; for example 3
			// lines and 2 points give 9 entries.
			childHandles = new Handle[lineCenterHandles.length + pointHandles.length + 4];
			int index = 0;
			childHandles[index++] = getRotationHandle();
			childHandles[index++] = getTextBoxHandle();
			System.arraycopy(lineCenterHandles, 0, childHandles, index, lineCenterHandles.length);
			index += lineCenterHandles.length;
			System.arraycopy(pointHandles, 0, childHandles, index, pointHandles.length);
			index += pointHandles.length;
			childHandles[index++] = getStartPointHandle();
			childHandles[index++] = getEndPointHandle();
		}
		return childHandles;
	}

	private boolean updateLineCenterHandles() {
		S	s = getTargetShape();
		LineSegment [] lines = s.getFlatnessRelationShapeLines();
		// Only the count is compared, so a reshape that keeps the same number of segments reuses
		// the existing handles.
		if (lineCenterHandles != null && lineCenterHandles.length == lines.length) {
			return false;
		}
		Handle []	handles = new Handle[lines.length];
		if (lines.length == 2) {
			handles[0] = new LineSegmentHandle<S>(this, s, 0);
			handles[1] = new LineSegmentHandle<S>(this, s, 1);
		} else if (lines.length == 3) {
			handles[0] = new LineSegmentHandle<S>(this, s, 0);
			handles[1] = new DraggableLineCenterHandle(s, 1);
			handles[2] = new LineSegmentHandle<S>(this, s, 2);
		}
		lineCenterHandles = handles;
		return true;
	}

	protected boolean updatePointHandles() {
		S	s = getTargetShape();
		Point2D []	points = s.getPointList();
		int	count = points.length;
		if (pointHandles != null && pointHandles.length == count) {
			return false;
		}

		Handle []	handles = new Handle[count];

		int	index = 0;
		for (int i = 0; i < count; i++)	{
			// Handles are numbered from 1, so point handle i reads entry i + 1 of the start-to-end
			// list.
			handles[index++] = new RightAnglePointHandle(s, i + 1);
		}

		pointHandles = handles;

		return true;
	}

	@Override
	public boolean isDraggable() {
		RightAngleRelationShape	s = (RightAngleRelationShape)getTargetShape();
		// The relation can be dragged as a whole only while it is attached to neither a start nor
		// an end object.
		return (s.getObject().getStartObject() == null && s.getObject().getEndObject() == null);
	}


	public class RightAnglePointHandle extends AbstractSquareHandle<S>	{

		private int	index;

		public RightAnglePointHandle(S targetShape, int index) {
			super(RightAngleRelationShapeHandle.this, targetShape);
			this.index = index;
		}

		@Override
		public boolean isDraggable() {
			return false;
		}

		@Override
		public boolean isRotationCursor() {
			return false;
		}

		@Override
		public Point2D getLocation(Point2D pt) {
			RightAngleRelationShape s = (RightAngleRelationShape)getTargetShape();
			pt.setLocation(s.getStartToEndPointList().get(index));
			s.getRotationTransform().transform(pt);
			return pt;
		}

		@Override
		public String	getName() {
			return "point";
		}

		@Override
		@Deprecated
		public boolean isConstantVisible() {
			return true;
		}
	}


	public class LineEdgePointHandle extends AbstractSquareHandle<S> {

		private int	lineIndex;

		private boolean start;

		public LineEdgePointHandle(S targetShape, int lineIndex, boolean start)
		{
			super(RightAngleRelationShapeHandle.this, targetShape);
			this.lineIndex = lineIndex;
			this.start = start;
		}

		@Override
		public Point2D getLocation(Point2D pt) {
			RightAngleRelationShape	s = (RightAngleRelationShape)getTargetShape();
			LineSegment	line = s.getFlatnessRelationShapeLines()[lineIndex];
			// Chooses the segment's start or end point, then applies the shape's rotation like the
			// other handles do.
			if (start) {
				pt.setLocation(line.getStartPoint());
			} else {
				pt.setLocation(line.getEndPoint());
			}
			s.getRotationTransform().transform(pt);
			return pt;
		}

		@Override
		public String	getName() {
			return null;
		}
	}


	public class DraggableLineCenterHandle extends LineSegmentHandle<S> {

		public DraggableLineCenterHandle(S targetShape, int lineIndex) {
			super(RightAngleRelationShapeHandle.this, targetShape,  lineIndex);
		}

		@Override
		public boolean isDraggable() {
			RightAngleRelationShape	s = (RightAngleRelationShape)getTargetShape();
			// The centre line cannot be dragged while the relation's object belongs to a parent.
			if (s.getObject().getParent() != null) return false;
			return true;
		}

		@Override
		public void setLocation(double dx, double dy, MouseEvent event,
				EditorViewConfiguration viewConfig) {
			RightAngleRelationShape	s = (RightAngleRelationShape)getTargetShape();
			// The drag position is mapped back through the inverse rotation so the shape receives
			// it in its own unrotated coordinates.
			Point2D	pt = s.getRotationTransform().transformInverse(dx, dy);
			s.setCenterLineLocation(pt.getX(), pt.getY());
		}
	}
}
