/*
 * Keeps the geometry of a group of map objects: it caches the union of the children's bounds,
 * rendering bounds, movable bounds and transformable bounds, and maps the children's transformable
 * area onto a user-set rectangle (transformedBounds) through a group bounds transform, with a
 * rotation and flip on top. Most setters store transformedBounds, rotation or flip, invalidate the
 * group and child transforms, and then call reshapeGroup to rebuild the cached rectangles from the
 * children, so getters that read a cache directly depend on an earlier reshape. Editing runs as
 * ready, begin, then end or cancel, with snapshots taken at ready and restored on cancel.
 * Temporary groups move their children directly instead of storing new bounds.
 */
package jp.drarelor.inkpod.shape;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.editor.EditorTransaction;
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
import jp.drarelor.inkpod.pi.shape.ResizeHelper;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.RotationTransformUtils;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.impl.GroupBoundsTransformImpl;
import jp.drarelor.inkpod.pi.shape.impl.RotationTransformImpl;
import jp.drarelor.inkpod.renderer.GroupObjectRenderer;
import jp.drarelor.inkpod.renderer.ObjectRenderer;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * Shape class for Group.
 *
 */
public class GroupShape extends AbstractObjectShape<GroupObject> implements PublicInterfaceHost<PGroupShape> {

  private static final long serialVersionUID = 1L;
  
  /**
   * Union of the children's getBounds rectangles, rebuilt by reshapeGroup; transient like the
   * other caches below, so clone and readObject replace them with fresh rectangles.
   */
  private transient Rectangle2D bounds              = new Rectangle2D.Float();
  /**
   * Union of the children's transformable bounds before the group bounds transform is applied; its
   * centre becomes the rotation centre in reshapeGroup.
   */
  private transient Rectangle2D rawGroupRect        = new Rectangle2D.Float();
  /**
   * rawGroupRect mapped through the group bounds transform, the frame used for location, centre
   * and the edge setters; setLeft and the other edge setters write into this live object before
   * storing it.
   */
  private transient Rectangle2D   groupRect         = new Rectangle2D.Float();
  /**
   * Union of the bounds of children that isAvaliableMovableBounds accepts; setLocationWithDrag
   * measures its move from this origin.
   */
  private transient Rectangle2D movableBounds       = new Rectangle2D.Float();
  /**
   * Union of the children's rendering bounds; getRenderingBounds returns it without reshaping
   * first.
   */
  private transient Rectangle2D renderingBounds     = new Rectangle2D.Float();
  /**
   * Rectangle the group is stretched to; null means the group follows its children's own
   * transformable bounds. Serialized, unlike the caches.
   */
  private Rectangle2D transformedBounds = null;
  /**
   * Rotation in degrees, converted with Math.toRadians where a rotation is built; serialized
   * together with flip.
   */
  private double rotation = 0.0;
  private boolean flip = false;

  /**
   * State for the OBSOLETE_TRANSFORM_TYPE path: the bounds last given to
   * setObsoleteTransformedBounds and the rotation it built, read only by
   * getObsoleteTransformableBounds.
   */
  private transient Rectangle2D obsoleteTransformedBounds = null;
  private transient AffineTransform obsoleteRotationTransform = null;

  /**
   * Snapshot taken by readyEditingShape; cancelEditingShape restores it and endEditingShape
   * compares against it to fire property changes.
   */
  private transient Rectangle2D oldTransformedBounds;
  private transient double oldRotation;
  private transient boolean oldFlip;

  /**
   * Snapshot taken by readyAutoReshape: the group frame in parent coordinates and a copy of the
   * rotation transform, both read by autoReshape.
   */
  private transient Rectangle2D autoReshapeOldRect;
  private transient AffineTransform autoReshapeOldRotationTx;

  /**
   * Set by every setTransformedBounds call and cleared by readyAutoReshape; while set, autoReshape
   * makes no position correction, so an explicit resize is not overridden.
   */
  private transient boolean resizing = false;

  /**
   * Maps the children's area onto transformedBounds; postDeserialzied sets it to null, and
   * invalidateTransform and updateGroupBoundsTransform re-create it when they find null.
   */
  private transient GroupBoundsTransformImpl groupBoundsTransform = new GroupBoundsTransformImpl(this);
  private transient RotationTransformImpl rotationTransform;

  /**
   * Created on the first getHandle call; clones reset it to null so they build their own.
   */
  private transient Handle                   handle = null;

  private transient PublicGroupShape publicInterface = new PublicGroupShape(this);

  /**
   * Tolerance of 1e-10 used by autoReshape to decide whether width or height really changed.
   */
  private static final double NEAR_ZERO = Math.pow(10.0, -10.0);
  
  /**
   * Type codes for setTransformedBounds(Rectangle2D, int): 0 takes the obsolete path, any other
   * value the normal path.
   */
  public static final int OBSOLETE_TRANSFORM_TYPE = 0;
  public static final int NEW_TRANSFORM_TYPE = 1;
  
  {
    // Field initializers and this block run in source order, so publicInterface is already built
    // when the rotation transform receives it.
    rotationTransform = new RotationTransformImpl(getPublicInterface());
  }

  public GroupShape(GroupObject object) {
    super(object);
  }

  /**
   * Returns the group object's public interface, cast to PGroupObject.
   */
  public PGroupObject getObject() {
    return (PGroupObject)super.getMapObject().getPublicInterface();
  }

  @Override
  public PGroupShape getPublicInterface() {
    return publicInterface;
  }

