/*
 * Carries the outcome of a command that added a map object: the object itself, the element index
 * given to DefaultCommandResult, and the object table that was filled while the object was copied.
 */
package jp.drarelor.inkpod.model.cmd.impl;

import java.util.Map;

import jp.drarelor.inkpod.model.cmd.CommandResult;
import jp.drarelor.inkpod.model.cmd.ElementIndex;
import jp.drarelor.inkpod.model.map.MapObject;

public class AddObjectCommandResult<T extends MapObject> extends DefaultCommandResult implements CommandResult {

    private static final long serialVersionUID = 1L;
    
    private T object;
    
    /**
     * Stored and returned as the same map the creator passed in. In AddPaletteShapeCommand it is
     * the table that MapObjectUtils.copy filled while copying the template shape.
     */
    private Map<MapObject, MapObject> appendedObjectTable;
    
    public AddObjectCommandResult(T object, ElementIndex<MapObject> elementIndex, Map<MapObject, MapObject> appendedObjectTable) {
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
