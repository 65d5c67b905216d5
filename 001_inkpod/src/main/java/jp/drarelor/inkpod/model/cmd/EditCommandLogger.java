/*
 * Records edit commands, either at top level or inside an open transaction, with a cap on how many
 * are kept.
 */
package jp.drarelor.inkpod.model.cmd;

import java.util.List;

public interface EditCommandLogger {
    EditCommandTransaction begin();

    void push(EditCommand command);

    EditCommand getLastCommand();

    void setMaxLogCount(int maxLogCount);

    void clear();

    List<EditCommand> getCommandList();
}
