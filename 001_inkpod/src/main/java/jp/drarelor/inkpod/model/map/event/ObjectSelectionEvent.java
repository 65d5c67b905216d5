/*
 * Signals that the selection in a map model changed and carries only that model.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.EventObject;

import jp.drarelor.inkpod.model.map.MapModel;

public class ObjectSelectionEvent extends EventObject {

    /**
     * The model is kept in a field as well as being the source, so getModel needs no cast.
     */
    private MapModel model;

    public ObjectSelectionEvent(final MapModel model) {
        super(model);
        this.model = model;
    }


    public MapModel getModel() {
        return this.model;
    }

}
