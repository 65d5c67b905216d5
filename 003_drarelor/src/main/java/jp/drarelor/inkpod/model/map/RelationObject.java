/*
 * Represents a connection from a start node to an end node. The setters keep each node's relation
 * lists in step: the start node records it through addRelation and the end node through
 * addPrevousRelation. Both setters fire a property change and invalidate the shape transform. The
 * object also exposes a network edge whose getters read id, text, type and shape live from the
 * relation. A lazily built public interface tracks the parent group through setParent.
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
import jp.drarelor.inkpod.pi.shape.PPolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeWrapper;

/**
 * 2ノードを結ぶオブジェクトクラスです。
 *
 */
public class RelationObject
        extends AbstractMapObject<RelationObject>
        implements PublicInterfaceHost<PRelationObject> {

    private static final long serialVersionUID = -1L;

    private NodeObject startObj;
    private NodeObject endObj;
    /**
     * One shared immutable one-element set, returned by getObjectClassSet for every instance.
     */
    private static Set<Class<? extends MapObject>> classSet
            = Collections.unmodifiableSet(
                    new HashSet<>(Collections.singleton(RelationObject.class)));
    private NetworkEdge edge;
    /**
     * Transient and rebuilt on demand; reset drops it so it is recreated for the current instance.
     */
    private transient PRelationObjectImpl publicInterface;

    /**
     * ラインの始点オブジェクト、終点オブジェクトを指定して、オブジェクトを生成します。
     *
     * @param startObject 始点オブジェクト
     * @param endObject 終点オブジェクト
     */
    public RelationObject(NodeObject startObject, NodeObject endObject) {
        // The no-argument constructor builds the default polyline shape. The setters then link
        // both nodes and run the owner check.
        this();
        initEdge();
        setStartObject(startObject);
        setEndObject(endObject);
    }

    /**
     * 指定したオブジェクトを複製して、オブジェクトを生成します。<br>
     *
     * 複製時に、始点、終点オブジェクトは複製されず、参照のみコピーされます。
     * @param src 複製元オブジェクト
     */
    public RelationObject(RelationObject src) {
        super(src);
        this.initEdge();
        this.startObj = src.startObj;
        this.endObj = src.endObj;
        if (src.getShape() != null) {
            this.setShape(src.getShape().clone(this));
        }
    }

    public RelationObject() {
        // Building the shape calls getPublicInterface, which creates the public interface at this
        // point. It is then wrapped so both the internal and public polyline shape interfaces are
        // served.
        final PolylineRelationShape shape = new PolylineRelationShape(this.getPublicInterface());
        this.setShape(ObjectShapeWrapper
                .createRelationShapeWrapper(
                this,
                shape,
                IPolylineRelationShape.class,
                PPolylineRelationShape.class));
        initEdge();
    }

    @Override
    public PRelationObject getPublicInterface() {
        // Created on first use. Its parent is the parent group's public interface, or null when
        // this object has no parent.
        if (publicInterface == null) {
            this.publicInterface = new PRelationObjectImpl(this);
            final GroupObject parent = this.getParent();
            this.publicInterface.setParent(parent == null ? null : parent.getPublicInterface());
        }
        return publicInterface;
    }

    @Override
    public Object clone() {
        final RelationObject relationObject = (RelationObject) super.clone();
        return relationObject;
    }

    /**
     * Gives this object its own fresh edge and drops the cached public interface, so neither stays
     * tied to another instance.
     */
    @Override
    protected void reset() {
        super.reset();
        this.initEdge();
        this.publicInterface = null;
    }

    @Override
    public RelationObject copy() {
        return super.copy();
    }

    protected void initEdge() {
        // Each getter reads from the relation at call time, so renames, type changes or shape
        // swaps show through the edge without explicit syncing.
        edge = new AbstractNetworkEdge() {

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
                return "[NetworkEdge id=" + this.getId() + ", value=" + this.getValue()
                        + ", prev=" + this.getPrevious()
                        + ", next=" + this.getNext() + "]";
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

    /**
     * 始点ノード・オブジェクトを返します。
     * @return 始点オブジェクト
     */
    public NodeObject getStartObject() {
        return this.startObj;
    }

    /**
     * 終点ノードオブジェクトを返します。
     * @return 終点オブジェクト
     */
    public NodeObject getEndObject() {
        return this.endObj;
    }

    /**
     * 始点ノード・オブジェクトを設定します。
     * @param startObj オブジェクト
     */
    public void setStartObject(NodeObject startObj) {

        // Rejects a node owned by a different owner than this relation, for example a relation in
        // map A and a node in map B. The exception is thrown before any field changes. The check
        // is skipped for a null node or an unowned relation.
        if (startObj != null
                && this.getOwner() != null
                && this.getOwner() != startObj.getOwner()) {
            throw new IllegalArgumentException("MapObjectOwner mismatch");
        }

        // The field is updated first, then the old node is unlinked and the new one linked. With
        // the same node passed again it is removed and re-added.
        final NodeObject oldValue = this.startObj;
        this.startObj = startObj;
        if (oldValue != null) {
            oldValue.removeRelation(this);
        }
        if (startObj != null) {
            startObj.addRelation(this);
        }
        this.propertyChangeSupport.firePropertyChange("startObject", oldValue, startObj);
        // The line's geometry depends on its endpoints, so the cached transform must be
        // recomputed.
        this.getShape().invalidateTransform();
    }

    /**
     * 終点ノード・オブジェクトを設定します。
     * @param endObj オブジェクト
     */
    public void setEndObject(NodeObject endObj) {
        if (endObj != null
                && this.getOwner() != null
                && this.getOwner() != endObj.getOwner()) {
            throw new IllegalArgumentException("MapObjectOwner mismatch");
        }

        // The end side mirrors setStartObject but uses the node's previous-relation list.
        final NodeObject oldValue = this.endObj;
        this.endObj = endObj;
        if (oldValue != null) {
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
        super.setParent(parent);
        // Syncs only an already built interface; one built later takes the parent in
        // getPublicInterface.
        if (this.publicInterface != null) {
            this.publicInterface.setParent(parent == null ? null : parent.getPublicInterface());
        }
    }
}
