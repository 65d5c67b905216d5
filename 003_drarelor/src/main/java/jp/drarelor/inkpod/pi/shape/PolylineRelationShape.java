/*
 * Models a relation line drawn as a polyline whose bend points are kept in pointList in raw
 * coordinates (the inverse of the group bounds transform), while callers read and write them in
 * transformed coordinates. Setters clone incoming points, apply the inverse group transform, store
 * them, clear the cached transformed array and fire a "pointList" property change carrying a
 * before and after snapshot. getPointList rebuilds that cache lazily under cacheLock, and the
 * shape's own "pointList" events drop the cached line shapes so the next
 * createRawRelationLineShape pass recomputes the path. That pass snaps the ends onto the connected
 * node outlines, stores them as the raw line end points, then pulls the drawn ends back to any
 * arrow heads. beginEditing snapshots the points so that cancelEditing can restore them and
 * endEditing can report a single change.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.handle.PolylineRelationShapeHandle;
import jp.drarelor.inkpod.pi.shape.renderer.PolylineRelationShapeRenderer;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * Relation shape with zero or more intermediate bend points between its start and end points; with
 * none it draws a single straight segment.
 */
public class PolylineRelationShape extends AbstractRelationShape implements IPolylineRelationShape {

    private static final long serialVersionUID = 1L;

    public static PolylineRelationShapeType TYPE = new PolylineRelationShapeType();

    /**
     * Tolerance of 1e-10 that autoReshapePoints uses to treat a length, or a change in the
     * end-to-end vector, as zero.
     */
    private static final double NEAR_ZERO = Math.pow(10, -10);

    /**
     * Bend points in raw coordinates; this list and fixPoint are the only fields here written by
     * default serialization, and the transient caches are rebuilt after reading.
     */
    private List<Point2D> pointList = null;
    /**
     * Read-only view over pointList, handed out by getRawPointList and getTransformablePoints; it
     * must be recreated whenever pointList is replaced, as in clone and readObject.
     */
    private transient List<Point2D> unmodifiablePointList;
    /**
     * Bend points mapped through the group bounds transform; null means stale, and every change to
     * pointList or to the transform resets it.
     */
    private transient Point2D[] pointArray = null;
    /**
     * When true, autoReshapePoints leaves the bend points in place unless the end-to-end vector is
     * unchanged, in which case they are only translated.
     */
    private boolean fixPoint = false;
    /**
     * Transformed snapshot taken by beginEditing and used as the old value of the event that
     * endEditing fires.
     */
    private transient Point2D[] prePointArray = null;
    /**
     * Raw-coordinate copies taken by beginEditing; cancelEditing and endEditing consume them and
     * set this back to null.
     */
    private transient List<Point2D> preDragPointList = null;

    /**
     * Created lazily by getHandle and reset in clones.
     */
    private transient PolylineRelationShapeHandle<PolylineRelationShape> handle = null;
    private transient PolylineRelationShapeRenderer<PolylineRelationShape> renderer = null;

    /**
     * Constructs a new PolylineRelationShape.
     *
     */
    public PolylineRelationShape(PRelationObject object) {
        super(object);

        // The view wraps this list object, so later changes mutate the list in place (clear,
        // addAll) rather than replacing it.
        pointList = new ArrayList<Point2D>();
        unmodifiablePointList = Collections.unmodifiableList(pointList);
        pointArray = null;
    }

