/*
 * Adapts a plugin-side IObjectShape to the host's ObjectShape API. Each factory builds a node or
 * relation wrapper around the plugin shape and its map object, then hands out a dynamic proxy
 * whose invocation handler is that wrapper. The proxy also implements the plugin's own shape
 * interface, so one object can be used by host code and by plugin code. invoke decides per call
 * whether the wrapper or the plugin shape runs it, and most ObjectShape methods on the wrapper
 * simply delegate to the plugin shape. Serialization writes the host map object beside the default
 * fields and, on reading, reattaches it to the plugin shape and rebuilds the transient proxy table
 * and the event listener.
 */
package jp.drarelor.inkpod.shape;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;

import jp.drarelor.inkpod.editor.HandleTarget;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.internal.IdentifiedObject;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.impl.PublicInterface;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PGroupObject;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.model.impl.PNodeObjectImpl;
import jp.drarelor.inkpod.pi.model.impl.PRelationObjectImpl;
import jp.drarelor.inkpod.pi.shape.INodeObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShape;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShape;
import jp.drarelor.inkpod.pi.shape.PNodeObjectShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.PRelationObjectShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.plugin.ProxyWrapperObject;
import jp.drarelor.inkpod.renderer.ObjectRenderer;

/**
 * <pre>
 * 開発者が作成したObjectShapeプラグインに対するラッパークラスです。
 * </pre>
 */
