/*
 * Runs edit commands against a map data model and keeps an undo and redo history. It extends the
 * command logger with state queries and a switch that turns logging on or off.
 */
package jp.drarelor.inkpod.model.cmd;

import jp.drarelor.inkpod.model.map.MapDataModel;

public interface EditCommandExecutor extends EditCommandLogger {
    <C extends EditCommand<R>, R extends CommandResult> R execute(C command, MapDataModel model);

    EditCommand undo(MapDataModel model) throws EditCommandException;

    EditCommand redo(MapDataModel model) throws EditCommandException;

    boolean isExecuting();

    boolean canUndo();

    boolean canRedo();

    @Override
    void clear();

    void setLogEnabled(boolean enabled);

    boolean isLogEnabled();
}
