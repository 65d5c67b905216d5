/*
 * Points at an ObjectListModel of map objects: either the map model's root list, or the child list
 * of the group object with a given id. A groupObjectId of zero or below selects the root. The
 * lookup happens in getEntity, against whichever model is passed in. equals, hashCode and
 * conflicts compare only the id.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.io.Serializable;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListModel;

/**
 * オブジェクトリストモデルを参照する参照オブジェクトクラス。
 * 
 *
 */
public class ObjectListModelReference implements EntityReference<ObjectListModel<MapObject>>, Serializable {
    private static final long serialVersionUID = -1L;
    
    /**
     * ルートとなるオブジェクトリストモデルを参照することを表す参照オブジェクト。
     */
    public static final ObjectListModelReference ROOT = new ObjectListModelReference();
    
    /**
     * The default of -1, used by ROOT, and any other non-positive value mean the root list.
     */
    private long groupObjectId;

    /**
     * モデルルート・オブジェクトリストモデルを参照するための参照オブジェクトを生成します。
     */
    public ObjectListModelReference() {
        groupObjectId = -1;
    }
    
    /**
     * 指定したグループ・オブジェクトのオブジェクトリストモデルへの参照オブジェクトを生成します。
     * @param object 指定したグループ・オブジェクト
     */
    public ObjectListModelReference(GroupObject object) {
        
        // A non-positive id would silently resolve to the root list instead of this group, so such
        // groups are rejected, as are temporary ones.
        if (object.isTemporary() || object.getId()<=0) {
            throw new IllegalArgumentException();
        }
        
        this.groupObjectId = object.getId();
    }
    
    /**
     * 指定したグループ・オブジェクト ID のオブジェクトリストモデルへの参照オブジェクトを生成します。
     * 
     * @param groupObjectId グループ・オブジェクト ID
     */
    public ObjectListModelReference(long groupObjectId) {
        // This constructor does no checking; 0 or a negative id yields a reference to the root
        // list.
        this.groupObjectId = groupObjectId;
    }
    
    @Override
    public ObjectListModel<MapObject> getEntity(MapDataModel model)
            throws EntityNotFoundException {
        
        if (groupObjectId<=0) {
            return model.getObjectMapModel().getListModel();
            
        } else {
            MapObject object = model.getObjectMapModel().getIdentifierTable().getObject(groupObjectId);
            
            // An id that is not in the identifier table, and an id that names an object which is
            // not a group, both fail the same way.
            if (object==null || !(object instanceof GroupObject)) {
                throw new EntityNotFoundException("group object not found : id="+groupObjectId);
            }
            
            return ((GroupObject)object).getListModel();
        }
    }

    @Override
    public boolean conflicts(EntityReference<?> ref) {
        if (!(ref instanceof ObjectListModelReference)) {
            return false;
        }
        
        // Behaves like equals but only against this type. Ids 0 and -1 both mean the root list,
        // yet they do not conflict.
        return ((ObjectListModelReference)ref).groupObjectId == this.groupObjectId;
    }
    
    @Override
    public int hashCode() {
        // Long.hashCode folds the upper and lower 32 bits together, so it stays consistent with
        // equals on the full long.
        return Long.valueOf(this.groupObjectId).hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this==obj) {
            return true;
        }
        
        if (!(obj instanceof ObjectListModelReference)) {
            return false;
        }
        
        ObjectListModelReference ref = (ObjectListModelReference)obj;
        return ref.groupObjectId == this.groupObjectId;
    }
}
