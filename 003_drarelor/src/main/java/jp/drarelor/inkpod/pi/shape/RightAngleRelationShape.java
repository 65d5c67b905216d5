/*
 * Builds and caches the bent, axis-aligned polyline of a relation between two node shapes.
 * createPoints picks a builder by rightAngleLineType. VERTICAL and HORIZONTAL yield four points,
 * with the middle segment placed at the centerLineLocation fraction, and the two mixed types yield
 * three points meeting at one corner. Builders work in untransformed coordinates, ask each
 * attached node for a connection point, and record the ends as the raw line start and end. The raw
 * list and its group-transformed copies are cached together under cacheLock and dropped as a set
 * on type, location or transform changes. The editing calls snapshot and restore the location and
 * raw points.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.handle.RightAngleRelationShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.RightAngleRelationShapeRenderer;

/**
 * Point lists live in two coordinate spaces: raw lists are untransformed, while the start-to-end
 * list and the middle array have the group bounds transform applied.
 */
public class RightAngleRelationShape extends AbstractRelationShape implements IRightAngleRelationShape {

    // Snapshot of the cached point lists, read and written back under cacheLock.
    private class PointUpdateInfo {
        /**
         * References copied from the shape; callers fill the null ones on this copy and then
         * publish them with update.
         */
        public List<Point2D> rawPointList = null;
        public List<Point2D> startEndPointList = null;
        public Point2D[] middlePointList = null;

        /**
         * Reads all three references in one locked step, so the copy never mixes lists from before
         * and after a concurrent invalidation.
         */
        public PointUpdateInfo() {
            synchronized (cacheLock) {
                this.rawPointList = RightAngleRelationShape.this.rawPointList;
                this.startEndPointList = RightAngleRelationShape.this.startEndPointList;
                this.middlePointList = RightAngleRelationShape.this.middlePointList;
            }
        }

        /**
         * Publishes this copy's three references as the shape's cache in one locked step,
         * replacing whatever the cache holds at that moment.
         */
        public void update() {
            synchronized (cacheLock) {
                RightAngleRelationShape.this.rawPointList = this.rawPointList;
                RightAngleRelationShape.this.startEndPointList = this.startEndPointList;
                RightAngleRelationShape.this.middlePointList = this.middlePointList;
            }
        }
    }

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every instance; getShapeType and getShapeTypeName both answer from it.
     */
    public static final RightAngleRelationShapeType TYPE = new RightAngleRelationShapeType();

    /**
     * Chooses which of the four point builders createPoints runs; new shapes start as VERTICAL.
     */
    private RightAngleLineType rightAngleLineType = RightAngleLineType.VERTICAL;

    /**
     * Fraction of the way from start to end at which the middle segment of the four-point types is
     * placed: with ends at x 100 and 300, 0.5 puts it at x 200 and 0.25 at x 150. The three-point
     * builders ignore it.
     */
    private double centerLineLocation = 0.5;

    /**
     * Transient caches, rebuilt on demand: raw points in untransformed coordinates including both
     * ends, all points with the group transform applied, and those transformed points without the
     * two ends.
     */
    private transient List<Point2D> rawPointList = null;
    private transient List<Point2D> startEndPointList = null;
    private transient Point2D[] middlePointList = null;

    /**
     * Values captured by beginEditing so cancelEditing can restore them and endEditing can report
     * the change.
     */
    private transient double preCenterLineLocation;
    private transient List<Point2D> oldRawPointList = null;

    /**
     * Created on demand and tied to this instance, so clone clears it.
     */
    private transient RightAngleRelationShapeHandle<RightAngleRelationShape> handle = null;

    private transient RightAngleRelationShapeRenderer<RightAngleRelationShape> renderer = null;

    public RightAngleRelationShape(final PRelationObject object) {
        super(object);
    }

    @Override
    public Object clone() {
        // super.clone copies references, so the handle and renderer built for the original are
        // cleared to be recreated for the copy, and the cached points are dropped so the copy
        // computes its own.
        final RightAngleRelationShape shape = (RightAngleRelationShape)super.clone();
        shape.handle = null;
        shape.renderer = null;
        shape.rawPointList = null;
        shape.startEndPointList = null;
        shape.invalidateRelationLineShape();
        return shape;
    }

