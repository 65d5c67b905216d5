/*
 * Declares the callbacks for map changes, one per MapEvent type code; removal has both a
 * preObjectRemoved and an objectRemoved callback. MapAdapter supplies empty versions of all of
 * them.
 */
package jp.drarelor.inkpod.pi.model.event;

import java.util.EventListener;

public interface MapListener extends EventListener {

    public void objectAppended(MapEvent evt);

    public void objectDuplicated(MapEvent evt);

    public void preObjectRemoved(MapEvent evt);

    public void objectRemoved(MapEvent evt);

    public void objectDepthChanged(MapEvent evt);

    public void undo(MapEvent evt);

    public void redo(MapEvent evt);

    public void objectPasted(MapEvent evt);

    public void objectGrouped(MapEvent evt);

    public void objectUngrouped(MapEvent evt);

    public void objectPropertyChanged(MapEvent evt);

    public void shapePropertyChanged(MapEvent evt);

}
