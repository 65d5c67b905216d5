/*
 * Removes a map object from a parent object list, which is the root list unless one is given, and
 * from the object map model. executeCommand checks that the target really sits in that list,
 * records its index and a deep copy, then removes it from the list and from the map model.
 * undoCommand registers the copy with the map model again and inserts whatever instance the model
 * returns at the recorded index. The backup belongs to the command: clone gives a duplicate its
 * own deep copy, dispose releases it, and undo hands it to the model and clears the field.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.ObjectMapModel;

/**
 * マップ上に配置された図形を削除する編集コマンド.
 * <p>指定の親リストから対象オブジェクトを削除し、マップモデルからも削除する。</p>
 */
public class RemoveObjectCommand extends AbstractEditCommand<CommandResult> {
    private static final long serialVersionUID = -1L;



    // 操作対象のオブジェクト参照
    private EntityReference<ObjectListModel<MapObject>> objectListModelReference;
    private EntityReference<MapObject> objectReference;

    // 削除したマップオブジェクトのバックアップ
    private transient MapObject removedObject = null;

    // 削除されたオブジェクトの元の位置
    private int originalIndex = -1;



    /**
     * コンストラクタ.
     *
     * @param object 操作対象の図形オブジェクト
     */
    public RemoveObjectCommand(MapObject object) {
        // Wraps the object in a MapObjectReference and targets the root object list.
        this(ObjectListModelReference.ROOT, new MapObjectReference(object));
    }



    /**
     * コンストラクタ.
     *
     * @param objectReference 操作対象のMapObjectを参照するエンティティ参照
     */
    public RemoveObjectCommand(EntityReference<MapObject> objectReference) {
        // Uses the root object list as the parent.
        this(ObjectListModelReference.ROOT, objectReference);
    }



    /**
     * コンストラクタ.
     *
     * @param objectListReference 削除対象を持つ親リストへの参照
     * @param object 操作対象のMapObjectを参照するエンティティ参照
     */
    public RemoveObjectCommand(EntityReference<ObjectListModel<MapObject>> objectListReference,
            EntityReference<MapObject> object) {
        this.objectListModelReference = objectListReference;
        this.objectReference = object;
    }



    /**
     * 図形削除コマンドのクローン生成.
     *
     * @return オブジェクトの複製
     */
    @Override
    public Object clone() {

        // When a backup exists, the duplicate gets its own deep copy, so this command and its
        // clone never hold the same backup instance and dispose on one cannot release the other's.
        RemoveObjectCommand command = (RemoveObjectCommand)super.clone();

        // バックアップ要素のコピー
        if (this.removedObject != null) {
            command.removedObject = MapObjectUtils.copy(this.removedObject, true);
        }

        return command;
    }



    /**
     * リソースの開放.
     */
    @Override
    public void dispose() {
        // The backup is released only while one is held; after undo the field is null, because the
        // model has taken the backup over or it was already disposed.
        super.dispose();
        if (this.removedObject != null) {
            MapObjectUtils.dispose(this.removedObject);
        }
    }


    /**
     * 削除対象を持つ親要素リストを参照するエンティティ参照を取得.
     *
     * @return 削除操作の対象となるモデル要素リストのエンティティ参照
     */
    public EntityReference<ObjectListModel<MapObject>> getObjectListModelReference() {
        return this.objectListModelReference;
    }



    /**
     * 操作対象のオブジェクトを参照するエンティティ参照を取得.
     *
     * @return 操作対象のオブジェクト参照
     */
    public EntityReference<MapObject> getObjectReference() {
        return this.objectReference;
    }


    /**
     * 削除されたオブジェクトを取得.
     *
     * @return 削除されたオブジェクト
     */
    public MapObject getRemovedObject() {
        return this.removedObject;
    }


