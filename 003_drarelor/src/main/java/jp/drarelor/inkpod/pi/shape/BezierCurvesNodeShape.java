package jp.drarelor.inkpod.pi.shape;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.handle.BezierCurvesNodeShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.Line;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.pi.shape.renderer.BezierCurvesNodeShapeRenderer;

public class BezierCurvesNodeShape extends AbstractNodeShape implements IBezierCurvesNodeShape {

    /**
     * serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * type of this shape
     */
    public static final BezierCurvesNodeShapeType TYPE = new BezierCurvesNodeShapeType();

    /**
     * node shape points
     */
    private DoubleArray points = new DoubleArray();

    /**
     * point options
     */
    private IntArray pointOptions = new IntArray();

    /**
     * segment options
     */
    private IntArray segmentOptions = new IntArray();

    /**
     * frame rectangle to bezier curves transform
     */
    private AffineTransform boundsTransform;

    /**
     * inverse transform of boundsTransform
     */
    private AffineTransform boundsInverseTransform;

    /**
     * closed flag
     */
    private boolean closed = true;

//    transient field///////////////////////
    /**
     * segment lines
     * (transient)
     */
    private transient List<Shape> segmentList;

    private transient List<Shape> strokedSegmentList;

    /**
     * line object list of segments
     * (transient)
     */
    private transient List<BezierCurve> segmentLineList;


    /**
     * stored points for editing
     * (transient)
     */
    private transient double[] oldPoints;
    private transient int[] oldPointOptions;
    private transient int[]  oldSegmentOptions;

    /**
     * renderer for this shape
     * (transient)
     */
    private transient BezierCurvesNodeShapeRenderer renderer;

    /**
     * Handle other than Node shape default
     * (transient)
     */
    private transient BezierCurvesNodeShapeHandle<BezierCurvesNodeShape> handle;

    /**
     * Constructor
     *
     * @param inPiece node
     */
    public BezierCurvesNodeShape(PNodeObject inPiece) {
        super(inPiece);
    }

    // copy methods
    //-------------------------------------------------------------------------
    @Override
    public Object clone() {
        BezierCurvesNodeShape copy = (BezierCurvesNodeShape)super.clone();
        copy.points = (DoubleArray)points.clone();
        copy.pointOptions = (IntArray)pointOptions.clone();
        copy.segmentOptions = (IntArray)segmentOptions.clone();
        copy.invalidateFrameShapeCache();

        copy.renderer = null;
        copy.handle = null;

        return copy;
    }
    
    @Override
    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    @Override
    public String getShapeTypeName() {
        return TYPE.getName();
    }

    @Override
    public void dispose() {
    }
    
    //-------------------------------------------------------------------------
    @Override
    public BezierCurvesNodeShapeHandle<BezierCurvesNodeShape> getHandle() {
        if (handle == null) {
            handle = new BezierCurvesNodeShapeHandle<BezierCurvesNodeShape>(this);
        }
        return handle;
    }
    
    @Override
    public BezierCurvesNodeShapeRenderer getRenderer() {
        if (renderer == null) {
            renderer = new BezierCurvesNodeShapeRenderer(this);
        }
        return renderer;
    }

    @Override
    public void invalidateTransform() {
        // abstract super
        super.invalidateTransform();

        // concrete processing
        boundsTransform = null;
        boundsInverseTransform = null;

    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event) {
        // abstract super
        super.shapePropertyChanged(event);

        // concrete processing
        String name = event.getPropertyName();
        if (name.equals("points") ||
            name.equals("pointOptions") ||
            name.equals("segmentOptions") ||
            name.equals("closed"))
        {
            invalidateFrameShapeCache();
        }
    }

    @Override
    protected void invalidateFrameShapeCache() {
        // abstract super
        super.invalidateFrameShapeCache();

        // concrete processing
        synchronized (cacheLock) {
            this.segmentList = null;
        }
    }

    @Override
    protected void invalidateStrokedFrameShapeCache() {
        super.invalidateStrokedFrameShapeCache();

        // concrete processing
        synchronized (cacheLock) {
            this.strokedSegmentList = null;
        }
    }


    /**
     * Special method for the editing process.
     *
     * @param initialPoint initial position in piece coordinates
     * @param event mouse event of the initial pressing
     * @return initial handle, usually point handle of the index 2
     */
    public Handle startInitialEditing(Point2D initialPoint,
                                      MouseEvent event) {
        // set properties first
        setLocation(initialPoint);
        // A 1x1 size keeps the bounds transform invertible while the first points are placed.
        setSize(1.0, 1.0);

        // add point handles
        if (event.isControlDown()) {
            setClosed(false);
            this.setFill(false);
            // With control held, two more points are added and the first segment is made straight,
            // so the drag edits the third point's handle.
            addPoint(new double[] {0, 0, 0, 0, 0, 0}, SHARP_POINT);
            addPoint(new double[] {0, 0, 0, 0, 0, 0}, SHARP_POINT);
            setSegmentOption(0, LINE_SEGMENT);
            getHandle().setInitialEditingHandle(getHandle().getPointHandles()[4]);
            getHandle().setInitialEditingIndex(4);
            getHandle().setEditingPoint(true);
        } else {
            setClosed(false);
            this.setFill(false);
            addPoint(new double[] {0, 0, 0, 0, 0, 0}, SHARP_POINT);
            getHandle().setInitialEditingHandle(getHandle().getPointHandles()[2]);
            getHandle().setInitialEditingIndex(2);
            getHandle().setEditingPoint(true);
        }

        return getHandle().getInitialEditingHandle();
    }

