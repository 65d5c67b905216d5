/*
 * Marks a descendant object as being removed without changing the model. executeCommand returns an
 * empty DefaultCommandResult and undoCommand does nothing, so the command matters only through
 * conflicts. It reports a clash when another command changes a property of this reference,
 * ungroups it, or groups objects that include it. Every other command type gets false.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;

/**
 * 子孫オブジェクトの削除を表すコマンドクラス.
 * 実行・undo時には何も処理せず、競合判定にのみ使用する。
 *
 */
public class RemoveChildObjectCommand extends
		AbstractEditCommand<CommandResult> {

	private static final long serialVersionUID = 1l;

	/** 子孫オブジェクト */
	private EntityReference<MapObject> removeObjectReference;

	/**
	 * コンストラクタ。
	 * @param removeObjectReference 子孫オブジェクト参照
	 */
	public RemoveChildObjectCommand(final EntityReference<MapObject> removeObjectReference) {
		super();
		this.removeObjectReference = removeObjectReference;
	}

	/**
	 * @return 子孫オブジェクト参照を返す
	 */
	public EntityReference<MapObject> getRemoveObjectReference() {
		return this.removeObjectReference;
	}


	@Override
	protected CommandResult executeCommand(final MapDataModel model)
			throws EditCommandException {
		return new DefaultCommandResult();
	}

	@Override
	protected void undoCommand(final MapDataModel model)
			throws EditCommandException {
		// このクラスは何もしません。
		return;
	}

	/**
	 * Property changes and ungroups are matched by equals against the held reference. For
	 * grouping, the decision goes to the grouping command's own object-list reference, whose
	 * conflicts check tells whether the removed descendant is among the objects being grouped.
	 */
	public boolean conflicts(final EditCommand cmd) {
		if (cmd instanceof PropertyChangeCommand) {
			final PropertyChangeCommand c = (PropertyChangeCommand)cmd;
			// プロパティ変更対象オブジェクトが削除対象なら競合。
			return c.getEntityReference().equals(this.removeObjectReference);
		} else if (cmd instanceof UnGroupObjectCommand) {
			final UnGroupObjectCommand c = (UnGroupObjectCommand)cmd;
			return c.getGroupObjectReference().equals(this.removeObjectReference);
		} else if(cmd instanceof GroupObjectCommand) {
			final GroupObjectCommand c = (GroupObjectCommand)cmd;
			return c.getObjectListReference().conflicts(this.removeObjectReference);
		}
		return false;
	}


}
