/*
 * Turns on a validator by id in the model, and undo turns it off again. The id is kept so the
 * command can be matched against a later removal.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandException;
import jp.drarelor.inkpod.model.map.MapDataModel;

public class AddEnabledValidatorCommand extends AbstractEditCommand<CommandResult> {
    private String validatorId;

    public AddEnabledValidatorCommand(String validatorId) {
        this.validatorId = validatorId;
    }

    public String getValidatorId() {
        return validatorId;
    }

    @Override
    protected CommandResult executeCommand(MapDataModel model) throws EditCommandException {
        model.addEnabledValidater(validatorId);
        return new DefaultCommandResult();
    }

    @Override
    protected void undoCommand(MapDataModel model) throws EditCommandException {
        model.removeEnabledValidater(validatorId);
    }

    /**
     * Conflicts only with a RemoveEnabledValidatorCommand for the same validator id; every other
     * command, including another add, returns false.
     */
    @Override
    public boolean conflicts(EditCommand command) {
        if (command instanceof RemoveEnabledValidatorCommand) {
            RemoveEnabledValidatorCommand c = (RemoveEnabledValidatorCommand) command;

            return validatorId.equals(c.getValidatorId());
        }

        return false;
    }
}