    @Override
    protected void shapePropertyChanged(final PropertyChangeEvent event) {
        super.shapePropertyChanged(event);
        final String name = event.getPropertyName();
        // Only these two properties change the geometry computed here, so only they drop the
        // cached line shape and points.
        if (name.equals("rightAngleLineType") || name.equals("centerLineLocation")) invalidateRelationLineShape();
    }

    @Override
    public void invalidateRelationLineShape() {
        super.invalidateRelationLineShape();

        // Clears all three lists together under the lock, so PointUpdateInfo never reads a fresh
        // raw list alongside stale transformed copies.
        synchronized(cacheLock) {
            this.rawPointList = null;
            this.startEndPointList = null;
            this.middlePointList = null;
        }
    }

    @Override
    public IRelationObjectShapeType getShapeType() {
        return TYPE;
    }

    @Override
    public String getShapeTypeName() {
        return TYPE.getName();
    }

    @Override
    public RightAngleRelationShapeHandle<RightAngleRelationShape> getHandle(final boolean create) {
        if (this.handle == null) this.handle = new RightAngleRelationShapeHandle<RightAngleRelationShape>(this);
        return this.handle;
    }

    @Override
    public RightAngleLineType getRightAngleLineType() {
        return this.rightAngleLineType;
    }

    @Override
    public RightAngleRelationShapeRenderer<RightAngleRelationShape> getRenderer(final boolean create) {
        // Returns null while no renderer exists and create is false; otherwise builds one once and
        // reuses it.
        if (this.renderer == null && create) this.renderer = new RightAngleRelationShapeRenderer<RightAngleRelationShape>(this);
        return this.renderer;
    }

    @Override
    public void beginEditing() {
        super.beginEditing();
        this.preCenterLineLocation = this.centerLineLocation;
        // The raw list is copied so the snapshot keeps the pre-edit points when the cache is
        // replaced during the edit; a null cache is recorded as null.
        this.oldRawPointList = this.rawPointList != null ? new ArrayList<Point2D>(this.rawPointList) : null;

    }

    @Override
    public void cancelEditing() {
        super.cancelEditing();
        // Restores the snapshot, clears the derived lists so they are rebuilt from it, then
        // recomputes raw points from the restored center location; the recomputed list replaces
        // the restored one unless createPoints returns null.
        this.centerLineLocation = this.preCenterLineLocation;
        this.rawPointList = this.oldRawPointList;

        this.startEndPointList = null;
        this.middlePointList = null;

        updatePoints(createPoints());
    }

    @Override
    public void endEditing() {
        super.endEditing();
        // One event spans the whole edit, from the value saved in beginEditing to the final one,
        // before the shape is rebuilt.
        firePropertyChange("centerLineLocation", this.preCenterLineLocation, this.centerLineLocation);
        updateShape();
    }

    @Override
    public String getRightAngleLineTypeName() {
        return this.rightAngleLineType.name();
    }

    @Override
    public void setRightAngleLineType(final RightAngleLineType rightAngleLineType) {
        final RightAngleLineType oldValue = this.rightAngleLineType;
        this.rightAngleLineType = rightAngleLineType;
        firePropertyChange("rightAngleLineType", oldValue, rightAngleLineType);

        // When the old and new types report different point counts, the center location goes back
        // to halfway, so a value set under one layout does not carry over.
        if (oldValue.getPointCount() != rightAngleLineType.getPointCount()) setCenterLineLocation(0.5);

        invalidateRelationLineShape();
    }

    @Override
    public void setRightAngleLineTypeName(final String rightAngleLineTypeName) {
        // valueOf needs an exact constant name and throws IllegalArgumentException for an unknown
        // name and NullPointerException for null.
        final RightAngleLineType type = RightAngleLineType.valueOf(rightAngleLineTypeName);
        if (type != null) setRightAngleLineType(type);
    }

    @Override
    public double getCenterLineLocation() {
        return this.centerLineLocation;
    }

