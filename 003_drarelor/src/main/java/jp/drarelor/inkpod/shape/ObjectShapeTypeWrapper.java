/*
 * Adapts a public IObjectShapeType, which may come from a plugin, to the internal ObjectShapeType.
 * Static factories keep one wrapper per shape-type class in a shared weak table, so a later
 * request for the same class returns the cached wrapper as long as the plugin matches. Instance
 * methods forward to the wrapped type. New shapes get their map object wrapped as a PMapObject,
 * and the resulting IObjectShape is wrapped by the subclass. Shapes passed back in are unwrapped
 * with ObjectShapeWrapper.unwrap before the wrapped type sees them.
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
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.impl.PublicObjectShapeTypeWrapper;
import jp.drarelor.inkpod.pi.shape.persistence.PersistenceContext;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.widget.ActionDef;
import jp.drarelor.widget.MenuItem;

/**
 * アプリケーション内部用のIObjectShapeTypeラッパークラス
 */
public abstract class ObjectShapeTypeWrapper<T extends MapObject<T>> implements ObjectShapeType<T> {

    /**
     * Keyed by the class of the fully unwrapped shape type, not by the instance, so two instances
     * of one class share a wrapper. WeakHashMap holds its keys weakly, so an entry can disappear
     * once its class is no longer reachable. Every access synchronizes on this map.
     */
    private static WeakHashMap<Class<? extends IObjectShapeType>, ObjectShapeTypeWrapper<?>>
        wrapperTable = new WeakHashMap<Class<? extends IObjectShapeType>, ObjectShapeTypeWrapper<?>>();


    public static ObjectShapeTypeWrapper<NodeObject> createNodeShapeTypeWrapper(
            IObjectShapeType shapeType) {

        return createNodeShapeTypeWrapper(null, shapeType);
    }

    @SuppressWarnings("unchecked")
    public static ObjectShapeTypeWrapper<NodeObject> createNodeShapeTypeWrapper(Plugin<?> plugin,
                                                          IObjectShapeType shapeType) {

        // Lookup and registration happen under one lock, so two threads cannot both create a
        // wrapper for the same class. getTypeWrapper locks the same map again, which Java monitors
        // allow because they are reentrant.
        synchronized (wrapperTable) {
            ObjectShapeTypeWrapper<NodeObject> typeWrapper =
                    (ObjectShapeTypeWrapper<NodeObject>)getTypeWrapper(shapeType);
            if (typeWrapper != null) {
                // Plugins are compared by reference, so a wrapper cached for one plugin is not
                // handed out for another plugin or for null; that case throws a RuntimeException
                // instead.
                if (typeWrapper.plugin != plugin) {
                    throw new RuntimeException("Internal Error: ObjectShapeTypeWrapper: "
                            + "shape plugin mismatch");
                }
                return typeWrapper;
            }

            // Example: the first call for a class builds this wrapper and stores it under that
            // class. A second call with another instance of that class and the same plugin returns
            // the stored wrapper.
            typeWrapper = new NodeObjectShapeTypeWrapper(plugin, shapeType);
            registTypeWrapper(shapeType, typeWrapper);
            return typeWrapper;
        }
    }

    public static ObjectShapeTypeWrapper<RelationObject> createRelationShapeTypeWrapper(
            IObjectShapeType shapeType) {

        return createRelationShapeTypeWrapper(null, shapeType);
    }

    @SuppressWarnings("unchecked")
    public static ObjectShapeTypeWrapper<RelationObject> createRelationShapeTypeWrapper(
            Plugin<?> plugin, IObjectShapeType shapeType) {

        synchronized (wrapperTable) {
            ObjectShapeTypeWrapper<RelationObject> typeWrapper =
                    (ObjectShapeTypeWrapper<RelationObject>)getTypeWrapper(shapeType);
            if (typeWrapper != null) {
                if (typeWrapper.plugin != plugin) {
                    throw new RuntimeException("Internal Error: ObjectShapeTypeWrapper: "
                            + "shape plugin mismatch");
                }
                return typeWrapper;
            }

            typeWrapper = new RelationObjectShapeTypeWrapper(plugin, shapeType);
            registTypeWrapper(shapeType, typeWrapper);
            return typeWrapper;
        }
    }

    public static void registTypeWrapper(IObjectShapeType shapeType,
            ObjectShapeTypeWrapper<?> typeWrapper) {

        synchronized (wrapperTable) {
            // The type is unwrapped first, so proxied and public-wrapped forms of one type map to
            // the same key.
            wrapperTable.put(unwrap(shapeType).getClass(), typeWrapper);
        }
    }

    /**
     * Strips the plugin proxy and any PublicObjectShapeTypeWrapper layer before looking up by
     * class. Returns null when no wrapper was registered for that class.
     */
    public static ObjectShapeTypeWrapper<?> getTypeWrapper(IObjectShapeType shapeType) {
        shapeType = PluginProxyInterfaceUtils.unwrap(shapeType, IObjectShapeType.class);

        if (shapeType instanceof PublicObjectShapeTypeWrapper) {
            shapeType = (IObjectShapeType)((PublicObjectShapeTypeWrapper)shapeType).getInnerObject();
        }

        shapeType = unwrap(shapeType);
        synchronized (wrapperTable) {
            return wrapperTable.get(shapeType.getClass());
        }
    }

