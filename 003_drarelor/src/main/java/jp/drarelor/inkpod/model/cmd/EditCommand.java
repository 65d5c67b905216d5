/*
 * Command that executes and undoes against a working MapDataModel and returns a typed result. It
 * can be checked for conflicts with another command or with a list model's element order, and it
 * can be reset, disposed and cloned.
 */
package jp.drarelor.inkpod.model.cmd;

import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.ObjectListModel;

public interface EditCommand<R extends CommandResult> extends Cloneable {

    R execute(MapDataModel workingModel) throws EditCommandException;

    void undo(MapDataModel workingModel) throws EditCommandException;

    boolean conflicts(EditCommand command);

    <E extends IdentifiedObject> boolean conflictsElementsOrder(EntityReference<ObjectListModel<E>> listModelReference);

    void reset();

    void dispose();

    Object clone();
}
