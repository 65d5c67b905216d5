/*
 * Models a link between two node objects on a map. It keeps its two endpoints in step with the
 * relation lists of those nodes. It also exposes itself through a network-edge view and a
 * public-interface wrapper that is created on first use. The no-arg constructor builds a polyline
 * shape over the public interface and creates the edge, and the two-node constructor chains to it
 * before setting the endpoints. Each endpoint setter runs a fixed sequence: it checks that the
 * owners match, detaches this relation from the old node, attaches it to the new node, fires a
 * property change and marks the shape's transform stale.
 */
package jp.drarelor.inkpod.model.map;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jp.drarelor.inkpod.model.internal.AbstractNetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.model.impl.PRelationObjectImpl;
import jp.drarelor.inkpod.pi.shape.IPolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;

public class RelationObject extends AbstractMapObject<RelationObject> implements
        PublicInterfaceHost<PRelationObject> {

    private static final long serialVersionUID = -1L;

    private NodeObject startObj;
    private NodeObject endObj;
    /**
     * An immutable set holding only RelationObject.class, shared by every instance and returned
     * as-is by getObjectClassSet.
     */
    private static Set<Class<? extends MapObject>> classSet =
            Collections.unmodifiableSet(new HashSet<Class<? extends MapObject>>(
                    Collections.<Class<? extends MapObject>>singleton(
                            RelationObject.class)));
    /**
     * Assigned by initEdge, which the constructors and reset call, so a reset object gets a new
     * edge instance.
     */
    private NetworkEdge edge;
    /**
     * Transient, so it is null after deserialization and getPublicInterface builds it again; reset
     * also clears it.
     */
    private transient PRelationObjectImpl publicInterface;

    public RelationObject(final NodeObject so, final NodeObject eo) {
        this();
        this.initEdge();

        // Endpoints go through the setters so each node records this relation: the start node
        // through addRelation and the end node through addPrevousRelation.
        this.setStartObject(so);
        this.setEndObject(eo);
    }

    public RelationObject(final RelationObject src) {
        super(src);
        this.initEdge();

        // The endpoint fields are copied directly, so unlike the setters this neither registers
        // the copy with the nodes nor fires a property change.
        this.startObj = src.startObj;
        this.endObj = src.endObj;
    }

    public RelationObject() {
        // Calling getPublicInterface here creates the wrapper during construction, so the shape
        // and later callers share that instance until reset clears it.
        final PolylineRelationShape shape =
                new PolylineRelationShape(this.getPublicInterface());
        this.setShape(ObjectShapeWrapper
                .createRelationShapeWrapper(this, shape, IPolylineRelationShape.class));
        this.initEdge();
    }

    @Override
    public PRelationObject getPublicInterface() {
        if (this.publicInterface == null) {
            this.publicInterface = new PRelationObjectImpl(this);
        }
        return this.publicInterface;
    }

    @Override
    public Object clone() {
        return super.clone();
    }

    @Override
    protected void reset() {
        super.reset();
        this.initEdge();
        // Dropping the wrapper makes the next getPublicInterface call create a new one for this
        // object.
        this.publicInterface = null;
    }

    @Override
    public RelationObject copy() {
        return super.copy();
    }

    protected void initEdge() {
        // Each getter delegates to the enclosing object at call time, so a change to the id, text,
        // type or shape shows through the edge without updating it.
        this.edge = new AbstractNetworkEdge(){
            private static final long serialVersionUID = 1L;
            @Override
            public long getId() {
                return RelationObject.this.getId();
            }
            @Override
            public String getValue() {
                return RelationObject.this.getText();
            }
            @Override
            public String getType() {
                return RelationObject.this.getType();
            }
            @Override
            public ObjectShape<RelationObject> getShape() {
                return RelationObject.this.getShape();
            }
            @Override
            public RelationObject getRelationObject() {
                return RelationObject.this;
            }
            @Override
            public String toString() {
                return "[NetworkEdge id=" + this.getId() + ", value=" + this.getValue() +
                        ", prev=" + this.getPrevious() +
                        ", next=" + this.getNext() + "]";
            }
        };
    }

    @Override
    public Handle getHandle() {
        return this.getShape().getHandle();
    }

    public NetworkEdge getEdge() {
        return this.edge;
    }

    public NodeObject getStartObject() {
        return this.startObj;
    }

    public NodeObject getEndObject() {
        return this.endObj;
    }

    public void setStartObject(final NodeObject startObj) {
        // Example: if this relation is owned by A and the new start node by B, the method throws
        // before any field changes; a null node or an unowned relation skips the check.
        if (startObj != null &&
                this.getOwner() != null && this.getOwner() != startObj.getOwner()) {
            throw new IllegalArgumentException("MapObjectOwner mismatch");
        }
        final NodeObject oldValue = this.startObj;
        this.startObj = startObj;
        if (oldValue != null) {
            oldValue.removeRelation(this);
        }
        if (startObj != null) {
            startObj.addRelation(this);
        }
        // java.beans fires nothing when old and new are equal and non-null, but the shape's
        // transform is invalidated either way.
        this.propertyChangeSupport.firePropertyChange("startObject", oldValue, startObj);
        this.getShape().invalidateTransform();
    }

    public void setEndObject(final NodeObject endObj) {
        if (endObj != null &&
                this.getOwner() != null && this.getOwner() != endObj.getOwner()) {
            throw new IllegalArgumentException("MapObjectOwner mismatch");
        }
        final NodeObject oldValue = this.endObj;
        this.endObj = endObj;
        if (oldValue != null) {
            // The end side uses the previous-relation methods of the node, while the start side
            // uses addRelation and removeRelation.
            oldValue.removePreviousRelation(this);
        }
        if (endObj != null) {
            endObj.addPrevousRelation(this);
        }
        this.propertyChangeSupport.firePropertyChange("endObject", oldValue, endObj);
        this.getShape().invalidateTransform();
    }

    @Override
    public Set<Class<? extends MapObject>> getObjectClassSet() {
        return classSet;
    }

    @Override
    public void setParent(GroupObject parent) {
        // Only a wrapper that already exists is given the parent's public interface, or null when
        // the parent is removed.
        super.setParent(parent);
        if (this.publicInterface != null) {
            this.publicInterface.setParent(
                    parent == null ? null : parent.getPublicInterface());
        }
    }

}
