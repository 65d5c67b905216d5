/*
 * Adapts shape types given as IObjectShapeType to the application's ObjectShapeType for node and
 * relation map objects. Static factories cache one wrapper per unwrapped shape-type class in a
 * shared table, and every access synchronizes on that table. Instance methods forward names,
 * labels, actions, menus and sample drawing to the wrapped type. newObjectShape exposes the map
 * object to the type, asks it for a shape, and lets a subclass wrap the result. Serializers and
 * deserializers unwrap the shape and build on the type's persistence object.
 */
package jp.drarelor.inkpod.shape;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.WeakHashMap;

import javax.swing.Icon;

import jp.drarelor.common.xml.ElementDeserializer;
import jp.drarelor.common.xml.ElementSerializer;
import jp.drarelor.inkpod.model.deserialize.PersistenceShapeDeserializer;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.serialize.PersistenceShapeSerializer;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.impl.PublicObjectShapeTypeWrapper;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

public abstract class ObjectShapeTypeWrapper<T extends MapObject<T>> implements ObjectShapeType<T> {

    /**
     * Keyed by the class of the unwrapped type, so all instances of one class share a single
     * wrapper; keys are weakly held.
     */
    private static WeakHashMap<Class<? extends IObjectShapeType>, ObjectShapeTypeWrapper<?>> wrapperTable
        = new WeakHashMap<Class<? extends IObjectShapeType>, ObjectShapeTypeWrapper<?>>();

    public static ObjectShapeTypeWrapper<NodeObject> createNodeShapeTypeWrapper(IObjectShapeType shapeType) {
        return createNodeShapeTypeWrapper(null, shapeType);
    }

    /**
     * Lookup and insert run under one lock so concurrent callers get one wrapper per class. The
     * plugin argument takes effect only on the first call for a class; later calls return the
     * cached wrapper with its original plugin.
     */
    public static ObjectShapeTypeWrapper<NodeObject> createNodeShapeTypeWrapper(Plugin<?> plugin, IObjectShapeType shapeType) {
        synchronized (wrapperTable) {
            @SuppressWarnings("unchecked")
            ObjectShapeTypeWrapper<NodeObject> wrapper
                = (ObjectShapeTypeWrapper<NodeObject>)wrapperTable.get(unwrap(shapeType).getClass());
            if (wrapper == null) {
                wrapper = new NodeObjectShapeTypeWrapper(plugin, shapeType);
                // The key is the unwrapped class, but the new wrapper keeps the shapeType exactly
                // as it was passed in.
                wrapperTable.put(unwrap(shapeType).getClass(), wrapper);
            }
            return wrapper;
        }
    }

    public static ObjectShapeTypeWrapper<RelationObject> createRelationShapeTypeWrapper(IObjectShapeType shapeType) {
        return createRelationShapeTypeWrapper(null, shapeType);
    }

    /**
     * Same caching as the node factory, but a miss builds a RelationObjectShapeTypeWrapper.
     */
    public static ObjectShapeTypeWrapper<RelationObject> createRelationShapeTypeWrapper(Plugin<?> plugin, IObjectShapeType shapeType) {
        synchronized (wrapperTable) {
            @SuppressWarnings("unchecked")
            ObjectShapeTypeWrapper<RelationObject> wrapper
                = (ObjectShapeTypeWrapper<RelationObject>)wrapperTable.get(unwrap(shapeType).getClass());
            if (wrapper == null) {
                wrapper = new RelationObjectShapeTypeWrapper(plugin, shapeType);
                wrapperTable.put(unwrap(shapeType).getClass(), wrapper);
            }
            return wrapper;
        }
    }


    /**
     * Returns null when no factory has yet run for this type's class.
     */
    public static ObjectShapeTypeWrapper<?> getTypeWrapper(IObjectShapeType shapeType) {
        synchronized (wrapperTable) {
            return wrapperTable.get(unwrap(shapeType).getClass());
        }
    }