    /**
     * get initial editing handle.
     */
    public Handle getInitialEditingHandle() {
        return getHandle().getInitialEditingHandle();
    }

    // points operation
    /**
     * set points. This method makes copies of points.
     *
     * @param points points in abstract coordinates
     */
    @Override
    public void setPoints(double[] points) {
        // Arrays that are empty or not a whole multiple of six values are ignored silently,
        // keeping the six-doubles-per-point layout intact.
        if (points.length < 6 || points.length % 6 != 0) {
            return;
        }
        // The old value is copied before clearing so listeners get a distinct before and after
        // array.
        double[] oldValue = getPoints();
        this.points.clear();
        this.points.add(points);
        firePropertyChange("points", oldValue, getPoints());
    }


    /**
     * sets a point
     * @param index index of the point
     * @param points points to be set. This array is [x1, y1, x2, y2, x3, y3].
     */
    @Override
    public void setPoint(int index, double[] points) {
        if (points.length != 6) {
            throw new IllegalArgumentException("points.length != 6");
        }

        double[] oldValue = getPoints();

        // set point
        this.points.set(index * 6, points);

        // fix segment
        updateSegment(index);
        // Moving a point changes both segments that touch it, the one leaving it and the one
        // arriving from the previous point, wrapping to the last point when the index is 0.
        updateSegment(index == 0 ? getPointCount() - 1 : index - 1);

        firePropertyChange("points", oldValue, getPoints());
    }

    /**
     * Get points.
     * This method returns a copy.
     *
     * @return points as double array
     */
    @Override
    public double[] getPoints() {
        return points.toArray();
    }


    /**
     * adds a point to the last
     *
     * @param points points to be set. This array is [x1, y1, x2, y2, x3, y3].
     */
    @Override
    public void addPoint(double[] points) {
        addPoint(getPointCount(), points, SYMMETRIC_POINT);
    }

    /**
     * adds a point to the last
     *
     * @param points points to be set. This array is [x1, y1, x2, y2, x3, y3].
     * @param option point option
     */
    @Override
    public void addPoint(double[] points, int option) {
        addPoint(getPointCount(), points, option);
    }

    /**
     * adds a point to the specified position
     *
     * @param index index of the point
     * @param points points to be set. This array is [x1, y1, x2, y2, x3, y3].
     */
    @Override
    public void addPoint(int index, double[] points) {
        addPoint(index, points, SYMMETRIC_POINT);
    }

    /**
     * adds a point to the specified position
     *
     * @param index index of the point
     * @param points points to be set. This array is [x1, y1, x2, y2, x3, y3].
     * @param option point option
     */
    @Override
    public void addPoint(int index, double[] points, int option) {
        double[] oldPoints = getPoints();
        int[] oldPointOptions = getPointOptions();
        int[] oldSegmentOptions = getSegmentOptions();

        // Points, point options and segment options are inserted at the same index so the three
        // arrays stay aligned per point; a new segment always starts as option 0.
        this.points.add(index * 6, points);
        this.pointOptions.add(index, option);
        this.segmentOptions.add(index, CURVE_SEGMENT);

        firePropertyChange("points", oldPoints, getPoints());
        firePropertyChange("pointOptions", oldPointOptions, getPointOptions());
        firePropertyChange("segmentOptions", oldSegmentOptions, getSegmentOptions());
    }

    /**
     * removes the point
     *
     * @param index index of the removed point
     */
    @Override
    public void removePoint(int index) {
        double[] oldPoints = getPoints();
        int[] oldPointOptions = getPointOptions();
        int[] oldSegmentOptions = getSegmentOptions();

        // remove point
        this.points.remove(index * 6, 6);
        this.pointOptions.remove(index);
        this.segmentOptions.remove(index);

        // fix segment
        updateSegment(index);
        // After removal the point now at this index and its predecessor meet across the gap, so
        // both adjoining segments are re-straightened if they are marked straight.
        updateSegment(index == 0 ? getPointCount() - 1 : index - 1);

        firePropertyChange("points", oldPoints, getPoints());
        firePropertyChange("pointOptions", oldPointOptions, getPointOptions());
        firePropertyChange("segmentOptions", oldSegmentOptions, getSegmentOptions());

    }

    /**
     * gets a point
     */
    @Override
    public double[] getPoint(int index, double[] points) {
        if (points.length != 6) {
            throw new IllegalArgumentException("points.length != 6");
        }
        this.points.get(points, index * 6);
        return points;
    }

    /**
     * gets a point
     */
    @Override
    public double[] getPoint(int index) {
        double[] points = new double[6];
        return getPoint(index, points);
    }

    /**
     * @return point count
     */
    @Override
    public int getPointCount() {
        return points.getLength() / 6;
    }

    /**
     * Set point option
     * @param options point options
     */
    @Override
    public void setPointOptions(int[] options) {
        int[] oldValue = getPointOptions();
        this.pointOptions.clear();
        this.pointOptions.add(options);
        firePropertyChange("pointOptions", oldValue, getPointOptions());
    }

    /**
     * @return point options
     */
    @Override
    public int[] getPointOptions() {
        // The option arrays may be shorter than the point count, for example after setPoints
        // alone; they are padded with zeros before copying so callers always receive one option
        // per point.
        synchronized (pointOptions) {
            if (pointOptions.getLength() < getPointCount()) {
                pointOptions.expand(getPointCount(), SYMMETRIC_POINT);
            }
        }
        return pointOptions.toArray();
    }

