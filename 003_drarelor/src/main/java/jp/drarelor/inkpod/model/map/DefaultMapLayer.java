/*
 * A drawing layer with id, label, visibility, lock and removability flags that fires a property
 * event from each setter except setId and setOwner, and hands out a public-interface wrapper made
 * on first use. Editing is allowed only while the layer is unlocked and its visibility counts as
 * visible during editing. Copies are shallow clones with a fresh listener registry and no wrapper;
 * the owner reference is carried over by the clone.
 */
package jp.drarelor.inkpod.model.map;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.pi.model.PMapLayer;
import jp.drarelor.inkpod.pi.model.impl.PMapLayerImpl;

public class DefaultMapLayer implements MapLayer, PublicInterfaceHost<PMapLayer> {

    private static final long serialVersionUID = -1L;

    private long id;

    private String label = "";

    private ObjectVisibility visibility = ObjectVisibility.VISIBLE;

    private boolean locked = false;

    private boolean unremovable = false;

    /**
     * Transient, so a deserialized layer has no owner until setOwner is called.
     */
    private transient MapLayerModel owner;

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Transient and created lazily by getPublicInterface, so a deserialized or cloned layer builds
     * its own wrapper when first asked.
     */
    private transient PMapLayerImpl publicInterface = null;

    public DefaultMapLayer() {

    }

    /**
     * Copies id, label, visibility and both flags from another layer, but not its owner or
     * listeners.
     */
    public DefaultMapLayer(MapLayer layer) {
        this.id = layer.getId();
        this.label = layer.getLabel();
        this.visibility = layer.getVisibility();
        this.locked = layer.isLocked();
        this.unremovable = layer.isUnremovabled();
    }

    /* (非 Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        try {
            DefaultMapLayer layer = (DefaultMapLayer) super.clone();
            // The clone needs its own support object bound to itself; otherwise its events would
            // report the original layer as source and reach the original's listeners.
            layer.propertyChangeSupport = new PropertyChangeSupport(layer);
            // 公開インターフェースは複製先で作り直す
            layer.publicInterface = null;
            return layer;
        } catch (CloneNotSupportedException e) {
            // Cloneableなオブジェクトなので発生しない
            throw new Error(e);
        }
    }


    @Override
    public PMapLayer getPublicInterface() {
        // The wrapper is created once and the same instance is returned on later calls.
        if (publicInterface == null) {
            publicInterface = new PMapLayerImpl(this);
        }
        return publicInterface;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setOwner(MapLayerModel owner) {
        this.owner = owner;
    }

    @Override
    public MapLayerModel getOwner() {
        return owner;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(name, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(name, listener);
    }



    @Override
    public void setLabel(String label) {
        String oldValue = this.label;
        this.label = label;
        propertyChangeSupport.firePropertyChange("label", oldValue, label);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public ObjectVisibility getVisibility() {
        return visibility;
    }

    @Override
    public void setVisibility(ObjectVisibility visibility) {
        ObjectVisibility oldValue = this.visibility;
        this.visibility = visibility;
        propertyChangeSupport.firePropertyChange("visibility", oldValue, visibility);
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLocked(boolean locked) {
        boolean oldValue = this.locked;
        this.locked = locked;
        propertyChangeSupport.firePropertyChange("locked", oldValue, locked);
    }

    @Override
    public void setUnremovabled(boolean unremovable) {
        boolean oldValue = this.unremovable;
        this.unremovable = unremovable;
        // The event name is "unremovable", not the method's "unremovabled" spelling; listeners
        // must filter on this name.
        propertyChangeSupport.firePropertyChange("unremovable", oldValue, unremovable);
    }

    @Override
    public boolean isUnremovabled() {
        return unremovable;
    }

    @Override
    public boolean isEditable() {
        // Example: a visible but locked layer returns false; an unlocked layer whose visibility is
        // not visible during editing also returns false.
        return !locked && visibility.isVisibleInEditing();
    }

    @Override
    public MapLayer copy() {
        return (MapLayer) clone();
    }

}
