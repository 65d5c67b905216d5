/*
 * Gives every MapListener method an empty body, so a listener can extend this class and override
 * only the events it handles. Being abstract, it cannot be instantiated directly.
 */
package jp.drarelor.inkpod.pi.model.event;

public abstract class MapAdapter implements MapListener {

    @Override
    public void objectAppended(MapEvent evt) {}

    @Override
    public void objectDepthChanged(MapEvent evt) {}

    @Override
    public void objectDuplicated(MapEvent evt) {}

    @Override
    public void objectGrouped(MapEvent evt) {}

    @Override
    public void objectPasted(MapEvent evt) {}

    @Override
    public void objectPropertyChanged(MapEvent evt) {}

    @Override
    public void objectRemoved(MapEvent evt) {}

    @Override
    public void objectUngrouped(MapEvent evt) {}

    @Override
    public void preObjectRemoved(MapEvent evt) {}

    @Override
    public void redo(MapEvent evt) {}

    @Override
    public void shapePropertyChanged(MapEvent evt) {}

    @Override
    public void undo(MapEvent evt) {}

}