    /**
     * @param index point index
     * @param option point option
     */
    @Override
    public void setPointOption(int index, int option) {
        int oldOption = getPointOption(index);
        if (oldOption == option) {
            return;
        }

        int[] oldPointOptions = getPointOptions();

        // expand if necessary
        if (pointOptions.getLength() <= index) {
            pointOptions.expand(getPointCount(), SYMMETRIC_POINT);
        }

        // set option
        pointOptions.set(index, option);

        // if smooth or symmetric, fix control point
        if (option == SYMMETRIC_POINT || option == SMOOTH_POINT) {
            double[] points = new double[6];
            getPoint(index, points);
            double x = points[2];
            double y = points[3];
            double r1 = Point2D.distance(x, y, points[0], points[1]);
            double r2 = Point2D.distance(x, y, points[4], points[5]);
            if (option == SYMMETRIC_POINT) {
                double r = (r1 + r2) / 2;
                r1 = r;
                r2 = r;
            }
            double theta1 = Math.atan2(points[1] - y, points[0] - x);
            double theta2 = Math.atan2(points[5] - y, points[4] - x);
            double mtheta = (theta1 + theta2) / 2;
            // The comparison of the original angles decides which handle goes to which side of the
            // bisector, so the handles keep their relative order around the anchor instead of
            // swapping.
            if (theta1 < theta2) {
                theta1 = mtheta - Math.PI / 2;
                theta2 = mtheta + Math.PI / 2;
            } else {
                theta1 = mtheta + Math.PI / 2;
                theta2 = mtheta - Math.PI / 2;
            }
            points[0] = x + r1 * Math.cos(theta1);
            points[1] = y + r1 * Math.sin(theta1);
            points[4] = x + r2 * Math.cos(theta2);
            points[5] = y + r2 * Math.sin(theta2);

            // reset segment options around this point
            setSegmentOption(index, CURVE_SEGMENT);
            setSegmentOption(index == 0 ? getPointCount() - 1 : index - 1,
                             CURVE_SEGMENT);

            // force to set the point
            setPoint(index, points);
         }

        firePropertyChange("pointOptions", oldPointOptions, getPointOptions());
    }

    /**
     * @param index point index
     * @return point option
     */
    @Override
    public int getPointOption(int index) {
        synchronized (pointOptions) {
            // Indexes beyond the stored options read as option 0 instead of failing.
            if (index >= pointOptions.getLength()) {
                return SYMMETRIC_POINT;
            }
            return pointOptions.get(index);
        }
    }

    /**
     * @return segment options
     */
    @Override
    public int[] getSegmentOptions() {
        synchronized (segmentOptions) {
            if (segmentOptions.getLength() < getPointCount()) {
                segmentOptions.expand(getPointCount(), CURVE_SEGMENT);
            }
        }
        return segmentOptions.toArray();
    }

    /**
     * Sets segment options
     * @param options segment options
     */
    @Override
    public void setSegmentOptions(int[] options) {
        int[] oldValue = getSegmentOptions();
        this.segmentOptions.clear();
        this.segmentOptions.add(options);
        firePropertyChange("segmentOptions", oldValue, getSegmentOptions());
    }

    /**
     * @param index segment index
     * @return segment option
     */
    @Override
    public int getSegmentOption(int index) {
        synchronized (segmentOptions) {
            if (index >= segmentOptions.getLength()) {
                return CURVE_SEGMENT;
            }
            return segmentOptions.get(index);
        }
    }

    /**
     * Sets segment option.
     * @param index segment index
     * @param option segment option
     */
    @Override
    public void setSegmentOption(int index, int option) {
        int oldSegmentOption = getSegmentOption(index);

        if (oldSegmentOption == option) {
            return;
        }

        int[] oldSegmentOptions = getSegmentOptions();
        double[] oldPoints = getPoints();

        // expand if necessary
        if (segmentOptions.getLength() <= index) {
            segmentOptions.expand(getPointCount(), CURVE_SEGMENT);
        }

        // set option
        segmentOptions.set(index, option);

        // Making a segment straight needs option 2 at both of its end points, so the smoothing in
        // setPointOption cannot later bend it; the segment's inner handles are then recomputed.
        if (option == LINE_SEGMENT) {
            int startPointIndex = index;
            // The modulo wraps the last segment of a closed shape to point 0.
            int endPointIndex = (index + 1) % getPointCount();
            setPointOption(startPointIndex, SHARP_POINT);
            setPointOption(endPointIndex, SHARP_POINT);

            // update segment of this index
            setSegmentOption(index, option);
            updateSegment(index);
        }

        firePropertyChange("segmentOptions", oldSegmentOptions, getSegmentOptions());
        firePropertyChange("points", oldPoints, getPoints());
    }


    /**
     * Update segment lines
     */
    private void updateSegment(int index) {
        int option = getSegmentOption(index);
        if (option == LINE_SEGMENT) {
            int startPointIndex = index;
            int endPointIndex = (index + 1) % getPointCount();
            double[] points1 = new double[6];
            double[] points2 = new double[6];
            getPoint(startPointIndex, points1);
            getPoint(endPointIndex, points2);
            // A segment with option 1 is kept straight: its two inner control points sit at one
            // third and two thirds of the way between the anchors. With anchors at (0,0) and (3,6)
            // they become (1,2) and (2,4).
            points1[4] = (points2[2] - points1[2]) / 3 + points1[2];
            points1[5] = (points2[3] - points1[3]) / 3 + points1[3];
            points2[0] = (points2[2] - points1[2]) * 2 / 3 + points1[2];
            points2[1] = (points2[3] - points1[3]) * 2 / 3 + points1[3];

            points.set(startPointIndex * 6, points1);
            points.set(endPointIndex * 6, points2);
        }
    }



