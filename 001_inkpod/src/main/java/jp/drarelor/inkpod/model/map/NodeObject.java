/*
 * A map object that takes part in a directed network. It keeps lists of outgoing and incoming
 * edges taken from relation objects, and it shows itself to network code through an inner
 * NetworkNode adapter that reads its id, type, shape text and edges live. The relation add and
 * remove calls update the edge lists, skip duplicates and clear the matching cached neighbour
 * list, which the adapter rebuilds on its next request. Cloning gives the copy its own adapter,
 * empty edge lists and a separate layout map, and the file, autoLayout and layoutConfiguration
 * setters report each change through firePropertyChange.
 */
package jp.drarelor.inkpod.model.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.drarelor.inkpod.editor.Handle;
import jp.drarelor.inkpod.model.internal.AbstractNetworkNode;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkEdgeComparator;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * ノードを表すマップオブジェクト
 *
 */
public class NodeObject extends DrawObject<NodeObject> {

    /**
     * One shared, read-only set holding only NodeObject.class, returned by getObjectClassSet for
     * every instance.
     */
    private static Set<Class<? extends DrawObject>> classSet = Collections.unmodifiableSet( new HashSet<Class<? extends DrawObject>>( Collections.singleton( NodeObject.class )  ) );

    /** リソースパス */
    private String file = "";
    
    /** 自動ノード追加の有効／無効 */
    private boolean autoLayout = false;
    
    /** 自動ノード追加の設定 */
    private Map<String,Object> layoutConfiguration;


    /** ネットワークノードのインターフェース */
    private NetworkNode node;

    /**
     * Edges leaving this node, filled by addRelation; the adapter sorts this list in place
     * whenever it is read.
     */
    private List<NetworkEdge> nextEdgeList = new ArrayList<NetworkEdge>();

    /**
     * Edges arriving at this node, filled by addPrevousRelation.
     */
    private List<NetworkEdge> prevEdgeList = new ArrayList<NetworkEdge>();

    /** 次に続くノードのリスト */
    private transient List<NetworkNode> nextNodeList = null;

    /** 前に続くノードのリスト */
    private transient List<NetworkNode> prevNodeList = null;


