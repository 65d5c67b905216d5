/*
 * Gives every MapEditListener callback an empty body, so a subclass overrides only the events it
 * handles. The class is abstract although it declares no abstract methods.
 */
package jp.drarelor.inkpod.model.map.event;

public abstract class MapEditAdapter implements MapEditListener {

    /** {@inheritDoc} */
    public void objectAdded(final MapEditEvent e) {}
    /** {@inheritDoc} */
    public void objectDuplicated(final MapEditEvent e) {}
    /** {@inheritDoc} */
    public void preObjectRemoved(final MapEditEvent e) {}
    /** {@inheritDoc} */
    public void objectRemoved(final MapEditEvent e) {}
    /** {@inheritDoc} */
    public void objectPropertyChanged(final MapEditEvent e) {}
    /** {@inheritDoc} */
    public void objectDepthChanged(final MapEditEvent e) {}
    /** {@inheritDoc} */
    public void undid(final MapEditEvent e) {}
    /** {@inheritDoc} */
    public void redid(final MapEditEvent e) {}
    /** {@inheritDoc} */
    public void mapRestructured(final MapEditEvent e) {}
    /** {@inheritDoc} */
    public void objectPasted(final MapEditEvent e) {}
    /**
     * These last three callbacks have no inherited doc comment but, like the rest, do nothing.
     */
    public void objectGrouped(final MapEditEvent e) {}
    public void objectUngrouped(final MapEditEvent e) {}
    public void shapePropertyChanged(MapEditEvent e) {}

}
