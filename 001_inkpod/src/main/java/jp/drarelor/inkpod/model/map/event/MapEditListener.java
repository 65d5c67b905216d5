/*
 * Receives edit notifications from a map model, one method per kind of edit, each given a
 * MapEditEvent. The kinds include a step before removal, undo and redo, and restructuring.
 * Implementers that need only some callbacks can extend MapEditAdapter.
 */
package jp.drarelor.inkpod.model.map.event;

import java.util.EventListener;

public interface MapEditListener extends EventListener {

    public void objectAdded(final MapEditEvent e);

    public void objectDuplicated(final MapEditEvent e);

    public void preObjectRemoved(final MapEditEvent e);

    public void objectRemoved(final MapEditEvent e);

    public void objectPropertyChanged(final MapEditEvent e);

    public void objectDepthChanged(final MapEditEvent e);

    public void undid(final MapEditEvent e);

    public void redid(final MapEditEvent e);

    public void mapRestructured(final MapEditEvent e);

    public void objectPasted(final MapEditEvent e);

    public void objectGrouped(MapEditEvent e);

    public void objectUngrouped(MapEditEvent e);

    public void shapePropertyChanged(MapEditEvent e);

}