  @Override
  public Object clone() {
    // super.clone copies fields shallowly, so every cached rectangle, helper and transformedBounds
    // that would be shared or point back to this shape is replaced; the copy is given this shape's
    // rotation centre and group transform, after which invalidateTransform clears the group
    // transform again so it is rebuilt on demand from the copy's own children.
    GroupShape newShape = (GroupShape)super.clone();
    newShape.bounds = new Rectangle2D.Double();
    newShape.rawGroupRect = new Rectangle2D.Double();
    newShape.groupRect = new Rectangle2D.Double();
    newShape.movableBounds = new Rectangle2D.Double();
    newShape.renderingBounds = new Rectangle2D.Double();
    newShape.handle = null;
    if (transformedBounds != null) {
      newShape.transformedBounds = (Rectangle2D)transformedBounds.clone();
    } else {
      newShape.transformedBounds = null;
    }
    newShape.groupBoundsTransform = new GroupBoundsTransformImpl(newShape);
    newShape.publicInterface = new PublicGroupShape(newShape);
    newShape.rotationTransform = new RotationTransformImpl(newShape.publicInterface);
    newShape.getRotationTransform().updateTransform(this.getRotationCenterPoint());
    if (groupBoundsTransform != null) {
      newShape.groupBoundsTransform.setTransform(groupBoundsTransform.getTransform());
    }
    newShape.invalidateTransform();
    return newShape;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // The group transform and rotation centre live in transient helpers, so they are written after
    // the default fields; readObject must read them back in exactly this order.
    out.defaultWriteObject();
    out.writeObject(getGroupBoundsTransform().getTransform());
    Point2D center = (Point2D)getRotationTransform().getRotationCenterPoint();
    out.writeObject(center);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Transient fields are null after default deserialization, so every cache and helper is
    // rebuilt before the two extra objects are read; a null centre leaves the rotation transform
    // as constructed.
    in.defaultReadObject();
    bounds              = new Rectangle2D.Double();
    rawGroupRect        = new Rectangle2D.Double();
    groupRect         = new Rectangle2D.Double();
    movableBounds       = new Rectangle2D.Double();
    renderingBounds     = new Rectangle2D.Double();
    groupBoundsTransform = new GroupBoundsTransformImpl(this);
    publicInterface = new PublicGroupShape(this);
    rotationTransform = new RotationTransformImpl(publicInterface);

    AffineTransform gat = (AffineTransform)in.readObject();
    groupBoundsTransform.setTransform(gat);

    Point2D center = (Point2D)in.readObject();
    if (center != null) {
      rotationTransform.updateTransform(center);
    }
  }
  
  @Override
  public void postDeserialzied() {
    // Drops the group transform object entirely; the next invalidateTransform or
    // updateGroupBoundsTransform re-creates it, and getGroupBoundsTransform rebuilds its transform
    // from transformedBounds.
    super.invalidateTransform();
    groupBoundsTransform = null;
    rotationTransform.invalidateTransform();
  }

  @Override
  protected ObjectRenderer createObjectRenderer() {
    return new GroupObjectRenderer(this);
  }

  @Override
  public ObjectShapeType<GroupObject> getObjectShapeType() {
    return GroupShapeType.getInstance();
  }

  @Override
  public Handle getHandle() {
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
  public void shapeChanged(ObjectShape oldShape) {
  }

  @Override
  public Handle startInitialEditing(Point2D initialPoint, MouseEvent event) {
    return null;
  }

  @Override
  public Handle getInitialEditingHandle() {
    return null;
  }

  @Override
  public boolean readyEditingShape() {
    // Only when the base class agrees to start, every direct child is readied and the group's own
    // transformedBounds (copied), rotation and flip are saved for cancel and end.
    boolean ready = super.readyEditingShape();
    if (ready) {
      for (MapObject object : ((GroupObject)super.getMapObject()).getObjectList()) {
        object.getShape().readyEditingShape();
      }
      oldTransformedBounds = (transformedBounds != null) ? (Rectangle2D)transformedBounds.clone() : null;
      oldRotation = rotation;
      oldFlip = flip;
    }
    return ready;
  }
  
  @Override
  public Set<ObjectShape<? extends MapObject>> getEditingDependShapes() {
    // Direct children only; nested groups are not expanded here, and the same holds for the
    // location-dependent set below.
    return getEditingDependShapes(new HashSet<ObjectShape<? extends MapObject>>());
  }

  @Override
  public Set<ObjectShape<? extends MapObject>> getEditingDependShapes(
          Set<ObjectShape<? extends MapObject>> shapes) {
    for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
      shapes.add(object.getShape());
    }
    return shapes;
  }

  @Override
  public Set<ObjectShape<? extends MapObject>> getLocationDependShapes() {
    return getLocationDependShapes(new HashSet<ObjectShape<? extends MapObject>>());
  }