    @Override
    public void setCenterLineLocation(final double centerLineLocation) {
        final double oldValue = this.centerLineLocation;
        this.centerLineLocation = centerLineLocation;
        // No range check is made here; setCenterLineLocation(x, y) only passes fractions from 0 to
        // 1. A NaN previous value suppresses the change event.
        if (!Double.isNaN(oldValue)) firePropertyChange("centerLineLocation", oldValue, centerLineLocation);
    }

    /**
     * Turns a point in transformed coordinates into a center location for the four-point types;
     * other types leave it unchanged. The point is mapped back to raw coordinates, and its y
     * (HORIZONTAL) or x (VERTICAL) is measured between the raw start and end. Example: start x
     * 100, end x 300 and x 150 give 0.25; with start x 300 and end x 100 the same x gives 0.75,
     * because the fraction is measured from the start.
     */
    public void setCenterLineLocation(double x, double y) {
        final Point2D.Double p = new Point2D.Double(x, y);
        getGroupBoundsTransform().transformInverse(p);
        // compare against the raw points in untransformed coordinates
        x = p.getX();
        y = p.getY();

        if (this.rightAngleLineType == RightAngleLineType.HORIZONTAL) {
            // Refreshes the raw points first so the measurement uses the current ends; indexes 0
            // and 3 are the start and end of the four-point list.
            updatePoints(createPoints());
            Point2D p1 = rawPointList.get(0);
            Point2D p2 = rawPointList.get(3);

            double y1 = p1.getY();
            double y2 = p2.getY();
            // The sorted pair only serves the range test; the fraction below still uses the
            // unsorted start and end.
            if (y1 > y2) {
                double tmp = y2;
                y2 = y1;
                y1 = tmp;
            }

            // Equal coordinates would divide by zero, and points outside the span are ignored, so
            // the stored location stays within 0 to 1.
            if (p2.getY() != p1.getY() && y1 <= y && y <= y2) {
                final double location = (y - p1.getY()) / (p2.getY() - p1.getY());
                setCenterLineLocation(location);
            }
        } else if (this.rightAngleLineType == RightAngleLineType.VERTICAL) {
            updatePoints(createPoints());
            Point2D p1 = rawPointList.get(0);
            Point2D p2 = rawPointList.get(3);

            double x1 = p1.getX();
            double x2 = p2.getX();
            if (x1 > x2) {
                double tmp = x2;
                x2 = x1;
                x1 = tmp;
            }

            if (p2.getX() != p1.getX() && x1 <= x && x <= x2) {
                final double location = (x - p1.getX()) / (p2.getX() - p1.getX());
                setCenterLineLocation(location);
            }
        }
    }

    /**
     * Returns the transformed bend points without the two ends, filling the cache from a snapshot
     * when it is empty and publishing the result. The array returned is the cached one, not a
     * copy.
     */
    public Point2D[] getPointList() {
        final PointUpdateInfo pointUpdateInfo = new PointUpdateInfo();
        if (pointUpdateInfo.middlePointList == null) {
            updateTransformedPoints(pointUpdateInfo);
            pointUpdateInfo.update();
        }
        return pointUpdateInfo.middlePointList;
    }

    /**
     * Works like getPointList but returns the full transformed list from start to end.
     */
    public List<Point2D> getStartToEndPointList() {
        final PointUpdateInfo pointUpdateInfo = new PointUpdateInfo();
        if (pointUpdateInfo.startEndPointList == null) {
            updateTransformedPoints(pointUpdateInfo);
            pointUpdateInfo.update();
        }
        return pointUpdateInfo.startEndPointList;
    }

