/*
 * Presents an IObjectShapeType to the public plugin API by forwarding every interface method
 * unchanged to a wrapped type instance. It also serves as a plugin interface host, giving each
 * plugin its own proxy from a table built around this wrapper, and as a public interface whose
 * inner object is the wrapped type. No state is kept apart from the wrapped type and the proxy
 * table, so behavior depends entirely on the type passed to the constructor.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.awt.Graphics;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class PublicObjectShapeTypeWrapper implements IObjectShapeType, PluginInterfaceHost<IObjectShapeType>, PublicInterface<IObjectShapeType> {
    private IObjectShapeType type;
    /**
     * Proxies are produced with this wrapper as their target, so calls through a plugin's proxy
     * still end up at the wrapped type.
     */
    private PluginProxyInterfaceTable<IObjectShapeType> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<IObjectShapeType>(IObjectShapeType.class, this);

    public PublicObjectShapeTypeWrapper(IObjectShapeType type) {
        super();
        // Stored without a null check; a null type makes every forwarding method fail when it is
        // called.
        this.type = type;
    }

    @Override
    public IObjectShapeType getPluginInterface(Plugin<?> plugin) {
        // Each plugin gets the proxy the table keeps for it, instead of a direct reference to this
        // wrapper.
        return proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public Class<? extends IObjectShapeType> getPluginInterfaceClass() {
        return IObjectShapeType.class;
    }

    @Override
    public IObjectShapeType getInnerObject() {
        // Returns the wrapped type itself, which allows callers to bypass the proxies.
        return type;
    }

    @Override
    public String getLabelText() {
        return type.getLabelText();
    }

    @Override
    public String getName() {
        return type.getName();
    }

    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return type.getShapeImplementationClass();
    }

    @Override
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return type.getShapeInterfaceClass();
    }

    @Override
    public Class<? extends PObjectShape> getShapePluginInterfaceClass() {
        return type.getShapePluginInterfaceClass();
    }

    @Override
    public Class<? extends PMapObject> getSupportObjectType() {
        return type.getSupportObjectType();
    }

    @Override
    public IObjectShape newObjectShape(PMapObject object) {
        // Creation is forwarded as is; the new shape is not wrapped here.
        return type.newObjectShape(object);
    }

    @Override
    public boolean isRequiredInitialEditing() {
        return type.isRequiredInitialEditing();
    }

    @Override
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
        type.copyPrototypeProperties(src, dst);
    }

    @Override
    public void paintSampleShape(Graphics g, Rectangle bounds) {
        // Painting goes straight to the wrapped type with the caller's Graphics and bounds.
        type.paintSampleShape(g, bounds);
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        return type.getActionDefinitions();
    }

    @Override
    public MenuItem[] getMenuItems() {
        return type.getMenuItems();
    }

    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        // Persistence is delegated entirely; this wrapper adds nothing to the context it passes
        // on.
        return type.getPersistenceObject(shape, context);
    }
}