  @Override
  public Set<ObjectShape<? extends MapObject>> getLocationDependShapes(
          Set<ObjectShape<? extends MapObject>> shapes) {
    for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
      shapes.add(object.getShape());
    }
    return shapes;
  }

  @Override
  public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes) {
    // Collects into the caller's set through each child that implements IObjectShape; returns null
    // when the set is still empty afterwards.
    for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
      PObjectShape shape = object.getPublicInterface().getShape();
      if (shape instanceof IObjectShape) {
        ((IObjectShape)shape).getDependentShapes(shapes);
      }
    }
    if (shapes.isEmpty()) return null;
    return shapes;
  }

  @Override
  public Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> shapes) {
    // Same collection rule as getDependentShapes, null on an empty result.
    for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
      PObjectShape shape = object.getPublicInterface().getShape();
      if (shape instanceof IObjectShape) {
        ((IObjectShape)shape).getImpliedlyEditedShapes(shapes);
      }
    }
    if (shapes.isEmpty()) return null;
    return shapes;
  }

  @Override
  public boolean beginEditingShape() {
    // Children begin editing only if the group itself could.
    boolean begin = super.beginEditingShape();
    if (begin) {
      for (MapObject object : ((GroupObject)super.getMapObject()).getObjectList()) {
        object.getShape().beginEditingShape();
      }
    }
    return begin;
  }

  @Override
  public boolean cancelEditingShape() {
    boolean cancel = super.cancelEditingShape();
    if (cancel) {
      // Restores the saved snapshot around cancelling each child, then invalidates and reshapes so
      // the caches match the restored state.
      transformedBounds = oldTransformedBounds;
      for (MapObject object : ((GroupObject)super.getMapObject()).getObjectList()) {
        object.getShape().cancelEditingShape();
      }
      rotation = oldRotation;
      flip = oldFlip;
      invalidateTransform();
      reshapeGroup();
    }
    return cancel;
  }

  @Override
  public boolean endEditingShape() {
    boolean end = super.endEditingShape();
    if (end) {
      // All children end editing and all events fire inside one transaction on this shape; the
      // finally block ends it even if a child or listener throws.
      EditorTransaction tx = EditorTransaction.begin(this);
      boolean temporary = getMapObject().isTemporary();
      try {
        for (MapObject object : ((GroupObject)super.getMapObject()).getObjectList()) {
          object.getShape().endEditingShape();
          // Child transforms are invalidated here only for a non-temporary group.
          if (!temporary) {
            object.getShape().invalidateTransform();
          }
        }
        // Fires only when the bounds changed: null to a value passes the first test, and a value
        // to null passes the second because equals(null) is false; null to null fires nothing.
        if ((oldTransformedBounds == null) && (transformedBounds != null) ||
               (oldTransformedBounds != null) && !oldTransformedBounds.equals(transformedBounds)) {
          // A copy is passed so listeners cannot change the live field; the local name shadows the
          // field.
          Rectangle2D transformedBounds = (Rectangle2D)((this.transformedBounds != null)
                                              ? this.transformedBounds.clone() : null);
          firePropertyChange("transformedBounds", oldTransformedBounds, transformedBounds);
        }
        // rotation and flip are fired here without a change test; the setters skip firing while
        // editing, so this is where an edit's changes are announced.
        firePropertyChange("rotation", oldRotation, rotation);
        firePropertyChange("flip", oldFlip, flip);
      } finally {
        tx.endEdit();
      }
    }
    return end;
  }

  @Override
  public Point2D getLocation() {
    return getLocation(new Point2D.Double());
  }

  @Override
  public Point2D getLocation(Point2D location) {
    // Uses getBounds, which reshapes the group first, so the location is the top-left of the
    // children's current bounds union.
    Rectangle2D bounds = getBounds();
    location.setLocation(bounds.getX(), bounds.getY());
    return location;
  }

  @Override
  public void setLocation(long x, long y) {
    setLocation((double)x, (double)y);
  }

  @Override
  public void setLocation(Point2D point) {
    // The cast to long drops the fractional part, e.g. 10.7 becomes 10, before the value goes back
    // to double.
    setLocation((long)point.getX(), (long)point.getY());
  }

  @Override
  public void setLocation(double x, double y) {
    // Absolute moves measure from the children's bounds union; setLocationWithDrag measures from
    // movableBounds instead.
    setLocation(x, y, getBounds());
  }

  public void setLocationWithDrag(double x, double y) {
    setLocation(x, y, getMovableBounds());
  }

  /**
   * Non-temporary groups move by storing new transformedBounds; temporary groups move each child
   * by the distance from baseBounds' origin, e.g. baseBounds x 100 and a target x of 130 give dx
   * 30.
   */
  private void setLocation(double x, double y, Rectangle2D baseBounds) {
    if (!getMapObject().isTemporary()) {
      RotationTransform rtx = getRotationTransform();
      Rectangle2D bounds = getBounds();
      Rectangle2D rect = (Rectangle2D)getGroupRect().clone();
      double rotation = rtx.getConcatenatedRotation();
      // Without rotation the new frame keeps groupRect's size at the requested origin; with
      // rotation the moved bounds union is turned into a frame by
      // RotationTransformUtils.setInscribedBounds.
      if (rotation == 0.0) {
        setTransformedBounds(new Rectangle2D.Double(x, y, rect.getWidth(), rect.getHeight()));
      } else {
        bounds = new Rectangle2D.Double(x, y, bounds.getWidth(), bounds.getHeight());
        setTransformedBounds(RotationTransformUtils.setInscribedBounds(rect, rtx, bounds));
      }
    } else {
      MapModel model = getModel();
      // The model transaction groups all child moves and the reshape into one edit.
      EditorTransaction tx = EditorTransaction.begin(model);
      try {
        double dx = x - baseBounds.getX();
        double dy = y - baseBounds.getY();
        // shapeList keeps child order for the walk, and shapeSet limits moves to this group's own
        // children.
        Set<ObjectShape<?>> locatedShapes = new HashSet<ObjectShape<?>>();
        List<ObjectShape<? extends MapObject>> shapeList = new ArrayList<ObjectShape<? extends MapObject>>();
        Set<ObjectShape<? extends MapObject>> shapeSet = new HashSet<ObjectShape<? extends MapObject>>();
        for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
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
  }

  /**
   * Same as the private setLocation but with the delta given directly; the non-temporary branch
   * adds it to the origin of the current bounds union.
   */
  public void setLocationRelative(double dx, double dy) {
    if (!getMapObject().isTemporary()) {
      RotationTransform rtx = getRotationTransform();
      Rectangle2D bounds = getBounds();
      Rectangle2D rect = (Rectangle2D)getGroupRect().clone();
      double rotation = rtx.getConcatenatedRotation();
      if (rotation == 0.0) {
        setTransformedBounds(new Rectangle2D.Double(bounds.getX() + dx, bounds.getY() + dy,
                                                    rect.getWidth(), rect.getHeight()));
      } else {
        bounds = new Rectangle2D.Double(bounds.getX() + dx, bounds.getY() + dy,
                                        bounds.getWidth(), bounds.getHeight());
        setTransformedBounds(RotationTransformUtils.setInscribedBounds(rect, rtx, bounds));
      }
    } else {
      MapModel model = getModel();
      EditorTransaction tx = EditorTransaction.begin(model);
      try {
        Set<ObjectShape<?>> locatedShapes = new HashSet<ObjectShape<?>>();
        List<ObjectShape<? extends MapObject>> shapeList = new ArrayList<ObjectShape<? extends MapObject>>();
        Set<ObjectShape<? extends MapObject>> shapeSet = new HashSet<ObjectShape<? extends MapObject>>();
        for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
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
  }

  /**
   * Moves a shape's location dependencies before the shape itself, depth first; a shape already in
   * locatedShapes or outside groupShapes is skipped, so one reached by several paths moves once
   * and nothing outside the group moves.
   */
  private void setLocationDelta(Set<ObjectShape<?>> locatedShapes, double dx, double dy,
                                Collection<ObjectShape<? extends MapObject>> shapes,
                                Collection<ObjectShape<? extends MapObject>> groupShapes) {
    Point2D.Double p = new Point2D.Double();
    for (ObjectShape<?> shape : shapes) {
      if (!locatedShapes.contains(shape) && groupShapes.contains(shape)) {
        setLocationDelta(locatedShapes, dx, dy, shape.getLocationDependShapes(), groupShapes);
        // Nested groups move by their group frame origin, which stores new transformedBounds,
        // instead of by their bounds union origin.
        if (shape instanceof GroupShape) {
          ((GroupShape)shape).getGroupLocation(p);
          p.x += dx;
          p.y += dy;
          ((GroupShape)shape).setGroupLocation(p);
        } else {
          shape.getLocation(p);
          p.x += dx;
          p.y += dy;
          shape.setLocation(p);
        }
        locatedShapes.add(shape);
      }
    }
  }

  public Point2D getGroupLocation() {
    return getGroupLocation(new Point2D.Double());
  }

  public Point2D getGroupLocation(Point2D point) {
    Rectangle2D rect = getGroupRect();
    point.setLocation(rect.getX(), rect.getY());
    return point;
  }

  /**
   * Moves the group frame to point and keeps its size, e.g. a frame (10,20,50,40) moved to (0,0)
   * becomes (0,0,50,40).
   */
  public void setGroupLocation(Point2D point) {
    Rectangle2D rect = (Rectangle2D)getGroupRect().clone();
    rect.setRect(point.getX(), point.getY(), rect.getWidth(), rect.getHeight());
    setTransformedBounds(rect);
  }

  @Override
  public boolean isBoundsMovable() {
    // A temporary group checks only its direct children; otherwise the child list is wrapped in
    // ObjectListFlattener before checking.
    Iterable<MapObject> objectListIterable;
    if (super.getMapObject().isTemporary()) {
      objectListIterable = ((GroupObject)super.getMapObject()).getObjectList();
    } else {
      objectListIterable = new ObjectListFlattener(((GroupObject)super.getMapObject()).getObjectList());
    }
    for (MapObject<?> object : objectListIterable) {
      ObjectShape<?> shape = object.getShape();
      // A relation with neither end connected follows its own movability, one with both ends
      // connected blocks the move when exactly one end lies inside this group, and one with a
      // single connected end never blocks it.
      if (object instanceof RelationObject) {
        RelationObject relationObject = (RelationObject)object;
        NodeObject startObject = (NodeObject)relationObject.getStartObject();
        NodeObject endObject = (NodeObject)relationObject.getEndObject();
        if ((startObject == null) && (endObject == null)) {
          if (!shape.isBoundsMovable()) return false;
        } else if ((startObject != null) && (endObject != null)) {
          boolean startChild = isChildObject(startObject);
          boolean endChild = isChildObject(endObject);
          if (startChild != endChild) return false;
        }
      } else {
        if (!shape.isBoundsMovable()) return false;
      }
    }
    return true;
  }

  /**
   * True when this group is any ancestor of object, not only its direct parent; walks up until an
   * object without a parent.
   */
  private boolean isChildObject(MapObject object) {
    GroupObject thisObject = (GroupObject)super.getMapObject();
    while (object.getParent() != null) {
      if (object.getParent() == thisObject) return true;
      object = object.getParent();
    }
    return false;
  }

  @Override
  public boolean isBoundsResizable() {
    // Relations with at least one connected end are skipped; any other child that cannot be
    // resized makes the whole group unresizable. The two direction checks below follow the same
    // rule.
    for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
      ObjectShape<?> shape = object.getShape();
      if (!isConnectedObject(object) && !shape.isBoundsResizable()) return false;
    }
    return true;
  }

  @Override
  public boolean isHorizontalResizable() {
    for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
      ObjectShape<?> shape = object.getShape();
      if (!isConnectedObject(object) && !shape.isHorizontalResizable()) return false;
    }
    return true;
  }

  @Override
  public boolean isVerticalResizable() {
    for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
      ObjectShape<?> shape = object.getShape();
      if (!isConnectedObject(object) && !shape.isVerticalResizable()) return false;
    }
    return true;
  }

  /**
   * True only for a relation that has a start or an end object.
   */
  private static boolean isConnectedObject(MapObject object) {
    if (object instanceof RelationObject) {
      RelationObject relationObject = (RelationObject)object;
      NodeObject startObject = (NodeObject)relationObject.getStartObject();
      NodeObject endObject = (NodeObject)relationObject.getEndObject();
      if ((startObject != null) || (endObject != null)) return true;
    }
    return false;
  }

  /**
   * Rebuilds bounds, renderingBounds, movableBounds, rawGroupRect and groupRect from the direct
   * children; an empty group returns at once and keeps its old caches.
   */
  public void reshapeGroup() {
    List<? extends MapObject> objectList = ((GroupObject)super.getMapObject()).getObjectList();
    int count = objectList.size();
    if (count == 0) return;
    // Each min starts at the largest double and each max at its negative, so the first child sets
    // both; e.g. children (0,0,10,10) and (20,5,10,10) give min (0,0) and max (30,15), hence
    // bounds (0,0,30,15).
    Point2D.Double min = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
    Point2D.Double max = new Point2D.Double(-Double.MAX_VALUE, -Double.MAX_VALUE);
    Point2D.Double tmin = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
    Point2D.Double tmax = new Point2D.Double(-Double.MAX_VALUE, -Double.MAX_VALUE);
    Point2D.Double movableMin = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
    Point2D.Double movableMax = new Point2D.Double(-Double.MAX_VALUE, -Double.MAX_VALUE);
    Point2D.Double renderingMin = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
    Point2D.Double renderingMax = new Point2D.Double(-Double.MAX_VALUE, -Double.MAX_VALUE);
    Rectangle2D.Float bounds = new Rectangle2D.Float();
    Rectangle2D.Float tbounds = new Rectangle2D.Float();
    Rectangle2D.Float renderingBounds = new Rectangle2D.Float();
    PGroupObject group = getObject();
    List<? extends MapObject> sortedObjectList = new ArrayList<MapObject>(objectList);
    for (MapObject object : sortedObjectList) {
      ObjectShape<?> shape = object.getShape();
      // Nested groups are reshaped first so their cached bounds are current before they are read.
      if (shape instanceof GroupShape) {
        ((GroupShape)shape).reshapeGroup();
      }
      shape.getBounds(bounds);
      min.x = Math.min(bounds.x, min.x);
      min.y = Math.min(bounds.y, min.y);
      max.x = Math.max(bounds.x + bounds.width, max.x);
      max.y = Math.max(bounds.y + bounds.height, max.y);
      // A child whose transformable bounds come back null adds nothing to rawGroupRect.
      if (shape.getTransformableBounds(tbounds, group) != null) {
        tmin.x = Math.min(tbounds.x, tmin.x);
        tmin.y = Math.min(tbounds.y, tmin.y);
        tmax.x = Math.max(tbounds.x + tbounds.width, tmax.x);
        tmax.y = Math.max(tbounds.y + tbounds.height, tmax.y);
      }
      shape.getRenderingBounds(renderingBounds);
      renderingMin.x = Math.min(renderingBounds.x, renderingMin.x);
      renderingMin.y = Math.min(renderingBounds.y, renderingMin.y);
      renderingMax.x = Math.max(renderingBounds.x + renderingBounds.width, renderingMax.x);
      renderingMax.y = Math.max(renderingBounds.y + renderingBounds.height, renderingMax.y);
      // Only children accepted by isAvaliableMovableBounds add to movableBounds, and they
      // contribute their ordinary bounds.
      if (isAvaliableMovableBounds(object)) {
        movableMin.x = Math.min(bounds.x, movableMin.x);
        movableMin.y = Math.min(bounds.y, movableMin.y);
        movableMax.x = Math.max(bounds.x + bounds.width, movableMax.x);
        movableMax.y = Math.max(bounds.y + bounds.height, movableMax.y);
      }
    }
    this.bounds.setRect(min.x, min.y, max.x - min.x, max.y - min.y);
    this.renderingBounds.setRect(renderingMin.x, renderingMin.y, renderingMax.x - renderingMin.x, renderingMax.y - renderingMin.y);
    movableBounds.setRect(movableMin.x, movableMin.y, movableMax.x - movableMin.x, movableMax.y - movableMin.y);
    rawGroupRect.setRect(tmin.x, tmin.y, tmax.x - tmin.x, tmax.y - tmin.y);
    // groupRect starts as the raw union and is mapped into the transformed frame, while the
    // rotation centre is taken from the raw union.
    groupRect.setRect(rawGroupRect);
    groupBoundsTransform.transform(groupRect);
    Point2D center = new Point2D.Double(rawGroupRect.getCenterX(), rawGroupRect.getCenterY());
    RotationTransform rtx = getRotationTransform();
    rtx.updateTransform(center);
    rotationTransform.invalidateTransform();
    groupBoundsTransform.invalidateTransform();
    // Children of a non-temporary group are invalidated so their transforms are rebuilt against
    // the new group state.
    if (!super.getMapObject().isTemporary()) {
      for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
        ObjectShape<?> shape = object.getShape();
        shape.invalidateTransform();
      }
    }
  }
  
  /**
   * Non-relations always count; free relations count when movable; relations with both ends count
   * only when both ends are inside this group; relations with one end never count.
   */
  private boolean isAvaliableMovableBounds(MapObject<?> object) {
    ObjectShape<?> shape = object.getShape();
    if (object instanceof RelationObject) {
      RelationObject relationObject = (RelationObject)object;
      NodeObject startObject = (NodeObject)relationObject.getStartObject();
      NodeObject endObject = (NodeObject)relationObject.getEndObject();
      if ((startObject == null) && (endObject == null)) {
        if (!shape.isBoundsMovable()) return false;
      } else if ((startObject != null) && (endObject != null)) {
        boolean startChild = isChildObject(startObject);
        boolean endChild = isChildObject(endObject);
        if (!startChild || !endChild) return false;
      } else return false;
    }
    return true;
  }

  @Override
  public void applyRenderingAutoReshape() {
  }

  @Override
  public void readyAutoReshape() {
    // Clears the resizing flag and records the group frame mapped by the group transform
    // concatenated relative to the parent, plus a copy of the rotation transform, as the baseline
    // that autoReshape reads; it has to run before autoReshape.
    resizing = false;
    autoReshapeOldRect = (Rectangle2D)getRawGroupRect().clone();
    AffineTransform gat = getGroupBoundsTransform().getConcatenatedTransform(getObject().getParent());
    TransformUtils.transformRect(gat, autoReshapeOldRect);

    AffineTransform rat = (AffineTransform)getRotationTransform().getConcatenatedTransform(getObject().getParent());
    autoReshapeOldRotationTx = (AffineTransform)((rat != null) ? rat.clone() : null);
  }

  @Override
  public void autoReshape() {
    autoReshape(false);
  }

  @Override
  public void autoReshape(boolean fromPropertyEditor) {
    // Reshapes, then maps the raw frame the same way readyAutoReshape did so the two rectangles
    // can be compared.
    reshapeGroup();
    Rectangle2D rect = (Rectangle2D)getRawGroupRect().clone();
    AffineTransform gat = getGroupBoundsTransform().getConcatenatedTransform(getObject().getParent());
    TransformUtils.transformRect(gat, rect);

    Rectangle2D oldrect = autoReshapeOldRect;

    // Corrects the position only when no setTransformedBounds ran since readyAutoReshape, the
    // group is rotated, and width or height changed by more than NEAR_ZERO; ResizeHelper finds the
    // new origin from the old rotation, the old origin and the new centre, and the new size is
    // kept.
    if (!resizing) {
      if ((getRotation() != 0.0) && ((Math.abs(rect.getWidth() - oldrect.getWidth()) > NEAR_ZERO) ||
          (Math.abs(rect.getHeight() - oldrect.getHeight()) > NEAR_ZERO))) {

        Point2D p = newInversionRotationPoint(autoReshapeOldRotationTx,
           oldrect.getX(), oldrect.getY(), rect.getCenterX(), rect.getCenterY());

        Rectangle2D newrect = (Rectangle2D)rect.clone();
        newrect.setRect(p.getX(), p.getY(), rect.getWidth(), rect.getHeight());
        setTransformedBounds(newrect);
      }
    }
  }

  @Override
  public void updateShape() {
    // Delegates to each direct child; the group's own caches are not touched here.
    for (MapObject object : ((GroupObject)super.getMapObject()).getObjectList()) {
      object.getShape().updateShape();
    }
  }

  @Override
  public Rectangle2D getTransformableBounds(PGroupObject group) {
    return getTransformableBounds(new Rectangle2D.Double(), group);
  }

  @Override
  public Rectangle2D getTransformableBounds(Rectangle2D bounds, PGroupObject group) {
    // Prefers the stored transformedBounds, otherwise the children's union; a nonzero rotation
    // then lets TransformUtils adjust the rectangle in place.
    if (transformedBounds != null) {
      bounds.setRect(transformedBounds);
    } else {
      getChildrenTransformableBounds(bounds);
    }
    if (getRotation() != 0.0) {
      TransformUtils.getTransformableBounds(bounds, bounds, getRotationTransform().getRotation());
    }
    return bounds;
  }

  @Override
  public Rectangle2D getObsoleteTransformableBounds(PGroupObject group) {
    return getObsoleteTransformableBounds(new Rectangle2D.Double(), group);
  }

  @Override
  public Rectangle2D getObsoleteTransformableBounds(Rectangle2D bounds, PGroupObject group) {
    // Uses the obsolete bounds only when both obsoleteTransformedBounds and transformedBounds are
    // set, and applies the stored obsolete rotation when present.
    if ((transformedBounds != null) && (obsoleteTransformedBounds != null)) {
      bounds.setRect(obsoleteTransformedBounds);
    } else {
      getObsoleteChildrenTransformableBounds(bounds);
    }
    if (obsoleteRotationTransform != null) {
      TransformUtils.transformBounds(obsoleteRotationTransform, bounds);
    }
    return bounds;
  }

  protected Rectangle2D getChildrenTransformableBounds() {
    return getChildrenTransformableBounds(new Rectangle2D.Double());
  }

  /**
   * Returns null for an empty group and leaves bounds untouched; otherwise fills it with the union
   * of the children's transformable bounds relative to this group, skipping children that return
   * null.
   */
  protected Rectangle2D getChildrenTransformableBounds(Rectangle2D bounds) {
    List<? extends MapObject> objectList = ((GroupObject)super.getMapObject()).getObjectList();
    int count = objectList.size();
    if (count == 0) return null;
    Point2D.Double min = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
    Point2D.Double max = new Point2D.Double(-Double.MAX_VALUE, -Double.MAX_VALUE);
    Rectangle2D.Double objBounds = new Rectangle2D.Double();
    PGroupObject group = getObject();
    for (MapObject object : objectList) {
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
   * Same union as getChildrenTransformableBounds, but over the children's obsolete transformable
   * bounds.
   */
  protected Rectangle2D getObsoleteChildrenTransformableBounds(Rectangle2D bounds) {
    List<? extends MapObject> objectList = ((GroupObject)super.getMapObject()).getObjectList();
    int count = objectList.size();
    if (count == 0) return null;
    Point2D.Double min = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
    Point2D.Double max = new Point2D.Double(-Double.MAX_VALUE, -Double.MAX_VALUE);
    Rectangle2D.Double objBounds = new Rectangle2D.Double();
    PGroupObject group = getObject();
    for (MapObject object : objectList) {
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
    // Clears the group transform rather than rebuilding it; getGroupBoundsTransform rebuilds it
    // from transformedBounds on next use. The rotation transform and each direct child are
    // invalidated too, which repeats this for nested groups.
    super.invalidateTransform();

    if (groupBoundsTransform == null) {
      groupBoundsTransform = new GroupBoundsTransformImpl(this);
    }
    groupBoundsTransform.setTransform(null);
    groupBoundsTransform.invalidateTransform();

    rotationTransform.invalidateTransform();
    for (MapObject<?> object : ((GroupObject)super.getMapObject()).getObjectList()) {
      ObjectShape<?> shape = object.getShape();
      shape.invalidateTransform();
    }
  }

  @Override
  public void transformShape(AffineTransform affineTransform) {
    // Reshapes first so groupRect is current, then lets TransformUtils map a copy of it with the
    // transform and current rotation, and stores the result as the new frame.
    reshapeGroup();
    Rectangle2D bounds = (Rectangle2D)getGroupRect().clone();
    TransformUtils.transformRect(affineTransform, bounds, getRotation());
    setTransformedBounds(bounds);
  }

  @Override
  public Rectangle2D getBounds(Rectangle2D bounds) {
    // Reshapes the whole subtree on every call, so this is not a cheap accessor; the caller's
    // rectangle is filled and returned.
    reshapeGroup();
    bounds.setRect(this.bounds);
    return bounds;
  }

  public Rectangle2D getGroupRect() {
    // Returns the live cached rectangle, not a copy; changes to it last until the next
    // reshapeGroup.
    return groupRect;
  }

  public Rectangle2D getRawGroupRect() {
    return rawGroupRect;
  }

  public Rectangle2D getMovableBounds() {
    // Only temporary groups reshape here; a non-temporary group returns the cache from the last
    // reshape.
    if (super.getMapObject().isTemporary()) reshapeGroup();
    return movableBounds;
  }

  @Override
  public void setBounds(Rectangle2D bounds) {
    // Group bounds are set through setTransformedBounds or the edge setters instead.
    throw new UnsupportedOperationException();
  }

  /**
   * Stores a copy with width and height raised to at least 1, e.g. 0.3 wide becomes 1; null is
   * stored as null and makes the group follow its children.
   */
  public void setTransformedBounds(Rectangle2D bounds2d) {
    resizing = true;
    Rectangle2D.Double bounds = null;
    if (bounds2d != null) {
      bounds = new Rectangle2D.Double(bounds2d.getX(), bounds2d.getY(), bounds2d.getWidth(), bounds2d.getHeight());
    }
    if (bounds != null) {
      bounds.width = Math.max(1, bounds.width);
      bounds.height = Math.max(1, bounds.height);
    }
    Rectangle2D oldValue = null;
    if (transformedBounds != null) {
      oldValue = (Rectangle2D)transformedBounds.clone();
    }
    if (bounds == null) {
      transformedBounds = null;
    } else {
      transformedBounds = (Rectangle2D)bounds.clone();
    }
    // Order matters: transforms are invalidated and the group transform cleared so
    // updateGroupBoundsTransform builds a new one from the new bounds, then transforms are
    // invalidated again and the caches rebuilt.
    invalidateTransform();
    groupBoundsTransform.setTransform(null);
    updateGroupBoundsTransform(bounds);
    invalidateTransform();
    reshapeGroup();
    // While editing, the change is announced once by endEditingShape instead.
    if (!isEditingShape()) {
      firePropertyChange("transformedBounds", oldValue, ((transformedBounds != null) ? transformedBounds.clone() : null));
    }
  }
  
  public void setTransformedBounds(Rectangle2D bounds, int type) {
    // Only OBSOLETE_TRANSFORM_TYPE takes the obsolete path; every other value is treated as
    // NEW_TRANSFORM_TYPE.
    if (type == OBSOLETE_TRANSFORM_TYPE) {
      setObsoleteTransformedBounds(bounds);
    } else {
      setTransformedBounds(bounds);
    }
  }

  public void setObsoleteTransformedBounds(Rectangle2D bounds) {
    // A null argument clears the stored obsolete rotation but keeps the last obsolete bounds.
    if (bounds == null) {
      obsoleteRotationTransform = null;
    } else {
      obsoleteTransformedBounds = (Rectangle2D)bounds.clone();
    }

    // Nothing further happens for a group with no children, since the children's union is then
    // null.
    Rectangle2D originBounds = getChildrenTransformableBounds();
    if (originBounds != null) {
      Rectangle2D obsoleteOriginBounds = getObsoleteChildrenTransformableBounds();
      AffineTransform gat;
      // gat maps the children's obsolete area onto the given bounds, or is the identity for null;
      // the children's current area mapped by it becomes the new frame.
      if (bounds == null) {
        gat = new AffineTransform();
      } else {
        gat = createGroupBoundsTransform(bounds, obsoleteOriginBounds);
      }
      Rectangle2D.Double newBounds = new Rectangle2D.Double();
      TransformUtils.transformRect(gat, originBounds, newBounds);

      // The rotation centre falls back to the centre of the obsolete area when none is set; both
      // it and the new centre are carried into the mapped space.
      Point2D obsoleteCenter = getRotationTransform().getRotationCenterPoint(); 
      if (obsoleteCenter == null) {
        obsoleteCenter = new Point2D.Double(obsoleteOriginBounds.getCenterX(), obsoleteOriginBounds.getCenterY());
      }
      TransformUtils.transform(gat, obsoleteCenter);
      Point2D center = new Point2D.Float((float)originBounds.getCenterX(), (float)originBounds.getCenterY());
      TransformUtils.transform(gat, center);
      // Rotates the new centre about the old centre, then rotates the frame's top-left about the
      // old centre and back about the rotated new centre, so that rotating the returned corner
      // about that centre lands where the old rotation put it.
      AffineTransform orat = AffineTransform.getRotateInstance(Math.toRadians(getRotation()), obsoleteCenter.getX(), obsoleteCenter.getY());
      obsoleteRotationTransform = orat;
      TransformUtils.transform(orat, center);
      AffineTransform irat = AffineTransform.getRotateInstance(Math.toRadians(-getRotation()), center.getX(), center.getY());
      Point2D.Double leftTop = new Point2D.Double(newBounds.x, newBounds.y);
      TransformUtils.transform(orat, leftTop);
      TransformUtils.transform(irat, leftTop);

      newBounds.x = leftTop.x;
      newBounds.y = leftTop.y;
      AffineTransform igat;
      // A transform with a zero scale cannot be inverted; the checked exception is rethrown as a
      // RuntimeException.
      try {
        igat = gat.createInverse();
      } catch (NoninvertibleTransformException e) {
        throw new RuntimeException(e);
      }
      // The centre goes back through the inverse of gat before it becomes the rotation centre, and
      // the new frame is then stored through the normal path.
      TransformUtils.transform(igat, center);

      setRotationCenterPoint(center);     
      setTransformedBounds(newBounds);
    }
  }

  public Rectangle2D getTransformedBounds() {
    // Returns a copy, or null when the group follows its children.
    if (transformedBounds == null) return null;
    return (Rectangle2D)transformedBounds.clone();
  }

  protected void updateGroupBoundsTransform(Rectangle2D bounds) {
    updateGroupBoundsTransform(bounds, false);
  }

  /**
   * Acts only on a change of state: null bounds with no transform, or set bounds with an existing
   * transform, return at once, so a transform is kept until invalidateTransform clears it;
   * otherwise the transform is built or cleared and the group reshaped.
   */
  protected void updateGroupBoundsTransform(Rectangle2D bounds, boolean obsolete) {
    if (groupBoundsTransform == null) {
      groupBoundsTransform = new GroupBoundsTransformImpl(this);
    }
    AffineTransform oldTransform = groupBoundsTransform.getTransform();
    if ((bounds == null) && (oldTransform == null)) return;
    if ((bounds != null) && (oldTransform != null)) return;
    AffineTransform affineTransform = null;
    if (bounds != null) {
      Rectangle2D originBounds;
      if (obsolete) {
        originBounds = getObsoleteChildrenTransformableBounds();
      } else {
        originBounds = getChildrenTransformableBounds();
      }
      affineTransform = createGroupBoundsTransform(bounds, originBounds);
    }
    groupBoundsTransform.setTransform(affineTransform);
    reshapeGroup();
  }

  /**
   * Builds x' = x + sx(px - originX) and y' = y + sy(py - originY); a scale is used only when the
   * size differs and the group allows that direction. Example: origin (10,20,50,40) onto bounds
   * (100,200,100,40) gives sx 2 and sy 1, so (10,20) goes to (100,200) and (60,60) to (200,240).
   * Null for an empty group.
   */
  private AffineTransform createGroupBoundsTransform(Rectangle2D bounds, Rectangle2D originBounds) {
    if (originBounds == null) return null;
    AffineTransform affineTransform = new AffineTransform();
    double x = bounds.getX();
    double y = bounds.getY();
    double width = bounds.getWidth();
    double height = bounds.getHeight();
    affineTransform.concatenate(AffineTransform.getTranslateInstance(x, 0));
    if ((width != originBounds.getWidth()) && isHorizontalResizable()) {
      affineTransform.concatenate(AffineTransform.getScaleInstance(width / originBounds.getWidth(), 1));
    }
    affineTransform.concatenate(AffineTransform.getTranslateInstance(-originBounds.getX(), 0));
    affineTransform.concatenate(AffineTransform.getTranslateInstance(0, y));
    if ((height != originBounds.getHeight()) && isVerticalResizable()) {
      affineTransform.concatenate(AffineTransform.getScaleInstance(1, height / originBounds.getHeight()));
    }
    affineTransform.concatenate(AffineTransform.getTranslateInstance(0, -originBounds.getY()));
    return affineTransform;
  }

  public GroupBoundsTransform getGroupBoundsTransform() {
    // Rebuilds the transform from transformedBounds when it was cleared, so callers get one built
    // from the current stored bounds after any invalidation.
    updateGroupBoundsTransform(transformedBounds);
    return groupBoundsTransform;
  }

  @Override
  public RotationTransform getRotationTransform() {
    return rotationTransform;
  }

  /**
   * getX to getHeight read the children's bounds union, reshaping first, while getLeft to
   * getBottom read the cached group frame.
   */
  public double getX() {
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

  /**
   * Keeps the right edge fixed: width = right - left, e.g. frame x 10, width 50 and left 20 give
   * width 40. A left past the right edge makes the width negative, which is passed as the flip
   * flag; the top-right corner is the anchor re-placed by ResizeHelper, and the new x is the
   * anchor minus the absolute width.
   */
  public void setLeft(double left) {
    Rectangle2D rect = getGroupRect();
    double right = rect.getX() + rect.getWidth();
    double width = right - left;
    // Writes into the live groupRect so the centre used below reflects the new edge.
    rect.setRect(left, rect.getY(), width, rect.getHeight());
    Point2D p = newInversionRotationPoint(rect.getX() + rect.getWidth(), rect.getY(),
                                          rect.getCenterX(), rect.getCenterY(), width < 0, 0, getRotation());
    width = Math.abs(width);
    double x = p.getX() - width;
    setTransformedBounds(new Rectangle2D.Double(x, p.getY(), width, rect.getHeight()));
  }

  /**
   * The second setter reads the frame already changed and reshaped by the first; the other corner
   * setters work the same way.
   */
  public void setLeftTop(double x, double y) {
    setLeft(x);
    setTop(y);
  }

  public void setLeftBottom(double x, double y) {
    setLeft(x);
    setBottom(y);
  }

  /**
   * Keeps the left edge: the top-left corner is the anchor, and the new width is right minus x,
   * made positive after the flip check.
   */
  public void setRight(double right) {
    Rectangle2D rect = getGroupRect();
    double width = right - rect.getX();
    rect.setRect(rect.getX(), rect.getY(), width, rect.getHeight());
    Point2D p = newInversionRotationPoint(rect.getX(), rect.getY(),
                                          rect.getCenterX(), rect.getCenterY(), width < 0, 0, getRotation());
    double x = p.getX();
    width = Math.abs(width);
    setTransformedBounds(new Rectangle2D.Double(x, p.getY(), width, rect.getHeight()));
  }

  /**
   * Vertical counterpart of setLeft: the bottom edge stays, the bottom-left corner is the anchor
   * and 90 degrees is passed as the flip rotation.
   */
  public void setTop(double top) {
    Rectangle2D rect = getGroupRect();
    double bottom = rect.getY() + rect.getHeight();
    double height = bottom - top;
    rect.setRect(rect.getX(), top, rect.getWidth(), height);
    Point2D p = newInversionRotationPoint(rect.getX(), rect.getY() + height,
                                          rect.getCenterX(), rect.getCenterY(), height < 0, 90.0, getRotation());
    height = Math.abs(height);
    double y = p.getY() - height;
    setTransformedBounds(new Rectangle2D.Double(p.getX(), y, rect.getWidth(), height));
  }

  public void setRightTop(double x, double y) {
    setRight(x);
    setTop(y);
  }

  /**
   * Vertical counterpart of setRight, anchored at the top-left with a 90 degree flip rotation.
   */
  public void setBottom(double bottom) {
    Rectangle2D rect = getGroupRect();
    double height = bottom - rect.getY();
    rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), height);
    Point2D p = newInversionRotationPoint(rect.getX(), rect.getY(),
                                          rect.getCenterX(), rect.getCenterY(), height < 0, 90.0, getRotation());
    double y = p.getY();
    height = Math.abs(height);
    setTransformedBounds(new Rectangle2D.Double(p.getX(), y, rect.getWidth(), height));
  }

  public void setRightBottom(double x, double y) {
    setRight(x);
    setBottom(y);
  }

  /**
   * Uses the current rotation transform concatenated relative to the parent, whereas the overloads
   * taking oldRotationTx use a snapshot such as the one from readyAutoReshape.
   */
  protected Point2D newInversionRotationPoint(double x, double y, double centerX, double centerY,
                                              boolean inverseFilp, double flipRotation, double newRotation) {
    return newInversionRotationPoint(new Point2D.Double(x, y), new Point2D.Double(centerX, centerY),
                                     inverseFilp, flipRotation, newRotation);
  }

  protected Point2D newInversionRotationPoint(Point2D p, Point2D center, boolean inverseFlip,
                                              double flipRotation, double newRotation) {
    return ResizeHelper.newInversionRotationPoint(this,
               getRotationTransform().getConcatenatedTransform(getObject().getParent()),
               p, center, inverseFlip, flipRotation, newRotation);
  }

  /**
   * Points are narrowed to float precision here, and no flip plus the current rotation are passed
   * on.
   */
  protected Point2D newInversionRotationPoint(AffineTransform oldRotationTx,
                       double x, double y, double centerX, double centerY) {
    return newInversionRotationPoint(oldRotationTx, new Point2D.Float((float)x, (float)y),
                                                      new Point2D.Float((float)centerX, (float)centerY));
  }

  protected Point2D newInversionRotationPoint(AffineTransform oldRotationTx,
                       Point2D p, Point2D center) {
    return newInversionRotationPoint(oldRotationTx, p, center, false, 0.0, getRotation());
  }

  protected Point2D newInversionRotationPoint(AffineTransform oldRotationTx, Point2D p,
                                              Point2D center, boolean inverseFlip,
                                              double flipRotation, double newRotation) {
    return ResizeHelper.newInversionRotationPoint(this, oldRotationTx, p, center,
                                                 inverseFlip, flipRotation, newRotation);
  }

  @Override
  public Rectangle2D getRenderingBounds(Rectangle2D bounds) {
    // Copies the cache from the last reshapeGroup without reshaping.
    bounds.setRect(renderingBounds);
    return bounds;
  }

  @Override
  public void setSampleShapeBounds(Rectangle2D bounds) {
  }

  @Override
  public boolean contains(double x, double y, boolean fillArea) {
    // Tests the group list from last to first and stops at the first hit; an empty list gives
    // false. intersects below follows the same order.
    List<MapObject> objectList = ((GroupObject)super.getMapObject()).getGroupList();
    int count = objectList.size();
    for (int i = count - 1; i >= 0; i--) {
      MapObject object = objectList.get(i);
      if (object.getShape().contains(x, y, fillArea)) return true;
    }
    return false;
  }

  @Override
  public boolean intersects(Rectangle2D rect, boolean includeFillArea) {
    List<MapObject> objectList = ((GroupObject)super.getMapObject()).getGroupList();
    int count = objectList.size();
    for (int i = count - 1; i >= 0; i--) {
      MapObject object = objectList.get(i);
      if (object.getShape().intersects(rect, includeFillArea)) return true;
    }
    return false;
  }

  @Override
  public Point2D getCenterPoint(Point2D point) {
    // Centre of the cached group frame, not of the children's bounds union.
    Rectangle2D bounds = getGroupRect();
    point.setLocation(bounds.getCenterX(), bounds.getCenterY());
    return point;
  }

  @Override
  public void setRotation(double rotation) {
    // Temporary groups cannot be rotated; the value is stored as given, with no range check.
    if (super.getMapObject().isTemporary()) throw new IllegalStateException();
    double oldValue = this.rotation;
    this.rotation = rotation;
    invalidateTransform();
    reshapeGroup();
    if (!isEditingShape()) {
      firePropertyChange("rotation", oldValue, rotation);
    }
  }

  @Override
  public double getRotation() {
    return rotation;
  }

  @Override
  public void setRotationCenterPoint(Point2D point) {
    getRotationTransform().updateTransform(point);
  }

  @Override
  public Point2D getRotationCenterPoint() {
    return (Point2D)getRotationTransform().getRotationCenterPoint();
  }

  @Override
  public void setFlip(boolean flip) {
    boolean oldValue = this.flip;
    this.flip = flip;
    invalidateTransform();
    reshapeGroup();
    if (!isEditingShape()) {
      firePropertyChange("flip", oldValue, flip);
    }
  }

  @Override
  public boolean isFlip() {
    return flip;
  }

  @Override
  public void flipHorizontal() {
    // Toggles flip only; flipVertical below also turns the group by 180 degrees.
    boolean oldFlip = this.flip;
    this.flip = !this.flip;
    invalidateTransform();
    reshapeGroup();
    if (!isEditingShape()) {
      firePropertyChange("flip", oldFlip, flip);
    }
  }

  @Override
  public void flipVertical() {
    boolean oldFlip = this.flip;
    double oldRotation = this.rotation;
    this.flip = !this.flip;
    // Adds 180 and wraps only values above 360, e.g. 270 becomes 90 while 180 becomes 360.
    this.rotation += 180;
    if (this.rotation > 360) this.rotation -= 360;
    invalidateTransform();
    reshapeGroup();
    if (!isEditingShape()) {
      firePropertyChange("flip", oldFlip, flip);
      firePropertyChange("rotation", oldRotation, this.rotation);
    }
  }

  public Rectangle2D getRawBounds2D() {
    // Copy of the cached union without reshaping, unlike getBounds.
    return (Rectangle2D)bounds.clone();
  }

  @Override
  public Point2D getConnectionPoint(Point2D point) {
    // A group offers no connection point of its own, for either overload.
    return null;
  }

  @Override
  public Point2D getConnectionPoint(Point2D connecterPoint, Point2D point) {
    return null;
  }

  @Override
  public String getText() {
    // A group has no text; setText ignores its argument.
    return null;
  }

  @Override
  public void setText(String text) {
  }

}
