/*
 * Log of edit commands that opens transactions, takes pushed commands, takes a maximum log count,
 * lists commands, and registers listeners.
 */
package jp.drarelor.inkpod.model.cmd;

import java.util.List;

public interface EditCommandLogger {

    EditCommandTransaction begin();

    EditCommandTransaction getTransaction();

    int getTransactionLevel();

    void push(EditCommand command);

    EditCommand getLastCommand();

    void setMaxLogCount(int maxLogCount);

    void clear();

    List<EditCommand> getCommandList();

    void addEditCommmandLoggerListener(EditCommandLoggerListener listener);

    void removeEditCommmandLoggerListener(EditCommandLoggerListener listener);
}
