/*
 * Command result for an object add. It holds the object that was placed into the model and a map,
 * filled by the copy step, from the original objects to their copies, along with the single list
 * position.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.Map;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.map.MapObject;

public class AddObjectCommandResult<T extends MapObject> extends DefaultCommandResult implements CommandResult {
    private static final long serialVersionUID = 1L;
    private T object;
    private Map<MapObject, MapObject> appendedObjectTable;

    public AddObjectCommandResult(T object, ElementIndex elementIndex, Map<MapObject, MapObject> appendedObjectTable) {
        super(elementIndex);
        this.object = object;
        this.appendedObjectTable = appendedObjectTable;
    }

    public T getObject() {
        return object;
    }

    public Map<MapObject, MapObject> getAppendedObjectTable() {
        return appendedObjectTable;
    }
}
