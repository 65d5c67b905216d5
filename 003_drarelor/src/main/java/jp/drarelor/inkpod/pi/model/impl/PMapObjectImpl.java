/*
 * Base for the plugin-facing view of a map object. Subclasses supply the inner MapObject, and
 * every accessor here reads or writes that object at call time, so the view keeps no property
 * state of its own. Most properties pass straight through; the model comes from the inner model's
 * own getPublicInterface, layers are converted with PublicInterfaceUtils in both directions, and
 * setText goes through the object's shape. Equality is decided against the unwrapped form of the
 * other object.
 */
package jp.drarelor.inkpod.pi.model.impl;

import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.ObjectVisibility;
import jp.drarelor.inkpod.pi.model.PMapLayer;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

public abstract class PMapObjectImpl implements PMapObject {

    /**
     * Called by each accessor below, so whatever this returns at the time of the call is what gets
     * read or changed.
     */
    public abstract MapObject getInnerObject();

    /**
     * {@inheritDoc}
     */
    @Override
    public long getId() {
        return getInnerObject().getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapModel getModel() {
        // An object outside any model yields null.
        MapModel model = getInnerObject().getModel();
        if (model == null) {
            return null;
        }
        // The model supplies its own public interface, so no wrapping happens here.
        return model.getPublicInterface();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setText(String text) {
        // Text is written through the object's shape, while getText reads it from the object
        // itself.
        getInnerObject().getShape().setText(text);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getText() {
        return getInnerObject().getText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        return getInnerObject().getType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setType(String type) {
        getInnerObject().setType(type);
    }

    @Override
    public void setName(String name) {
        getInnerObject().setName(name);
    }

    @Override
    public String getName() {
        return getInnerObject().getName();
    }

    @Override
    public void setTag(String name) {
        getInnerObject().setTag(name);
    }

    @Override
    public String getTag() {
        return getInnerObject().getTag();
    }

    @Override
    public String[] getTags() {
        return getInnerObject().getTags();
    }

    @Override
    public void setTags(String... tags) {
        getInnerObject().setTags(tags);
    }

    /**
     * Varargs tag methods pass the whole array to the inner object unchanged; a call with no
     * arguments passes an empty array.
     */
    @Override
    public void addTag(String... tag) {
        getInnerObject().addTag(tag);
    }

    @Override
    public void removeTag(String... tag) {
        getInnerObject().removeTag(tag);
    }

    @Override
    public boolean hasTag(String... tag) {
        return getInnerObject().hasTag(tag);
    }

    /**
     * @deprecated
     */
    @Override
    @Deprecated
    public String getBookmarkText() {
        // Deprecated bookmark accessors still delegate to the inner object.
        return getInnerObject().getBookmarkText();
    }

    /**
     * @deprecated
     */
    @Override
    @Deprecated
    public void setBookmarkText(String text) {
        getInnerObject().setBookmarkText(text);
    }

    /**
     * @deprecated
     */
    @Override
    @Deprecated
    public boolean isBookmarked() {
        return getInnerObject().isBookmarked();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getCreateTime() {
        return getInnerObject().getCreateTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getUpdateTime() {
        return getInnerObject().getUpdateTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreatorUser() {
        // The public name getCreatorUser maps to the inner getCreateUser.
        return getInnerObject().getCreateUser();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUpdateUser() {
        return getInnerObject().getUpdateUser();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisibility(ObjectVisibility visibility) {
        getInnerObject().setVisibility(visibility);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectVisibility getVisibility() {
        return getInnerObject().getVisibility();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLayerId(long layerId) {
        // The layer can be set by id here or by layer object through setLayer.
        getInnerObject().setLayerId(layerId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLayerId() {
        return getInnerObject().getLayerId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLayer(PMapLayer layer) {
        // The public layer is unwrapped to its inner MapLayer before it is stored.
        getInnerObject().setLayer(PublicInterfaceUtils.unwrap(layer, MapLayer.class));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapLayer getLayer() {
        // The inner layer is wrapped as a PMapLayer on each call.
        return PublicInterfaceUtils.wrap(getInnerObject().getLayer(), PMapLayer.class);
    }

    /**
     * Only PMapObject arguments can be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PMapObject)) {
            return false;
        }
        // The argument is unwrapped from any plugin proxy and then compared with Object.equals,
        // which is identity, so it is equal only when it unwraps to this very instance.
        return super.equals(PluginProxyInterfaceUtils.unwrap((PMapObject) obj));
    }
}
