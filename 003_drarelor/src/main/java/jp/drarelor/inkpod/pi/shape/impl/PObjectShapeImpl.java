/*
 * Base adapter that exposes an ObjectShape through the PObjectShape interface and hands out
 * per-plugin proxies of itself. Each instance builds its own proxy table at construction, keyed on
 * the interface class its subclass reports. getPluginInterface then asks that table for the proxy
 * belonging to a given plugin. The remaining methods forward text, bounds, location, center point
 * and hit tests to the shape returned by getShape().
 */
package jp.drarelor.inkpod.pi.shape.impl;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.shape.ObjectShape;

public abstract class PObjectShapeImpl<T extends MapObject<T>> implements PObjectShape, PluginInterfaceHost<PObjectShape> {

    /**
     * Runs during construction, before subclass constructors run, so getPluginInterfaceClass()
     * must not depend on subclass fields; the shown overrides return class literals.
     */
    private PluginProxyInterfaceTable<PObjectShape> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PObjectShape>(getPluginInterfaceClass(), this);

    protected abstract ObjectShape<T> getShape();

    @Override
    public PObjectShape getPluginInterface(final Plugin<?> plugin) {
        // Looks up the proxy for this plugin in the table built at construction.
        return proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public String getObjectShapeTypeName() {
        // Returns the type's name string, not the type object.
        return getShape().getObjectShapeType().getName();
    }

    @Override
    public String getText() {
        return getShape().getText();
    }

    @Override
    public String[] getSearchableText() {
        return getShape().getSearchableText();
    }

    @Override
    public boolean isBoundsMovable() {
        return getShape().isBoundsMovable();
    }

    @Override
    public boolean isBoundsResizable() {
        return getShape().isBoundsResizable();
    }

    @Override
    public MapRectangle getBounds() {
        return getShape().getBounds();
    }

    @Override
    public void setBounds(final MapRectangle bounds) {
        getShape().setBounds(bounds);
    }

    @Override
    public MapPoint getLocation() {
        return getShape().getLocation();
    }

    @Override
    public void setLocation(final MapPoint point) {
        getShape().setLocation(point);
    }

    @Override
    public void setLocation(final long x, final long y) {
        getShape().setLocation(x, y);
    }

    @Override
    public MapPoint getCenterPoint() {
        return getShape().getCenterPoint();
    }

    @Override
    public MapPoint getCenterPoint(final MapPoint point) {
        return getShape().getCenterPoint(point);
    }

    @Override
    public boolean contains(final MapPoint p, final boolean includeFillArea) {
        return getShape().contains(p, includeFillArea);
    }

    @Override
    public boolean contains(final long x, final long y, final boolean includeFillArea) {
        return getShape().contains(x, y, includeFillArea);
    }
}