    public NodeObject() {
        super();
        // The adapter is built during construction because getNode returns the field directly.
        initNode();
    }
    
    
    /* (非 Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        NodeObject nodeObject = (NodeObject)super.clone();
        
        // Builds a fresh adapter bound to the copy, so its callbacks report the copy's id, type
        // and shape rather than the source's.
        nodeObject.initNode();

        // Fresh edge lists mean the copy neither shares nor starts with the source's relations;
        // the caches are cleared to match.
        nodeObject.nextEdgeList = new ArrayList<NetworkEdge>();
        nodeObject.prevEdgeList = new ArrayList<NetworkEdge>();
        nodeObject.nextNodeList = null;
        nodeObject.prevNodeList = null;
        
        if ( layoutConfiguration != null ) {
            // A new HashMap keeps the copy's layout settings apart from the source's map; a null
            // map stays null.
            nodeObject.layoutConfiguration = new HashMap<String, Object>();
            MapModel.copyMap( layoutConfiguration, nodeObject.layoutConfiguration, false );
        } else {
            nodeObject.layoutConfiguration = null;
        }
        
        return nodeObject;
    }


    protected void initNode() {
        node = new AbstractNetworkNode(){

            @Override
            public long getId() {
                return NodeObject.this.getId();
            }

            @Override
            public String getValue() {
                // The node's value is the text of its shape.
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
                return ! NodeObject.this.nextEdgeList.isEmpty();
            }


            @Override
            public boolean hasPreviousEdges() {
                return ! NodeObject.this.prevEdgeList.isEmpty();
            }


            @Override
            public List<NetworkEdge> getNextEdges() {
                // Sorts the live list in place with the NEXT comparator and returns a read-only
                // view, so later edge changes show through that view.
                Collections.sort( NodeObject.this.nextEdgeList, NetworkEdgeComparator.NEXT );
                return Collections.unmodifiableList( NodeObject.this.nextEdgeList );
            }


            @Override
            public List<NetworkEdge> getPreviousEdges() {
                Collections.sort( NodeObject.this.prevEdgeList, NetworkEdgeComparator.PREVIOUS );
                return Collections.unmodifiableList( NodeObject.this.prevEdgeList );
            }


            @Override
            public List<NetworkNode> getNextNodes() {

                // The neighbour list is built only while the cache is null, which addRelation and
                // removeRelation bring about; each outgoing edge adds its getNext() node.
                if ( NodeObject.this.nextNodeList == null ) {

                    List<NetworkNode> nextNodeList = new ArrayList<NetworkNode>();
                    for ( NetworkEdge edge : NodeObject.this.nextEdgeList ) {
                        nextNodeList.add( edge.getNext() );
                    }
                    NodeObject.this.nextNodeList = nextNodeList;
               }

               // Sorted on every call by the nodes' natural order, even when the cached list is
               // reused.
               Collections.sort( NodeObject.this.nextNodeList );
               return Collections.unmodifiableList( NodeObject.this.nextNodeList );
            }

            @Override
            public List<NetworkNode> getPreviousNodes() {

                // Mirror of getNextNodes over the incoming edges, taking each edge's getPrevious()
                // node.
                if ( NodeObject.this.prevNodeList == null ) {
                    List<NetworkNode> prevNodeList = new ArrayList<NetworkNode>();
                    for ( NetworkEdge edge : NodeObject.this.prevEdgeList ) {
                        prevNodeList.add( edge.getPrevious() );
                    }
                    NodeObject.this.prevNodeList = prevNodeList;
                }

                Collections.sort( NodeObject.this.prevNodeList );
                return Collections.unmodifiableList( NodeObject.this.prevNodeList );
            }


            @Override
            public String toString() {
                return "[NetworkNode id=" + getId() + ", bounds=" + NodeObject.this.getBounds() + ", value=" +  getValue() + "]";
            }
        };
    }


    public String getObjectType() {
        // Fixed type string returned for every node object.
        return "rectangle";
    }


    @Override
    public Handle<NodeObject> getHandle() {
        return getShape().getHandle();
    }


    public NetworkNode getNode() {
        return node;
    }


    protected void addRelation( RelationObject relationObject ) {

        // contains compares with equals, so an edge already present is not added twice and the
        // cache stays as it is.
        if ( nextEdgeList.contains( relationObject.getEdge() ) ) {
            // 既に追加済み
            return;
        }
        
        nextEdgeList.add( relationObject.getEdge()  );
        // Clears the cached neighbour list so the next getNextNodes call rebuilds it from the
        // edges.
        nextNodeList = null;
    }
    
    
    protected void removeRelation( RelationObject relationObject ) {
        // Removing an edge that is not present changes no list but still clears the cache.
        nextEdgeList.remove( relationObject.getEdge() );
        nextNodeList = null;
    }


    protected void addPrevousRelation( RelationObject relationObject ) {

        if ( prevEdgeList.contains( relationObject.getEdge() ) ) {
            // 既に追加済み
            return;
        }
        
        // Same duplicate check and cache reset as addRelation, applied to incoming edges.
        prevEdgeList.add( relationObject.getEdge()  );
        prevNodeList = null;
    }
    
    
    protected void removePreviousRelation( RelationObject relationObject ) {
        prevEdgeList.remove( relationObject.getEdge() );
        prevNodeList = null;
    }


    /* (非 Javadoc)
     * @see jp.drarelor.inkpod.model.map.DrawObject#getObjectClassSet()
     */
    @Override
    public Set<Class<? extends DrawObject>> getObjectClassSet() {
        return classSet;
    }


    public String getFile() {
        return file;
    }
    
    
    /**
     * リソースのパスを設定する。
     * @param file リソースのパス
     */
    public void setFile( String file ) {
        String oldValue = this.file;
        // Null becomes the empty string and other values are trimmed, so file is never null after
        // this setter; the event carries the trimmed value.
        if ( file != null ) {
            file = file.trim();
        } else {
            file = "";
        }
        this.file = file;
        firePropertyChange( "file", oldValue, file);
    }
    
    
    public boolean hasFile() {
        // A path of only whitespace counts as absent, because setFile trims it to empty.
        return file != null && file.length() > 0;
    }

    
    public boolean isAutoLayout() {
        return autoLayout;
    }


    
    public void setAutoLayout( boolean autoLayout ) {
        boolean oldValue = this.autoLayout;
        this.autoLayout = autoLayout;
        firePropertyChange( "autoLayout", oldValue, autoLayout);
    }

    
    public Map<String,Object> getLayoutConfiguration() {
        return layoutConfiguration;
    }

    
    public void setLayoutConfiguration( Map<String,Object> layoutConfiguration ) {
        Map<String,Object> oldValue = this.layoutConfiguration;
        // The given map is stored by reference, not copied, so later changes the caller makes to
        // it show through.
        this.layoutConfiguration = layoutConfiguration;
        firePropertyChange( "layoutConfiguration", oldValue, layoutConfiguration );
    }

    
}
