package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.cmd.EntityReference;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.MapObject;

/**
 * Command of removing a child object from a map.
 * Executing and undoing do nothing; the command only takes part in conflict detection.
 *
 */
public class RemoveChildObjectCommand extends AbstractEditCommand<CommandResult> {
	private static final long serialVersionUID = 1L;
	private EntityReference<MapObject> removeObjectReference;

	/**
	 * Create a new RemoveChildObjectCommand which removes an object from a map.
	 * @param removeObjectReference a reference to the object to be removed
	 */
	public RemoveChildObjectCommand(EntityReference<MapObject> removeObjectReference) {
		// The object is never removed by this command; the reference exists so that concurrent
		// edits can be tested against it.
		this.removeObjectReference = removeObjectReference;
	}

	@Override
	protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {
		return new DefaultCommandResult();
	}

	/**
	 * Get an item to be removed from a map
	 * @return an item to be removed
	 */
	public EntityReference<MapObject> getRemoveObjectReference() {
		return this.removeObjectReference;
	}

	@Override
	protected void undoCommand(MapDataModel model) throws EditCommandException {
	}

	@Override
	public boolean conflicts(EditCommand cmd) {
		if (cmd instanceof PropertyChangeCommand) {
			PropertyChangeCommand c = (PropertyChangeCommand) cmd;
			return c.getEntityReference().conflicts(this.removeObjectReference);
		} else if (cmd instanceof UnGroupObjectCommand) {
			UnGroupObjectCommand c = (UnGroupObjectCommand) cmd;
			return c.getGroupObjectReference().conflicts(this.removeObjectReference);
		} else if (cmd instanceof GroupObjectCommand) {
			GroupObjectCommand c = (GroupObjectCommand) cmd;
			return c.getObjectListReference().conflicts(this.removeObjectReference);
		}

		return false;
	}
}
