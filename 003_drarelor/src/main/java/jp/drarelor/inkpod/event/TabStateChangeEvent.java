/*
 * Carries a frame plus the current and previous map models to TabStateChangeListener callbacks,
 * and the frame also serves as the EventObject source.
 */
package jp.drarelor.inkpod.event;

import java.util.EventObject;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;

public class TabStateChangeEvent extends EventObject {

    private InkpodFrame frame;

    private MapModel model;

    private MapModel oldModel;

    /**
     * Neither model is checked, so either may arrive as null.
     */
    public TabStateChangeEvent(InkpodFrame frame, MapModel model, MapModel oldModel) {
        super(frame);
        this.frame = frame;
        this.model = model;
        this.oldModel = oldModel;
    }

    public MapModel getModel() {
        return model;
    }

    public MapModel getOldModel() {
        return oldModel;
    }

    public InkpodFrame getFrame() {
        return frame;
    }
}
