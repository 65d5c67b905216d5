/*
 * A map node that forms a vertex of the network. It holds a file reference, an auto-layout flag
 * and optional layout parameters, plus lists of incoming and outgoing edges. addRelation and
 * addPrevousRelation take a RelationObject's edge into those lists, and the inner NetworkNode
 * built by initNode reads the lists directly, so graph queries reflect the node's current edges.
 * Between them, the copy constructor, clone, reset and readObject rebuild the parts that must not
 * be shared or that are not serialized: the network view, the node scratch lists and the layout
 * map.
 */
package jp.drarelor.inkpod.model.map;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.model.internal.AbstractNetworkNode;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkEdgeComparator;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.impl.PNodeObjectImpl;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * ノードオブジェクト.ネットワーク構造の頂点に該当する。
 *
 */
public class NodeObject extends AbstractMapObject<NodeObject> implements PublicInterfaceHost<PNodeObject> {
    private static final long serialVersionUID = -1L;
    /**
     * Small starting capacity for the edge and node lists.
     */
    protected static final int LIST_INITIAL_CAPACITY = 4;
    /**
     * Unmodifiable set holding only NodeObject.class, shared by every instance and returned by
     * getObjectClassSet.
     */
    private static Set<Class<? extends MapObject>> classSet = Collections.<Class<? extends MapObject>>unmodifiableSet( new HashSet(Collections.singleton(NodeObject.class)));
    /**
     * setFile trims its input and turns null into an empty string; hasFile treats an empty string
     * as no file.
     */
    private String file = "";
    private boolean autoLayout = false;
    //  レイアウト・アルゴリズムを実施する際のパラメータ
    private Map<String, Object> layoutConfiguration;
    /**
     * Outgoing edges, filled by addRelation; getNextNodes reads the next end of each one.
     */
    private List<NetworkEdge> nextEdgeList = new ArrayList<NetworkEdge>(LIST_INITIAL_CAPACITY);
    /**
     * Incoming edges, filled by addPrevousRelation; getPreviousNodes reads the previous end of
     * each one.
     */
    private List<NetworkEdge> prevEdgeList = new ArrayList<NetworkEdge>(LIST_INITIAL_CAPACITY);
    /**
     * Transient scratch lists that getNextNodes and getPreviousNodes rebuild on every call. The
     * read-only lists those methods return are views of these, so a later call changes a list
     * handed out earlier.
     */
    private transient List<NetworkNode> nextNodeList = new ArrayList<NetworkNode>(LIST_INITIAL_CAPACITY);
    private transient List<NetworkNode> prevNodeList = new ArrayList<NetworkNode>(LIST_INITIAL_CAPACITY);

    //  このオブジェクトに対応するNetworkNodeオブジェクト
    private NetworkNode node;

    /**
     * Created lazily by getPublicInterface and dropped by reset; being transient, it is null after
     * deserialization.
     */
    private transient PNodeObjectImpl publicInterface = null;
    
    public NodeObject() {
        super();
        initNode();
    }

    /**
     * 他のノードオブジェクトと同じデータを持つノードオブジェクトを生成する.
     * いわゆるコピーコンストラクタ
     * @param src 複写元のノード
     */
    public NodeObject(NodeObject src) {
        super(src);

        // Runs after super(src) so the network view belongs to this copy rather than to the
        // source. Edges are not copied, so the copy starts with no connections.
        initNode();

        file = src.file;
        autoLayout = src.autoLayout;
        // The layout entries go into a new HashMap, so the two nodes do not share one map
        // instance.
        if(src.layoutConfiguration!=null) {
            layoutConfiguration = new HashMap<String, Object>();
            MapModel.copyMap(src.layoutConfiguration, layoutConfiguration, false);
        } else {
            layoutConfiguration = null;
        }

        if(src.getShape()!=null) {
            // The shape is cloned and bound to this node instead of sharing the source's shape.
            setShape(src.getShape().clone(this));
        }
    }

    @Override
    public PNodeObject getPublicInterface() {
        // The parent is set only when the interface is first built; setParent keeps it current
        // after that.
        if(publicInterface==null) {
            publicInterface = new PNodeObjectImpl(this);
            GroupObject parent = getParent();
            publicInterface.setParent(parent==null ? null : parent.getPublicInterface());
        }
        return publicInterface;
    }

    @Override
    public Object clone() {
        // After super.clone only the layout map is replaced, getting its own HashMap just as the
        // copy constructor does.
        NodeObject nodeObject = (NodeObject) super.clone();
        if(layoutConfiguration!=null) {
            nodeObject.layoutConfiguration = new HashMap<String, Object>();
            MapModel.copyMap(layoutConfiguration, nodeObject.layoutConfiguration, false);
        } else {
            nodeObject.layoutConfiguration = null;
        }
        return nodeObject;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Transient fields are not restored and field initializers do not run on deserialization,
        // so the scratch lists are recreated here.
        nextNodeList = new ArrayList<NetworkNode>(LIST_INITIAL_CAPACITY);
        prevNodeList = new ArrayList<NetworkNode>(LIST_INITIAL_CAPACITY);
    }

    @Override
    protected void reset() {
        super.reset();
        // Clears the cached interface and rebuilds the network view, every edge and node list and
        // the layout map, leaving the node with no edges.
        publicInterface = null;
        initNode();
        nextEdgeList = new ArrayList<NetworkEdge>(LIST_INITIAL_CAPACITY);
        prevEdgeList = new ArrayList<NetworkEdge>(LIST_INITIAL_CAPACITY);
        nextNodeList = new ArrayList<NetworkNode>(LIST_INITIAL_CAPACITY);
        prevNodeList = new ArrayList<NetworkNode>(LIST_INITIAL_CAPACITY);
        layoutConfiguration = null;
    }