    /**
     * Fills whatever the snapshot lacks. Raw points come first and are published at once, then the
     * transformed list and the middle array derived from it. Four raw points give a middle array
     * of two bends; three give one corner.
     */
    private void updateTransformedPoints(final PointUpdateInfo pointUpdateInfo) {
        if (pointUpdateInfo.rawPointList == null) {
            pointUpdateInfo.rawPointList = createPoints();
            pointUpdateInfo.middlePointList = null;
            pointUpdateInfo.startEndPointList = null;
            pointUpdateInfo.update();
        }

        if (pointUpdateInfo.startEndPointList == null) {
            final List<Point2D> pointList = new ArrayList<Point2D>();
            for(Point2D p : pointUpdateInfo.rawPointList) {
                // Cloned because transform changes the point in place, and the raw list must stay
                // untransformed.
                p = (Point2D)p.clone();
                getGroupBoundsTransform().transform(p);
                pointList.add(p);
            }

            pointUpdateInfo.startEndPointList = pointList;

            // subList is a view, so it is copied into a new array; indexes 1 to size-2 drop the
            // start and end.
            List<Point2D> subList = pointList.subList(1, pointList.size() - 1);
            pointUpdateInfo.middlePointList = subList.toArray(new Point2D[subList.size()]);
        }
   }

    /**
     * Returns the interior raw points, untransformed, as a view over the cached list. Building the
     * list here also stores the new raw line start and end through the builders. For four points
     * this yields indexes 1 and 2.
     */
    public List<Point2D> getRawPointList() {
        final PointUpdateInfo pointUpdateInfo = new PointUpdateInfo();
        if (pointUpdateInfo.rawPointList == null) {
            pointUpdateInfo.rawPointList = createPoints();
            pointUpdateInfo.middlePointList = null;
            pointUpdateInfo.startEndPointList = null;
            pointUpdateInfo.update();
        }

        final int count = pointUpdateInfo.rawPointList.size();
        return pointUpdateInfo.rawPointList.subList(1, count - 1);
    }

    @Override
    public void transformShape(final AffineTransform affineTransform) {
        super.transformShape(affineTransform);

        final PObjectShape startShape = getStartShape();
        final PObjectShape endShape = getEndShape();

        // A detached end moves with the transform, so the cached points become stale and are
        // dropped; with both ends attached nothing is cleared here.
        if (startShape == null || endShape == null) invalidateRelationLineShape();
    }

    @Override
    public void invalidateTransform() {
        super.invalidateTransform();

        // All cached lists are dropped, so getPointList rebuilds them for the new transform.
        this.rawPointList = null;
        this.startEndPointList = null;
        this.middlePointList = null;
    }

    @Override
    protected Shape createRawRelationLineShape() {
        // Called first because building the points sets the raw line start and end that are read
        // next.
        final List<Point2D> pointList = getRawPointList();

        final Path2D path = new Path2D.Float();

        Point2D start = getRawLineStartPoint();
        Point2D end = getRawLineEndPoint();

        final GroupBoundsTransform gtx = getGroupBoundsTransform();

        // With an arrow at an end, the path ends at the arrow's inner head point instead of the
        // line end. That point is in transformed coordinates, so it is mapped back to raw ones.
        final ArrowShape startArrowShape = getStartArrowShape();
        if (startArrowShape != null) {
            start = startArrowShape.getInnerHeadPoint();
            gtx.transformInverse(start);
        }

        final ArrowShape endArrowShape = getEndArrowShape();
        if (endArrowShape != null) {
            end = endArrowShape.getInnerHeadPoint();
            gtx.transformInverse(end);
        }

        path.moveTo(start.getX(), start.getY());

        for(Point2D p : pointList) {
            path.lineTo(p.getX(), p.getY());
        }

        path.lineTo(end.getX(), end.getY());

        return path;
    }

    /**
     * Resolves both node shapes; either is null when there is no start or end object, and the
     * builders then fall back to the raw line ends. The result is a fixed-size list backed by the
     * builder's array, or null if no case matched.
     */
    private List<Point2D> createPoints() {
        final PNodeObject so = getObject().getStartObject();
        final PNodeObject eo = getObject().getEndObject();

        PNodeObjectShape startShape = null;
        if (so != null) startShape = so.getShape();
        PNodeObjectShape endShape = null;
        if (eo != null) endShape = eo.getShape();

        Point2D[] points = null;
        final RightAngleLineType type = this.rightAngleLineType;

        switch(type) {
            case VERTICAL:
                points = updateVerticalConnectorPoints(startShape, endShape);
                break;
            case HORIZONTAL:
                points = updateHorizontalConnectorPoints(startShape, endShape);
                break;
            case HORIZONTAL_VERTICAL:
                points = updateHorizontalVerticalConnectorPoints(startShape, endShape);
                break;
            case VERTICAL_HORIZONTAL:
                points = updateVerticalHorizontalConnectorPoints(startShape, endShape);
                break;
            default:
                break;
        }

        if (points == null) return null;

        return Arrays.asList(points);
    }

