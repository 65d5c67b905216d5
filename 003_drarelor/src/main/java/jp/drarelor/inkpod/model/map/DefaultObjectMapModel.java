/*
 * Keeps the top-level map objects of one map and the lookup structures built from them. add and
 * remove walk an object's whole subtree: they keep the ID table, a node list, an edge set, the
 * data model's embedded resources and per-object listeners in step with each other. Object and
 * shape property events from every registered object are re-fired through two support objects, so
 * outside listeners subscribe once here instead of on each object. The networkMap view answers
 * node and edge queries from these structures. add and remove do not touch the list model itself,
 * so callers change that separately, as copy does.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.model.internal.AbstractNetworkMap;
import jp.drarelor.inkpod.model.internal.DefaultObjectIdentifierTable;
import jp.drarelor.inkpod.model.map.event.ObjectListModelEvent;
import jp.drarelor.inkpod.model.map.event.ObjectListModelListener;
import jp.drarelor.inkpod.model.network.NetworkEdge;
import jp.drarelor.inkpod.model.network.NetworkMap;
import jp.drarelor.inkpod.model.network.NetworkNode;
import jp.drarelor.inkpod.shape.ObjectShape;

public class DefaultObjectMapModel implements ObjectMapModel {

    /**
     * Receives each shape's embedded resources on add and gives them up on remove.
     */
    private DefaultMapDataModel dataModel;

    /**
     * Holds only the root-level objects. Children of groups are reached by flattening each root.
     */
    private ObjectListModel<MapObject> objectListModel = new MapObjectArrayListModel();

    private DefaultObjectIdentifierTable<MapObject> objectTable = new DefaultObjectIdentifierTable<MapObject>();

    /**
     * Kept as a list, so add checks contains before appending. getNodes sorts it in place.
     */
    private List<NetworkNode> nodeList = new ArrayList<NetworkNode>();

    /**
     * As a set it ignores an edge that is added twice, so add needs no contains check here.
     */
    private Set<NetworkEdge> edgeSet = new HashSet<NetworkEdge>();

    private PropertyChangeSupport objectPropertyChangeSupport = new PropertyChangeSupport(this);

    private PropertyChangeSupport shapePropertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Re-fires the object's own event unchanged, so its source stays the map object and not this
     * model. PropertyChangeSupport skips events whose old and new values are equal and non-null.
     */
    private PropertyChangeListener objectChangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            objectPropertyChangeSupport.firePropertyChange(evt);
        }

    };

    /**
     * Registered only for the "shape" property. It moves the shape listener from the old shape to
     * the new one, so shape events keep coming from whichever shape the object holds now.
     */
    private PropertyChangeListener objectShapeChangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            ObjectShape oldObjectShape = (ObjectShape) evt.getOldValue();
            ObjectShape newObjectShape = (ObjectShape) evt.getNewValue();
            oldObjectShape.removePropertyChangeListener(shapePropertyChangeListener);
            newObjectShape.addPropertyChangeListener(shapePropertyChangeListener);
        }

    };

    private PropertyChangeListener shapePropertyChangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            shapePropertyChangeSupport.firePropertyChange(evt);
        }

    };

    /**
     * Read-only network view over nodeList, edgeSet and objectTable. It owns no data of its own.
     */
    private NetworkMap networkMap = new AbstractNetworkMap() {

        @Override
        public ObjectMapModel getMapModel() {
            return DefaultObjectMapModel.this;
        }

        @Override
        public List<NetworkNode> getNodes() {
            // Sorting on every call requires NetworkNode to be Comparable. The unmodifiable
            // wrapper is a view, so later adds and removes show through it.
            Collections.sort(nodeList);
            return Collections.unmodifiableList(nodeList);
        }

        @Override
        public NetworkNode getNode(long id) {
            // An ID that is unknown, or that belongs to something other than a NodeObject (for
            // example a relation), yields null rather than an exception.
            MapObject object = objectTable.getObject(id);
            if (object == null) {
                return null;
            }

            if (object instanceof NodeObject) {
                return ((NodeObject) object).getNode();
            }

            return null;
        }

        @Override
        public Set<NetworkEdge> getEdges() {
            return Collections.unmodifiableSet(edgeSet);
        }

        @Override
        public NetworkEdge getEdge(long id) {
            MapObject object = objectTable.getObject(id);
            if (object == null) {
                return null;
            }

            if (object instanceof RelationObject) {
                return ((RelationObject) object).getEdge();
            }

            return null;
        }

    };

    public DefaultObjectMapModel(DefaultMapDataModel dataModel) {
        this.dataModel = dataModel;

        // Runs before each root is appended: a top-level object gets no parent group, and its
        // transform is invalidated so it is recomputed against the map rather than a former group.
        objectListModel.addObjectListModelListener(new ObjectListModelListener<MapObject>() {

            @Override
            public void elementPreAppend(ObjectListModelEvent<MapObject> event) {
                MapObject object = event.getElement();
                object.setParent((GroupObject) null);
                object.getShape().invalidateTransform();
            }

            @Override
            public void elementAppeneded(ObjectListModelEvent<MapObject> event) {
            }

            @Override
            public void elementRemoved(ObjectListModelEvent<MapObject> event) {

            }
        });
    }

    @Override
    public void addShapePropertyChangeListener(PropertyChangeListener listener) {
        shapePropertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addShapePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        shapePropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removeShapePropertyChangeListener(PropertyChangeListener listener) {
        shapePropertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removeShapePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        shapePropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public void addObjectPropertyChangeListener(PropertyChangeListener listener) {
        objectPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addObjectPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        objectPropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removeObjectPropertyChangeListener(PropertyChangeListener listener) {
        objectPropertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removeObjectPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        objectPropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Skips objects that already have an owner, so calling add again on an object this model owns
     * does not register the three listeners twice. add depends on this check running before it
     * sets the owner.
     */
    protected void addPropertyChangeListener(MapObject object) {
        if (object.getOwner() == null) {
            object.addPropertyChangeListener("shape", objectShapeChangeListener);
            object.addPropertyChangeListener(objectChangeListener);
            object.getShape().addPropertyChangeListener(shapePropertyChangeListener);
        }
    }

    /**
     * Unlike the add side, this detaches unconditionally. Removing a listener that was never added
     * has no effect in PropertyChangeSupport.
     */
    protected void removePropertyChangeListener(MapObject object) {
        object.getShape().removePropertyChangeListener(shapePropertyChangeListener);
        object.removePropertyChangeListener(objectChangeListener);
        object.removePropertyChangeListener("shape", objectShapeChangeListener);
    }

    @Override
    public MapDataModel getMapDataModel() {
        return dataModel;
    }

    @Override
    public NetworkMap getNetworkMap() {
        return networkMap;
    }

    @Override
    public ObjectIdentifierTable<MapObject> getIdentifierTable() {
        return objectTable;
    }

    @Override
    public ObjectListModel<MapObject> getListModel() {
        return objectListModel;
    }

    @Override
    public void copy(ObjectMapModel srcModel) {
        // remove only clears bookkeeping and does not edit the list model, so iterating its list
        // here is not disturbed. The list is emptied afterwards on its own.
        for (MapObject object : objectListModel.getList()) {
            remove(object);
        }
        objectTable.clear();
        objectListModel.clear();

        // Each copied root goes through add first, which assigns IDs and registers listeners. Only
        // then is it appended, which fires the pre-append listener that clears its parent.
        List<MapObject> rootObjectList = MapObjectUtils.copy(srcModel.getListModel().getList(), true);
        for (MapObject object : rootObjectList) {
            add(object);
            objectListModel.add(object);
        }

        // Takes over the source table's last-ID counter, so later IDs here continue from the
        // source's sequence.
        objectTable.setLastId(srcModel.getIdentifierTable().getLastId());
    }

    /**
     * @throws IllegalArgumentException
     */
    @Override
    public <T extends MapObject> T add(T object) {

        // 1. obj が GroupObject で、一時的なものの場合は追加できない
        if (object instanceof GroupObject) {
            GroupObject groupObject = (GroupObject) object;
            if (groupObject.isTemporary()) {
                throw new IllegalArgumentException("Temporary GroupObject can't be a model's member");
            }
        }

        // 2. obj にIDを割り当て
        assignObjectId(object);

        // Invalidated once on the root before the walk. Descendants get no such call here.
        object.getShape().invalidateTransform();

        // 3. obj自身と子供に対して処理
        for (MapObject elem : new ObjectListFlattener(object, true)) {
            // 既に他の Owner に所属している MapObject は登録できない
            if (elem.getOwner() != null && elem.getOwner() != this) {
                throw new IllegalArgumentException("'MapObjectOwner' instance can't share a 'MapObject' instance with another 'MapObjectOwner' instance");
            }

            // リスナーを登録
            addPropertyChangeListener(elem);

            if (elem instanceof NodeObject) {
                NetworkNode node = ((NodeObject) elem).getNode();
                if (!nodeList.contains(node)) {
                    nodeList.add(node);
                }
            } else if (elem instanceof RelationObject) {
                edgeSet.add(((RelationObject) elem).getEdge());
            }

            // EmbeddedResourceの登録
            dataModel.addEmbeddedResoruce(elem.getShape());

            elem.setOwner(this);
        }

        return object;
    }

    /**
     * objの末端まで再帰的にIDを割り当てる
     * @return IDを新しく割り当てたオブジェクトのリスト
     */
    private List<MapObject> assignObjectId(MapObject insertedObject) {
        List<MapObject> initializedObjectList = new ArrayList<MapObject>();

        // objectTable.add reports whether it newly registered the object. Only those objects are
        // collected, so objects already present are left out of the returned list.
        for (MapObject object : new ObjectListFlattener(insertedObject, true)) {

            // オブジェクトIDを割り当て
            if (objectTable.add(object)) {
                initializedObjectList.add(object);
            }
        }

        return initializedObjectList;
    }

    @Override
    public void remove(MapObject removedObject) {
        // Clears the owner first, so a later add of the same object passes the owner check. The
        // object is then disposed and its renderer flushed, so it is not meant for reuse as-is.
        for (MapObject object : new ObjectListFlattener(removedObject, true)) {

            object.setOwner(null);

            removePropertyChangeListener(object);

            objectTable.remove(object);

            if (object instanceof NodeObject) {
                nodeList.remove(((NodeObject) object).getNode());
            } else if (object instanceof RelationObject) {
                edgeSet.remove(((RelationObject) object).getEdge());
            }

            // EmbeddedResourceの削除
            dataModel.removeEmbeddedResoruce(object.getShape());

            object.dispose();
            object.getRenderer().flush();
        }
    }

    @Override
    public List<RelationObject> findRelationObjectByStartObject(NodeObject object) {
        List<RelationObject> relationList = new ArrayList<RelationObject>();

        // Outgoing edges of the node become relations where this object is the start. A new list
        // is built on each call, so callers may modify it.
        for (NetworkEdge edge : object.getNode().getNextEdges()) {
            relationList.add(edge.getRelationObject());
        }

        return relationList;
    }

    @Override
    public List<RelationObject> findRelationObjectByEndObject(NodeObject object) {
        List<RelationObject> relationList = new ArrayList<RelationObject>();

        for (NetworkEdge edge : object.getNode().getPreviousEdges()) {
            relationList.add(edge.getRelationObject());
        }

        return relationList;
    }

}