    @Override
    public NodeObject copy() {
        return super.copy();
    }
    
    protected void initNode() {
        // Anonymous view that forwards id, type and shape to the enclosing NodeObject and reads
        // its edge lists directly instead of keeping copies.
        node = new AbstractNetworkNode() {
            private static final long serialVersionUID = 1L;

            @Override
            public long getId() {
                return NodeObject.this.getId();
            }

            @Override
            public String getValue() {
                // Reads the text of the current shape, so the node must have a shape.
                return getShape().getText();
            }

            @Override
            public String getType() {
                return NodeObject.this.getType();
            }

            @Override
            public ObjectShape<NodeObject> getShape() {
                return NodeObject.this.getShape();
            }

            @Override
            public NodeObject getNodeObject() {
                return NodeObject.this;
            }

            @Override
            public boolean hasNextEdges() {
                return !nextEdgeList.isEmpty();
            }

            @Override
            public boolean hasPreviousEdges() {
                return !prevEdgeList.isEmpty();
            }

            @Override
            public List<NetworkEdge> getNextEdges() {
                // Sorts the stored list in place with the NEXT comparator on each call, which
                // changes the order of nextEdgeList itself, then returns a read-only view.
                Collections.sort(nextEdgeList, NetworkEdgeComparator.NEXT);
                return Collections.unmodifiableList(nextEdgeList);
            }

            @Override
            public List<NetworkEdge> getPreviousEdges() {
                Collections.sort(prevEdgeList, NetworkEdgeComparator.PREVIOUS);
                return Collections.unmodifiableList(prevEdgeList);
            }

            @Override
            public List<NetworkNode> getNextNodes() {
                nextNodeList.clear();
                for (NetworkEdge edge : nextEdgeList) {
                    // Edges with no next node are skipped; the collected nodes are then sorted by
                    // their natural order.
                    if(edge.getNext()==null) {
                        continue;
                    }
                    nextNodeList.add(edge.getNext());
                }
                Collections.sort(nextNodeList);
                return Collections.unmodifiableList(nextNodeList);
            }

            @Override
            public List<NetworkNode> getPreviousNodes() {
                prevNodeList.clear();
                for (NetworkEdge edge : prevEdgeList) {
                    // Same rebuild for incoming edges; edges with no previous node are skipped.
                    if(edge.getPrevious()==null) {
                        continue;
                    }
                    prevNodeList.add(edge.getPrevious());
                }
                Collections.sort(prevNodeList);
                return Collections.unmodifiableList(prevNodeList);
            }

            @Override
            public String toString() {
                return "[NetworkNode id=" + getId() +
                ", bounds=" + NodeObject.this.getBounds() +
                ", value=" + getValue() + "]";
            }
        };
    }

    public String getObjectType() {
        // Fixed value for every node, whatever its shape.
        return "rectangle";
    }

    @Override
    public Handle getHandle() {
        return getShape().getHandle();
    }


    public NetworkNode getNode() {
        return node;
    }

    protected void addRelation(RelationObject relationObject) {
        // Ignores an edge that is already present, and any relation whose owner differs from this
        // node's owner.
        if(nextEdgeList.contains(relationObject.getEdge())) {
            return;
        }
        if(relationObject.getOwner() != getOwner()) return;
        nextEdgeList.add(relationObject.getEdge());
    }

    protected void removeRelation(RelationObject relationObject) {
        // Removing an edge that is not in the list leaves it unchanged.
        nextEdgeList.remove(relationObject.getEdge());
    }

    protected void addPrevousRelation(RelationObject relationObject) {
        if(prevEdgeList.contains(relationObject.getEdge())) {
            return;
        }
        if(relationObject.getOwner() != getOwner()) return;
        prevEdgeList.add(relationObject.getEdge());
    }

    protected void removePreviousRelation(RelationObject relationObject) {
        prevEdgeList.remove(relationObject.getEdge());
    }

    @Override
    public Set<Class<? extends MapObject>> getObjectClassSet() {
        return classSet;
    }

    @Override
    public void setParent(GroupObject parent) {
        super.setParent(parent);
        // Only an interface that already exists is updated, and in that case the shape's transform
        // is invalidated as well.
        if(publicInterface!=null) {
            publicInterface.setParent(parent==null ? null : parent.getPublicInterface());
            getShape().invalidateTransform();
        }
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        String oldValue = this.file;
        // Example: "  a.txt " is stored as "a.txt"; the change event carries the normalized value.
        if(file!=null) {
            file = file.trim();
        } else {
            file = "";
        }
        this.file = file;
        firePropertyChange("file", oldValue, file);
    }

    public boolean hasFile() {
        return file!=null && file.length() > 0;
    }

    public boolean isAutoLayout() {
        return autoLayout;
    }

    public void setAutoLayout(boolean autoLayout) {
        boolean oldValue = this.autoLayout;
        this.autoLayout = autoLayout;
        firePropertyChange("autoLayout", oldValue, autoLayout);
    }

    public Map<String, Object> getLayoutConfiguration() {
        // Returns null when no configuration is set, otherwise a read-only view of the stored map.
        if(layoutConfiguration==null) {
            return null;
        }
        return Collections.unmodifiableMap(layoutConfiguration);
    }

    public void setLayoutConfiguration(Map<String, Object> layoutConfiguration) {
        Map<String, Object> oldValue = this.layoutConfiguration;
        // Stores the given map itself without copying it, so later changes made by the caller show
        // through this node.
        this.layoutConfiguration = layoutConfiguration;
        firePropertyChange("layoutConfiguration", oldValue, layoutConfiguration);
    }

}