    private void updatePoints(final List<Point2D> points) {
        // A null list leaves the cache as it was; otherwise the derived lists are cleared with it
        // so they are rebuilt from the new raw points.
        if (points != null) {
            synchronized (cacheLock) {
                this.rawPointList = points;
                this.startEndPointList = null;
                this.middlePointList = null;
            }
        }
    }

    @Override
    public Point2D getStartArrowGuidePoint() {
        // First transformed bend after the start, cloned so callers cannot change the cached
        // point.
        final Point2D[] points = getPointList();
        return (Point2D)points[0].clone();
    }

    @Override
    public Point2D getEndArrowGuidePoint() {
        // Last transformed bend before the end, cloned for the same reason.
        final Point2D[] points = getPointList();
        return (Point2D)points[points.length-1].clone();
    }

    /**
     * Sets connectionPoint to where the start node meets a line toward guidePoint. The guide is in
     * raw coordinates, so it goes through the group bounds transform and then the rotation, the
     * node is queried there, and the answer comes back through the inverses in reverse order. A
     * missing node, or a start point being dragged, keeps the current raw start.
     */
    private void getNewStartConnectionPoint(final PNodeObjectShape startShape, Point2D.Double connectionPoint, Point2D.Double guidePoint) {
        if (startShape != null && !isStartPointEditing()) {
            // Cloned because the three-point builders pass their own corner point, which must not
            // be transformed in place.
            guidePoint = (Point2D.Double)guidePoint.clone();
            getGroupBoundsTransform().transform(guidePoint);
            getRotationTransform().transform(guidePoint);

            connectionPoint.setLocation(startShape.getConnectionPoint(guidePoint, this));

            getRotationTransform().transformInverse(connectionPoint);
            getGroupBoundsTransform().transformInverse(connectionPoint);
        } else {
            getRawLineStartPoint(connectionPoint);
        }
    }

    /**
     * Mirror of getNewStartConnectionPoint for the end node and end point.
     */
    private void getNewEndConnectionPoint(final PNodeObjectShape endShape, Point2D.Double connectionPoint, Point2D.Double guidePoint) {
        if (endShape != null && !isEndPointEditing()) {
            guidePoint = (Point2D.Double)guidePoint.clone();
            getGroupBoundsTransform().transform(guidePoint);
            getRotationTransform().transform(guidePoint);

            connectionPoint.setLocation(endShape.getConnectionPoint(guidePoint, this));

            getRotationTransform().transformInverse(connectionPoint);
            getGroupBoundsTransform().transformInverse(connectionPoint);
        } else {
            getRawLineEndPoint(connectionPoint);
        }
    }

    /**
     * Returns the start node's bounds in raw coordinates. The bounds are taken at the relation's
     * concatenated rotation, and their corners are mapped back through both inverses. A missing
     * node or a dragged start gives a zero-size rectangle at the raw start, so overlap tests treat
     * that end as a point.
     */
    private Rectangle2D.Double getStartShapeBounds(final PNodeObjectShape startShape) {
        if (startShape != null && !isStartPointEditing()) {
            final RotationTransform rtx = getRotationTransform();
            final GroupBoundsTransform gtx = getGroupBoundsTransform();
            final RotatedRect rbounds = startShape.getBounds2D(rtx.getConcatenatedRotation());

            final Point2D p0 = rtx.transformInverse(rbounds.getLeftTop());
            gtx.transformInverse(p0);

            final Point2D p1 = rtx.transformInverse(rbounds.getRightBottom());
            gtx.transformInverse(p1);

            return new Rectangle2D.Double(p0.getX(), p0.getY(), p1.getX() - p0.getX(), p1.getY() - p0.getY());
        } else {
            final Point2D p = getRawLineStartPoint();
            return new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
        }
    }

