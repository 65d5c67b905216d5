/*
 * Removes one validator ID from the model's enabled validators on execute and adds the same ID
 * back on undo. The ID is its only state. It conflicts only with an AddEnabledValidatorCommand
 * that carries an equal ID.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.map.MapDataModel;

public class RemoveEnabledValidatorCommand extends AbstractEditCommand<CommandResult> {

	private String validatorId;

	/**
	 * コンストラクタ。
	 * @param validatorId バリデータID
	 */
	public RemoveEnabledValidatorCommand(final String validatorId) {
		super();
		this.validatorId = validatorId;
	}

	/**
	 * @return バリデータIDを返す
	 */
	public String getValidatorId() {
		return this.validatorId;
	}

	@Override
	protected CommandResult executeCommand(final MapDataModel model)
			throws EditCommandException {
		model.removeEnabledValidater(this.validatorId);
		return new DefaultCommandResult();
	}

	@Override
	protected void undoCommand(final MapDataModel model)
			throws EditCommandException {
		model.addEnabledValidater(this.validatorId);
	}

	/**
	 * equals is called on this command's own ID. A null ID held here therefore throws
	 * NullPointerException, while a null ID in the other command simply gives false.
	 */
	public boolean conflicts(final EditCommand cmd) {
		if (cmd instanceof AddEnabledValidatorCommand) {
			final AddEnabledValidatorCommand c = (AddEnabledValidatorCommand)cmd;
			return this.validatorId.equals(c.getValidatorId());
		}
		return false;
	}

}
