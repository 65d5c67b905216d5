/*
 * Public wrapper around a plugin-supplied IObjectShapeType. Each shape-type method delegates to
 * the wrapped type unchanged and returns its result without copying or wrapping. The class also
 * serves as a PluginInterfaceHost, handing out per-plugin proxies from a table that targets this
 * instance. getInnerObject exposes the wrapped type for code that needs the plugin's original
 * object. PObjectShapeTypeTableImpl creates one per type and caches it.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.awt.Graphics;
import java.awt.Rectangle;

import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceObject;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public class PublicObjectShapeTypeWrapper implements IObjectShapeType, PluginInterfaceHost<IObjectShapeType>, PublicInterface<IObjectShapeType> {
    /** wrapped type */
    private IObjectShapeType    type;
    /** plugin proxy interface table */
    private PluginProxyInterfaceTable<IObjectShapeType> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<IObjectShapeType>(IObjectShapeType.class, this);
    /**
     * constructor.
     *
     */
    public PublicObjectShapeTypeWrapper(IObjectShapeType type) {
        // The type is stored as given. A null type makes every delegating method throw
        // NullPointerException.
        this.type = type;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.plugin.PluginInterfaceHost#getPluginInterface(jp.drarelor.inkpod.plugin.Plugin)
     */
    @Override
    public IObjectShapeType getPluginInterface(Plugin<?> plugin) {
        // One proxy per plugin, as kept by the table.
        return this.proxyInterfaceTable.getProxy(plugin);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.plugin.PluginInterfaceHost#getPluginInterfaceClass()
     */
    @Override
    public Class<? extends IObjectShapeType> getPluginInterfaceClass() {
        return IObjectShapeType.class;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.impl.PublicInterface#getInnerObject()
     */
    @Override
    public IObjectShapeType getInnerObject() {
        // Returns the plugin's type itself, bypassing this wrapper.
        return this.type;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getLabelText()
     */
    @Override
    public String getLabelText() {
        return this.type.getLabelText();
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getName()
     */
    @Override
    public String getName() {
        // The name is the wrapped type's. The table lookup that produced this wrapper used the
        // same name.
        return this.type.getName();
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getShapeImplementationClass()
     */
    @Override
    public Class<? extends IObjectShape> getShapeImplementationClass() {
        return this.type.getShapeImplementationClass();
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getShapeInterfaceClass()
     */
    @Override
    public Class<? extends IObjectShape> getShapeInterfaceClass() {
        return this.type.getShapeInterfaceClass();
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getSupportObjectType()
     */
    @Override
    public Class<? extends PMapObject> getSupportObjectType() {
        // The table's registration branch was chosen from this class.
        return this.type.getSupportObjectType();
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#newObjectShape(jp.drarelor.inkpod.pi.model.PMapObject)
     */
    @Override
    public IObjectShape newObjectShape(PMapObject object) {
        // The new shape comes straight from the wrapped type and is not wrapped here.
        return this.type.newObjectShape(object);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#copyPrototypeProperties(jp.drarelor.inkpod.pi.shape.IObjectShape,
     *      jp.drarelor.inkpod.pi.shape.IObjectShape)
     */
    @Override
    public void copyPrototypeProperties(IObjectShape src, IObjectShape dst) {
        // Both shapes are passed through as given. Their types must suit the wrapped type's
        // implementation.
        this.type.copyPrototypeProperties(src, dst);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#paintSampleShape(java.awt.Graphics, java.awt.Rectangle)
     */
    @Override
    public void paintSampleShape(Graphics g, Rectangle bounds) {
        // Paints with the caller's Graphics and bounds, with no state saved or restored here.
        this.type.paintSampleShape(g, bounds);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getActionDefinitions()
     */
    @Override
    public ActionDef[] getActionDefinitions() {
        // The wrapped type's array is returned as is. No copy is made here.
        return this.type.getActionDefinitions();
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getMenuItems()
     */
    @Override
    public MenuItem[] getMenuItems() {
        // Same pass-through as the action definitions: the result is not copied.
        return this.type.getMenuItems();
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.IObjectShapeType#getPersistenceObject(jp.drarelor.inkpod.pi.shape.IObjectShape,
     *      jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext)
     */
    @Override
    public PersistenceObject getPersistenceObject(IObjectShape shape, PersistenceContext context) {
        // The persistence object and its context handling are the wrapped type's alone.
        return this.type.getPersistenceObject(shape, context);
    }

}
