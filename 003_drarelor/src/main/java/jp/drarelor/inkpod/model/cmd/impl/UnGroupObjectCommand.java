/*
 * Dissolves a group object. Its children move into the group's parent list at the group's
 * position, and the group leaves both that list and the object map model. execute records the
 * group's index, a reference to the list of its former children and a deep copy of the emptied
 * group. undoCommand takes the children back out of the parent list, registers the group copy with
 * the map model, refills it and inserts it at the recorded index. clone gives a duplicate its own
 * deep copy of the group backup, and dispose releases it.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.ObjectMapModel;

/**
 * オブジェクトのグルーピング解除コマンド.
 */
public class UnGroupObjectCommand extends AbstractEditCommand<UnGroupObjectCommandResult> {
    private static final long serialVersionUID = -1L;


    // 操作対象のオブジェクト参照
    private EntityReference<ObjectListModel<MapObject>> objectListModelReference;
    private EntityReference<MapObject> groupObjectReference;
    /**
     * Set by execute. Undo resolves it to get the children that have to be moved back into the
     * group.
     */
    private EntityReference<List<MapObject>> groupChildObjectListReference;

    // 削除したマップオブジェクトのバックアップ
    private transient GroupObject removedGroupObject;

    // 削除されたオブジェクトの元の位置
    private int originalIndex;



    /**
     * コンストラクタ.
     *
     * @param groupObjectReference 解除対象グループオブジェクトのエンティティ参照
     */
    public UnGroupObjectCommand(EntityReference<MapObject> groupObjectReference) {
        // Uses the root object list as the group's parent.
        this(ObjectListModelReference.ROOT, groupObjectReference);
    }



    /**
     * コンストラクタ.
     *
     * @param objectListModelReference グループオブジェクトを持つ親リスト参照
     * @param groupObjectReference 解除対象グループオブジェクトのエンティティ参照
     */
    public UnGroupObjectCommand(EntityReference<ObjectListModel<MapObject>> objectListModelReference,
            EntityReference<MapObject> groupObjectReference) {

        this.objectListModelReference = objectListModelReference;
        this.groupObjectReference = groupObjectReference;
    }



    /**
     * グループ解除コマンドのクローン生成.
     *
     * @return オブジェクトの複製
     */
    @Override
    public Object clone() {

        // When a backup exists, the duplicate gets its own deep copy, so the two commands never
        // dispose the same group instance.
        UnGroupObjectCommand command = (UnGroupObjectCommand)super.clone();

        // バックアップ要素のコピー
        if (this.removedGroupObject != null) {
            command.removedGroupObject = MapObjectUtils.copy(this.removedGroupObject, true);
        }

        return command;
    }



    /**
     * リソースの開放.
     */
    @Override
    public void dispose() {
        // The group backup is released only while held; after undo the field is null.
        super.dispose();
        if (this.removedGroupObject != null) {
            MapObjectUtils.dispose(this.removedGroupObject);
        }
    }



    /**
     * グループオブジェクトを持つ親要素リストを参照するエンティティ参照を取得.
     *
     * @return グループ解除操作の対象となるモデル要素リストのエンティティ参照
     */
    public EntityReference<ObjectListModel<MapObject>> getObjectListModelReference() {
        return this.objectListModelReference;
    }



    /**
     * 解除対象のグループオブジェクトを参照するエンティティ参照を取得.
     *
     * @return 解除対象のグループオブジェクトのエンティティ参照
     */
    public EntityReference<MapObject> getGroupObjectReference() {
        return this.groupObjectReference;
    }



