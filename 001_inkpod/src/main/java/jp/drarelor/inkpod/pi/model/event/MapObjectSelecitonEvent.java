/*
 * Signals a selection change and carries no data besides its source, which getMapModel casts back
 * to PMapModel.
 */
package jp.drarelor.inkpod.pi.model.event;

import java.util.EventObject;

import jp.drarelor.inkpod.pi.model.PMapModel;

public class MapObjectSelecitonEvent extends EventObject {

    public MapObjectSelecitonEvent(PMapModel source) {
        super(source);
    }

    public PMapModel getMapModel() {
        return (PMapModel) getSource();
    }

}