    /**
     * Mirror of getStartShapeBounds for the end node.
     */
    private Rectangle2D.Double getEndShapeBounds(final PNodeObjectShape endShape) {
        if (endShape != null && !isEndPointEditing()) {
            final RotationTransform rtx = getRotationTransform();
            final GroupBoundsTransform gtx = getGroupBoundsTransform();
            final RotatedRect rbounds = endShape.getBounds2D(rtx.getConcatenatedRotation());

            final Point2D p0 = rtx.transformInverse(rbounds.getLeftTop());
            gtx.transformInverse(p0);

            final Point2D p1 = rtx.transformInverse(rbounds.getRightBottom());
            gtx.transformInverse(p1);

            return new Rectangle2D.Double(p0.getX(), p0.getY(), p1.getX() - p0.getX(), p1.getY() - p0.getY());
        } else {
            final Point2D p = getRawLineEndPoint();
            return new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
        }
    }

    /**
     * The node center gets the node's own rotation, then is brought into this relation's raw
     * coordinates. Without a node, or while the start is dragged, the raw start point is used.
     */
    private Point2D getStartGuidePoint(final PNodeObjectShape shape) {
        Point2D point;
        if (shape != null && !isStartPointEditing()) {
            point = shape.getCenterPoint();
            shape.getRotationTransform().transform(point);

            getRotationTransform().transformInverse(point);
            getGroupBoundsTransform().transformInverse(point);
        } else {
            point = getRawLineStartPoint();
        }
        return point;
    }

    /**
     * Mirror of getStartGuidePoint for the end node.
     */
    private Point2D getEndGuidePoint(final PNodeObjectShape shape) {
        Point2D point;
        if (shape != null && !isEndPointEditing()) {
            point = shape.getCenterPoint();
            shape.getRotationTransform().transform(point);

            getRotationTransform().transformInverse(point);
            getGroupBoundsTransform().transformInverse(point);
        } else {
            point = getRawLineEndPoint();
        }
        return point;
    }

    /**
     * Four points with a horizontal middle segment. When the two bounds do not overlap vertically,
     * each end aims at the other's minimum y from its own center x; otherwise each aims at the
     * other's minimum x at its own center y.
     */
    private Point2D.Double[] updateHorizontalConnectorPoints(final PNodeObjectShape startShape, final PNodeObjectShape endShape) {
        final Point2D.Double[] points = new Point2D.Double[] {
                new Point2D.Double(), new Point2D.Double(), new Point2D.Double(), new Point2D.Double()};

        final Point2D startGuidePoint = getStartGuidePoint(startShape);
        final Point2D endGuidePoint = getEndGuidePoint(endShape);

        final Rectangle2D.Double startBounds = getStartShapeBounds(startShape);
        final Rectangle2D.Double endBounds = getEndShapeBounds(endShape);

        if (startBounds.getMaxY() < endBounds.getMinY() || startBounds.getMinY() > endBounds.getMaxY()) {
            getNewStartConnectionPoint(startShape, points[0],
                    new Point2D.Double(startGuidePoint.getX(), endBounds.y));

            getNewEndConnectionPoint(endShape, points[3],
                    new Point2D.Double(endGuidePoint.getX(), startBounds.y));

        } else {
            getNewStartConnectionPoint(startShape, points[0],
                    new Point2D.Double(endBounds.x, startGuidePoint.getY()));

            getNewEndConnectionPoint(endShape, points[3],
                    new Point2D.Double(startBounds.x, endGuidePoint.getY()));
        }

        // Storing the ends lets the fallback branches and createRawRelationLineShape read them
        // back.
        setRawLineStartPoint(points[0]);
        setRawLineEndPoint(points[3]);

        points[1].x = points[0].x;
        // Middle y at the center fraction, with the long cast dropping any fraction: start y 100,
        // end y 300 and 0.5 give 200, while 0.333 gives 166.6, stored as 166. Each bend keeps the
        // x of its own end, so both share this y.
        points[1].y = (long) (points[0].y + (points[3].y - points[0].y) * this.centerLineLocation);
        points[2].x = points[3].x;
        points[2].y = (long) (points[0].y + (points[3].y - points[0].y) * this.centerLineLocation);

        return points;
    }