    /**
     * Clones this instance.
     */
    @Override
    public Object clone() {
        // super.clone copies fields shallowly, so the copy would share pointList, its view and the
        // cached array with this shape; each is replaced below.
        PolylineRelationShape shape = (PolylineRelationShape) super.clone();
        // The handle and renderer were built around this instance, so the copy creates its own on
        // demand.
        shape.handle = null;
        shape.renderer = null;

        shape.pointList = new ArrayList<Point2D>();
        shape.unmodifiablePointList = Collections.unmodifiableList(shape.pointList);
        shape.pointArray = null;
        // Deep copy, so moving the clone's bend points leaves this shape's points untouched.
        for (Point2D p : pointList) {
            shape.pointList.add((Point2D)p.clone());
        }

        return shape;
    }

    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event) {
        super.shapePropertyChanged(event);

        String name = event.getPropertyName();
        // Changes made through the point setters arrive here via this shape's own property change
        // events and drop both cached line shapes.
        if (name.equals("pointList")) {
            invalidateRelationLineShape();
            invalidateStrokedRelationLineShape();
        }
    }

    private void readObject(ObjectInputStream in)
          throws IOException, ClassNotFoundException {
        // unmodifiablePointList is transient and comes back null, so it is rewrapped around the
        // deserialized list; pointArray is also null and is rebuilt on the first getPointList
        // call.
        in.defaultReadObject();
        unmodifiablePointList = Collections.unmodifiableList(pointList);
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
    public PolylineRelationShapeHandle<PolylineRelationShape> getHandle(boolean create) {
        // Returns null when no handle exists yet and create is false.
        if (handle == null && create) {
            handle = new PolylineRelationShapeHandle<PolylineRelationShape>(this);
        }
        return handle;
    }

    @Override
    public PolylineRelationShapeRenderer<PolylineRelationShape> getRenderer(boolean create) {
        if (renderer == null && create) {
            renderer = new PolylineRelationShapeRenderer<PolylineRelationShape>(this);
        }
        return renderer;
    }

    @Override
    public void invalidateRelationLineShape() {
        super.invalidateRelationLineShape();
        // The cached transformed points depend on the same inputs as the line shape, so they are
        // dropped together.
        synchronized (cacheLock) {
            pointArray = null;
        }
    }

    @Override
    public void invalidateTransform() {
        super.invalidateTransform();
        synchronized (cacheLock) {
            // A new transform invalidates the transformed points derived from it.
            pointArray = null;
        }
    }

    @Override
    public void beginEditing() {
        super.beginEditing();

        // Two snapshots are kept: raw copies to restore on cancel, and transformed copies to
        // compare against on end.
        preDragPointList = new ArrayList<Point2D>(pointList.size());
        for (Point2D p : pointList) {
            preDragPointList.add((Point2D)p.clone());
        }

        Point2D[] oldPointList = getPointList();
        prePointArray = new Point2D[oldPointList.length];
        for (int i = 0; i < oldPointList.length; i++) {
            prePointArray[i] = (Point2D)oldPointList[i].clone();
        }
    }

    @Override
    public void cancelEditing() {
        super.cancelEditing();

        // The guard leaves the points unchanged when no beginEditing preceded the cancel; the
        // restore itself fires no "pointList" event.
        if (preDragPointList != null) {
            pointList.clear();
            pointList.addAll(preDragPointList);
            pointArray = null;
            preDragPointList = null;
        }
    }

    @Override
    public void endEditing() {
        super.endEditing();

        // Clearing the cache first makes getPointList below reflect the edited points rather than
        // an array cached before the edit.
        pointArray = null;

        // Only a shape with no parent group reports the change, and only when some transformed
        // point differs; Arrays.equals compares the arrays element by element with Point2D.equals.
        if (getObject().getParent() == null && !Arrays.equals(prePointArray, getPointList())) {
            propertyChangeSupport.firePropertyChange("pointList", prePointArray, getPointList());
        }
        preDragPointList = null;

        // Forces the path to be rebuilt from the final points.
        invalidateRelationLineShape();
    }

    @Override
    public void transformShape(AffineTransform affineTransform) {
        // Bend points are transformed in place before the superclass call handles the rest of the
        // shape.
        for (Point2D p : pointList) {
            TransformUtils.transform(affineTransform, p);
        }
        synchronized (cacheLock) {
            pointArray = null;
        }

        super.transformShape(affineTransform);
    }

    @Override
    protected void setBounds(AffineTransform at) {
        // Bend points move only when the bounds are both movable and resizable; otherwise nothing
        // changes and no event fires.
        if (!isBoundsMovable() || !isBoundsResizable()) {
            return;
        }

        // Cloned snapshot of the transformed points taken before the move, so it stays intact as
        // the event's old value.
        Point2D[] oldPointList = getOldPointList();

        for (Point2D p : pointList) {
            // at is applied directly to the raw points, not to the transformed ones.
            TransformUtils.transform(at, p);
        }
        synchronized (cacheLock) {
            pointArray = null;
        }

        Point2D[] newPointList = getPointList();
        if (!Arrays.equals(oldPointList, newPointList)) {
            propertyChangeSupport.firePropertyChange("pointList", oldPointList, newPointList);
        }
    }

    @Override
    public void setLocation(double x, double y) {
        super.setLocation(x, y);
        // Moving the shape changes where the ends meet the nodes, so the line is recomputed.
        invalidateRelationLineShape();
    }

    @Override
    public void setSampleShapeBounds(Rectangle2D bounds) {
        // Lays out an unrotated horizontal line across the middle of the bounds with no bend
        // points; for bounds at (0,0) sized 100 by 20 it runs from (0,10) to (100,10).
        setRotation(0d);
        setLineStartPoint(new Point2D.Double(bounds.getX(), bounds.getY() + bounds.getHeight() / 2d));
        setLineEndPoint(new Point2D.Double(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() / 2d));
        List<Point2D> pointList = Collections.emptyList();
        setPointList(pointList);
        invalidateRelationLineShape();
    }

    public List<Point2D> getRawPointList() {
        // Raw points as a read-only view that follows later changes to the list.
        return unmodifiablePointList;
    }

    @Override
    protected List<Point2D> getTransformablePoints() {
        return unmodifiablePointList;
    }

    @Override
    public boolean isFixPoint() {
        return fixPoint;
    }

    @Override
    public void setFixPoint(boolean fixPoint) {
        boolean oldValue = this.fixPoint;
        this.fixPoint = fixPoint;
        // firePropertyChange sends no event when the old and new Boolean values are equal.
        propertyChangeSupport.firePropertyChange("fixPoint", oldValue, fixPoint);
    }

    @Override
    public void addPoint(int index, Point2D p) {
        // The snapshot is taken first, because the insertion and the cache reset below change what
        // getPointList returns.
        Point2D[] oldPointList = getOldPointList();
        // p arrives in transformed coordinates; cloning keeps the inverse transform off the
        // caller's object. The index follows List.add, which accepts 0 to size and otherwise
        // throws IndexOutOfBoundsException.
        p = (Point2D)p.clone();
        getGroupBoundsTransform().transformInverse(p);
        pointList.add(index, p);
        synchronized (cacheLock) {
            pointArray = null;
        }
        propertyChangeSupport.firePropertyChange("pointList", oldPointList, getPointList());
    }

    @Override
    public void removePoint(int index) {
        Point2D[] oldPointList = getOldPointList();
        // Valid indices run from 0 to size-1; List.remove throws IndexOutOfBoundsException for any
        // other index, before any event fires.
        pointList.remove(index);
        synchronized (cacheLock) {
            pointArray = null;
        }
        propertyChangeSupport.firePropertyChange("pointList", oldPointList, getPointList());
    }

    @Override
    public void setPoint(int index, Point2D p) {
        Point2D[] oldPointList = getOldPointList();
        p = (Point2D)p.clone();
        getGroupBoundsTransform().transformInverse(p);
        // Replaces the point at index, which must already exist; p is cloned and mapped back to
        // raw coordinates first.
        pointList.set(index, p);
        synchronized (cacheLock) {
            pointArray = null;
        }
        propertyChangeSupport.firePropertyChange("pointList", oldPointList, getPointList());
    }

    public void setRawPointList(List<Point2D> pointList) {
        // ArrayList.equals compares element by element, so an equal list is a no-op; a null
        // argument is not equal and clears all points.
        if (this.pointList.equals(pointList)) {
            return;
        }

        // Points are stored as given, with no inverse group transform, and unlike setPointList no
        // "pointList" event fires.
        this.pointList.clear();
        if (pointList != null) {
            for (Point2D p : pointList) {
                this.pointList.add((Point2D)p.clone());
            }
        }
        synchronized (cacheLock) {
            pointArray = null;
        }
    }

    public void setPointList(List<Point2D> pointList) {
        Point2D[] oldPointList = getOldPointList();

        // A null list clears all bend points; each given point is cloned and mapped back into raw
        // coordinates.
        this.pointList.clear();
        if (pointList != null) {
            for (Point2D p : pointList) {
                p = (Point2D)p.clone();
                getGroupBoundsTransform().transformInverse(p);
                this.pointList.add(p);
            }
        }

        synchronized (cacheLock) {
            pointArray = null;
        }
        propertyChangeSupport.firePropertyChange("pointList", oldPointList, getPointList());
    }

    @Override
    public Point2D[] getPointList() {
        Point2D[] points;
        // The cache is read and written under cacheLock but built outside it, so two threads may
        // both build the array; both build equal points, and the later write wins.
        synchronized (cacheLock) {
            points = pointArray;
        }

        if (points == null) {
            points = new Point2D[pointList.size()];
            int index = 0;
            GroupBoundsTransform tx = getGroupBoundsTransform();
            // Each raw point is cloned before tx.transform, so the stored raw coordinates stay
            // untouched.
            for (Point2D p : pointList) {
                Point2D p2 = (Point2D)p.clone();
                tx.transform(p2);
                points[index++] = p2;
            }

            synchronized (cacheLock) {
                pointArray = points;
            }
        }

        // The cached array itself is returned; getOldPointList makes a copy wherever a snapshot
        // must not share it.
        return points;
    }

    @Override
    public void setPointList(Point2D[] pointList) {
        // Arrays.asList throws NullPointerException for a null array, so unlike the List overload
        // this one does not accept null.
        setPointList(Arrays.asList(pointList));
    }

    private Point2D[] getOldPointList() {
        // Copies the array and every point so the result shares nothing with the cache; it serves
        // as the stable old value for property change events.
        Point2D[] pointList = getPointList();
        Point2D[] newPointList = new Point2D[pointList.length];
        for (int i = 0; i < pointList.length; i++) {
            newPointList[i] = (Point2D)pointList[i].clone();
        }
        return newPointList;
    }

    @Override
    protected Shape createRawRelationLineShape() {
        // Points pass through three spaces: raw, group-transformed (gtx) and rotated (rtx).
        // Connection points are requested in rotated space, so results come back through
        // rtx.transformInverse and then gtx.transformInverse.
        PNodeObject so = getObject().getStartObject();
        PNodeObject eo = getObject().getEndObject();
        boolean lineStartPointConnected = isLineStartPointConnected();
        boolean lineEndPointConnected = isLineEndPointConnected();

        RotationTransform rtx = getRotationTransform();
        GroupBoundsTransform gtx = getGroupBoundsTransform();

        // With no bend points, each end aims at a guide point taken from the opposite end.
        if (pointList.size() == 0) {
            Point2D startPoint;
            Point2D endPoint;

            Point2D startGuidePoint = getStartArrowGuidePoint();
            Point2D endGuidePoint = getEndArrowGuidePoint();
            Point2D guidePoint = null;

            // With both ends connected, each node first gives a point aimed at the opposite guide
            // point, then a point aimed at the other node's first result; the pair with the
            // smallest squared distance wins. With d11=25, d2=9, d3=16 and d4=36, startPoint1 and
            // endPoint2 are chosen.
            if (lineStartPointConnected && lineEndPointConnected) {
                rtx.transform(startGuidePoint);
                Point2D startPoint1 = so.getShape().getConnectionPoint(startGuidePoint, this);
                rtx.transform(endGuidePoint);
                Point2D endPoint1 = eo.getShape().getConnectionPoint(endGuidePoint, this);

                Point2D startPoint2 = so.getShape().getConnectionPoint(endPoint1, this);
                Point2D endPoint2 = eo.getShape().getConnectionPoint(startPoint1, this);

                double d11 = startPoint1.distanceSq(endPoint1);
                double d2 = startPoint1.distanceSq(endPoint2);
                double d3 = startPoint2.distanceSq(endPoint1);
                double d4 = startPoint2.distanceSq(endPoint2);

                double d5 = d11;
                startPoint = startPoint1;
                endPoint = endPoint1;

                if (d2 < d5) {
                    startPoint = startPoint1;
                    endPoint = endPoint2;
                    d5 = d2;
                }

                if (d3 < d5) {
                    startPoint = startPoint2;
                    endPoint = endPoint1;
                    d5 = d3;
                }

                if (d4 < d5) {
                    startPoint = startPoint2;
                    endPoint = endPoint2;
                    d5 = d3;
                }

                rtx.transformInverse(startPoint);
                gtx.transformInverse(startPoint);
                rtx.transformInverse(endPoint);
                gtx.transformInverse(endPoint);

                // Midpoint of the chosen ends in group-transformed space, used to orient the arrow
                // heads.
                guidePoint = new Point2D.Double((startPoint.getX() + endPoint.getX()) / 2d, (startPoint.getY() + endPoint.getY()) / 2d);
                gtx.transform(guidePoint);

            } else {
                // An end that is not connected keeps its stored raw point.
                if (lineStartPointConnected) {
                    rtx.transform(startGuidePoint);
                    startPoint = so.getShape().getConnectionPoint(startGuidePoint, this);
                    rtx.transformInverse(startPoint);
                    gtx.transformInverse(startPoint);
                } else {
                    startPoint = getRawLineStartPoint();
                }

                if (lineEndPointConnected) {
                    rtx.transform(endGuidePoint);
                    endPoint = eo.getShape().getConnectionPoint(endGuidePoint, this);
                    rtx.transformInverse(endPoint);
                    gtx.transformInverse(endPoint);
                } else {
                    endPoint = getRawLineEndPoint();
                }

                guidePoint = new Point2D.Double((startPoint.getX() + endPoint.getX()) / 2d, (startPoint.getY() + endPoint.getY()) / 2d);
                gtx.transform(guidePoint);
            }

            List<Point2D> emptyList = Collections.emptyList();

            // The stored raw end points stay on the node outlines; only the path built below is
            // pulled back to the arrow heads.
            setRawLineStartPoint(new Point2D.Double(startPoint.getX(), startPoint.getY()));
            setRawLineEndPoint(new Point2D.Double(endPoint.getX(), endPoint.getY()));

            // When an arrow is present, the path ends at its inner head point, converted back to
            // raw space, so the line stops where the head begins.
            ArrowShape startArrowShape = getStartArrowShape(guidePoint);
            if (startArrowShape != null) {
                startPoint = startArrowShape.getInnerHeadPoint();
                gtx.transformInverse(startPoint);
            }

            ArrowShape endArrowShape = getEndArrowShape(guidePoint);
            if (endArrowShape != null) {
                endPoint = endArrowShape.getInnerHeadPoint();
                gtx.transformInverse(endPoint);
            }

            return createPath(startPoint, emptyList, endPoint);
        }

        // With bend points, a connected end aims at its neighbouring bend point: the first one for
        // the start, the last one for the end.
        Point2D startPoint;
        if (lineStartPointConnected) {
            Point2D p = (Point2D)pointList.get(0).clone();
            gtx.transform(p);
            rtx.transform(p);
            startPoint = so.getShape().getConnectionPoint(p, this);
            rtx.transformInverse(startPoint);
            gtx.transformInverse(startPoint);
        } else {
            startPoint = getRawLineStartPoint();
        }

        Point2D endPoint;
        if (lineEndPointConnected) {
            Point2D p = (Point2D)pointList.get(pointList.size()-1).clone();
            gtx.transform(p);
            rtx.transform(p);
            endPoint = eo.getShape().getConnectionPoint(p, this);
            rtx.transformInverse(endPoint);
            gtx.transformInverse(endPoint);
        } else {
            endPoint = getRawLineEndPoint();
        }

        setRawLineStartPoint(new Point2D.Double(startPoint.getX(), startPoint.getY()));
        setRawLineEndPoint(new Point2D.Double(endPoint.getX(), endPoint.getY()));

        ArrowShape startArrowShape = getStartArrowShape();
        if (startArrowShape != null) {
            startPoint = startArrowShape.getInnerHeadPoint();
            gtx.transformInverse(startPoint);
        }

        ArrowShape endArrowShape = getEndArrowShape();
        if (endArrowShape != null) {
            endPoint = endArrowShape.getInnerHeadPoint();
            gtx.transformInverse(endPoint);
        }

        // Bend points go into the path as stored, in raw coordinates, matching the raw end points.
        return createPath(startPoint, pointList, endPoint);

    }

    @Override
    public Point2D getStartArrowGuidePoint() {
        GroupBoundsTransform gtx = getGroupBoundsTransform();
        RotationTransform rtx = getRotationTransform();
        Point2D guidePoint = null;

        if (pointList.isEmpty()) {
            PNodeObject eo = getObject().getEndObject();
            if (isLineEndPointConnected()) {
                PObjectShape endShape = eo.getShape();
                guidePoint = endShape.getCenterPoint();
                endShape.getRotationTransform().transform(guidePoint);
                // The center is rotated by the end node's own rotation, then by the inverse of
                // this shape's rotation.
                rtx.transformInverse(guidePoint);
            } else {
                guidePoint = getRawLineEndPoint();
                gtx.transform(guidePoint);
            }
        } else {
            guidePoint = (Point2D)pointList.get(0).clone();
            gtx.transform(guidePoint);
        }

        return guidePoint;
    }

    @Override
    public Point2D getEndArrowGuidePoint() {
        GroupBoundsTransform gtx = getGroupBoundsTransform();
        RotationTransform rtx = getRotationTransform();
        Point2D guidePoint = null;

        if (pointList.isEmpty()) {
            PNodeObject so = getObject().getStartObject();
            if (isLineStartPointConnected()) {
                guidePoint = so.getShape().getCenterPoint();
                so.getShape().getRotationTransform().transform(guidePoint);
                rtx.transformInverse(guidePoint);
            } else {
                guidePoint = getRawLineStartPoint();
                gtx.transform(guidePoint);
            }
        } else {
            guidePoint = (Point2D)pointList.get(pointList.size()-1).clone();
            gtx.transform(guidePoint);
        }

        return guidePoint;
    }

    protected Path2D createPath(Point2D startPoint, List<Point2D> pointList, Point2D endPoint) {
        // Path2D.Float stores its coordinates as floats; with an empty list the path is a single
        // segment from start to end.
        Path2D.Float path = new Path2D.Float();
        path.moveTo(startPoint.getX(), startPoint.getY());

        for (Point2D p : pointList) {
            path.lineTo(p.getX(), p.getY());
        }

        path.lineTo(endPoint.getX(), endPoint.getY());

        return path;
    }

    /**
     * 自動リサイズ時の処理.
     */
    @Override
    protected void autoReshape(Point2D oldStartPoint, Point2D oldEndPoint, Point2D startPoint, Point2D endPoint) {
        // The snapshot below is taken after super.autoReshape and before the bend points move, so
        // the event covers only this method's changes.
        super.autoReshape(oldStartPoint, oldEndPoint, startPoint, endPoint);

        Point2D[] oldPointList = getOldPointList();

        // Bend points follow only on a shape with no parent group, and only when an end point has
        // actually moved.
        if (getObject().getParent() == null && (!oldStartPoint.equals(startPoint) || !oldEndPoint.equals(endPoint))) {
            autoReshapePoints(oldStartPoint, oldEndPoint, startPoint, endPoint);
        }

        Point2D[] newPointList = getPointList();
        if (!Arrays.equals(oldPointList, newPointList)) { // 配列なのでequals()で比較しないと判定が正しくできない
            propertyChangeSupport.firePropertyChange("pointList", oldPointList, newPointList);
        }
    }

    /**
     * 中間点を自動リシェイプする.
     */
    private void autoReshapePoints(Point2D oldStartPoint, Point2D oldEndPoint, Point2D startPoint, Point2D endPoint) {
        // Moves the bend points so they keep their place relative to the line when its ends move:
        // each is carried from the old start to the new start, with the change in angle and length
        // unless fixPoint holds.
        GroupBoundsTransform gtx = getGroupBoundsTransform();
        AffineTransform orat = getAutoReshapePrevRotationTransform();

        Point2D center = new Point2D.Double(
                (startPoint.getX() + endPoint.getX()) / 2d,
                (startPoint.getY() + endPoint.getY()) / 2d);

            // nrat is the rotation about the midpoint of the new ends, mirrored when flipped, and
            // is prefixed by the parent's concatenated rotation when the shape sits in a group.
            AffineTransform nrat;
            if (isFlip()) {
                nrat = AffineTransform.getTranslateInstance(center.getX(), center.getY());
                nrat.rotate(Math.toRadians(getRotation()));
                nrat.scale(-1, 1);
                nrat.translate(-center.getX(), -center.getY());
            } else {
                nrat = AffineTransform.getRotateInstance(Math.toRadians(getRotation()), center.getX(), center.getY());
            }

            PGroupObject parent = getObject().getParent();
            if (parent != null) {
                AffineTransform at = new AffineTransform(parent.getShape().getRotationTransform().getConcatenatedTransform());
                at.concatenate(nrat);
                nrat = at;
            }

            AffineTransform inrat;
            try {
                // A non-invertible transform is rethrown as an unchecked exception.
                inrat = nrat.createInverse();
            } catch (NoninvertibleTransformException ex) {
                throw new RuntimeException(ex);
            }

            // Old and new start points, each with its start-to-end vector.
            double sx0 = oldStartPoint.getX();
            double sy0 = oldStartPoint.getY();
            double dx0 = oldEndPoint.getX() - sx0;
            double dy0 = oldEndPoint.getY() - sy0;

            double sx1 = startPoint.getX();
            double sy1 = startPoint.getY();
            double dx1 = endPoint.getX() - sx1;
            double dy1 = endPoint.getY() - sy1;

            // The points are re-expressed from the previous rotation into the new one only when
            // the rotation value has not changed.
            if (getAutoReshapePrevRotation() == getRotation()) {
                for (Point2D p : pointList) {
                    gtx.transform(p, p);  // p is now group boundary coordinates.
                    orat.transform(p, p); // p is now unrotated (angle=0) coordinates.
                    inrat.transform(p, p); // p is now page coordinates.
                    gtx.transformInverse(p);  // p is now group spacified coordinates.
                }
            }

            // Runs when the bend points are free, or when they are fixed but the end-to-end vector
            // is unchanged within NEAR_ZERO; in that case a fixed shape's points are only
            // translated as the whole line shifts.
            if (!isFixPoint() || Math.abs(dx0 - dx1) < NEAR_ZERO && Math.abs(dy0 - dy1) < NEAR_ZERO) {

                if (isFlip()) {
                    // The start points are cloned so that the caller's points are not changed;
                    // when flipped, each is brought into its mirrored frame first.
                    oldStartPoint = (Point2D)oldStartPoint.clone();
                    startPoint = (Point2D)startPoint.clone();
                    orat.transform(oldStartPoint, oldStartPoint);
                    nrat.transform(startPoint, startPoint);
                }

                // Applied right to left to each point: nrat, move the old start to the origin,
                // rotate and scale (free points only), move to the new start, then inrat.
                AffineTransform at = new AffineTransform();
                at.concatenate(inrat);
                at.translate(startPoint.getX(), startPoint.getY());

                if (!isFixPoint()) {
                    // deltaTheta is the turn of the end-to-end vector and dr is its length ratio,
                    // with dr set to 1 for a near-zero old length to avoid dividing by zero. With
                    // every transform identity, old ends (0,0)-(10,0) and new ends (0,0)-(0,20)
                    // give deltaTheta π/2 and dr 2, so a bend point at (5,0) scales to (10,0) and
                    // turns to (0,10).
                    double theta0 = Math.atan2(dy0, dx0);
                    double theta1 = Math.atan2(dy1, dx1);
                    double deltaTheta = theta1 - theta0;
                    // A mirror reverses the sense of rotation, so the angle change is negated
                    // under flip.
                    if (isFlip()) { deltaTheta = -deltaTheta; }

                    double diagonal0 = Math.sqrt(dx0 * dx0 + dy0 * dy0);
                    double diagonal1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
                    double dr = diagonal0 < NEAR_ZERO ? 1 : diagonal1 / diagonal0;

                    at.rotate(deltaTheta);
                    at.scale(dr, dr);
                }

                at.translate(-oldStartPoint.getX(), -oldStartPoint.getY());
                at.concatenate(nrat);

                for (Point2D p : pointList) {
                    at.transform(p, p);
                }
            }

        // The points were changed directly rather than through the setters, so the cache is
        // cleared and the line rebuilt here; autoReshape fires the event.
        pointArray = null;
        invalidateRelationLineShape();
    }

    @Override
    public void updateRotationTransform() {
        // Connection points are computed in rotated space, so a new rotation transform calls for a
        // new line.
        super.updateRotationTransform();
        invalidateRelationLineShape();
    }

}
