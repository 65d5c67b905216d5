/*
 * Holds a list of per-shape references and resolves them into a new list of ObjectShape instances
 * on each getEntity call. Shapes passed to the constructor are stored as references to their map
 * objects, so each shape is looked up again through its object rather than held directly. More
 * references can be appended with addEntityReference. conflicts reports whether two such lists
 * share any element reference.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * <code>MapObject</code> から取得した <code>ObjectShape</code> リストへの参照。
 */
public class ObjectShapeListReference  implements EntityReference<List<ObjectShape<? extends MapObject>>>, Serializable {

    private static final long serialVersionUID = -1;
    private List<EntityReference<ObjectShape<? extends MapObject>>> shapeReferenceList;

    /**
     * 空のオブジェクト形状リストへの参照を表すリストを作ります。
     */
    public ObjectShapeListReference() {
        this.shapeReferenceList = new ArrayList<EntityReference<ObjectShape<? extends MapObject>>>();
    }

    /**
     * オブジェクト形状リストへの参照を表すリストを作ります。
     *
     * @param shapeList オブジェクト形状リスト
     */
    public ObjectShapeListReference(List<ObjectShape<? extends MapObject>> shapeList) {
        this.shapeReferenceList = new ArrayList<EntityReference<ObjectShape<? extends MapObject>>>();

        for (ObjectShape<? extends MapObject> shape  : shapeList) {
            // Each shape is wrapped as an ObjectShapeReference around a MapObjectReference to the
            // shape's owning object.
            shapeReferenceList.add(new ObjectShapeReference(new MapObjectReference(shape.getMapObject())));
        }
    }

    /**
     * このリストにエンティティの参照を表す参照オブジェクトを登録します。
     *
     * @param reference エンティティの参照を表す参照オブジェクト
     */
    public void addEntityReference( EntityReference<ObjectShape<? extends MapObject>> reference ) {
        shapeReferenceList.add(reference);
    }

    /**
     * {@inheritDoc}
     *
     * @return 各参照から取得したオブジェクト形状のリスト
     */
    @Override
    public List<ObjectShape<? extends MapObject>> getEntity( MapDataModel model ) throws EntityNotFoundException {

        // The order of the references is kept. An empty reference list yields an empty list. If
        // any single reference fails, its EntityNotFoundException propagates and no list is
        // returned.
        List<ObjectShape<? extends MapObject>> list = new ArrayList<ObjectShape<? extends MapObject>>();

        for (EntityReference<ObjectShape<? extends MapObject>> reference : this.shapeReferenceList) {
            list.add(reference.getEntity(model));
        }

        return list;
    }

    @Override
    public boolean conflicts( EntityReference<?> ref ) {
        // Only another list reference can conflict here. A single ObjectShapeReference to the same
        // object does not.
        if (!(ref instanceof ObjectShapeListReference)) {
            return false;
        }

        // The overlap test uses the element references' equals and hashCode, not their conflicts.
        // Lists [A,B] and [B,C] conflict through B; two empty lists never conflict.
        Set<EntityReference<ObjectShape<? extends MapObject>>> refSet = new HashSet<EntityReference<ObjectShape<? extends MapObject>>>(this.shapeReferenceList);
        ObjectShapeListReference r = (ObjectShapeListReference)ref;

        for (EntityReference<ObjectShape<? extends MapObject>> shapeRef : r.shapeReferenceList) {
            if (refSet.contains(shapeRef)) {
                return true;
            }
        }

        return false;
    }

}