    /**
     * set node point.
     * @param index point index
     * @param p new point in piece coordinates
     */
    @Override
    public void setPoint(int index, Point2D p) {

        double[] oldPoints = new double[6];
        double[] newPoints = new double[6];

        getPoint(index, oldPoints);

        // ensure that p is not the instance of Handle.
        p = (Point2D)p.clone();

        // transform node coordinates to shape coordinates
        AffineTransform bit = getBoundsInverseTransform();
        bit.transform(p, p);

        // translate point and control points
        double dx = p.getX() - oldPoints[2];
        double dy = p.getY() - oldPoints[3];
        newPoints[0] = oldPoints[0] + dx;
        newPoints[1] = oldPoints[1] + dy;
        newPoints[2] = p.getX();
        newPoints[3] = p.getY();
        newPoints[4] = oldPoints[4] + dx;
        newPoints[5] = oldPoints[5] + dy;

        setPoint(index, newPoints);

    }

    /**
     * set first control point.
     * @param index point index
     * @param p new point in piece coordinates
     */
   @Override
   public void setCtrlPoint1(int index, Point2D p) {
       double[] points = new double[6];

       // ensure that p is not the instance of Handle.
       p = (Point2D)p.clone();

       // transform node coordinates to shape coordinates
       AffineTransform bit = getBoundsInverseTransform();
       bit.transform(p, p);

       // fetch point
       getPoint(index, points);
       int option = getPointOption(index);

       // set control point
       points[0] = p.getX();
       points[1] = p.getY();
       // With option 0 the opposite handle mirrors the dragged one through the anchor; with option
       // 1 it stays collinear but keeps its own length; with option 2 it is left alone.
       if (option == SYMMETRIC_POINT) {
           Point2D p2 = BezierCurve.symmetricCtrlPoint(points[2], points[3],
                                                       points[0], points[1]);
           points[4] = p2.getX();
           points[5] = p2.getY();
       } else if (option == SMOOTH_POINT) {
           Point2D p2 = BezierCurve.smoothCtrlPoint(points[2], points[3],
                                                    points[0], points[1],
                                                    points[4], points[5]);
           points[4] = p2.getX();
           points[5] = p2.getY();
       }

       // set point
       setPoint(index, points);
   }
    
    /**
     * set second control point.
     * @param index point index
     * @param p new point in piece coordinates
     */
    @Override
    public void setCtrlPoint2(int index, Point2D p) {
        double[] points = new double[6];

        // ensure that p is not the instance of Handle.
        p = (Point2D)p.clone();

        // transform node coordinates to shape coordinates
        AffineTransform bit = getBoundsInverseTransform();
        bit.transform(p, p);

        // fetch point
        getPoint(index, points);
        int option = getPointOption(index);

        // set control point
        points[4] = p.getX();
        points[5] = p.getY();
        if (option == SYMMETRIC_POINT) {
            Point2D p2 = BezierCurve.symmetricCtrlPoint(points[2], points[3],
                                                        points[4], points[5]);
            points[0] = p2.getX();
            points[1] = p2.getY();
        } else if (option == SMOOTH_POINT) {
            Point2D p2 = BezierCurve.smoothCtrlPoint(points[2], points[3],
                                                     points[4], points[5],
                                                     points[0], points[1]);
            points[0] = p2.getX();
            points[1] = p2.getY();
        }

        // set point
        setPoint(index, points);
    }

    /**
     * splits the specified segment of the shape
     *
     * @param index index of the segment
     * @param p split point in piece coordinates
     * @return true when successful, false when unsuccessful
     */
    @Override
    public boolean splitSegment(int index, Point2D p) {
        p = (Point2D)p.clone();

        // line from center to outside
        Rectangle2D bounds = getFrameBounds();
        Point2D center = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
        Line line = new Line(center, p);

        // The segment curve is in piece coordinates, so the split parameter comes from the line
        // from the frame center through p; NaN means that line misses the segment and nothing is
        // changed.
        BezierCurve bezierCurve = getSegmentLineList().get(index);

        int pointCount = getPointCount();
        int prevIndex = index;
        int nextIndex = (index + 1) % pointCount;

        // split points
        double t = bezierCurve.splitRatio(line);
        if (Double.isNaN(t)) {
            return false;
        }
        BezierCurve[] splittedBezierCurves = bezierCurve.split(t);

        // fetch bezier curves information
        Point2D[] ctrlPoints1 = splittedBezierCurves[0].getControlPoints();
        Point2D[] ctrlPoints2 = splittedBezierCurves[1].getControlPoints();
        AffineTransform bit = getBoundsInverseTransform();
        // Both halves of the split are converted back to unit bounds coordinates before being
        // stored as point data.
        for (Point2D cp : ctrlPoints1) {
            bit.transform(cp, cp);
        }
        for (Point2D cp : ctrlPoints2) {
            bit.transform(cp, cp);
        }

        double[] points = new double[6];
        double[] points1 = new double[6];
        double[] points2 = new double[6];

        // fetch points of previous point and following point
        getPoint(prevIndex, points1);
        getPoint(nextIndex, points2);

        // connect beziers
        points1[4] = ctrlPoints1[1].getX();
        points1[5] = ctrlPoints1[1].getY();
        points2[0] = ctrlPoints2[2].getX();
        points2[1] = ctrlPoints2[2].getY();

        // set split point
        points[0] = ctrlPoints1[2].getX();
        points[1] = ctrlPoints1[2].getY();
        points[2] = ctrlPoints1[3].getX();
        points[3] = ctrlPoints1[3].getY();
        points[4] = ctrlPoints2[1].getX();
        points[5] = ctrlPoints2[1].getY();

        setPoint(prevIndex, points1);
        setPoint(nextIndex, points2);


        // set split point options
        if (getPointOption(prevIndex) == SYMMETRIC_POINT) {
            setPointOption(prevIndex, SMOOTH_POINT);
        } else {
            setPointOption(prevIndex, SHARP_POINT);
        }
        if (getPointOption(nextIndex) == SYMMETRIC_POINT) {
            setPointOption(nextIndex, SMOOTH_POINT);
        } else {
            setPointOption(nextIndex, SHARP_POINT);
        }
        addPoint(index + 1, points, SMOOTH_POINT);

        // When the original segment was straight, both halves stay straight.
        if (getSegmentOption(index) == LINE_SEGMENT) {
            setSegmentOption(index + 1, LINE_SEGMENT);
        }

        return true;
    }
    
