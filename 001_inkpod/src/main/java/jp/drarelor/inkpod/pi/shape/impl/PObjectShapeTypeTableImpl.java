/*
 * Plugin-facing view of the core shape type table. Plugin shape types are registered by wrapping
 * them in node or relation ObjectShapeTypeWrapper instances, chosen by the type's supported object
 * class. Lookup by name only exposes wrapped types. It unwraps the plugin's IObjectShapeType and
 * returns a PublicObjectShapeTypeWrapper, cached per type so repeated lookups give the same
 * object. A PluginEventHost registered in the constructor removes a plugin's wrapped types when
 * that plugin is removed.
 */
package jp.drarelor.inkpod.pi.shape.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShapeType;
import jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginEventHost;
import jp.drarelor.inkpod.plugin.PluginHostRegistory;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceImplMethod;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.ObjectShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShapeTypeWrapper;

public class PObjectShapeTypeTableImpl implements PObjectShapeTypeTable, PublicInterface<ObjectShapeTypeTable>, PluginInterfaceHost<PObjectShapeTypeTable> {
    /** inner object */
    private ObjectShapeTypeTable        shapeTypeTable;
    /** proxy table */
    private PluginProxyInterfaceTable<PObjectShapeTypeTable> proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<PObjectShapeTypeTable>(PObjectShapeTypeTable.class, this);
    /** public interface wrapper cache */
    private WeakHashMap<IObjectShapeType, IObjectShapeType>                 publicInterfaceWrapperCache = new WeakHashMap<IObjectShapeType, IObjectShapeType>();
    /** plugin event host */
    private PluginEventHost             pluginEventHost = new PluginEventHost() {
        @Override
        public void removeListener(Plugin<?> plugin) {
            // Only wrapped types carry a plugin reference checked here. Built-in types in the
            // table are never removed by this host.
            for (ObjectShapeType<?> type : shapeTypeTable.getShapeTypeList()) {
                if (type instanceof ObjectShapeTypeWrapper) {
                    if (type.getPlugin() == plugin) {
                        shapeTypeTable.removeObjectShape(type);
                    }
                }
            }
        }
    };
    /**
     * constructor.
     *
     */
    public PObjectShapeTypeTableImpl(ObjectShapeTypeTable shapeTypeTable) {
        this.shapeTypeTable = shapeTypeTable;
        // Registers in the constructor, so each table instance adds one host to the global
        // registry.
        PluginHostRegistory.getInstance().addPluginEventHost(this.pluginEventHost);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.impl.PublicInterface#getInnerObject()
     */
    @Override
    public ObjectShapeTypeTable getInnerObject() {
        return this.shapeTypeTable;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.plugin.PluginInterfaceHost#getPluginInterface(jp.drarelor.inkpod.plugin.Plugin)
     */
    @Override
    public PObjectShapeTypeTable getPluginInterface(Plugin<?> plugin) {
        return this.proxyInterfaceTable.getProxy(plugin);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.plugin.PluginInterfaceHost#getPluginInterfaceClass()
     */
    @Override
    public Class<? extends PObjectShapeTypeTable> getPluginInterfaceClass() {
        return PObjectShapeTypeTable.class;
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable#getObjectShapeTypeNames()
     */
    @Override
    public String[] getObjectShapeTypeNames() {
        // Lists names in the table's order and includes built-in, non-wrapped types.
        // getObjectShapeType returns null for those.
        List<String>    typeNameList = new ArrayList<String>();
        for (ObjectShapeType type : this.shapeTypeTable.getShapeTypeList()) {
            typeNameList.add(type.getName());
        }
        return typeNameList.toArray(new String[typeNameList.size()]);
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable#addObjectShapeType(jp.drarelor.inkpod.pi.shape.IObjectShapeType)
     */
    @Override
    public void addObjectShapeType(IObjectShapeType shapeType) {
        // A direct call supplies no plugin, so the wrapper is created with a null plugin. The
        // annotated overload takes the plugin explicitly.
        addObjectShapeType(null, shapeType);
    }
    /**
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable#addObjectShapeType(jp.drarelor.inkpod.pi.shape.IObjectShapeType)
     */
    @PluginInterfaceImplMethod
    public void addObjectShapeType(Plugin<?> plugin, IObjectShapeType shapeType) {
        // Dispatch compares the supported class for exact equality. A subclass of PNodeObject or
        // PRelationObject, or any other class, matches no branch and the type is silently not
        // added.
        if (shapeType.getSupportObjectType() == PNodeObject.class) {
            this.shapeTypeTable.addObjectShape(ObjectShapeTypeWrapper.createNodeShapeTypeWrapper(plugin, shapeType));
        } else if (shapeType.getSupportObjectType() == PRelationObject.class) {
            // A relation type must also implement IRelationObjectShapeType. Otherwise nothing is
            // added and IllegalArgumentException is thrown.
            if (!(shapeType instanceof IRelationObjectShapeType)) {
                throw new IllegalArgumentException(shapeType.getClass().getName() + " don't have " + IRelationObjectShapeType.class.getName() + " implementation");
            }
            this.shapeTypeTable.addObjectShape(ObjectShapeTypeWrapper.createRelationShapeTypeWrapper(plugin, shapeType));
        }
    }
    /*
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable#getObjectShapeType(java.lang.String)
     */
    @Override
    public IObjectShapeType getObjectShapeType(String name) {
        return getObjectShapeType(null, name);
    }
    /**
     * (non-Javadoc)
     *
     * @see jp.drarelor.inkpod.pi.shape.PObjectShapeTypeTable#getObjectShapeType(java.lang.String)
     */
    @PluginInterfaceImplMethod
    public IObjectShapeType getObjectShapeType(Plugin<?> plugin, String name) {
        // Null when no type has this name.
        ObjectShapeType shapeType = this.shapeTypeTable.getShapeTypeByName(name);
        if (shapeType == null) {
            return null;
        }
        // Only plugin-supplied wrapped types are visible. A built-in type with the name still
        // yields null.
        if (shapeType instanceof ObjectShapeTypeWrapper) {
            // The core wrapper is unwrapped to the plugin's own type, which is then wrapped again
            // in the cached public wrapper.
            return wrapShapeTypePublicInterface(((ObjectShapeTypeWrapper)shapeType).getIObjectShapeType());
        } else {
            return null;
        }
    }
    /**
     * wrap shape type public interface.
     */
    private IObjectShapeType wrapShapeTypePublicInterface(IObjectShapeType shapeType) {
        // WeakHashMap is not thread-safe, so the lookup and insert run under the map's lock. Two
        // threads cannot create two wrappers for one type.
        synchronized (this.publicInterfaceWrapperCache) {
            IObjectShapeType    wrapper = this.publicInterfaceWrapperCache.get(shapeType);
            if (wrapper == null) {
                wrapper = new PublicObjectShapeTypeWrapper(shapeType);
                this.publicInterfaceWrapperCache.put(shapeType, wrapper);
            }
            return wrapper;
        }
    }

}