    /**
     * Strips a plugin proxy, then a public wrapper, so a type handed out to plugins is keyed by
     * the class of the type it stands for.
     */
    public static IObjectShapeType unwrap(IObjectShapeType shapeType) {
        shapeType = PluginProxyInterfaceUtils.unwrap(shapeType, IObjectShapeType.class);
        // Runs after the proxy is stripped, so a proxy around a public wrapper is fully unwrapped;
        // any other type is returned unchanged.
        if (shapeType instanceof PublicObjectShapeTypeWrapper) {
            shapeType = ((PublicObjectShapeTypeWrapper)shapeType).getInnerObject();
        }
        return shapeType;
    }

    /**
     * The instance the factory received, possibly still a proxy, so forwarded calls go through it.
     */
    protected IObjectShapeType shapeType;
    /**
     * Null when created through a one-argument factory; it chooses how newObjectShape exposes map
     * objects.
     */
    private Plugin<?> plugin;

    protected ObjectShapeTypeWrapper(Plugin<?> plugin, IObjectShapeType userShapeType) {
        this.plugin = plugin;
        this.shapeType = userShapeType;
    }

    @Override
    public Plugin<?> getPlugin() {
        return plugin;
    }

    @Override
    public void drawSampleShape(Graphics g, Rectangle sampleBounds) {
        shapeType.paintSampleShape(g, sampleBounds);
    }

    public IObjectShapeType getIObjectShapeType() {
        return shapeType;
    }

    @Override
    public String getName() {
        return shapeType.getName();
    }

    @Override
    public String getLabelText() {
        return shapeType.getLabelText();
    }

    @Override
    public ObjectShape<T> newObjectShape(T object) {
        PMapObject pobj;
        // With no plugin the object goes out through the public interface wrapper; otherwise
        // through a proxy bound to that plugin.
        if (plugin == null) {
            pobj = PublicInterfaceUtils.wrap(object, PMapObject.class);
        } else {
            pobj = (PMapObject)PluginProxyInterfaceUtils.wrap(plugin, object);
        }
        IObjectShape shape = shapeType.newObjectShape(pobj);
        // The subclass builds the node or relation shape wrapper, using the shape interface class
        // that the type declares.
        return createShapeWrapper(object, shape, shapeType.getShapeInterfaceClass());
    }

    protected abstract ObjectShape<T> createShapeWrapper(T object, IObjectShape shape, Class<? extends IObjectShape> shapeInterface);

    @Override
    public void copyPrototypeProperties(ObjectShape<?> src, ObjectShape<?> dst) {
        // Both shapes are reduced to their IObjectShape form, because the wrapped type works only
        // with those.
        shapeType.copyPrototypeProperties(ObjectShapeWrapper.unwrap(src),
                ObjectShapeWrapper.unwrap(dst));
    }

    @Override
    public ActionDef[] getActionDefinitions() {
        return shapeType.getActionDefinitions();
    }

    @Override
    public MenuItem[] getMenuItems() {
        return shapeType.getMenuItems();
    }

    @Override
    public Icon getIcon() {
        // A new icon is built on every call, and its drawing calls back into drawSampleShape.
        return new ObjectShapeIcon(32, 16){
            @Override
            protected void drawShapeIcon(Graphics2D g, Rectangle s) {
                ObjectShapeTypeWrapper.this.drawSampleShape(g, s);
            }
        };
    }

    @Override
    public ElementSerializer getSerializer(String elementName, ObjectShape<T> shape, PersistenceContext persistenceContext) {
        IObjectShape pObjectShape = ObjectShapeWrapper.unwrap(shape);
        // The persistence object is fetched from the type for this shape and context on every
        // call.
        return new PersistenceShapeSerializer(
                elementName, shapeType.getPersistenceObject(pObjectShape, persistenceContext), pObjectShape);
    }

    @Override
    public ElementDeserializer getDeserializer(String elementName, ObjectShape<T> shape, PersistenceContext persistenceContext) {
        IObjectShape pObjectShape = ObjectShapeWrapper.unwrap(shape);
        // Unlike the serializer, the deserializer receives only the persistence object, not the
        // shape.
        return new PersistenceShapeDeserializer(elementName, shapeType.getPersistenceObject(pObjectShape, persistenceContext));
    }

}