    /**
     * sets closed flag
     */
    @Override
    public void setClosed(boolean closed) {
        if (closed == this.closed) {
            return;
        }
        boolean oldValue = this.closed;
        this.closed = closed;
        double[] oldPoints = getPoints();
        int[] oldPointOptions = getPointOptions();
        int[] oldSegmentOptions = getSegmentOptions();

        if (closed) {
            // Closing the shape adds the segment from the last point back to point 0, which starts
            // out straight.
            setSegmentOption(getPointCount() - 1, LINE_SEGMENT);
            updateSegment(getPointCount() - 1);
        } else if (getPointCount() > 0) {
            // When opening, the end points become corners, since they no longer connect to another
            // segment.
            setPointOption(0, SHARP_POINT);
            setPointOption(getPointCount() - 1, SHARP_POINT);
        }

        // firing property change is performed after updating.
        firePropertyChange("points", oldPoints, getPoints());
        firePropertyChange("pointOptions", oldPointOptions, getPointOptions());
        firePropertyChange("segmentOptions", oldSegmentOptions, getSegmentOptions());
        firePropertyChange("closed", oldValue, closed);
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }
    
    /**
     * gets a segment shape
     * @param index index of the segment
     * @return Path2D in node coordinates
     */
    @Override
    public Shape getSegmentShape(int index) {
        synchronized (cacheLock) {
            updateSegmentLines();
            return segmentList.get(index);
        }
    }

    /**
     * gets the bezier curves of the segments
     * @return bezier curves in node coordinates
     */
    public List<BezierCurve> getSegmentLineList() {
        synchronized (cacheLock) {
            updateSegmentLines();
            return segmentLineList;
        }
    }

    /**
     * gets a segment shape
     * @param index index of the segment
     * @return Shape in node coordinates
     */
    public Shape getStrokedSegmentShape(int index) {
        synchronized (cacheLock) {
            updateSegmentLines();
            // The stroked segment list is filled with nulls and populated one entry at a time, on
            // demand, using the current line width.
            if (strokedSegmentList == null) {
                int pointCount = getPointCount();
                strokedSegmentList = new ArrayList<Shape>(pointCount);
                for (int i = 0; i < pointCount; i++) {
                    strokedSegmentList.add(null);
                }
            }
            if (strokedSegmentList.get(index) == null) {
                Stroke stroke = new BasicStroke(getLineWidth());
                Shape segment = segmentList.get(index);
                segment = stroke.createStrokedShape(segment);
                strokedSegmentList.set(index, segment);
            }

            return strokedSegmentList.get(index);
        }
    }


    /**
     * gets segment shapes
     */
    private void updateSegmentLines() {
        List<Shape> segmentList;
        List<BezierCurve> segmentLineList;
        List<Shape> strokedSegmentList;

        // With fewer than two points the caches remain null, so the segment getters will fail on
        // such a shape.
        if (this.segmentList == null) {
            // get point count
            int pointCount = getPointCount();
            if (pointCount < 2) {
                return;
            }

            segmentList = new ArrayList<Shape>(pointCount);
            segmentLineList = new ArrayList<BezierCurve>(pointCount);
            strokedSegmentList = new ArrayList<Shape>(pointCount);

            int segmentCount = pointCount;
            if (!isClosed()) {
                segmentCount--;
            }

            for (int i = 0; i < segmentCount; i++) {
                CubicCurve2D segment = createSegment(i);
                BezierCurve segmentLine = new BezierCurve(new Point2D[] {
                    segment.getP1(),
                    segment.getCtrlP1(),
                    segment.getCtrlP2(),
                    segment.getP2()
                });

                segmentList.add(segment);
                segmentLineList.add(segmentLine);
                strokedSegmentList.add(null);
            }
            // store calculated values
            this.segmentList = segmentList;
            this.segmentLineList = segmentLineList;
            this.strokedSegmentList = strokedSegmentList;
        } else {
            // Individual segment entries may have been cleared; only those are rebuilt, and their
            // stroked copies are cleared with them.
            for (int index = 0; index < this.segmentList.size(); index++) {
                Shape segment = this.segmentList.get(index);
                if (segment == null) {
                    this.segmentList.set(index, createSegment(index));
                    this.strokedSegmentList.set(index, null);
                }
            }
        }
    }

