/*
 * Treats a set of map objects as one shape whose geometry comes from its children. reshapeGroup
 * unions the children's rectangles into cached fields and maps the transformable union through a
 * group bounds transform that scales and translates it toward transformedBounds when that is set;
 * rotation and flip act about the centre of the raw union. Non-temporary groups change position
 * and size by replacing transformedBounds through setTransformedBounds, while temporary groups
 * move their children directly. Editing calls cascade to the children: readyEditing takes
 * snapshots, cancelEditing restores them and endEditing reports them as property changes. Custom
 * serialization writes the group transform and rotation centre after the default fields, and
 * readObject rebuilds the transient state.
 */
package jp.drarelor.inkpod.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.shape.GroupBoundsTransform;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.PGroupShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.RotationTransformUtils;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.impl.GroupBoundsTransformImpl;
import jp.drarelor.inkpod.pi.shape.impl.RotationTransformImpl;
import jp.drarelor.inkpod.renderer.GroupObjectRenderer;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.util.TransformUtils;

public class GroupShape extends AbstractObjectShape<GroupObject>
                            implements PublicInterfaceHost<PGroupShape> {

    private static final long serialVersionUID = 1L;
    /**
     * Union of the children's plain bounds as last computed by reshapeGroup. Like the other cached
     * rectangles it is transient and is recreated empty in clone and readObject.
     */
    private transient Rectangle2D bounds = new Rectangle2D.Double();
    /**
     * Union of the children's transformable bounds relative to this group, before the group
     * transform; its centre becomes the rotation centre.
     */
    private transient Rectangle2D rawGroupRect = new Rectangle2D.Double();
    /**
     * rawGroupRect mapped through groupBoundsTransform; the edge getters and setters work on this
     * rectangle.
     */
    private transient Rectangle2D groupRect = new Rectangle2D.Double();
    /**
     * Union of only those children accepted by isAvaliableMovableBounds; setLocationWithDrag
     * measures its move from here.
     */
    private transient Rectangle2D movableBounds = new Rectangle2D.Double();
    private transient Rectangle2D renderingBounds = new Rectangle2D.Double();
    /**
     * Explicit unrotated size and position of the group, serialized with rotation and flip. Null
     * means no explicit size, so the children's own union defines the group.
     */
    private Rectangle2D transformedBounds = null;
    /**
     * Angle in degrees; it is converted with toRadians or PI / 180 wherever a rotation is built.
     */
    private double rotation = 0d;
    private boolean flip = false;

    /**
     * Set by setObsoleteTransformedBounds and read by getObsoleteTransformableBounds.
     */
    private transient Rectangle2D obsoleteTransformedBounds = null;
    private transient AffineTransform obsoleteRotationTransform = null;
    /**
     * Snapshots taken by readyEditing, restored by cancelEditing and compared by endEditing.
     */
    private transient Rectangle2D oldTransformedBounds = null;
    private transient double oldRotation;
    /**
     * Snapshots taken by readyAutoReshape for autoReshape to locate the old top-left corner.
     */
    private transient Rectangle2D autoReshapeOldRect;
    private transient AffineTransform autoReshapeOldRotationTx;
    /**
     * Set by every setTransformedBounds call and cleared by readyAutoReshape, so autoReshape can
     * tell whether an explicit resize happened in between.
     */
    private transient boolean resizing = false;
    private transient GroupBoundsTransformImpl groupBoundsTransform =
                                        new GroupBoundsTransformImpl(this);
    private transient RotationTransformImpl rotationTransform;
    private transient Handle handle = null;
    private transient PublicGroupShape publicInterface =
                                        new PublicGroupShape(this);

    /**
     * Tolerance of 1e-10 used by autoReshape to ignore floating-point drift in width and height.
     */
    private static final double NEAR_ZERO = Math.pow(10, -10);

    /**
     * transformedBoundsがobsoleteな場合の値。
     *
     */
    public static final int OBSOLETE_TRANSFORM_TYPE = 0;

    /**
     * transformedBoundsがnewの場合の値。
     *
     */
    public static final int NEW_TRANSFORM_TYPE = 1;

    /**
     * Field initializers have run by the time this body executes, so publicInterface already
     * exists and the rotation transform can be bound to it; clone and readObject repeat the same
     * wiring for their own instances.
     */
    public GroupShape(GroupObject object) {
        super(object);
        rotationTransform = new RotationTransformImpl(getPublicInterface());
    }

    /**
     * 所属する{@code GroupObject}の公開インタフェースを返す。
     *
     * @return {@code PGroupObject}
     */
    public PGroupObject getObject() {
        return getMapObject().getPublicInterface();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PGroupShape getPublicInterface() {
        return publicInterface;
    }

    @Override
    public Object clone() {
        // super.clone copies fields shallowly, so each cached rectangle is replaced with a fresh
        // one; otherwise the clone and the original would write into the same objects during
        // reshapeGroup.
        GroupShape newShape = (GroupShape) super.clone();
        newShape.bounds = new Rectangle2D.Double();
        newShape.rawGroupRect = new Rectangle2D.Double();
        newShape.groupRect = new Rectangle2D.Double();
        newShape.movableBounds = new Rectangle2D.Double();
        newShape.renderingBounds = new Rectangle2D.Double();
        // Reset so getHandle lazily builds a handle bound to the clone's own public interface.
        newShape.handle = null;
        if (transformedBounds != null) {
            // Deep copy, so later changes to either shape's transformedBounds stay separate.
            newShape.transformedBounds = (Rectangle2D) transformedBounds.clone();
        } else {
            newShape.transformedBounds = null;
        }
        // The transform helpers and the public interface hold a reference to their owner, so they
        // are rebuilt around newShape; the rotation transform needs the new public interface,
        // hence this order.
        newShape.groupBoundsTransform = new GroupBoundsTransformImpl(newShape);
        newShape.publicInterface = new PublicGroupShape(newShape);
        newShape.rotationTransform = new RotationTransformImpl(newShape.publicInterface);
        // Carries the original's rotation centre over into the clone's fresh rotation transform.
        newShape.getRotationTransform().updateTransform(getRotationCenterPoint());
        // groupBoundsTransform is null after postDeserialzied until the next invalidateTransform,
        // hence the guard.
        if (groupBoundsTransform != null) {
            newShape.groupBoundsTransform.setTransform(groupBoundsTransform.getTransform());
        }
        // Clears the clone's group transform again and invalidates its children, so
        // getGroupBoundsTransform rebuilds the transform from the copied transformedBounds when it
        // is next asked.
        newShape.invalidateTransform();
        return newShape;
    }

    /**
     * The default fields carry transformedBounds, rotation and flip. The group transform and
     * rotation centre live in transient helpers, so they are appended as two extra objects that
     * readObject must read back in this same order. getGroupBoundsTransform first brings the
     * transform in line with transformedBounds.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(getGroupBoundsTransform().getTransform());
        Point2D center = getRotationTransform().getRotationCenterPoint();
        out.writeObject(center);
    }

    /**
     * Field initializers do not run on deserialization and defaultReadObject skips transient
     * fields, so every cached rectangle and helper is recreated before the two trailing objects
     * are read.
     */
    private void readObject(ObjectInputStream in)
                    throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        this.bounds = new Rectangle2D.Double();
        this.rawGroupRect = new Rectangle2D.Double();
        this.groupRect = new Rectangle2D.Double();
        this.movableBounds = new Rectangle2D.Double();
        this.renderingBounds = new Rectangle2D.Double();
        this.groupBoundsTransform = new GroupBoundsTransformImpl(this);
        this.publicInterface = new PublicGroupShape(this);
        this.rotationTransform = new RotationTransformImpl(publicInterface);

        // The transform may be null, for a group with no explicit transformedBounds; it is passed
        // to setTransform as read.
        AffineTransform gat = (AffineTransform) in.readObject();
        groupBoundsTransform.setTransform(gat);
        Point2D center = (Point2D) in.readObject();
        // A null centre leaves the freshly built rotation transform untouched.
        if (center != null) {
            rotationTransform.updateTransform(center);
        }
    }

    @Override
    public void postDeserialzied() {
        super.invalidateTransform();
        groupBoundsTransform = null;
        rotationTransform.invalidateTransform();
    }

    @Override
    protected ObjectRenderer createObjectRenderer() {
        return new GroupObjectRenderer(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectShapeType<GroupObject> getObjectShapeType() {
        return GroupShapeType.getInstance();
    }

    @Override
    public Handle getHandle() {
        // Built lazily on first request and kept for the life of this shape.
        if (handle == null) {
            handle = new GroupShapeHandle(publicInterface);
        }
        return handle;
    }

    public PGroupShape getParentShape() {
        return getObject().getParent().getShape();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void shapeWillBeChanged(ObjectShape shape) {
    }

    @Override
    public boolean readyEditing() {
        // Children are readied only when the base class accepts, and their own return values do
        // not affect the result.
        boolean ready = super.readyEditing();
        if (ready) {
            for (MapObject object : getMapObject().getObjectList()) {
                object.getShape().readyEditing();
            }
            // Cloned so that later changes to transformedBounds cannot reach the snapshot.
            oldTransformedBounds = (transformedBounds != null) ?
                        (Rectangle2D) transformedBounds.clone() : null;
            oldRotation = rotation;
        }
        return ready;
    }

    @Override
    public Set<ObjectShape<? extends MapObject>> getEditingDependShapes() {
        return getEditingDependShapes(new HashSet<ObjectShape<? extends MapObject>>());
    }

    @Override
    public Set<ObjectShape<? extends MapObject>> getEditingDependShapes(final Set<ObjectShape<? extends MapObject>> shapes) {
        for (final MapObject<?> object: getMapObject().getObjectList()) {
            shapes.add(object.getShape());
        }
        return shapes;
    }

    @Override
    public Set<ObjectShape<? extends MapObject>> getLocationDependShapes() {
        return getLocationDependShapes(new HashSet<ObjectShape<? extends MapObject>>());
    }

    /**
     * Same as getEditingDependShapes: each direct child's shape is added to the given set, which
     * is returned.
     */
    @Override
    public Set<ObjectShape<? extends MapObject>> getLocationDependShapes(
            final Set<ObjectShape<? extends MapObject>> shapes) {
        for (final MapObject<?> object: getMapObject().getObjectList()) {
            shapes.add(object.getShape());
        }
        return shapes;
    }

    @Override
    public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes) {
        for (final MapObject<?> object: getMapObject().getObjectList()) {
            PObjectShape shape = object.getPublicInterface().getShape();
            if (shape instanceof IObjectShape) {
                ((IObjectShape) shape).getDependentShapes(shapes);
            }
        }
        if (shapes.isEmpty()) {
            return null;
        }
        return shapes;
    }

    @Override
    public Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> shapes) {
        for (final MapObject<?> object: getMapObject().getObjectList()) {
            PObjectShape shape = object.getPublicInterface().getShape();
            if (shape instanceof IObjectShape) {
                ((IObjectShape) shape).getImpliedlyEditedShapes(shapes);
            }
        }
        if (shapes.isEmpty()) {
            return null;
        }
        return shapes;
    }

    @Override
    public boolean beginEditing() {
        // Children begin editing only when the base class accepts.
        boolean begin = super.beginEditing();
        if (begin) {
            for (MapObject object : getMapObject().getObjectList()) {
                object.getShape().beginEditing();
            }
        }
        return begin;
    }

    @Override
    public boolean cancelEditing() {
        // Restores the snapshots from readyEditing. invalidateTransform then clears the group
        // transform so it is rebuilt from the restored transformedBounds, and reshapeGroup
        // refreshes the cached rectangles.
        boolean cancel = super.cancelEditing();
        if (cancel) {
            transformedBounds = oldTransformedBounds;
            for (MapObject object : getMapObject().getObjectList()) {
                object.getShape().cancelEditing();
            }
            rotation = oldRotation;
            invalidateTransform();
            reshapeGroup();
        }
        return cancel;
    }

    @Override
    public boolean endEditing() {
        boolean end = super.endEditing();
        if (end) {
            // Every child's endEditing and both property changes share one editor transaction,
            // which the finally block closes even if a child throws.
            EditorTransaction tx = EditorTransaction.begin(this);
            boolean temporary = getMapObject().isTemporary();
            try {
                for (MapObject object : getMapObject().getObjectList()) {
                    object.getShape().endEditing();

                    // 非事前作成の場合、子要素のTransformをinvalidateする
                    if (!temporary) {
                        object.getShape().invalidateTransform();
                    }
                }
                // Fires only on a real change: null to a rectangle, or a rectangle to a different
                // one or to null. Two nulls fire nothing.
                if (oldTransformedBounds == null && transformedBounds != null
                     || (oldTransformedBounds != null &&
                            !oldTransformedBounds.equals(transformedBounds))) {

                    // Listeners get a copy, not the live field.
                    Rectangle2D newValue = (Rectangle2D)
                        ((transformedBounds != null) ? transformedBounds.clone() : null);
                    firePropertyChange("transformedBounds",
                            oldTransformedBounds, newValue);
                }
                // Unlike transformedBounds, rotation is passed without a change check of its own.
                firePropertyChange("rotation", oldRotation, rotation);
            } finally {
                tx.endEdit();
            }
        }
        return end;
    }

    @Override
    public Point2D getLocation() {
        // The location is the top-left of getBounds, which reshapes the group first, so it
        // reflects the children's current positions.
        return getLocation(new Point2D.Double());
    }

    @Override
    public Point2D getLocation(Point2D location) {
        Rectangle2D bounds = getBounds();
        location.setLocation(bounds.getX(), bounds.getY());
        return location;
    }

    @Override
    public void setLocation(long x, long y) {
        setLocation((double) x, (double) y);
    }

    @Override
    public void setLocation(Point2D point) {
        // The long cast truncates toward zero before the double overload runs, so 12.7 becomes
        // 12.0 and -3.4 becomes -3.0.
        setLocation((long) point.getX(), (long) point.getY());
    }

    @Override
    public void setLocation(double x, double y) {
        // Plain moves measure the delta from getBounds. Only temporary groups use that base
        // rectangle.
        setLocation(x, y, getBounds());
    }

    /**
     * Drag moves measure the delta from getMovableBounds instead, so children left out of the
     * movable union do not shift the reference corner.
     */
    public void setLocationWithDrag(double x, double y) {
        setLocation(x, y, getMovableBounds());
    }

    private void setLocation(double x, double y, Rectangle2D baseBounds) {
        // A non-temporary group moves by replacing transformedBounds rather than by moving its
        // children.
        if (!getMapObject().isTemporary()) {
            RotationTransform rtx = getRotationTransform();
            Rectangle2D bounds = getBounds();
            Rectangle2D rect = (Rectangle2D) getGroupRect().clone();
            double rotation = rtx.getConcatenatedRotation();
            // With no effective rotation the unrotated rectangle takes the new origin and keeps
            // groupRect's size; groupRect (10, 10, 80, 40) moved to (50, 0) becomes (50, 0, 80,
            // 40).
            if (rotation == 0d) {
                setTransformedBounds(new Rectangle2D.Double(x, y, rect.getWidth(), rect.getHeight()));
                return;
            }
            // When rotated, (x, y) addresses the outer bounds, so a rectangle of the current
            // bounds size is placed there and RotationTransformUtils.setInscribedBounds derives
            // the unrotated group rectangle from it.
            bounds = new Rectangle2D.Double(x, y, bounds.getWidth(), bounds.getHeight());
            setTransformedBounds(RotationTransformUtils.setInscribedBounds(rect, rtx, bounds));
            return;
        }

        // A temporary group has no transform of its own. It moves every child by the same delta
        // inside one transaction, then reshapes to pick up their new positions.
        MapModel model = getModel();
        EditorTransaction tx = EditorTransaction.begin(model);
        try {
            // Example: a base x of 100 and a target x of 130 give dx 30, so each child shifts 30
            // to the right.
            double dx = x - baseBounds.getX();
            double dy = y - baseBounds.getY();
            // shapeList fixes the iteration order, shapeSet limits moves to this group's own
            // children, and locatedShapes records the shapes already moved.
            Set<ObjectShape<?>> locatedShapes = new HashSet<ObjectShape<?>>();
            List<ObjectShape<? extends MapObject>> shapeList =
                            new ArrayList<ObjectShape<? extends MapObject>>();
            Set<ObjectShape<? extends MapObject>> shapeSet =
                            new HashSet<ObjectShape<? extends MapObject>>();
            for (final MapObject<?> object : getMapObject().getObjectList()) {
                ObjectShape<? extends MapObject> shape = object.getShape();
                shapeList.add(shape);
                shapeSet.add(shape);
            }
            setLocationDelta(locatedShapes, dx, dy, shapeList, shapeSet);
            reshapeGroup();
        } finally {
            tx.endEdit();
        }
    }

    /**
     * Moves shapes depth first: before a shape moves, the shapes it depends on for its location
     * are moved by the recursive call, so dependents are placed after what they depend on. Shapes
     * already in locatedShapes are skipped, so a shape reached through several dependencies moves
     * once. Shapes outside groupShapes are never moved, which also stops the recursion at the
     * group's boundary.
     */
    private void setLocationDelta(Set<ObjectShape<?>> locatedShapes,
            double dx, double dy,
            Collection<ObjectShape<? extends MapObject>> shapes,
            Collection<ObjectShape<? extends MapObject>> groupShapes) {
        Point2D.Double p = new Point2D.Double();
        for (ObjectShape<?> shape : shapes) {
            if (locatedShapes.contains(shape) || !groupShapes.contains(shape)) {
                continue;
            }
            setLocationDelta(locatedShapes, dx, dy, shape.getLocationDependShapes(), groupShapes);
            // A nested group moves through its group location, the groupRect origin, which ends in
            // setTransformedBounds; any other shape uses its own setLocation.
            if (shape instanceof GroupShape) {
                ((GroupShape) shape).getGroupLocation(p);
                p.x += dx;
                p.y += dy;
                ((GroupShape) shape).setGroupLocation(p);
            } else {
                shape.getLocation(p);
                p.x += dx;
                p.y += dy;
                shape.setLocation(p);
            }
            locatedShapes.add(shape);
        }
    }

    public Point2D getGroupLocation() {
        return getGroupLocation(new Point2D.Double());
    }

    /**
     * Reads groupRect as last computed, without reshaping.
     */
    public Point2D getGroupLocation(Point2D point) {
        Rectangle2D rect = getGroupRect();
        point.setLocation(rect.getX(), rect.getY());
        return point;
    }

    public void setGroupLocation(Point2D point) {
        // Works on a copy of groupRect and keeps its size, so the cached field changes only
        // through setTransformedBounds.
        Rectangle2D rect = (Rectangle2D) getGroupRect().clone();
        rect.setRect(point.getX(), point.getY(), rect.getWidth(), rect.getHeight());
        setTransformedBounds(rect);
    }

    @Override
    public boolean isBoundsMovable() {
        Iterable<MapObject> objectListIterable;
        // A temporary group checks only its direct children; otherwise the child list is walked
        // through ObjectListFlattener.
        if (getMapObject().isTemporary()) {
            objectListIterable = getMapObject().getObjectList();
        } else {
            objectListIterable =
                new ObjectListFlattener(getMapObject().getObjectList());
        }
        for (final MapObject<?> object : objectListIterable) {
            ObjectShape<?> shape = object.getShape();
            if (object instanceof RelationObject) {
                RelationObject relationObject = (RelationObject) object;
                NodeObject startObject = relationObject.getStartObject();
                NodeObject endObject = relationObject.getEndObject();
                // A free relation blocks the move only if it cannot move itself.
                if (startObject == null && endObject == null) {
                    if (!shape.isBoundsMovable()) {
                        return false;
                    }
                } else if (startObject != null && endObject != null) {
                    boolean startChild = isChildObject(startObject);
                    boolean endChild = isChildObject(endObject);
                    if (startChild != endChild) {
                        return false;
                    }
                }
            } else if (!shape.isBoundsMovable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks up the parent chain, so an object inside a nested subgroup of this group counts as a
     * child. An object with no parent, or with no ancestor equal to this group, does not.
     */
    private boolean isChildObject (MapObject object) {
        GroupObject thisObject = getMapObject();
        while (object.getParent() != null) {
            if (object.getParent() == thisObject) {
                return true;
            }
            object = object.getParent();
        }
        return false;
    }

    @Override
    public boolean isBoundsResizable() {
        // Only direct children are checked. Relations attached at one or both ends are skipped, so
        // only free relations and other objects can block resizing.
        for (final MapObject<?> object : getMapObject().getObjectList()) {
            ObjectShape<?> shape = object.getShape();
            if (!isConnectedObject(object) &&
                    !shape.isBoundsResizable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isHorizontalResizable() {
        // Same rule as isBoundsResizable for the horizontal axis. createGroupBoundsTransform
        // scales width only when this is true.
        for (final MapObject<?> object : getMapObject().getObjectList()) {
            ObjectShape<?> shape = object.getShape();
            if (!isConnectedObject(object) &&
                    !shape.isHorizontalResizable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isVerticalResizable() {
        // Same rule for the vertical axis; createGroupBoundsTransform scales height only when this
        // is true.
        for (final MapObject<?> object : getMapObject().getObjectList()) {
            ObjectShape<?> shape = object.getShape();
            if (!isConnectedObject(object) &&
                    !shape.isVerticalResizable()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isConnectedObject (MapObject object) {
        // True for a relation with at least one end attached; every other object gives false.
        if (object instanceof RelationObject) {
            RelationObject relationObject = (RelationObject) object;
            NodeObject startObject = relationObject.getStartObject();
            NodeObject endObject = relationObject.getEndObject();
            if (startObject != null || endObject != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * グループのサイズ情報を再作成する。
     *
     */
    public void reshapeGroup() {
        List<? extends MapObject> objectList = getMapObject().getObjectList();
        // With no children every cached rectangle keeps its previous value, and the rotation
        // centre is not moved.
        if (objectList.size() == 0) {
            return;
        }

        // Each minimum starts at Double.MAX_VALUE and each maximum at -Double.MAX_VALUE, so the
        // first child sets them. Four unions are built in one pass: plain, transformable,
        // rendering and movable.
        Point2D.Double min = new Point2D.Double(Double.MAX_VALUE,
                Double.MAX_VALUE);
        Point2D.Double max = new Point2D.Double(-Double.MAX_VALUE,
                -Double.MAX_VALUE);
        Point2D.Double tmin = new Point2D.Double(Double.MAX_VALUE,
                Double.MAX_VALUE);
        Point2D.Double tmax = new Point2D.Double(-Double.MAX_VALUE,
                -Double.MAX_VALUE);
        Point2D.Double movableMin = new Point2D.Double(Double.MAX_VALUE,
                Double.MAX_VALUE);
        Point2D.Double movableMax = new Point2D.Double(-Double.MAX_VALUE,
                -Double.MAX_VALUE);
        Point2D.Double renderingMin = new Point2D.Double(Double.MAX_VALUE,
                Double.MAX_VALUE);
        Point2D.Double renderingMax = new Point2D.Double(-Double.MAX_VALUE,
                -Double.MAX_VALUE);

        // 同じオブジェクトを使い回しする。
        Rectangle2D.Double bounds = new Rectangle2D.Double();
        Rectangle2D.Double tbounds = new Rectangle2D.Double();
        Rectangle2D.Double renderingBounds = new Rectangle2D.Double();

        PGroupObject group = getObject();
        Set<ObjectShape<? extends MapObject>> dependsShapes =
                                new HashSet<ObjectShape<? extends MapObject>>();
        // 依存関係順にソートしたオブジェクトリストのコピーを参照する。
        List<? extends MapObject> sortedObjectList =
                    new ArrayList<MapObject>(objectList);
        // The comparator puts a shape before the shapes whose location depends on it.
        Collections.sort(sortedObjectList, dependencyComparator);
        for (final MapObject object : sortedObjectList) {
            ObjectShape<?> shape = object.getShape();
            // A nested group is reshaped first so the bounds read below are current; this makes
            // reshapeGroup recurse through the whole subtree.
            if (shape instanceof GroupShape) {
                ((GroupShape) shape).reshapeGroup();
            } else {
                shape.getLocationDependShapes(dependsShapes);
            }
            shape.getBounds(bounds);
            // Transformable bounds are asked for relative to this group.
            shape.getTransformableBounds(tbounds, group);
            shape.getRenderingBounds2D(renderingBounds);

            min.x = Math.min(bounds.x, min.x);
            min.y = Math.min(bounds.y, min.y);
            max.x = Math.max(bounds.x + bounds.width, max.x);
            max.y = Math.max(bounds.y + bounds.height, max.y);

            tmin.x = Math.min(tbounds.x, tmin.x);
            tmin.y = Math.min(tbounds.y, tmin.y);
            tmax.x = Math.max(tbounds.x + tbounds.width, tmax.x);
            tmax.y = Math.max(tbounds.y + tbounds.height, tmax.y);

            renderingMin.x = Math.min(renderingBounds.x, renderingMin.x);
            renderingMin.y = Math.min(renderingBounds.y, renderingMin.y);
            renderingMax.x = Math.max(renderingBounds.x + renderingBounds.width, renderingMax.x);
            renderingMax.y = Math.max(renderingBounds.y + renderingBounds.height, renderingMax.y);

            // Only children accepted by isAvaliableMovableBounds enter the movable union. If none
            // qualifies, movableBounds gets Double.MAX_VALUE as its origin and negative infinity
            // as its width and height.
            if (isAvaliableMovableBounds(object)) {
                movableMin.x = Math.min(bounds.x, movableMin.x);
                movableMin.y = Math.min(bounds.y, movableMin.y);
                movableMax.x = Math.max(bounds.x + bounds.width, movableMax.x);
                movableMax.y = Math.max(bounds.y + bounds.height, movableMax.y);
            }
        }

        this.bounds.setRect(min.x, min.y,
                                max.x - min.x, max.y - min.y);
        this.renderingBounds.setRect(renderingMin.x, renderingMin.y,
                                renderingMax.x - renderingMin.x, renderingMax.y - renderingMin.y);
        this.movableBounds.setRect(movableMin.x, movableMin.y,
                                movableMax.x - movableMin.x, movableMax.y - movableMin.y);
        this.rawGroupRect.setRect(tmin.x, tmin.y,
                                tmax.x - tmin.x, tmax.y - tmin.y);
        // groupRect starts as a copy of rawGroupRect and is then mapped in place by
        // groupBoundsTransform.
        this.groupRect.setRect(rawGroupRect);
        this.groupBoundsTransform.transform(this.groupRect);


        // The rotation centre is the centre of the raw union, before the group transform; raw (10,
        // 20, 100, 50) rotates about (60, 45).
        Point2D center = new Point2D.Double(
                                rawGroupRect.getCenterX(), rawGroupRect.getCenterY());
        RotationTransform rtx = getRotationTransform();
        rtx.updateTransform(center);
        rotationTransform.invalidateTransform();
        groupBoundsTransform.invalidateTransform();

        // Only a non-temporary group invalidates its children's transforms here.
        if (!getMapObject().isTemporary()) {
            for (final MapObject<?> object : getMapObject().getObjectList()) {
                ObjectShape<?> shape = object.getShape();
                shape.invalidateTransform();
            }
        }
    }

    /**
     * 自由に移動可能なshapeかどうかを判定する。
     *
     * @param object 判断対象となる{@code MapObject}
     * @return 可能な場合は{@code true}
     */
    private boolean isAvaliableMovableBounds(MapObject<?> object) {
        // Stricter than isBoundsMovable. A relation counts only when it is free and movable
        // itself, or when both its ends lie inside this group at any depth. A relation attached at
        // one end, or with an end outside, is left out. Every non-relation object counts.
        ObjectShape<?> shape = object.getShape();
        if (object instanceof RelationObject) {
            RelationObject relationObject = (RelationObject) object;
            NodeObject startObject = relationObject.getStartObject();
            NodeObject endObject = relationObject.getEndObject();
            if (startObject == null && endObject == null) {
                if (!shape.isBoundsMovable()) {
                    return false;
                }
            } else if (startObject != null && endObject != null) {
                boolean startChild = isChildObject(startObject);
                boolean endChild = isChildObject(endObject);
                if (!(startChild && endChild)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void applyRenderingAutoReshape() {
    }

    @Override
    public void readyAutoReshape() {
        // Cleared here so that autoReshape can tell whether setTransformedBounds ran after this
        // call.
        resizing = false;
        // The raw union mapped into the parent's coordinates by the concatenated group transform,
        // kept for comparing sizes later.
        autoReshapeOldRect = (Rectangle2D) getRawGroupRect().clone();
        AffineTransform gat = groupBoundsTransform.getConcatenatedTransform(getObject().getParent());
        TransformUtils.transformRect(gat, autoReshapeOldRect);
        // A copy of the concatenated rotation at this moment, later used to find where the old
        // corner appeared.
        autoReshapeOldRotationTx = (AffineTransform) getRotationTransform().getConcatenatedTransform(getObject().getParent()).clone();
    }

    @Override
    public void autoReshape() {
        reshapeGroup();
        Rectangle2D rect = (Rectangle2D) getRawGroupRect().clone();
        AffineTransform gat = groupBoundsTransform.getConcatenatedTransform(getObject().getParent());
        TransformUtils.transformRect(gat, rect);


        Rectangle2D oldrect = autoReshapeOldRect;
        // Corrects only a rotated group whose width or height changed by more than NEAR_ZERO and
        // that was not explicitly resized since readyAutoReshape.
        if (!resizing && getRotation() != 0d && (Math.abs(rect.getWidth() - oldrect.getWidth()) > NEAR_ZERO ||
                Math.abs(rect.getHeight() - oldrect.getHeight()) > NEAR_ZERO)) {

            // Maps the old top-left through the old rotation and unrotates it about the new
            // centre, giving the unrotated origin that keeps that corner where it appeared.
            // Because setTransformedBounds sets resizing, later autoReshape calls skip this branch
            // until the next readyAutoReshape.
            Point2D p = newInversionRotationPoint(autoReshapeOldRotationTx,
                    oldrect.getX(), oldrect.getY(),
                    rect.getCenterX(), rect.getCenterY());
            Rectangle2D newrect = (Rectangle2D) rect.clone();
            newrect.setRect(p.getX(), p.getY(), rect.getWidth(), rect.getHeight());
            setTransformedBounds(newrect);
        }
    }

    @Override
    public void updateShape() {
        // Updates every direct child; nested groups pass it on through their own updateShape.
        for (MapObject object : getMapObject().getObjectList()) {
            object.getShape().updateShape();
        }
    }

    @Override
    public Rectangle2D getTransformableBounds(final PGroupObject group) {
        return getTransformableBounds(new Rectangle2D.Double(), group);
    }

    @Override
    public Rectangle2D getTransformableBounds(Rectangle2D bounds, final PGroupObject group) {
        // An explicit transformedBounds takes precedence; otherwise the union of the children's
        // transformable bounds is used.
        if (transformedBounds != null) {
            bounds.setRect(transformedBounds);
        } else {
            getChildrenTransformableBounds(bounds);
        }
        // When rotated, TransformUtils.getTransformableBounds turns the rectangle into its result
        // using the rotation transform's angle, writing into the same rectangle.
        if (getRotation() != 0d) {
            TransformUtils.getTransformableBounds(bounds, bounds, getRotationTransform().getRotation());
        }
        return bounds;
    }

    @Override
    public Rectangle2D getObsoleteTransformableBounds(final PGroupObject group) {
        return getObsoleteTransformableBounds(new Rectangle2D.Double(), group);
    }

    @Override
    public Rectangle2D getObsoleteTransformableBounds(Rectangle2D bounds, final PGroupObject group) {
        // The obsolete rectangle is used only while transformedBounds is also set; otherwise the
        // union of the children's obsolete bounds is used.
        if (transformedBounds != null && obsoleteTransformedBounds != null) {
            bounds.setRect(obsoleteTransformedBounds);
        } else {
            getObsoleteChildrenTransformableBounds(bounds);
        }
        // obsoleteRotationTransform is set by setObsoleteTransformedBounds and cleared when that
        // method receives null.
        if (obsoleteRotationTransform != null) {
            TransformUtils.transformBounds(obsoleteRotationTransform, bounds);
        }
        return bounds;
    }

    protected Rectangle2D getChildrenTransformableBounds() {
        return getChildrenTransformableBounds(new Rectangle2D.Double());
    }

    /**
     * Returns null and leaves bounds untouched when there are no children. Children that return
     * null are skipped, and if every child does, the rectangle gets a Double.MAX_VALUE origin and
     * negative infinite size.
     */
    protected Rectangle2D getChildrenTransformableBounds(Rectangle2D bounds) {
        List<? extends MapObject> objectList = getMapObject().getObjectList();
        if (objectList.size() == 0) {
            return null;
        }

        Point2D.Double min = new Point2D.Double(Double.MAX_VALUE,
                Double.MAX_VALUE);
        Point2D.Double max = new Point2D.Double(-Double.MAX_VALUE,
                -Double.MAX_VALUE);

        // 同じオブジェクトを使い回しする。
        Rectangle2D.Double objBounds = new Rectangle2D.Double();
        PGroupObject group = getObject();
        for (final MapObject object : objectList) {
            ObjectShape<?> shape = object.getShape();
            if (shape.getTransformableBounds(objBounds, group) != null) {
                min.x = Math.min(objBounds.x, min.x);
                min.y = Math.min(objBounds.y, min.y);
                max.x = Math.max(objBounds.x + objBounds.width, max.x);
                max.y = Math.max(objBounds.y + objBounds.height, max.y);
            }
        }
        bounds.setRect(min.x, min.y, max.x - min.x, max.y - min.y);
        return bounds;
    }

    protected Rectangle2D getObsoleteChildrenTransformableBounds() {
        return getObsoleteChildrenTransformableBounds(new Rectangle2D.Double());
    }

    /**
     * Same union as getChildrenTransformableBounds, built from each child's obsolete transformable
     * bounds.
     */
    protected Rectangle2D getObsoleteChildrenTransformableBounds(Rectangle2D bounds) {
        List<? extends MapObject> objectList = getMapObject().getObjectList();
        if (objectList.size() == 0) {
            return null;
        }

        Point2D.Double min = new Point2D.Double(Double.MAX_VALUE,
                Double.MAX_VALUE);
        Point2D.Double max = new Point2D.Double(-Double.MAX_VALUE,
                -Double.MAX_VALUE);

        // 同じオブジェクトを使い回しする。
        Rectangle2D.Double objBounds = new Rectangle2D.Double();
        PGroupObject group = getObject();
        for (final MapObject object : objectList) {
            ObjectShape<?> shape = object.getShape();
            if (shape.getObsoleteTransformableBounds(objBounds, group) != null) {
                min.x = Math.min(objBounds.x, min.x);
                min.y = Math.min(objBounds.y, min.y);
                max.x = Math.max(objBounds.x + objBounds.width, max.x);
                max.y = Math.max(objBounds.y + objBounds.height, max.y);
            }
        }
        bounds.setRect(min.x, min.y, max.x - min.x, max.y - min.y);
        return bounds;
    }

    @Override
    public void invalidateTransform() {
        super.invalidateTransform();
        if (groupBoundsTransform == null) {
            // deserializedされたオブジェクトの場合
            // nullになっているので作成する。
            groupBoundsTransform = new GroupBoundsTransformImpl(this);
        }
        // Clearing the transform makes getGroupBoundsTransform rebuild it from transformedBounds
        // on its next call.
        groupBoundsTransform.setTransform(null);
        groupBoundsTransform.invalidateTransform();
        rotationTransform.invalidateTransform();

        // Cascades to every direct child; a nested group passes it further through its own
        // invalidateTransform.
        for (final MapObject<?> object : getMapObject().getObjectList()) {
            ObjectShape<?> shape = object.getShape();
            shape.invalidateTransform();
        }
    }

    @Override
    public void transformShape(final AffineTransform affineTransform) {
        reshapeGroup();
        Rectangle2D bounds = (Rectangle2D) getGroupRect().clone();
        TransformUtils.transformRect(affineTransform, bounds, getRotation());
        setTransformedBounds(bounds);
    }

    @Override
    public Rectangle2D getBounds(Rectangle2D bounds) {
        reshapeGroup();
        bounds.setRect(this.bounds);
        return bounds;
    }

    /**
     * グループの変換を適用した、子要素を含む矩形。
     *
     * @return {@code Rectangle2D}
     */
    public Rectangle2D getGroupRect() {
        // Returns the live field, not a copy: the edge setters write into it directly, and it
        // holds whatever the last reshapeGroup computed.
        return groupRect;
    }

    /**
     * グループの変換を適用する前の、子要素を含む矩形。
     *
     * @return {@code Rectangle2D}
     */
    public Rectangle2D getRawGroupRect() {
        return rawGroupRect;
    }

    /**
     * 移動可能グループの幅、高さを取得する。
     *
     * @return 移動可能グループの幅、高さ
     */
    public Rectangle2D getMovableBounds() {
        // 事前作成の場合は再作成して最新化する
        if (getMapObject().isTemporary()) {
            reshapeGroup();
        }
        // A non-temporary group returns the rectangle from the last reshapeGroup without
        // recomputing.
        return movableBounds;
    }

    @Override
    public void setBounds(Rectangle2D bounds) {
        // Groups are sized only through setTransformedBounds and the edge setters.
        throw new UnsupportedOperationException();
    }

    public void setTransformedBounds(Rectangle2D bounds2d) {
        // Tells autoReshape that an explicit resize happened.
        resizing = true;
        Rectangle2D.Double bounds = null;
        if (bounds2d != null) {
            bounds = new Rectangle2D.Double(bounds2d.getX(), bounds2d.getY(), bounds2d.getWidth(), bounds2d.getHeight());
        }
        if (bounds != null) {
            // Width and height are clamped to at least 1, so 0.3 becomes 1. A null argument clears
            // the explicit size and lets the children define the group again.
            bounds.width = Math.max(1d, bounds.width);
            bounds.height = Math.max(1d, bounds.height);
        }

        Rectangle2D oldValue = null;
        if (transformedBounds != null) {
            oldValue = (Rectangle2D) transformedBounds.clone();
        }
        if (bounds == null) {
            transformedBounds = null;
        } else {
            transformedBounds = (Rectangle2D) bounds.clone();
        }
        // Clears the group transform, so updateGroupBoundsTransform, which builds a transform only
        // when none exists, derives a fresh one that maps the children's transformable union onto
        // the new rectangle.
        invalidateTransform();
        groupBoundsTransform.setTransform(null);
        updateGroupBoundsTransform(bounds);

        // The second invalidateTransform clears the group transform once more and invalidates the
        // children. reshapeGroup then refreshes the cached rectangles, and getGroupBoundsTransform
        // rebuilds the transform from transformedBounds when next asked.
        invalidateTransform();
        reshapeGroup();
        // During an edit the change is reported once by endEditing instead.
        if (!isEditing()) {
            firePropertyChange("transformedBounds",
                    oldValue,
                    (transformedBounds != null) ? transformedBounds.clone() : null);
        }
    }

    /**
     * 指定したboundsとタイプに従って実際に保持する幅、高さを設定する。
     *
     * @param bounds 幅、高さ
     * @param type タイプ
     */
    public void setTransformedBounds(Rectangle2D bounds, int type) {
        // Any type other than OBSOLETE_TRANSFORM_TYPE, not only NEW_TRANSFORM_TYPE, takes the
        // current path.
        if (type == OBSOLETE_TRANSFORM_TYPE) {
            setObsoleteTransformedBounds(bounds);
        } else {
            setTransformedBounds(bounds);
        }
    }

    public void setObsoleteTransformedBounds(Rectangle2D bounds) {
        // A null argument clears only obsoleteRotationTransform and keeps any earlier
        // obsoleteTransformedBounds.
        if (bounds == null) {
            obsoleteRotationTransform = null;
        } else {
            obsoleteTransformedBounds = (Rectangle2D) bounds.clone();
        }

        Rectangle2D originBounds =
                getChildrenTransformableBounds();
        // With no children nothing more happens.
        if (originBounds != null) {
            Rectangle2D obsoleteOriginBounds = getObsoleteChildrenTransformableBounds();
            AffineTransform gat;
            if (bounds == null) {
                gat = new AffineTransform();
            } else {
                // gat maps the union of the children's obsolete bounds onto the given rectangle.
                // Applied to their current union, it gives the new unrotated rectangle.
                gat = createGroupBoundsTransform(bounds, obsoleteOriginBounds);
            }

            Rectangle2D.Double newBounds = new Rectangle2D.Double();
            TransformUtils.transformRect(gat, originBounds, newBounds);
            // The old rotation centre is the current centre or, when none is set, the centre of
            // the obsolete union; both centres are then moved through gat.
            Point2D obsoleteCenter = getRotationTransform().getRotationCenterPoint();
            if (obsoleteCenter == null) {
                obsoleteCenter = new Point2D.Double(obsoleteOriginBounds.getCenterX(), obsoleteOriginBounds.getCenterY());
            }
            TransformUtils.transform(gat, obsoleteCenter);

            Point2D center = new Point2D.Double(originBounds.getCenterX(), originBounds.getCenterY());
            TransformUtils.transform(gat, center);

            // orat rotates about the old centre and is kept for getObsoleteTransformableBounds.
            // The new centre is rotated by it, and irat undoes the rotation about that moved
            // centre.
            AffineTransform orat =
                AffineTransform.getRotateInstance(Math.toRadians(getRotation()),
                        obsoleteCenter.getX(), obsoleteCenter.getY());
            obsoleteRotationTransform = orat;

            TransformUtils.transform(orat, center);
            AffineTransform irat =
                AffineTransform.getRotateInstance(-Math.toRadians(getRotation()),
                        center.getX(), center.getY());

            // Rotating the top-left about the old centre and back about the new centre shifts the
            // origin, so the rectangle rotated about its new centre lands where it was under the
            // old centre.
            Point2D.Double leftTop = new Point2D.Double(newBounds.x, newBounds.y);
            TransformUtils.transform(orat, leftTop);
            TransformUtils.transform(irat, leftTop);
            newBounds.x = leftTop.x;
            newBounds.y = leftTop.y;

            // The new centre is stored in untransformed coordinates, so it is mapped back through
            // the inverse of gat. gat cannot be inverted when a scale factor is zero, for example
            // when the given width is 0 and horizontal resizing is allowed, and that surfaces as a
            // RuntimeException.
            AffineTransform igat;
            try {
                igat = gat.createInverse();
            } catch (NoninvertibleTransformException e) {
                throw new RuntimeException(e);
            }
            TransformUtils.transform(igat, center);
            setRotationCenterPoint(center);
            // Ends in the normal path, which clamps the size and rebuilds the group transform.
            setTransformedBounds(newBounds);
        }
    }

    public Rectangle2D getTransformedBounds() {
        // Returns a copy, so callers cannot change the field.
        if (transformedBounds == null) {
            return null;
        } else {
            return (Rectangle2D) transformedBounds.clone();
        }
    }

    protected void updateGroupBoundsTransform(Rectangle2D bounds) {
        updateGroupBoundsTransform(bounds, false);
    }

    protected void updateGroupBoundsTransform(Rectangle2D bounds, boolean obsolete) {
        if (groupBoundsTransform == null) {
            // deserializedされたオブジェクトの場合
            // nullになっているので作成する。
            groupBoundsTransform = new GroupBoundsTransformImpl(this);
        }

        AffineTransform oldTransform = groupBoundsTransform.getTransform();
        // Acts only when exactly one of the two is set: a rectangle with no transform builds one,
        // and a transform with no rectangle is cleared. When both are set the existing transform
        // is kept, so a caller that changes transformedBounds must first clear the transform, as
        // invalidateTransform does.
        if (bounds == null && oldTransform == null) {
            return;
        } else if (bounds != null && oldTransform != null) {
            return;
        }

        AffineTransform affineTransform = null;
        if (bounds != null) {
            Rectangle2D originBounds;
            if (obsolete) {
                originBounds =
                    getObsoleteChildrenTransformableBounds();
            } else {
                originBounds =
                    getChildrenTransformableBounds();
            }
            // createGroupBoundsTransform returns null when there are no children, which leaves the
            // transform unset.
            affineTransform = createGroupBoundsTransform(bounds, originBounds);
        }
        groupBoundsTransform.setTransform(affineTransform);
        reshapeGroup();
    }

    /**
     * bounds指定されたサイズから生成される、GroupBoundsTransformを新規に生成する。
     *
     * @param bounds 変換後のサイズ
     * @param originBounds 現在のサイズ
     * @return GroupBoundsTransform
     */
    private AffineTransform createGroupBoundsTransform(Rectangle2D bounds, Rectangle2D originBounds) {
        // Returns null when the children's union is null, that is, when there are no children.
        if (originBounds == null) {
            return null;
        }

        AffineTransform affineTransform = new AffineTransform();
        final double x = bounds.getX();
        final double y = bounds.getY();
        final double width = bounds.getWidth();
        final double height = bounds.getHeight();
        // The x and y parts are built independently: each moves the origin edge to zero, scales
        // when the size differs and the axis is resizable, then moves to the target edge. Origin
        // (10, 20, 100, 50) onto (30, 40, 200, 50) with horizontal resizing gives x' = 30 + 2 * (x
        // - 10) and y' = 40 + (y - 20), so 10 maps to 30 and 110 to 230.
        affineTransform.concatenate(AffineTransform.getTranslateInstance(x, 0));
        // When the axis is not resizable, a size change only moves the group on that axis and
        // keeps the original width.
        if (width != originBounds.getWidth() &&
                isHorizontalResizable()) {
            affineTransform.concatenate(AffineTransform.getScaleInstance(width / originBounds.getWidth(), 1d));
        }
        affineTransform.concatenate(AffineTransform.getTranslateInstance(-originBounds.getX(), 0));

        affineTransform.concatenate(AffineTransform.getTranslateInstance(0, y));
        if (height != originBounds.getHeight() &&
                isVerticalResizable()) {
            affineTransform.concatenate(AffineTransform.getScaleInstance(1d, height / originBounds.getHeight()));
        }
        affineTransform.concatenate(AffineTransform.getTranslateInstance(0, -originBounds.getY()));
        return affineTransform;
    }

    public GroupBoundsTransform getGroupBoundsTransform() {
        // Brings the transform in line with transformedBounds before returning it;
        // updateGroupBoundsTransform decides whether it is rebuilt.
        updateGroupBoundsTransform(transformedBounds);
        return groupBoundsTransform;
    }

    @Override
    public RotationTransform getRotationTransform() {
        return rotationTransform;
    }

    public double getX() {
        // Each of these four getters reshapes through getBounds.
        return getBounds().getX();
    }

    public double getY() {
        return getBounds().getY();
    }

    public double getWidth() {
        return getBounds().getWidth();
    }

    public double getHeight() {
        return getBounds().getHeight();
    }

    public double getLeft() {
        // The edge getters read groupRect without reshaping.
        return getGroupRect().getX();
    }

    public double getRight() {
        return getGroupRect().getMaxX();
    }

    public double getTop() {
        return getGroupRect().getY();
    }

    public double getBottom() {
        return getGroupRect().getMaxY();
    }

    public void setLeft(double left) {
        // rect is the live groupRect, so it is updated in place here.
        Rectangle2D rect = getGroupRect();
        double right = rect.getX() + rect.getWidth();
        double width = right - left;
        rect.setRect(left, rect.getY(), width, rect.getHeight());
        // The top-right corner stays fixed. It is mapped into rotated space and unrotated about
        // the centre of the new horizontal span, so the right edge stays where it appeared.
        Point2D p = newInversionRotationPoint(rect.getX() + rect.getWidth(),
                rect.getY(), left + (width / 2d), rect.getCenterY());
        // The new origin is that corner minus the width. If the left edge is dragged past the
        // right one, say right 100 and left 130, width is -30, so x lands 30 to the right of the
        // corner and the width is then made positive.
        double x = p.getX() - width;
        if (width < 0d) {
            width = -width;
        }
        setTransformedBounds(new Rectangle2D.Double(x, p.getY(), width, rect.getHeight()));
    }

    public void setLeftTop(double x, double y) {
        // Two separate updates: setTop reads groupRect as setLeft left it, and each fires its own
        // transformedBounds change when not editing.
        setLeft(x);
        setTop(y);
    }

    public void setLeftBottom(double x, double y) {
        setLeft(x);
        setBottom(y);
    }

    public void setRight(double right) {
        Rectangle2D rect = getGroupRect();
        double width = right - rect.getX();
        rect.setRect(rect.getX(), rect.getY(), width, rect.getHeight());
        // The top-left corner stays fixed. A negative width, such as left 50 and right 20 giving
        // -30, moves the origin 30 to the left of the corner and makes the width positive.
        Point2D p = newInversionRotationPoint(rect.getX(),
                rect.getY(), rect.getCenterX(), rect.getCenterY());
        double x;
        if (width < 0d) {
            x = p.getX() + width;
            width = -width;
        } else {
            x = p.getX();
        }
        setTransformedBounds(new Rectangle2D.Double(x, p.getY(), width, rect.getHeight()));
    }

    public void setTop(double top) {
        Rectangle2D rect = getGroupRect();
        double bottom = rect.getY() + rect.getHeight();
        double height = bottom - top;
        rect.setRect(rect.getX(), top, rect.getWidth(), height);
        // The bottom-left corner stays fixed, since rect.getY() is already the new top and adding
        // height reaches the bottom; the origin is that corner minus the height.
        Point2D p = newInversionRotationPoint(rect.getX(),
                rect.getY() + height, rect.getCenterX(), rect.getCenterY());
        double y = p.getY() - height;
        if (height < 0d) {
            height = -height;
        }
        setTransformedBounds(new Rectangle2D.Double(p.getX(), y, rect.getWidth(), height));
    }

    public void setRightTop(double x, double y) {
        setRight(x);
        setTop(y);
    }

    public void setBottom(double bottom) {
        Rectangle2D rect = getGroupRect();
        double height = bottom - rect.getY();
        rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), height);
        // The top-left corner stays fixed; a negative height moves the origin up by that amount
        // and makes the height positive.
        Point2D p = newInversionRotationPoint(rect.getX(),
                rect.getY(), rect.getCenterX(), rect.getCenterY());
        double y;
        if (height < 0d) {
            y = p.getY() + height;
            height = -height;
        } else {
            y = p.getY();
        }
        setTransformedBounds(new Rectangle2D.Double(p.getX(), y, rect.getWidth(), height));
    }

    public void setRightBottom(double x, double y) {
        setRight(x);
        setBottom(y);
    }

    protected Point2D newInversionRotationPoint(double x, double y, double centerX, double centerY) {
        return newInversionRotationPoint(new Point2D.Double(x, y), new Point2D.Double(centerX, centerY));
    }

    /**
     * Maps p and the centre through the current rotation transform into displayed coordinates,
     * then rotates p back by the group angle about the mapped centre, mirroring first when
     * flipped. The result is where an unrotated corner must sit so that, rotated about the new
     * centre, it appears where p appeared before.
     */
    protected Point2D newInversionRotationPoint(Point2D p, Point2D center) {
        RotationTransform tx = getRotationTransform();
        tx.transform(p, p);
        tx.transform(center);

        // Degrees to radians with the sign reversed: a rotation of 90 gives -PI / 2 here.
        AffineTransform rat =
            AffineTransform.getRotateInstance(
                    (-getRotation() * Math.PI) / 180d, center.getX(), center.getY());
        // A flipped group is mirrored about the centre before the rotation is undone.
        if (isFlip()) {
            // The matrix maps x to 2 * cx - x and leaves y unchanged.
            rat.concatenate(new AffineTransform(-1, 0, 0, 1, 2 * center.getX(), 0));
        }
        TransformUtils.transform(rat, p);
        // Moves the rotation centre as a side effect, before the edge setters call
        // setTransformedBounds.
        tx.updateTransform(center);
        return p;
    }

    protected Point2D newInversionRotationPoint(AffineTransform oldRotationTx, double x, double y, double centerX, double centerY) {
        return newInversionRotationPoint(oldRotationTx, new Point2D.Double(x, y), new Point2D.Double(centerX, centerY));
    }

    /**
     * Same as the other overload, but it uses the rotation snapshot from readyAutoReshape instead
     * of the current transform, because reshapeGroup has already moved the current centre by the
     * time autoReshape calls this.
     */
    protected Point2D newInversionRotationPoint(AffineTransform oldRotationTx, Point2D p, Point2D center) {

        TransformUtils.transform(oldRotationTx, p);
        TransformUtils.transform(oldRotationTx, center);

        AffineTransform rat =
            AffineTransform.getRotateInstance(
                    (-getRotation() * Math.PI) / 180d, center.getX(), center.getY());
        // A flipped group is mirrored about the centre before the rotation is undone.
        if (isFlip()) {
            rat.concatenate(new AffineTransform(-1, 0, 0, 1, 2 * center.getX(), 0));
        }
        TransformUtils.transform(rat, p);

        RotationTransform tx = getRotationTransform();
        tx.updateTransform(center);
        return p;
    }

    @Override
    public MapRectangle getRenderingBounds(MapRectangle bounds) {
        // Both rendering getters return the rectangle from the last reshapeGroup without
        // recomputing it.
        bounds.setBounds(renderingBounds);
        return bounds;
    }

    @Override
    public Rectangle2D getRenderingBounds2D(Rectangle2D bounds) {
        bounds.setRect(renderingBounds);
        return bounds;
    }

    @Override
    public void setSampleShapeBounds(MapRectangle bounds) {
    }

    @Override
    public boolean contains(double x, double y, boolean fillArea) {
        // Walks getGroupList from last to first and stops at the first child containing the point;
        // empty space between children never counts.
        List<MapObject> objectList = getMapObject().getGroupList();
        for (int i = objectList.size() - 1; i >= 0; i--) {
            MapObject object = objectList.get(i);
            if (object.getShape().contains(x, y, fillArea)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Point2D getCenterPoint(Point2D point) {
        // Centre of the unrotated groupRect as last computed.
        Rectangle2D bounds = getGroupRect();
        point.setLocation(bounds.getCenterX(), bounds.getCenterY());
        return point;
    }

    @Override
    public Point2D getConnectionPoint(Point2D point) {
        // Groups expose no connection point, so both overloads return null.
        return null;
    }

    @Override
    public Point2D getConnectionPoint(Point2D connecterPoint, Point2D point) {
        return null;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public void setRotation(double rotation) {
        // Temporary groups cannot be rotated.
        if (getMapObject().isTemporary()) {
            throw new IllegalStateException();
        }
        double oldValue = this.rotation;
        this.rotation = rotation;
        // Invalidate and reshape so the rotation transform and cached rectangles follow the new
        // angle.
        invalidateTransform();
        reshapeGroup();

        // During an edit endEditing reports the rotation instead.
        if (!isEditing()) {
            firePropertyChange("rotation",
                    oldValue, rotation);
        }
    }

    @Override
    public double getRotation() {
        return rotation;
    }

    @Override
    public void setFlip(boolean flip) {
        boolean oldValue = this.flip;
        this.flip = flip;
        // Unlike setRotation, flipping is allowed on temporary groups too.
        invalidateTransform();
        reshapeGroup();
        if (!isEditing()) {
            firePropertyChange("flip", oldValue, flip);
        }
    }

    @Override
    public boolean isFlip() {
        return flip;
    }

    @Override
    public void flipHorizontal() {
        setFlip(!flip);
    }

    @Override
    public void flipVertical() {
        // A vertical flip is a horizontal flip plus a half turn.
        double rotation = this.rotation + 180;
        setFlip(!flip);
        // Keeps the angle at or below 360: 270 becomes 450 and then 90, while 180 becomes exactly
        // 360. Outside an edit, each of the two setters fires its own change.
        setRotation(rotation > 360 ? rotation - 360 : rotation);
    }

    @Override
    public void setRotationCenterPoint(Point2D point) {
        getRotationTransform().updateTransform(point);
    }

    @Override
    public Point2D getRotationCenterPoint() {
        return getRotationTransform().getRotationCenterPoint();
    }

    public Rectangle2D getRawBounds2D() {
        // A copy of the plain union from the last reshapeGroup, without reshaping.
        return (Rectangle2D) bounds.clone();
    }

    /**
     * Puts o1 after o2 when o1's shape depends on o2's for its location, and before it in the
     * reverse case. Unrelated pairs compare equal, and Collections.sort is stable, so they keep
     * their list order.
     */
    private static Comparator<MapObject> dependencyComparator =
        new Comparator<MapObject>() {
        @Override
        public int compare(MapObject o1, MapObject o2) {
            if (o1.getShape().getLocationDependShapes().contains(o2.getShape())) {
                return 1;
            }
            if (o2.getShape().getLocationDependShapes().contains(o1.getShape())) {
                return -1;
            }
            return 0;
        }
    };
}