    /**
     * A reference that does not resolve becomes an EditCommandException. An object that resolves
     * but is not in the given parent list is treated as an inconsistent model and also fails
     * before anything changes. Example: in the list [A, B, C], removing B records originalIndex 1
     * and removes by that index.
     */
    @Override
    protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {
        try {
            MapObject targetObject = this.objectReference.getEntity(model);         // 例外：EntityNotFoundException
            ObjectMapModel mapModel = model.getObjectMapModel();
            // The parent list is resolved separately from the object, so the object must be found
            // in this exact list and not just anywhere in the model.
            ObjectListModel<MapObject> listModel = this.objectListModelReference.getEntity(model);

            // ターゲットのオブジェクトがリストにあるか確認
            int index = listModel.indexOf(targetObject);
            if (index < 0) {
                throw new EditCommandException("Illegal state model: object not found");        // 例外：EditCommandException
            }
            // The deep copy on the next step is taken while the object is still in place, so the
            // backup shows the object as it stood in the model.
            this.originalIndex = index;

            // 対象オブジェクトのバックアップを作成
            this.removedObject = MapObjectUtils.copy(targetObject, true);

            // 親リストから削除
            listModel.remove(index);

            // マップモデルから削除
            mapModel.remove(targetObject);

            return new DefaultCommandResult();

        } catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }



    /**
     * mapModel.add may return a different instance than the backup. Whatever it returns is
     * inserted at originalIndex. The backup is disposed only when it was not the instance that was
     * registered, because otherwise it now lives in the model. Both fields are then reset, so a
     * later dispose will not release a model object.
     */
    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {

        try {
            // 再登録
            ObjectMapModel mapModel = model.getObjectMapModel();
            ObjectListModel<MapObject> listModel = this.objectListModelReference.getEntity(model);
            MapObject newObject = mapModel.add(this.removedObject);
            listModel.add(this.originalIndex, newObject);

            // 新規コピーオブジェクトとの交換が行われた場合はdispose()
            if (newObject != this.removedObject) {
                MapObjectUtils.dispose(this.removedObject);
            }
            this.removedObject = null;
            this.originalIndex = -1;

        } catch (EntityNotFoundException e) {
            throw new EditCommandException(e);
        }
    }



    /**
     * An AddObjectCommand conflicts whenever it has an explicit index (>= 0) or a previous-object
     * anchor, whatever list or object it targets. An add with neither does not conflict. An
     * ungroup conflicts when its group reference equals this object reference, and a grouping when
     * its object list reference's conflicts test matches this object. A depth change conflicts
     * when it works on the same parent list, and a property change or another removal when its
     * reference's conflicts test matches.
     */
    @Override
    public boolean conflicts(EditCommand cmd) {
        if (cmd instanceof PropertyChangeCommand) {
            PropertyChangeCommand c = (PropertyChangeCommand)cmd;
            return c.getEntityReference().conflicts(this.objectReference);

        } else if (cmd instanceof RemoveObjectCommand) {
            RemoveObjectCommand c = (RemoveObjectCommand)cmd;
            return c.getObjectReference().conflicts(this.objectReference);

        } else if (cmd instanceof AddObjectCommand) {
            AddObjectCommand c = (AddObjectCommand)cmd;
            return (c.getIndex() >= 0) || (c.getPreviousObjectReference() != null);

        } else if (cmd instanceof UnGroupObjectCommand) {
            UnGroupObjectCommand c = (UnGroupObjectCommand)cmd;
            return c.getGroupObjectReference().equals(this.objectReference);

        } else if (cmd instanceof GroupObjectCommand) {
            GroupObjectCommand c = (GroupObjectCommand)cmd;
            return c.getObjectListReference().conflicts(this.objectReference);

        } else if (cmd instanceof ChangeMapObjectDepthCommand) {
            ChangeMapObjectDepthCommand c = (ChangeMapObjectDepthCommand)cmd;
            return c.getObjectListModelReference().equals(this.objectListModelReference);
        }
        return false;
    }

    /**
     * Reports a conflict for exactly the parent list this command removes from, compared by
     * equals.
     */
    @Override
    public <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference) {
        return this.objectListModelReference.equals(listModelReference);
    }
}