    protected CubicCurve2D createSegment(int index) {
        int count = points.getLength();
        double x0 = points.get((index * 6) + 2);
        double y0 = points.get((index * 6) + 3);
        double x1 = points.get((index * 6) + 4);
        double y1 = points.get((index * 6) + 5);
        // Each point occupies six doubles [ctrl1 x, ctrl1 y, anchor x, anchor y, ctrl2 x, ctrl2
        // y]; segment i runs from the anchor of point i through its ctrl2 and the ctrl1 of point
        // i+1 to that anchor. Taking the index modulo the array length wraps the last segment back
        // to point 0, so with three points segment 2 reads offsets 18..21 as 0..3.
        double x2 = points.get((index * 6 + 6) % count);
        double y2 = points.get((index * 6 + 7) % count);
        double x3 = points.get((index * 6 + 8) % count);
        double y3 = points.get((index * 6 + 9) % count);

        // transform from node coordinates to piece coordinates.
        AffineTransform at = getBoundsTransform();
        Point2D p0 = new Point2D.Double(x0, y0);
        Point2D p1 = new Point2D.Double(x1, y1);
        Point2D p2 = new Point2D.Double(x2, y2);
        Point2D p3 = new Point2D.Double(x3, y3);
        at.transform(p0, p0);
        at.transform(p1, p1);
        at.transform(p2, p2);
        at.transform(p3, p3);

        return new CubicCurve2D.Double(p0.getX(), p0.getY(),
                                       p1.getX(), p1.getY(),
                                       p2.getX(), p2.getY(),
                                       p3.getX(), p3.getY());
    }

    /**
     * Autoreshape shape.
     * When the shape is being edited, the shape won't be changed.
     */
    @Override
    public void autoReshape() {
        // During the first drag that creates the shape, or during any edit, normalization is
        // skipped so the points do not shift under the mouse.
        boolean initialEditting = false;
        if (handle != null) {
            initialEditting = handle.getInitialEditingHandle() != null;
        }
        if (!initialEditting && !isEditing()) {
            normalize();
        }
        super.autoReshape();
    }

    /**
     * sets node rect
     * @param x x
     * @param y y
     * @param width width
     * @param height height
     * @param oldRect previous rect
     */
    @Override
    protected void setRect(double x, double y, double width, double height, Rectangle2D.Double oldRect) {
        super.setRect(x, y, width, height, oldRect);

        // reset transform
        boundsTransform = null;
        boundsInverseTransform = null;
    }

    @Override
    public void beginEditting() {
        super.beginEditting();
        // A snapshot is taken so cancelEditing can restore it and endEditing can report a single
        // change covering the whole edit.
        oldPoints = points.toArray();
        oldPointOptions = pointOptions.toArray();
        oldSegmentOptions = segmentOptions.toArray();
    }

    @Override
    public void cancelEditting() {
        super.cancelEditting();
        if (oldPoints != null) {
            points.clear();
            points.add(oldPoints);
        }
        if (oldPointOptions != null) {
            pointOptions.clear();
            pointOptions.add(oldPointOptions);
        }
        if (oldSegmentOptions != null) {
            segmentOptions.clear();
            segmentOptions.add(oldSegmentOptions);
        }
    }

    @Override
    public void endEditting() {
        super.endEditting();
        // raise property change event
        firePropertyChange("points", oldPoints, getPoints());
        firePropertyChange("pointOptions", oldPointOptions, getPointOptions());
        firePropertyChange("segmentOptions", oldSegmentOptions, getSegmentOptions());
    }

    protected void firePropertyChange(String propertyName, int[] oldValue, int[] newValue) {
        // A null old value means no snapshot was taken, and identical arrays mean nothing changed;
        // in both cases no event is fired.
        if (oldValue != null && !Arrays.equals(oldValue, newValue)) {
            firePropertyChange(propertyName, (Object)oldValue, (Object)newValue);
        }
    }

    protected void firePropertyChange(String propertyName, double[] oldValue, double[] newValue) {
        if (oldValue != null && !Arrays.equals(oldValue, newValue)) {
            firePropertyChange(propertyName, (Object)oldValue, (Object)newValue);
        }
    }

    /**
     * gets frame rect form segments
     */
    protected Rectangle2D getFrameBounds() {
        List<BezierCurve> lines = getSegmentLineList();
        Rectangle2D bounds = null;
        for (ShapeLine line : lines) {
            if (line instanceof BezierCurve) {
                Rectangle2D bezierBounds = ((BezierCurve)line).getBounds2D();
                if (bounds == null) {
                    bounds = bezierBounds;
                } else {
                    bounds.add(bezierBounds);
                }
            }
        }
        return bounds;
    }