    /**
     * Removes the plugin proxy through PluginProxyInterfaceUtils; if the result is a
     * PublicObjectShapeTypeWrapper, its inner object is taken.
     */
    public static IObjectShapeType unwrap(IObjectShapeType shapeType) {
        shapeType = PluginProxyInterfaceUtils.unwrap(shapeType, IObjectShapeType.class);

        if (shapeType instanceof PublicObjectShapeTypeWrapper) {
            shapeType = (IObjectShapeType)
                    ((PublicObjectShapeTypeWrapper)shapeType).getInnerObject();
        }

        return shapeType;
    }


    /**
     * Null when the wrapper is created through the plugin-less factories; it decides how
     * newObjectShape wraps map objects.
     */
    private Plugin<?> plugin;
    protected IObjectShapeType shapeType;

    protected ObjectShapeTypeWrapper(Plugin<?> plugin, IObjectShapeType userShapeType) {
        this.plugin = plugin;

        shapeType = userShapeType;
    }

    /**
     * Another wrapper is compared by its inner shapeType, and any other object is compared
     * directly with this wrapper's inner shapeType. hashCode uses that same inner object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectShapeTypeWrapper) {
            obj = ((ObjectShapeTypeWrapper<?>)obj).shapeType;
        }
        return this.shapeType.equals(obj);
    }

    @Override
    public int hashCode() {
        return shapeType.hashCode();
    }


    public Plugin<?> getPlugin() {
        return plugin;
    }

    public void drawSampleShape(Graphics g, Rectangle sampleBounds) {
        shapeType.paintSampleShape(g, sampleBounds);
    }

    public IObjectShapeType getIObjectShapeType() {
        return shapeType;
    }


    public String getName() {
        return shapeType.getName();
    }

    public String getLabelText() {
        return shapeType.getLabelText();
    }

    public ObjectShape<T> newObjectShape(T object) {
        PMapObject pobj;

        // Without a plugin, the object is wrapped as a PMapObject through PublicInterfaceUtils;
        // with a plugin, PluginProxyInterfaceUtils wraps it for that plugin.
        if (plugin == null) {
            pobj = PublicInterfaceUtils.wrap(object, PMapObject.class);
        } else {
            pobj = (PMapObject)PluginProxyInterfaceUtils.wrap(plugin, object);

        }
        IObjectShape shape = shapeType.newObjectShape(pobj);

        // The subclass turns the IObjectShape into an ObjectShape, passing the shape interface
        // classes that the user type declares.
        return createShapeWrapper(object, shape,
                shapeType.getShapeInterfaceClass(),
                shapeType.getShapePluginInterfaceClass());
    }

    protected abstract ObjectShape<T> createShapeWrapper(T object, IObjectShape shape,
            Class<? extends IObjectShape> shapeInterfaceClass,
            Class<? extends PObjectShape> shapePluginInterface);

    public void copyPrototypeProperties(ObjectShape<?> src, ObjectShape<?> dst) {
        shapeType.copyPrototypeProperties(ObjectShapeWrapper.unwrap(src),
                ObjectShapeWrapper.unwrap(dst));
    }

    /**
     * このシェイプが編集時初期段階で編集開始を必要とするかどうかを返すメソッド<br>
     * true を返す場合、 beginEditingShape() メソッドが即座に呼ばれ、編集状態が開始される
     *
     * @return 編集時初期段階で編集開始を必要とする場合true, それ以外はfalse
     */
    public boolean isRequiredInitialEditing() {
        return shapeType.isRequiredInitialEditing();
    }

    public ActionDef[] getActionDefinitions() {
        return shapeType.getActionDefinitions();
    }

    public MenuItem[] getMenuItems() {
        return shapeType.getMenuItems();
    }

    public Icon getIcon() {
        // Builds a new icon on every call. Its painting calls drawSampleShape, which forwards to
        // the user type's paintSampleShape with the icon's bounds.
        return new ObjectShapeIcon(32, 16) {
            @Override
            protected void drawShapeIcon(Graphics2D g, Rectangle bounds) {
                ObjectShapeTypeWrapper.this.drawSampleShape(g, bounds);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public ElementSerializer getSerializer(String nodeName,
                                           ObjectShape<T> shape,
                                           PersistenceContext persistenceContext) {

        // The user type supplies the persistence object for this shape and context. The serializer
        // receives the element name, that object and the unwrapped shape.
        IObjectShape pObjectShape = ObjectShapeWrapper.unwrap(shape);
        return new PersistenceShapeSerializer(nodeName,
                shapeType.getPersistenceObject(pObjectShape, persistenceContext),
                pObjectShape);
    }

    @SuppressWarnings("unchecked")
    public ElementDeserializer getDeserializer(String nodeName,
                                               ObjectShape<T> shape,
                                               PersistenceContext persistenceContext) {

        // Unlike getSerializer, the deserializer receives only the element name and the
        // persistence object, not the shape.
        IObjectShape pObjectShape = ObjectShapeWrapper.unwrap(shape);
        return new PersistenceShapeDeserializer(nodeName,
                shapeType.getPersistenceObject(pObjectShape, persistenceContext));
    }
}