public class ObjectShapeWrapper<T extends MapObject<T>, S extends IObjectShape>
    extends AbstractObjectShape<T>
    implements PluginInterfaceHost<PObjectShape>,
               PublicInterface<ObjectShape>,
               InvocationHandler,
               ProxyWrapperObject {

    private static final long serialVersionUID = 1L;

    /*
     * S(プラグイン側ObjectShape)のインステンスです。
     */
    protected IObjectShape shape;

    /*
     * Sのプラグイン側インターフェースです。
     */
    private Class<S> shapeInterface;

    /*
     * プロキシインターフェーステーブルです。
     */
    private transient PluginProxyInterfaceTable<PObjectShape> proxyInterfaceTable;

    /**
     * <pre>
     * プラグインNodeObjectShapeインタフェースをラップした
     * ObjectShapeWrapperオブジェクトを生成し返します。
     * ※1つのIObjectShape（plugin-local)は1つのObjectShapeWrapper
     *  (plugin-public)に対応します。
     * </pre>
     * @param object 元となるNodeObjectオブジェクト
     * @param shape IObjectShapeオブジェクト
     * @param shapeInterface S の public インターフェース
     * @return ObjectShape<NodeObject>オブジェクト
     */
    @SuppressWarnings("unchecked")
    public static <S extends IObjectShape>
        ObjectShape<NodeObject>
            createNodeShapeWrapper(NodeObject object,
                                   IObjectShape shape,
                                   Class<S> shapeInterface) {

        ObjectShapeWrapper<NodeObject, S> wrapper
            = new NodeObjectShapeWrapper<>(object, shape, shapeInterface);
        // Callers receive the proxy, not the wrapper; the wrapper sits only as its invocation
        // handler, and unwrap is the way back to the plugin shape.
        return (ObjectShape<NodeObject>)createShapeProxyWrapper(wrapper);
    }

    /**
     * <pre>
     * INodeObjectShapeオブジェクト（プラグインローカル）を
     * ObjectShapeWrapperオブジェクト（プラグインパブリック）でラップします。
     * </pre>
     * @param shape INodeObjectShapeオブジェクト（プラグインローカル）
     * @return ObjectShape<NodeObject>オブジェクト（プラグインホスト）
     */
    @SuppressWarnings("unchecked")
    public static <S extends IObjectShape>
        ObjectShape<NodeObject>
            createNodeShapeWrapper(INodeObjectShape shape) {

        // The plugin-local shape must also implement PNodeObjectShape, or this cast throws
        // ClassCastException. Its PNodeObject is a plugin proxy, unwrapped to PNodeObjectImpl to
        // reach the host NodeObject inside.
        PNodeObject pobject = ((PNodeObjectShape)shape).getObject();
        NodeObject object = PluginProxyInterfaceUtils.unwrap(pobject, PNodeObjectImpl.class).getInnerObject();

        // Unlike the overload above, the shape interface comes from the shape's own type rather
        // than from a parameter.
        ObjectShapeWrapper wrapper
            = new NodeObjectShapeWrapper<>(object, shape, shape.getShapeType().getShapeInterfaceClass());
        return (ObjectShape<NodeObject>)createShapeProxyWrapper(wrapper);
    }
    
    /**
     * プラグインRelationObjectShapeインタフェースをラップした
     * RelationObjectShapeWrapperオブジェクトを生成し返します。
     * ※1つのRelationObjectShape（plugin-local)は1つのRelationObjectShapeWrapper
     *  (plugin-public)に対応します。
     * @param object 元となるRelationObjectオブジェクト
     * @param shape IObjectShapeオブジェクト
     * @param shapeInterface S の public インターフェース
     * @return ObjectShape<RelationObject>オブジェクト
     */
    @SuppressWarnings("unchecked")
    public static <S extends IObjectShape> ObjectShape<RelationObject>
        createRelationShapeWrapper(RelationObject object,
                                   IObjectShape shape,
                                   Class<S> shapeInterface) {
        ObjectShapeWrapper<RelationObject, S> wrapper
            = new RelationObjectShapeWrapper<>(object, shape, shapeInterface);
       return (ObjectShape<RelationObject>)createShapeProxyWrapper(wrapper);
    }

    /**
     * IRelationObjectShapeオブジェクト（プラグインローカル）を
     * RelationObjectShapeWrapperオブジェクト（プラグインパブリック）でラップします。
     *
     * @param shape IRelationObjectShapeオブジェクト（プラグインローカル）
     * @return RelationObjectShapeオブジェクト（プラグインホスト）
     */
    @SuppressWarnings("unchecked")
    public static <S extends IObjectShape>
        ObjectShape<NodeObject>
            createRelationShapeWrapper(IRelationObjectShape shape) {

        // Same path as the node overload: the shape must implement PRelationObjectShape, and its
        // plugin-facing object is unwrapped down to the host RelationObject.
        PRelationObject pobject = ((PRelationObjectShape)shape).getObject();
        RelationObject object = PluginProxyInterfaceUtils.unwrap(pobject, PRelationObjectImpl.class).getInnerObject();
        ObjectShapeWrapper wrapper
            = new RelationObjectShapeWrapper<>(object, shape, shape.getShapeType().getShapeInterfaceClass());
        return (ObjectShape<NodeObject>)createShapeProxyWrapper(wrapper);
    }

    /**
     * <pre>
     * 引数のオブジェクトのオブジェクト種別（通常オブジェクト/リレーションオブジェクト）に応じたプロキシオブジェクトを生成します。
     * </pre>
     * @param wrapper ObjectShapeWrapperインスタンス
     */
    @SuppressWarnings("unchecked")
    protected static <S extends IObjectShape>
        ObjectShape<?>
            createShapeProxyWrapper(ObjectShapeWrapper wrapper) {

        // The proxy must be defined in a loader that can see the plugin interface. An interface
        // from the bootstrap loader reports a null loader, so the system loader is used instead.
        Class<?> shapeInterface = wrapper.getPluginInterfaceClass();
        ClassLoader loader = shapeInterface.getClassLoader();
        if (loader == null)
            loader = ClassLoader.getSystemClassLoader();

        Object proxyObject;

        // Relation wrappers are exposed as RelationObjectShape and every other wrapper as
        // ObjectShape. Both proxies also carry PublicInterface, PluginInterfaceHost and the
        // plugin's interface, so the same object can be cast to any of them, and every call
        // arrives at invoke on the wrapper.
        if (wrapper instanceof RelationObjectShape) {
            proxyObject = Proxy.newProxyInstance(loader,
                    new Class[] {RelationObjectShape.class,
                                 PublicInterface.class,
                                 PluginInterfaceHost.class,
                                 shapeInterface},
                    wrapper);

        } else {
            proxyObject = Proxy.newProxyInstance(loader,
                                                 new Class[] {ObjectShape.class,
                                                              PublicInterface.class,
                                                              PluginInterfaceHost.class,
                                                              shapeInterface},
                                                 wrapper);

        }
        return (ObjectShape<?>)proxyObject;
    }

    /**
     * <pre>
     * プロキシオブジェクトがラップしているIObjectShapeオブジェクトを得ます。
     * </pre>
     * @param shape ObjectShapeオブジェクト（プロキシ）
     * @return ラップされているIObjectShapeオブジェクト
     */
    public static IObjectShape unwrap(ObjectShape shape) {

        // Strict form: anything that is not a proxy backed by an ObjectShapeWrapper throws. This
        // includes a bare wrapper, which is not itself a proxy class.
        if (!Proxy.isProxyClass(shape.getClass()))
            throw new ObjectShapeRuntimeException("can't unwrap shape object: class=" + shape.getClass().getName());

        Object handler = Proxy.getInvocationHandler(shape);
        if (!(handler instanceof ObjectShapeWrapper))
            throw new ObjectShapeRuntimeException("can't unwrap shape object: class=" + shape.getClass().getName());

        ObjectShapeWrapper wrapper = (ObjectShapeWrapper)handler;
        return wrapper.shape;
    }

    /**
     * プロキシオブジェクトがラップしているIObjectShapeオブジェクトを得ます。
     * ラッパーでない場合は引数のオブジェクトをそのまま返します。
     * @param shape PObjectShapeオブジェクト（プロキシ）
     * @return ラップされているIObjectShapeオブジェクト
     */
    public static PObjectShape unwrap(PObjectShape shape) {

        // Lenient form: a plugin proxy layer is stripped first. The result is then returned as is
        // when it is not one of this class's proxies, so non-wrapped shapes pass through.
        shape = PluginProxyInterfaceUtils.unwrap(shape);
        if (!Proxy.isProxyClass(shape.getClass()))
            return shape;

        Object handler = Proxy.getInvocationHandler(shape);
        if (!(handler instanceof ObjectShapeWrapper))
            return shape;

        ObjectShapeWrapper wrapper = (ObjectShapeWrapper)handler;
        return wrapper.shape;
    }
    
    /**
     * Create a instance.
     * @param object map object.
     * @param shape target object.
     * @param shapeInterface plugin shape public interface.
     */
    public ObjectShapeWrapper(T object,
                              IObjectShape shape,
                              Class<S> shapeInterface) {
        // Order matters here. The proxy table is built from the plugin shape, and initListener
        // registers on it, so the shape must be assigned before either step.
        super(object);
        this.shape = shape;
        // The table is transient, so readObject and both clone methods build a fresh one against
        // their own plugin shape.
        proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<>(shapeInterface, shape);
        this.shapeInterface = shapeInterface;

        initListener();
    }

    /**
     * プラグイン側シェイプのプロパティ変更を、編集中でなければこのラッパーのイベントとして通知します。
     */
    private void initListener() {
        // Re-fires each plugin property change with this wrapper as the event source, through the
        // inherited propertyChangeSupport. Changes are dropped while isEditing() is true, so
        // listeners on the wrapper see nothing during an edit session.
        shape.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                if (!isEditing()) {
                    PropertyChangeEvent wrapperEvt
                        = new PropertyChangeEvent(ObjectShapeWrapper.this,
                                                  evt.getPropertyName(),
                                                  evt.getOldValue(),
                                                  evt.getNewValue());
                    propertyChangeSupport.firePropertyChange(wrapperEvt);
                }
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        ObjectShapeWrapper<T, S> newobj = (ObjectShapeWrapper<T, S>)super.clone();
        // The clone gets its own proxy table, bound to its shape field, instead of sharing this
        // wrapper's table.
        newobj.proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<>(shapeInterface,
                                                                       newobj.shape);
        return newobj;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ObjectShape<T> clone(T object) {

        // Unlike clone(), this version gives the copy a new plugin shape bound to the given map
        // object.
        ObjectShapeWrapper<T, S> newWrapper = (ObjectShapeWrapper<T, S>)super.clone(object);

        IObjectShapeType shapeType = shape.getShapeType();

        ObjectShapeType shapeTypeWrapper = getShapeTypeWrapper(shapeType);
        Plugin<?> plugin = shapeTypeWrapper.getPlugin();
        // A shape type with no plugin is handled inside the host, so the object gets the public
        // PMapObject wrapper. Otherwise it is wrapped in the proxy specific to that plugin, so the
        // plugin sees its own view of the object.
        PMapObject pobj;
        if (plugin == null) {
            pobj = PublicInterfaceUtils.wrap(object, PMapObject.class);
        } else {
            pobj = (PMapObject)(PluginProxyInterfaceUtils.wrap(plugin, object));
        }

        // The proxy table and the listener are rebuilt for the new plugin shape. Without this,
        // property events from the copy would never reach the new wrapper.
        newWrapper.shape = (IObjectShape)shape.clone(pobj);
        newWrapper.proxyInterfaceTable
            = new DefaultPluginProxyInterfaceTable<>(shapeInterface, newWrapper.shape);

        newWrapper.initListener();

        return newWrapper;

    }

    /**
     * Gets shape type wrapper.
     * @param shapeType plugin shape type.
     */
    private ObjectShapeType getShapeTypeWrapper(IObjectShapeType shapeType) {

        // Fails fast with ObjectShapeRuntimeException when the plugin type has no registered
        // wrapper, for example when its plugin is not loaded. Both clone(T) and readObject depend
        // on this check.
        ObjectShapeType shapeTypeWrapper = ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
        if (shapeTypeWrapper == null) {
            throw new ObjectShapeRuntimeException("unknown shape " + shapeType.getName());
        }
        return shapeTypeWrapper;
    }

    /**
     * <pre>
     * オブジェクトの読み込み処理をします。
     * 「deserialized」時にこの処理をします。
     * </pre>
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // Restores the non-transient fields, shape and shapeInterface; the plugin shape is needed
        // before its type can be looked up below.
        in.defaultReadObject();

        // writeObject writes the host MapObject right after the default fields, so it must be read
        // back at exactly this point.
        MapObject object = (MapObject)in.readObject();

        // Deserialization throws if the shape's type is not registered at read time, because the
        // plugin view of the object cannot be built without it.
        ObjectShapeType shapeTypeWrapper = getShapeTypeWrapper(shape.getShapeType());
        Plugin<?> plugin = shapeTypeWrapper.getPlugin();
        PMapObject pobj;
        if (plugin == null) {
            pobj = PublicInterfaceUtils.wrap(object, PMapObject.class);
        } else {
            pobj = (PMapObject)(PluginProxyInterfaceUtils.wrap(plugin, object));
        }
        // The object is re-wrapped for the plugin in the same way as in clone(T) and then set back
        // on the plugin shape.
        shape.setObject(pobj);

        // Rebuilds the transient state: the proxy table here, then the listener, so plugin events
        // reach this deserialized wrapper.
        proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<>(shapeInterface,
                                                                shape);

        initListener();

    }
    
    /**
     * <pre>
     * 情報を書き出し処理をします。
     * シリアライズで永続化する際にこの処理をします。
     * </pre>
     */
    private void writeObject(ObjectOutputStream out) throws IOException {

        // Default fields go first, then the host MapObject unwrapped from the plugin's PMapObject;
        // readObject depends on this exact order.
        out.defaultWriteObject();
        out.writeObject(PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class));
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
        throws Throwable {

        // Calls are routed by the interface that declares the invoked method, not by the method's
        // name alone.
        Class<?> c = method.getDeclaringClass();
        String methodName = method.getName();

        if (c == Object.class) {
            // When the argument is another of these proxies, its handler wrapper is compared in
            // place of the proxy. This lets two proxies over equal wrappers compare as equal.
            // Calling Object.equals reflectively on this dispatches to this class's equals
            // override.
            if (methodName.equals("equals")) {
                Object obj = args[0];
                if (obj != null) {
                    if (Proxy.isProxyClass(obj.getClass())) {
                        obj = Proxy.getInvocationHandler(obj);
                        if (obj instanceof ObjectShapeWrapper) {
                            return method.invoke(this, obj);
                        }
                    }
                }
                return method.invoke(this, obj);
            } else if (methodName.equals("hashCode")) {
                // The hash comes from the wrapper, matching equals, which also compares wrappers.
                return hashCode();
            } else if (methodName.equals("toString")) {
                // Text for toString comes from the plugin shape, not from the wrapper.
                return method.invoke(shape, args);
            }
        } else if (   (c == ObjectShape.class)
                   || (c == HandleTarget.class)
                   || (c == RelationObjectShape.class)
                   || (c == IdentifiedObject.class)
                   || (c == PublicInterface.class)
                   || (c == PluginInterfaceHost.class)) {

            // Host-side interfaces run on the wrapper itself. If the target throws, the exception
            // reaches proxy callers wrapped, since Method.invoke reports it as
            // InvocationTargetException. This test runs before the shapeInterface test, so an
            // interface in both sets goes to the wrapper.
            Object returnVal = method.invoke(this, args);
            // A wrapper returned from a host method, such as from clone(T), is put behind a new
            // proxy, so callers of the proxy never hold a bare wrapper.
            if ((returnVal != null) && (returnVal instanceof ObjectShapeWrapper)) {

                returnVal = createShapeProxyWrapper((ObjectShapeWrapper)returnVal);
            }
            return returnVal;
        } else if (c.isAssignableFrom(shapeInterface)) {
            return method.invoke(shape, args);
        }
        // Reached only by methods outside all the routes above.
        throw new Error("unknown method: " + method);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        // Identity shortcut; all other cases use the base class comparison.
        if (obj == this) {
            return true;
        }
        return super.equals(obj);
    }


    /*
     * {@inheritDoc}
     */
    @Override
    public Object getProxyTarget() {
        // The plugin-local shape is what this wrapper proxies.
        return shape;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public PObjectShape getPluginInterface(Plugin<?> plugin) {

        // Each plugin gets the proxy that the table hands out for it over the plugin shape.
        return proxyInterfaceTable.getProxy(plugin);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Class<? extends PObjectShape> getPluginInterfaceClass() {
        return shapeInterface;
    }


    /*
     * {@inheritDoc}
     */
    @Override
    public ObjectShape getInnerObject() {
        // Returns the wrapper itself, not the proxy that fronts it.
        return this;
    }



    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public ObjectShapeType<T> getObjectShapeType() {

        // Looked up from the registry on every call, so this throws as soon as the plugin type is
        // no longer registered.
        ObjectShapeType<T> type = (ObjectShapeType<T>)ObjectShapeTypeWrapper.getTypeWrapper(shape.getShapeType());
        if (type == null) {
            throw new ObjectShapeRuntimeException("unknown extension shape: " + shape.getShapeType().getName());
        }
        return type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ObjectRenderer createObjectRenderer() {
        // The plugin's renderer is adapted to the host ObjectRenderer API.
        return new ObjectShapeRendererWrapper(shape.getRenderer());
    }

    /*
     * {@inheritDoc}
     */
    public MapPoint getLocation(MapPoint location) {

        // Copies the plugin's location into the caller's MapPoint and returns that same instance.
        location.setLocation(shape.getLocation());
        return location;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public boolean contains(double x, double y, boolean includeFillArea) {

        return shape.contains(x, y, includeFillArea);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Rectangle2D getBounds() {

        return shape.getBounds();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Rectangle2D getBounds(Rectangle2D bounds) {

        return shape.getBounds(bounds);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Point2D getCenterPoint() {
        return shape.getCenterPoint();
    }

    @Override
    public Point2D getCenterPoint(Point2D point) {
        return shape.getCenterPoint(point);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public String getText() {

        return shape.getText();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void setText(String text) {

        shape.setText(text);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public boolean isBoundsMovable() {

        return shape.isBoundsMovable();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public boolean isBoundsResizable() {

        return shape.isBoundsResizable();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public boolean isHorizontalResizable() {

        return shape.isHorizontalResizable();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public boolean isVerticalResizable() {

        return shape.isVerticalResizable();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void setBounds(Rectangle2D bounds) {

        shape.setBounds(bounds);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void setLocation(MapPoint p) {

        shape.setLocation(p);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void setLocation(long x, long y) {

        shape.setLocation(x, y);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void setLocation(double x, double y) {

        shape.setLocation(x, y);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void setLocation(Point2D point) {

        shape.setLocation(point);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Rectangle2D getTransformableBounds(PGroupObject group) {

        // Each call resolves the shape type first, so it throws like getObjectShapeType when the
        // type is unregistered.
        ObjectShapeType type = getObjectShapeType();
        Plugin<?> plugin = type.getPlugin();

        // Built-in shapes receive the host group directly. Plugin shapes receive a PGroupObject
        // proxy specific to their plugin, the same split used when wrapping map objects.
        if (plugin == null) {
            return shape.getTransformableBounds(group);
        }

        return shape.getTransformableBounds(PluginProxyInterfaceUtils.wrap(PGroupObject.class,
                                                                        plugin,
                                                                        group));
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Rectangle2D getTransformableBounds(Rectangle2D bounds, PGroupObject group) {

        // Same plugin split as the one-argument form, with the caller's rectangle passed through
        // to the plugin shape.
        ObjectShapeType type = getObjectShapeType();
        Plugin<?> plugin = type.getPlugin();

        if (plugin == null) {
            return shape.getTransformableBounds(bounds, group);
        }

        return shape.getTransformableBounds(bounds,
                                            PluginProxyInterfaceUtils.wrap(PGroupObject.class,
                                                                        plugin,
                                                                        group));
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Rectangle2D getObsoleteTransformableBounds(PGroupObject group) {

        // Same plugin split as getTransformableBounds.
        ObjectShapeType type = getObjectShapeType();
        Plugin<?> plugin = type.getPlugin();

        if (plugin == null) {
            return shape.getObsoleteTransformableBounds(group);
        }

        return shape.getObsoleteTransformableBounds(PluginProxyInterfaceUtils.wrap(PGroupObject.class,
                                                                        plugin,
                                                                        group));
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Rectangle2D getObsoleteTransformableBounds(Rectangle2D bounds,
                                                      PGroupObject group) {

        // Same plugin split, with the caller's rectangle passed through.
        ObjectShapeType type = getObjectShapeType();
        Plugin<?> plugin = type.getPlugin();

        if (plugin == null) {
            return shape.getObsoleteTransformableBounds(bounds, group);
        }

        return shape.getObsoleteTransformableBounds(bounds,
                                                    PluginProxyInterfaceUtils.wrap(PGroupObject.class,
                                                                                   plugin,
                                                                                   group));
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public MapRectangle getRenderingBounds() {
        return shape.getRenderingBounds();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public MapRectangle getRenderingBounds(MapRectangle bounds) {
        return shape.getRenderingBounds(bounds);
    }


    /*
     * {@inheritDoc}
     */
    @Override
    public Rectangle2D getRenderingBounds2D() {
        return shape.getRenderingBounds2D();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Rectangle2D getRenderingBounds2D(Rectangle2D bounds) {
        return shape.getRenderingBounds2D(bounds);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public Point2D getConnectionPoint(Point2D connectionPoint, Point2D point) {

        // Only node shapes compute a connection point. For any other plugin interface, the
        // caller's point comes back unchanged. For a node, the plugin's result is copied into
        // connectionPoint, which is then returned.
        if (PNodeObjectShape.class.isAssignableFrom(shapeInterface)) {
            PNodeObjectShape nodeShape = (PNodeObjectShape)shape;
            connectionPoint.setLocation(nodeShape.getConnectionPoint(point));
        }

        return connectionPoint;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void setSampleShapeBounds(MapRectangle bounds) {
        shape.setSampleShapeBounds(bounds);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void transformShape(AffineTransform affineTransform) {
        shape.transformShape(affineTransform);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Point2D getLocation() {
        return shape.getLocation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Point2D getLocation(Point2D location) {
        return shape.getLocation(location);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getRotation() {
        return shape.getRotation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRotation(double rotation) {
        shape.setRotation(rotation);
    }

    @Override
    public boolean isFlip() {
        return shape.isFlip();
    }

    @Override
    public void setFlip(boolean flip) {
        shape.setFlip(flip);
    }

    @Override
    public void flipHorizontal() {
        shape.flipHorizontal();
    }

    @Override
    public void flipVertical() {
        shape.flipVertical();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RotationTransform getRotationTransform() {
        return shape.getRotationTransform();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRotationCenterPoint(Point2D point) {
        shape.setRotationCenterPoint(point);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Point2D getRotationCenterPoint() {
        return shape.getRotationCenterPoint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getSearchableText() {
        return shape.getSearchableText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void invalidateTransform() {
        shape.invalidateTransform();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateShape() {
        shape.updateShape();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readyAutoReshape() {
        shape.readyAutoReshape();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void autoReshape() {
        shape.autoReshape();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyRenderingAutoReshape() {
        shape.applyRenderingAutoReshape();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Handle getHandle() {
        return shape.getHandle();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readyEditing() {
        // The plugin is told to begin only when the base class accepted the edit, so the plugin's
        // edit state follows the wrapper's.
        boolean ready = super.readyEditing();
        if (ready) {
            shape.beginEditting();
        }
        return ready;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean cancelEditing() {
        // As with readyEditing, the plugin is notified only when the base class cancel succeeds.
        boolean cancel = super.cancelEditing();
        if (cancel) {
            shape.cancelEditting();
        }

        return cancel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean endEditing() {
        // The plugin ends its edit only after the base class ends successfully; on false, the
        // plugin is left untouched.
        if (super.endEditing()) {
            shape.endEditting();
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shapeWillBeChanged(ObjectShape shape) {
        // The parameter hides the field, hence this.shape. The host ObjectShape is turned into the
        // plugin shape behind it, and the strict unwrap throws if it is not one of these proxies.
        this.shape.shapeWillBeChanged(ObjectShapeWrapper.unwrap(shape));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes) {
        // The plugin shape fills in or returns the set; nothing is converted on the way.
        return shape.getDependentShapes(shapes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> shapes) {
        // Passed straight through to the plugin shape, like getDependentShapes.
        return shape.getImpliedlyEditedShapes(shapes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSelectable() {
        // Selectability is decided by the plugin shape alone.
        return shape.isSelectable();
    }
}