    private Point2D.Double[] updateVerticalConnectorPoints(final PNodeObjectShape startShape, final PNodeObjectShape endShape) {
        final Point2D.Double[] points = new Point2D.Double[] {
                new Point2D.Double(), new Point2D.Double(), new Point2D.Double(), new Point2D.Double()};

        final Point2D startGuidePoint = getStartGuidePoint(startShape);
        final Point2D endGuidePoint = getEndGuidePoint(endShape);

        final Rectangle2D.Double startBounds = getStartShapeBounds(startShape);
        final Rectangle2D.Double endBounds = getEndShapeBounds(endShape);

        // Four points with a vertical middle segment. When the bounds overlap horizontally, the
        // ends aim vertically at the other's minimum y; otherwise they aim horizontally at the
        // other's minimum x.
        if (!(startBounds.getMaxX() < endBounds.getMinX() || startBounds.getMinX() > endBounds.getMaxX())) {
            getNewStartConnectionPoint(startShape, points[0],
                    new Point2D.Double(startGuidePoint.getX(), endBounds.y));

            getNewEndConnectionPoint(endShape, points[3],
                    new Point2D.Double(endGuidePoint.getX(), startBounds.y));

        } else {
            getNewStartConnectionPoint(startShape, points[0],
                    new Point2D.Double(endBounds.x, startGuidePoint.getY()));

            getNewEndConnectionPoint(endShape, points[3],
                    new Point2D.Double(startBounds.x, endGuidePoint.getY()));
        }

        setRawLineStartPoint(points[0]);
        setRawLineEndPoint(points[3]);

        // Middle x at the center fraction, truncated by the long cast: start x 100, end x 300 and
        // 0.25 give 150. Each bend keeps the y of its own end.
        points[1].x = (long) (points[0].x + (points[3].x - points[0].x) * this.centerLineLocation);
        points[1].y = points[0].y;
        points[2].x = (long) (points[0].x + (points[3].x - points[0].x) * this.centerLineLocation);
        points[2].y = points[3].y;

        return points;
    }

    /**
     * Three points: the corner takes the start center's x and the end center's y, so the line
     * leaves the start vertically and enters the end horizontally. Both connection points aim at
     * that corner.
     */
    private Point2D.Double[] updateVerticalHorizontalConnectorPoints(final PNodeObjectShape startShape, final PNodeObjectShape endShape) {
        final Point2D.Double[] points = new Point2D.Double[] {
                new Point2D.Double(), new Point2D.Double(), new Point2D.Double()};

        final Point2D startGuidePoint = getStartGuidePoint(startShape);
        final Point2D endGuidePoint = getEndGuidePoint(endShape);

        points[1].x = startGuidePoint.getX();
        points[1].y = endGuidePoint.getY();

        getNewStartConnectionPoint(startShape, points[0], points[1]);
        getNewEndConnectionPoint(endShape, points[2], points[1]);

        setRawLineStartPoint(points[0]);
        setRawLineEndPoint(points[2]);

        return points;
    }

    /**
     * The corner takes the end center's x and the start center's y, so the line leaves the start
     * horizontally and enters the end vertically.
     */
    private Point2D.Double[] updateHorizontalVerticalConnectorPoints(final PNodeObjectShape startShape, final PNodeObjectShape endShape) {
        final Point2D.Double[] points = new Point2D.Double[] {
                new Point2D.Double(), new Point2D.Double(), new Point2D.Double()};

        final Point2D startGuidePoint = getStartGuidePoint(startShape);
        final Point2D endGuidePoint = getEndGuidePoint(endShape);

        points[1].x = endGuidePoint.getX();
        points[1].y = startGuidePoint.getY();

        getNewStartConnectionPoint(startShape, points[0], points[1]);
        getNewEndConnectionPoint(endShape, points[2], points[1]);

        setRawLineStartPoint(points[0]);
        setRawLineEndPoint(points[2]);

        return points;
    }

