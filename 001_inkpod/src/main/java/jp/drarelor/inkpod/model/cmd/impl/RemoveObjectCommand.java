/*
 * Removes a map object from both an object list and the model's object map, and undoes this by
 * re-adding a stored copy at its old list position. executeCommand resolves the two references,
 * records the target's index, copies the target through MapObjectUtils.copy, and then removes it
 * from the list and the map. undoCommand adds the copy to the map, inserts whatever instance the
 * map returns at the recorded index, and clears both saved fields. The copy is transient, so undo
 * relies on an execute that ran in the same process.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.ObjectMapModel;

/**
 * マインドマップオブジェクトを削除するコマンド。
 *
 */
public class RemoveObjectCommand extends
		AbstractEditCommand<CommandResult> {

	private static final long serialVersionUID = -1l;

	/** 削除対象のオブジェクトリスト */
	private EntityReference<ObjectListModel<MapObject>> objectListModelReference;

	/** 削除対象のオブジェクト */
	private EntityReference<MapObject> objectReference;

	/** undo時に再追加するためのオブジェクト */
	private transient MapObject removedObject = null;

	/** もとの、リスト中のインデックス。undo時にここに戻す。 */
	private int originalIndex = -1;


	/**
	 * コンストラクタ。
	 * @param object 削除対象オブジェクト
	 */
	public RemoveObjectCommand(final MapObject object) {
		// Both single-argument constructors pair the object reference with a no-argument
		// ObjectListModelReference. When resolved against the model, that reference decides which
		// list is searched and edited.
		this(new ObjectListModelReference(), new MapObjectReference(object));
	}

	/**
	 * コンストラクタ。
	 * @param objectReference 削除対象オブジェクト参照
	 */
	public RemoveObjectCommand(
			final EntityReference<MapObject> objectReference) {
		this(new ObjectListModelReference(), objectReference);
	}

	/**
	 * コンストラクタ。
	 * @param objectListReference 削除対象オブジェクトを含むリスト参照
	 * @param object 削除対象オブジェクト参照
	 */
	public RemoveObjectCommand(
			final EntityReference<ObjectListModel<MapObject>> objectListReference,
			final EntityReference<MapObject> object) {
		super();
		this.objectListModelReference = objectListReference;
		this.objectReference = object;
	}


	/**
	 * @return 削除対象のオブジェクトリスト参照を返す
	 */
	public EntityReference<ObjectListModel<MapObject>> getObjectListModelReference() {
		return this.objectListModelReference;
	}

	/**
	 * @return 削除対象のオブジェクト参照を返す
	 */
	public EntityReference<MapObject> getObjectReference() {
		return this.objectReference;
	}

	/**
	 * @return 削除された古いマインドマップオブジェクトを返す
	 */
	public MapObject getRemovedObject() {
		return this.removedObject;
	}



	@Override
	protected CommandResult executeCommand(final MapDataModel model)
			throws EditCommandException {

		// An EntityNotFoundException from either reference lookup is rewrapped as
		// EditCommandException. That is the only checked type this method declares, and
		// undoCommand follows the same pattern.
		try {
			// 削除対象オブジェクトを取得
			final MapObject targetObject = this.objectReference.getEntity(model);
			final ObjectMapModel mapModel = model.getObjectMapModel();
			// 削除対象オブジェクトリストモデルを取得
			final ObjectListModel<MapObject> listModel = this.objectListModelReference.getEntity(model);

			// リストから順番をもとめる
			final int index = listModel.indexOf(targetObject);
			// The index must be found because undo reinserts at originalIndex. For example,
			// removing the third item of a list stores 2, and undo later calls listModel.add(2,
			// copy).
			if (index<0) {
				// リストに存在しなければ元の位置に戻せないため例外とする。
				throw new EditCommandException("Illegal state model: object not found");
			}
			this.originalIndex = index;

			// undoのためにコピーを保持
			this.removedObject = MapObjectUtils.copy(targetObject, true);

			// ObjectMapModelとObjectListModelの両方から削除する。
			listModel.remove(index);
			// The copy is taken before both removals, so the restored object holds the properties
			// the target had at removal time. The list entry is dropped by position and the map
			// entry by object.
			mapModel.remove(targetObject);

			return new DefaultCommandResult();
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}
	}

	@Override
	protected void undoCommand(final MapDataModel model)
			throws EditCommandException {
		try {
			// The list receives the object that mapModel.add returns, not removedObject directly.
			// This keeps the list holding the same instance the map registered.
			final ObjectMapModel mapModel = model.getObjectMapModel();
			// 削除対象オブジェクトリストモデルを取得
			final ObjectListModel<MapObject> listModel = this.objectListModelReference.getEntity(model);
			// 両方に、新しいオブジェクトとして追加。
			final MapObject newObject = mapModel.add(this.removedObject);
			// 復元する。
			listModel.add(this.originalIndex, newObject);
			// Resetting the saved copy and index ties each undo to one preceding execute; the next
			// execute records both again.
			this.removedObject = null;
			this.originalIndex = -1;
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}
	}

	/**
	 * Besides the per-object matches, any ChangeMapObjectDepthCommand on an equal list reference
	 * conflicts, whichever object it moves. All checks compare references with equals, except
	 * grouping, which asks the grouping command's list reference whether it includes this object.
	 */
	public boolean conflicts(final EditCommand cmd) {
		if (cmd instanceof PropertyChangeCommand) {
			final PropertyChangeCommand c = (PropertyChangeCommand)cmd;
			// プロパティ変更対象オブジェクトが削除対象なら競合。
			return c.getEntityReference().equals(this.objectReference);
		} else if(cmd instanceof RemoveObjectCommand) {
			final RemoveObjectCommand c = (RemoveObjectCommand)cmd;
			// 削除対象が同じなら競合
			return c.getObjectReference().equals(this.objectReference);
		} else if(cmd instanceof UnGroupObjectCommand) {
			final UnGroupObjectCommand c = (UnGroupObjectCommand)cmd;
			// 削除対象グループが同じなら競合。
			return c.getGroupObjectReference().equals(this.objectReference);
		} else if(cmd instanceof GroupObjectCommand) {
			final GroupObjectCommand c = (GroupObjectCommand)cmd;
			// グループ化対象に削除対象が含まれるなら競合。
			return c.getObjectListReference().conflicts(this.objectReference);
		} else if(cmd instanceof ChangeMapObjectDepthCommand) {
			final ChangeMapObjectDepthCommand c = (ChangeMapObjectDepthCommand)cmd;
			return c.getObjectListModelReference().equals(this.objectListModelReference);
		}
		return false;
	}


}