    /**
     * Normalize the shape. Re-calculate the frame bounding box, and
     * adjust points and frame bounds.
     *
     * This method adjust the aspectRatio of the node.
     */
    @Override
    public void normalize() {

        // fetch bounds
        Rectangle2D bounds = getFrameBounds();
        Rectangle2D rect = getRect();
        double rectWidth = Math.max(1, rect.getWidth());
        double rectHeight = Math.max(1, rect.getHeight());

        // Normalization runs only when the curve bounds differ from the rect by more than 1E-9 in
        // width or height.
        if (Math.abs(bounds.getWidth() - rectWidth) > 1E-9 ||
            Math.abs(bounds.getHeight() - rectHeight) > 1E-9) {

            // calculate transform to normalize points (x, y) to (x', y')
            // from bounds coordinates to rect coordinates
            AffineTransform bt = getBoundsTransform();

            // calculate transform to normalize points (x, y) to (x', y')
            // from bounds coordinates to bounds coordinates
            double x = bounds.getX();
            double y = bounds.getY();
            double width = Math.max(bounds.getWidth(), 1);
            double height = Math.max(bounds.getHeight(), 1);
            AffineTransform at = new AffineTransform();
            // The transform maps stored points to piece coordinates and then into the curves'
            // bounding box scaled to the unit square, so afterwards the curves fill exactly
            // (0,0)-(1,1).
            at.scale(1 / width, 1 / height);
            at.translate(-x, -y);

            // concatenate transform with bounds transform
            at.concatenate(bt);

            double[] oldPoints = getPoints();
            

            // set new points
            int len = points.getLength();
            Point2D.Double p = new Point2D.Double();
            for (int i = 0; i < len; i += 2) {
                p.x = points.get(i);
                p.y = points.get(i + 1);
                at.transform(p, p);
                points.set(i, p.x);
                points.set(i + 1, p.y);
            }

            firePropertyChange("points", oldPoints, getPoints());

            // set corner points so that any of four corners don't move.
            Point2D oldLeftTop = new Point2D.Double(rect.getMinX(), rect.getMinY());
            Point2D oldRightBottom = new Point2D.Double(rect.getMaxX(), rect.getMaxY());
            Point2D oldLeftBottom = new Point2D.Double(rect.getMinX(), rect.getMaxY());
            Point2D oldRightTop = new Point2D.Double(rect.getMaxX(), rect.getMinY());
            Point2D leftTop = new Point2D.Double(bounds.getMinX(), bounds.getMinY());
            Point2D rightBottom = new Point2D.Double(bounds.getMaxX(), bounds.getMaxY());
            Point2D leftBottom = new Point2D.Double(bounds.getMinX(), bounds.getMaxY());
            Point2D rightTop = new Point2D.Double(bounds.getMaxX(), bounds.getMinY());

            // calculate bounds so that any four corner won't be moved.
            if (oldLeftTop.distanceSq(leftTop) < 1E-6) {
                setRightBottom(bounds.getMaxX(), bounds.getMaxY());
            } else if (oldLeftBottom.distanceSq(leftBottom) < 1E-6) {
                setRightTop(bounds.getMaxX(), bounds.getMinY());
            } else if (oldRightBottom.distanceSq(rightBottom) < 1E-6) {
                setLeftTop(bounds.getMinX(), bounds.getMinY());
            } else if (oldRightTop.distanceSq(rightTop) < 1E-6) {
                setLeftBottom(bounds.getMinX(), bounds.getMaxY());
            } else {
                setRect(bounds);
            }
        }
    }

    /**
     * gets transform from bounds to node rect
     */
    public AffineTransform getBoundsTransform() {
        if (boundsTransform == null) {
            Rectangle2D rect = getRect();
            AffineTransform at = new AffineTransform();

            at.translate(rect.getX(), rect.getY());
            // Width and height are clamped to at least 1 so the scale never collapses to zero,
            // which keeps the transform invertible for getBoundsInverseTransform.
            at.scale(Math.max(rect.getWidth(), 1), Math.max(rect.getHeight(), 1));

            boundsTransform = at;
        }
        return boundsTransform;
    }

    /**
     * gets inverse transform from rect to bounds
     * @return in inverse trans
     */
    public AffineTransform getBoundsInverseTransform() {
        if (boundsInverseTransform == null) {
            try {
                // The forward transform is clamped to a non-zero scale, so inversion is expected
                // to succeed.
                boundsInverseTransform = getBoundsTransform().createInverse();
            } catch (NoninvertibleTransformException e) {
                // never occuer
                throw new RuntimeException(e);
            }
        }
        return boundsInverseTransform;
    }

    /**
     * Creates frameShape which will be used to render node.
     * The shape is created based on points of the shape and
     * transformed by the bounds transform.
     *
     * @param rect rect
     */
    @Override
    protected Shape createFrameShape(Rectangle2D rect) {
        // The stored points live in unit bounds coordinates, where (0,0)-(1,1) spans the node
        // rect; the bounds transform maps them to piece coordinates, so a rect at (10,20) of size
        // 100x50 sends (0.5,1) to (60,70).
        return pointsToPath(points, isClosed()).createTransformedShape(getBoundsTransform());
    }

    /**
     * Builds one path through all points in bounds coordinates. An open path draws one segment
     * fewer than it has points; a closed path also draws the wrap-around segment and closes it. At
     * least one point must exist, since the first anchor is read unconditionally.
     */
    protected static Path2D pointsToPath(DoubleArray points, boolean closed) {
        // create shape in bounds coordinates.
        Path2D path = new Path2D.Float();
        double x0 = points.get(2);
        double y0 = points.get(3);
        path.moveTo(x0, y0);
        int pointCount = points.getLength();
        int len = pointCount;

        // limit segment count
        if (!closed) {
            len -= 6;
        }
        for (int i = 0; i < len; i += 6) {
            double x1 = points.get((i + 4) % pointCount);
            double y1 = points.get((i + 5) % pointCount);
            double x2 = points.get((i + 6) % pointCount);
            double y2 = points.get((i + 7) % pointCount);
            double x3 = points.get((i + 8) % pointCount);
            double y3 = points.get((i + 9) % pointCount);

            path.curveTo(x1, y1, x2, y2, x3, y3);
        }
        if (closed) {
            path.closePath();
        }

        return path;
    }