    /**
     * Lays the relation out as a sample inside sampleBounds. Width is kept, height grows to fit
     * the arrows with a floor of 48 plus line width, rotation is reset, and both ends are inset
     * from the edges. Example for HORIZONTAL with line width 2 and arrow lengths 10 and 0: (10 + 2
     * + 5) * 2 = 34, raised to 48, plus 2 gives 50, so sy is 2 and ey is 48.
     */
    @Override
    public void setSampleShapeBounds(final Rectangle2D sampleBounds) {
        final Rectangle2D.Double bounds = new Rectangle2D.Double();
        bounds.setRect(sampleBounds);

        final ArrowShape startArrowShape = getStartArrowShape();
        final ArrowShape endArrowShape = getEndArrowShape();

        long startArrowWidth = 0L;
        long endArrowWidth = 0L;

        long startArrowLength = 0L;
        long endArrowLength = 0L;

        if (startArrowShape != null) {
            startArrowWidth = startArrowShape.getArrowWidth();
            startArrowLength = startArrowShape.getArrowLength();
        }

        if (endArrowShape != null) {
            endArrowWidth = endArrowShape.getArrowWidth();
            endArrowLength = endArrowShape.getArrowLength();
        }

        Rectangle2D r = getTextBoxBounds();
        long textBoxHeight = 0;

        // Rounded up so a fractional text box height still reserves a whole unit.
        if (r != null) textBoxHeight = (long)Math.ceil(r.getHeight());

        final long lineWidth = getRelationLineWidth();

        long boundsHeight = 0L;

        double sx = 0.0;
        double sy = 0.0;
        double ex = 0.0;
        double ey = 0.0;

        if (this.rightAngleLineType == RightAngleLineType.HORIZONTAL) {
            boundsHeight = lineWidth + Math.max((Math.max(startArrowLength, endArrowLength) + lineWidth + 5L) * 2, 48);

            // Arrow widths are longs, so halving truncates: a width of 9 adds 4.
            sx = lineWidth + startArrowWidth / 2;
            sy = lineWidth;
            ex = bounds.width - (lineWidth + endArrowWidth / 2);
            ey = boundsHeight - lineWidth;

        } else if (this.rightAngleLineType == RightAngleLineType.VERTICAL) {
            boundsHeight = lineWidth + Math.max((Math.max(startArrowWidth, endArrowWidth) + lineWidth + 5L) * 2, 48);

            sx = lineWidth;
            sy = lineWidth + startArrowWidth / 2;
            ex = bounds.width - lineWidth;
            ey = boundsHeight - (lineWidth + endArrowWidth / 2);

        } else if (this.rightAngleLineType == RightAngleLineType.VERTICAL_HORIZONTAL) {
            boundsHeight = lineWidth + Math.max(Math.max(startArrowWidth, endArrowLength) + lineWidth + 5L, 48);

            sx = lineWidth + startArrowWidth;
            sy = lineWidth;
            ex = bounds.width - lineWidth;
            ey = boundsHeight - Math.max(lineWidth + endArrowWidth / 2, textBoxHeight / 2);

        } else if (this.rightAngleLineType == RightAngleLineType.HORIZONTAL_VERTICAL) {
            boundsHeight = lineWidth + Math.max(Math.max(startArrowLength, endArrowWidth) + lineWidth + 5L, 48);

            sx = lineWidth;
            sy = lineWidth + Math.max(startArrowWidth, textBoxHeight / 2);
            ex = bounds.width - (lineWidth + endArrowWidth / 2);
            ey = boundsHeight - lineWidth;
        }

        // A taller sample keeps its height, but ey was computed from boundsHeight, so the line
        // stays within the computed minimum.
        bounds.height = Math.max(bounds.height, boundsHeight);

        setRotation(0.0);

        // Offsets are relative to the sample's origin; invalidating afterwards rebuilds the path
        // from the new ends.
        setLineStartPoint(new Point2D.Double(sx + bounds.x, sy + bounds.y));
        setLineEndPoint(new Point2D.Double(ex + bounds.x, ey + bounds.y));
        invalidateRelationLineShape();
    }
}