    /**
     * The group reference must resolve to a GroupObject; any other type surfaces as a
     * ClassCastException and is wrapped like a missing entity. The children are copied into a
     * separate list before the group's list is cleared, because the rest of execute still needs
     * them after clearing.
     */
    @Override
    protected UnGroupObjectCommandResult executeCommand(MapDataModel model) throws EditCommandException {
        try {
            ObjectMapModel mapModel = model.getObjectMapModel();
            ObjectListModel<MapObject> listModel = this.objectListModelReference.getEntity(model);
            GroupObject groupObject = (GroupObject)this.groupObjectReference.getEntity(model);

            // ターゲットのオブジェクトがリストにあるか確認
            int index = listModel.indexOf(groupObject);
            if (index < 0) {
                throw new EditCommandException("GroupObject not found");        // 例外：EditCommandException
            }
            // originalIndex keeps the group's slot for undo, while the local index advances as
            // children are inserted.
            this.originalIndex = index;

            // 子オブジェクトのグループ外への移動処理
            List<MapObject> childObjectList =
                    new ArrayList<MapObject>(groupObject.getListModel().getList());

            // 元のグループからの脱退
            groupObject.getListModel().clear();

            // 復旧コマンド用に子要素リストを保持
            this.groupChildObjectListReference = new MapObjectListReference(childObjectList);

            // The backup is copied after the group's list has been cleared, so it holds the group
            // without children; undo adds them back from the saved child list.
            this.removedGroupObject = MapObjectUtils.copy(groupObject, true);

            // 親から削除
            listModel.remove(groupObject);

            // マップモデルから削除
            mapModel.remove(groupObject);

            // 子要素をリストに追加
            for (MapObject object : childObjectList) {
                // Children are inserted one after another starting at the group's old index, which
                // keeps their order. Example: the parent [A, G, B] with G holding [x, y] becomes
                // [A, x, y, B].
                listModel.add(index++, object);
            }

            // The result carries the moved children in their new order.
            return new UnGroupObjectCommandResult(childObjectList);

        } catch (ClassCastException e) {
            throw new EditCommandException(e);              // ターゲットがGroupObjectではない

        } catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }



    /**
     * Children are removed from the parent list first, so that once they go back into the group
     * they no longer sit in the parent list as well. mapModel.add may return a different instance
     * than the backup. The returned group is the one refilled and inserted at originalIndex, and
     * the backup is disposed only if it was not the instance registered.
     */
    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {
        try {
            // 再登録
            ObjectMapModel mapModel = model.getObjectMapModel();
            ObjectListModel<MapObject> listModel = this.objectListModelReference.getEntity(model);
            List<MapObject> childObjectList = this.groupChildObjectListReference.getEntity(model);

            // 子要素をリストから削除
            for (MapObject object : childObjectList) {
                listModel.remove(object);
            }

            // The group is registered with the map model before it is refilled and placed in the
            // list, so the children go into the instance the model actually holds.
            GroupObject groupObject = mapModel.add(this.removedGroupObject);
            ObjectListModel<MapObject> groupListModel = groupObject.getListModel();
            for (MapObject object : childObjectList) {
                groupListModel.add(object);
            }
            listModel.add(this.originalIndex, groupObject);

            if (groupObject != this.removedGroupObject) {
                // 新規コピーオブジェクトとの交換が行われた
                MapObjectUtils.dispose(this.removedGroupObject);
            }
            this.removedGroupObject = null;

        } catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }


    /**
     * A removal, property change or another ungroup conflicts when its reference equals this group
     * reference. A depth change conflicts when it works on the same parent list. A grouping
     * conflicts when its object list reference's conflicts test matches the group.
     */
    @Override
    public boolean conflicts(EditCommand cmd) {
        if (cmd instanceof RemoveObjectCommand) {
            RemoveObjectCommand c = (RemoveObjectCommand)cmd;
            return c.getObjectReference().equals(this.groupObjectReference);

        } else if (cmd instanceof ChangeMapObjectDepthCommand) {
            ChangeMapObjectDepthCommand c = (ChangeMapObjectDepthCommand)cmd;
            return c.getObjectListModelReference().equals(this.objectListModelReference);

        } else if (cmd instanceof GroupObjectCommand) {
            GroupObjectCommand c = (GroupObjectCommand)cmd;
            return c.getObjectListReference().conflicts(this.groupObjectReference);

        } else if (cmd instanceof UnGroupObjectCommand) {
            UnGroupObjectCommand c = (UnGroupObjectCommand)cmd;
            return c.getGroupObjectReference().equals(this.groupObjectReference);

        } else if (cmd instanceof PropertyChangeCommand) {
            PropertyChangeCommand c = (PropertyChangeCommand)cmd;
            return c.getEntityReference().equals(this.groupObjectReference);
        }
        return false;
    }

    /**
     * Reports a conflict for the parent list that receives the children, compared by equals.
     */
    @Override
    public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference) {
        return this.objectListModelReference.equals(listModelReference);
    }
}