    /**
     * Rebuilds the points of this shape from the frame shape of
     * the old shape, converted to bounds coordinates.
     *
     * @param oldShape shape to take the frame shape from
     */
    @Override
    public void shapeChanged(PObjectShape oldShape) {

        // Only the node shapes keep a frame shape; any other shape leaves the points as they are.
        Shape frameShape;
        if (oldShape instanceof AbstractRectangleShape) {
            frameShape = ((AbstractRectangleShape)oldShape).getFrameShape();
        } else if (oldShape instanceof AbstractNodeShape) {
            frameShape = ((AbstractNodeShape)oldShape).getFrameShape();
        } else {
            return;
        }
        double[] coords = new double[6];
        double[] points1 = new double[6];
        double[] points2 = new double[6];

        this.points.clear();
        this.pointOptions.clear();
        this.segmentOptions.clear();
        int index = 0;

        AffineTransform at = getBoundsInverseTransform();
        PathIterator it = frameShape.getPathIterator(at);
        boolean done = false;
        // Rebuilds this shape from another shape's path in unit bounds coordinates. Lines become
        // straight segments, quadratics are raised to cubics with handles two thirds of the way
        // toward the quadratic control point, and cubics are copied. Only the first subpath is
        // used; a close ends the loop.
        while (!it.isDone()) {
            int type = it.currentSegment(coords);
            switch (type) {
            case PathIterator.SEG_CLOSE:
                getPoint(0, points1);
                getPoint(index - 1, points2);

                // If the path returns to its start point, the duplicate last point is merged into
                // point 0 by taking over its incoming handle; otherwise a straight closing segment
                // is added.
                if (points1[2] == points2[2] && points1[3] == points2[3]) {
                    points1[0] = points2[0];
                    points1[1] = points2[1];
                    setPoint(0, points1);
                    removePoint(index - 1);
                    boolean smooth = isSmooth(points1[2], points1[3],
                                              points1[0], points1[1],
                                              points1[4], points1[5]);
                    setPointOption(0, smooth ? SMOOTH_POINT : SHARP_POINT);
                } else {
                    points2[4] = (points1[2] - points2[2]) / 3 + points2[2];
                    points2[5] = (points1[3] - points2[3]) / 3 + points2[3];
                    points1[0] = (points1[2] - points2[2]) * 2 / 3 + points2[2];
                    points1[1] = (points1[3] - points2[3]) * 2 / 3 + points2[3];

                    setPoint(0, points1);
                    setPoint(index - 1, points2);

                    setSegmentOption(index - 1, LINE_SEGMENT);
                }
                done = true;
                break;

            case PathIterator.SEG_MOVETO:
                points1[2] = coords[0];
                points1[3] = coords[1];
                addPoint(points1, SMOOTH_POINT);
                index++;
                break;

            case PathIterator.SEG_LINETO:
                getPoint(index - 1, points1);
                points1[4] = (coords[0] - points1[2]) / 3 + points1[2];
                points1[5] = (coords[1] - points1[3]) / 3 + points1[3];
                points2[0] = (coords[0] - points1[2]) * 2 / 3 + points1[2];
                points2[1] = (coords[1] - points1[3]) * 2 / 3 + points1[3];
                points2[2] = coords[0];
                points2[3] = coords[1];
                setPoint(index - 1, points1);
                addPoint(points2, SMOOTH_POINT);
                setSegmentOption(index - 1, LINE_SEGMENT);
                // Point 0 has no incoming handle until the path closes, so its smoothness is
                // judged only in the close case.
                if (index > 1) {
                    boolean smooth = isSmooth(points1[2], points1[3],
                                              points1[0], points1[1],
                                              points1[4], points1[5]);
                    setPointOption(index - 1, smooth ? SMOOTH_POINT : SHARP_POINT);
                }
                index++;
                break;

            case PathIterator.SEG_QUADTO:
                getPoint(index - 1, points1);
                points1[4] = (coords[0] - points1[2]) * 2 / 3 + points1[2];
                points1[5] = (coords[1] - points1[3]) * 2 / 3 + points1[3];
                points2[0] = (coords[0] - coords[2]) * 2 / 3 + coords[2];
                points2[1] = (coords[1] - coords[3]) * 2 / 3 + coords[3];
                points2[2] = coords[2];
                points2[3] = coords[3];
                setPoint(index - 1, points1);
                addPoint(points2, SMOOTH_POINT);
                setSegmentOption(index - 1, CURVE_SEGMENT);
                if (index > 1) {
                    boolean smooth = isSmooth(points1[2], points1[3],
                                              points1[0], points1[1],
                                              points1[4], points1[5]);
                    setPointOption(index - 1, smooth ? SMOOTH_POINT : SHARP_POINT);
                }
                index++;
                break;

            case PathIterator.SEG_CUBICTO:
                getPoint(index - 1, points1);
                points1[4] = coords[0];
                points1[5] = coords[1];
                points2[0] = coords[2];
                points2[1] = coords[3];
                points2[2] = coords[4];
                points2[3] = coords[5];
                setPoint(index - 1, points1);
                addPoint(points2, SMOOTH_POINT);
                setSegmentOption(index - 1, CURVE_SEGMENT);
                if (index > 1) {
                    boolean smooth = isSmooth(points1[2], points1[3],
                                              points1[0], points1[1],
                                              points1[4], points1[5]);
                    setPointOption(index - 1, smooth ? SMOOTH_POINT : SHARP_POINT);
                }
                index++;
                break;
            }
            if (done) {
                break;
            }
            it.next();
        }
        
        normalize();
    }

    private static boolean isSmooth(double x, double y,
                                    double cx1, double cy1,
                                    double cx2, double cy2) {
        double t1 = Math.atan2(cy1 - y, cx1 - x);
        double t2 = Math.atan2(cy2 - y, cx2 - x);
        // Smooth means the two handles point in opposite directions from the anchor, within 1E-4
        // radians.
        return Math.abs(Math.abs(t2 - t1) - Math.PI) < 1E-4;
    }

    @Override
    protected boolean isResizing() {
        if (handle == null) {
            return false;
        } else {
            return handle.isResizing();
        }
    }

    @Override
    public void setSampleShapeBounds(Rectangle2D bounds) {
        super.setSampleShapeBounds(bounds);
        setClosed(true);
        setPoints(BezierCurvesNodeShapeType.SAMPLE_POINTS);
    }
}
