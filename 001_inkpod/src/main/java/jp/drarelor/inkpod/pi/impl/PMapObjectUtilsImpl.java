/*
 * Exposes map object copying and flattening to plug-ins. Each method unwraps the PMapObject
 * arguments to editor MapObjects, runs MapObjectUtils on them and wraps the results back as
 * PMapObject. Apart from the proxy table behind getPluginInterface the class holds no state, so
 * each call works only on its arguments.
 */
package jp.drarelor.inkpod.pi.impl;

import java.util.Arrays;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PMapObjectUtils;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

/**
 * As the PluginInterfaceHost for PMapObjectUtils, this class gives plug-ins proxies from
 * proxyInterfaceTable rather than this instance itself.
 */
public class PMapObjectUtilsImpl implements PMapObjectUtils, PluginInterfaceHost<PMapObjectUtils> {
    
    private PluginProxyInterfaceTable<PMapObjectUtils> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PMapObjectUtils>(PMapObjectUtils.class, this);
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends PMapObjectUtils> getPluginInterfaceClass() {
        return PMapObjectUtils.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapObjectUtils getPluginInterface(Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapObject[] copy(PMapObject[] objects) {
        // The unwrapped array is passed as a List, the form this MapObjectUtils.copy overload
        // takes. What comes back is wrapped again, so the caller receives wrappers of the returned
        // objects rather than its own array.
        return PublicInterfaceUtils.wrap(
                MapObjectUtils.copy(
                        Arrays.asList(PublicInterfaceUtils.unwrap(objects, MapObject.class))),
                PMapObject.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapObject[] copy(PMapObject[] objects, boolean keepid) {
        // keepid is forwarded unchanged to MapObjectUtils.copy; the one-argument form calls the
        // overload without it.
        return PublicInterfaceUtils.wrap(
                MapObjectUtils.copy(
                        Arrays.asList(PublicInterfaceUtils.unwrap(objects, MapObject.class)),
                        keepid),
                PMapObject.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapObject copy(PMapObject object) {
        return PublicInterfaceUtils.wrap(
                MapObjectUtils.copy(PublicInterfaceUtils.unwrap(object, MapObject.class)),
                PMapObject.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapObject copy(PMapObject object, boolean keepid) {
        return PublicInterfaceUtils.wrap(
                MapObjectUtils.copy(PublicInterfaceUtils.unwrap(object, MapObject.class), keepid),
                PMapObject.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PMapObject[] toFlat(PMapObject[] objects) {
        // toFlatObjectList is given the unwrapped array directly, without the List conversion the
        // copy methods use.
        return PublicInterfaceUtils.wrap(
                MapObjectUtils.toFlatObjectList(
                        PublicInterfaceUtils.unwrap(objects, MapObject.class)),
                PMapObject.class);
    }

}
