/*
 * Reversible edit on a map data model: execute, then undo, with a pairwise conflict check and
 * disposal.
 */
package jp.drarelor.inkpod.model.cmd;

import jp.drarelor.inkpod.model.map.MapDataModel;

public interface EditCommand<R extends CommandResult> {

    R execute(MapDataModel model) throws EditCommandException;

    void undo(MapDataModel model) throws EditCommandException;

    boolean conflicts(EditCommand command);

    void dispose();
}
