/*
 * Dissolves a group object. The group is taken out of its containing list and the object map, and
 * its children are inserted into that list where the group stood, in their original order.
 * executeCommand returns those children in an UnGroupObjectCommandResult. undoCommand removes the
 * children from the list, re-adds a saved copy of the group to the map, refills the copy's list,
 * and puts the copy back at the old index. The children are kept through a MapObjectListReference
 * that is resolved again on undo, while the group copy is a transient field.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.model.map.ObjectListModel;
import jp.drarelor.inkpod.model.map.ObjectMapModel;

/**
 * GroupObjectをバラバラにするコマンド。
 *
 */
public class UnGroupObjectCommand extends
		AbstractEditCommand<UnGroupObjectCommandResult> {

	private static final long serialVersionUID = -1l;

	/** 削除対象のオブジェクトリスト */
	private EntityReference<ObjectListModel<MapObject>> objectListModelReference;

	/** 削除対象のオブジェクト */
	private EntityReference<MapObject> groupObjectReference;

	/** 削除対象の子孫オブジェクトリスト。undoで使用。*/
	private EntityReference<List<MapObject>> groupChildObjectListReference;

	/** undo時に再追加するためのグループオブジェクト。アクセサ無し */
	private transient GroupObject removedGroupObject;

	/** もとの、リスト中のインデックス。undo時にここに戻す。 */
	private int originalIndex;


	/**
	 * コンストラクタ。
	 * @param groupObjectReference 削除対象グループオブジェクト参照
	 */
	public UnGroupObjectCommand(
			final EntityReference<MapObject> groupObjectReference) {
		this(new ObjectListModelReference(), groupObjectReference);
	}

	/**
	 * コンストラクタ。
	 * @param objectListModelReference 削除対象のオブジェクトリスト参照
	 * @param groupObjectReference 削除対象グループオブジェクト参照
	 */
	public UnGroupObjectCommand(
			final EntityReference<ObjectListModel<MapObject>> objectListModelReference,
			final EntityReference<MapObject> groupObjectReference) {
		super();
	this.objectListModelReference = objectListModelReference;
	this.groupObjectReference = groupObjectReference;
	}


	/**
	 * @return 削除対象のオブジェクトリスト参照を返す
	 */
	public EntityReference<ObjectListModel<MapObject>> getObjectListModelReference() {
		return this.objectListModelReference;
	}

	/**
	 * @return 削除対象のグループオブジェクト参照を返す
	 */
	public EntityReference<MapObject> getGroupObjectReference() {
		return this.groupObjectReference;
	}




	@Override
	protected UnGroupObjectCommandResult executeCommand(final MapDataModel model)
			throws EditCommandException {

		// A reference that resolves to something other than a GroupObject fails the cast. Like a
		// missing entity, that failure surfaces as EditCommandException.
		try {
			final ObjectMapModel mapModel = model.getObjectMapModel();
			// 削除対象オブジェクトリストモデルを取得
			final ObjectListModel<MapObject> listModel = this.objectListModelReference.getEntity(model);
			// GroupObjectを取得。
			final GroupObject groupObject = (GroupObject)this.groupObjectReference.getEntity(model);
			// リストから順番をもとめる
			int index = listModel.indexOf(groupObject);
			if (index<0) {
				// リストに存在しなければ分解も元に戻すこともできないため例外とする。
				throw new EditCommandException("GroupObject not found");
			}
			// The index is saved before any change. Undo needs it to put the group back exactly
			// where it was.
			this.originalIndex = index;

			// 子孫のリストを取得。
			final List<MapObject> childObjectList = new ArrayList<MapObject>(groupObject.getListModel().getList());

			// GroupObjectから子供を削除。
			groupObject.getListModel().clear();
			// GroupObjectを削除
			listModel.remove(groupObject);
			// The children are snapshotted into a new ArrayList before the group's list is
			// cleared, so the loop below still has them. The group copy is taken after the clear,
			// so it holds no children, and undo refills it from the saved list. Only the group
			// leaves the object map; the children stay in it throughout.
			mapModel.remove(groupObject);

			// 子孫のリスト参照を保持
			this.groupChildObjectListReference = new MapObjectListReference(childObjectList);
			// 元のGroupObjectを保持
			this.removedGroupObject = MapObjectUtils.copy(groupObject, true);

			// その位置に子孫を再度、追加
			for (final MapObject object : childObjectList) {
				// Incrementing index keeps the children in order. For example, a group at position
				// 3 with children A and B leaves A at 3 and B at 4.
				listModel.add(index++, object);
			}

			// The result holds the children in the order they had inside the group, which is also
			// their new order in the containing list.
			return new UnGroupObjectCommandResult(childObjectList);
		} catch (ClassCastException e) {
			throw new EditCommandException(e);
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}

	}

	@Override
	protected void undoCommand(final MapDataModel model)
			throws EditCommandException {
		try {
			final ObjectMapModel mapModel = model.getObjectMapModel();
			// 削除対象オブジェクトリストモデルを取得
			final ObjectListModel<MapObject> listModel = this.objectListModelReference.getEntity(model);
			// 子孫オブジェクトリストを取得
			final List<MapObject> childObjectList = this.groupChildObjectListReference.getEntity(model);
			// 子孫を削除
			for (final MapObject object : childObjectList) {
				// Children are removed by object rather than by position. Once they are gone, the
				// list is back to its pre-execute contents minus the group, so originalIndex is
				// valid again.
				listModel.remove(object);
			}
			// GroupObjectを追加
			mapModel.add(this.removedGroupObject);
			// 子供を追加
			final ObjectListModel<MapObject> groupListModel = this.removedGroupObject.getListModel();
			// Children are appended in their saved order, rebuilding the copy's membership as it
			// was before execute. Only the group itself was re-added to the map above.
			for (final MapObject object : childObjectList) {
				groupListModel.add(object);
			}
			// ObjectList上にGroupObjectを元の場所に戻す。
			listModel.add(this.originalIndex, this.removedGroupObject);
			// Only the group copy is cleared. originalIndex and the child list reference stay
			// until the next execute overwrites them.
			this.removedGroupObject = null;
		} catch (EntityNotFoundException e) {
			throw new EditCommandException(e);
		}

	}



	/**
	 * Every branch matches references with equals, except grouping, which asks the grouping
	 * command's list reference whether it includes this group. A depth change conflicts on an
	 * equal list reference whichever object it moves.
	 */
	public boolean conflicts(final EditCommand cmd) {
		if (cmd instanceof RemoveObjectCommand) {
			final RemoveObjectCommand c = (RemoveObjectCommand)cmd;
			// 削除対象オブジェクトとの競合がNG
			return c.getObjectReference().equals(this.groupObjectReference);
		} else if (cmd instanceof ChangeMapObjectDepthCommand) {
			final ChangeMapObjectDepthCommand c = (ChangeMapObjectDepthCommand)cmd;
			// 同じオブジェクトリストを操作する場合はNG
			return c.getObjectListModelReference().equals(this.objectListModelReference);
		} else if (cmd instanceof GroupObjectCommand) {
			final GroupObjectCommand c = (GroupObjectCommand)cmd;
			// グループ化対象に分解対象グループオブジェクトが含まれるとNG。
			return c.getObjectListReference().conflicts(this.groupObjectReference);
		} else if (cmd instanceof UnGroupObjectCommand) {
			final UnGroupObjectCommand c = (UnGroupObjectCommand)cmd;
			// 同じグループを分解しようとしてたらNG
			return c.getGroupObjectReference().equals(this.groupObjectReference);
		}
		return false;
	}



}
