/*
 * Presents a plugin or built-in IObjectShape to the editor as an ObjectShape through a
 * java.lang.reflect.Proxy whose invocation handler is the wrapper itself. The static factories
 * build a node or relation wrapper around a map object and its shape, then hand out the proxy.
 * invoke sends Object methods, wrapper-level interface methods and shape-interface methods to
 * different targets. Most shape operations forward to the inner shape, but group arguments are
 * rewrapped for the owning plugin and shape arguments are unwrapped. Property changes from the
 * inner shape are re-fired with the wrapper as source unless editing is under way. Cloning and
 * deserialization rebind the map object and rebuild the transient plugin proxy table.
 */
package jp.drarelor.inkpod.shape;

import java.awt.event.MouseEvent;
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
 * T is the map object type, S the shape interface the proxy exposes and P the plugin-facing
 * interface; the wrapper is both the backing object and the proxy's handler.
 */
public class ObjectShapeWrapper<T extends MapObject<T>, S extends IObjectShape, P extends PObjectShape>
        extends AbstractObjectShape<T> implements
            PluginInterfaceHost<PObjectShape>,
            PublicInterface<ObjectShape> ,
            InvocationHandler,
            ProxyWrapperObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Inner shape that almost every operation forwards to; clone(T) replaces it with a copy bound
     * to the new map object.
     */
    protected IObjectShape shape;
    /**
     * Added to the proxy's interface list, supplies the proxy's class loader, and decides in
     * invoke which calls go straight to the inner shape.
     */
    private Class<S> shapeInterface;
    /**
     * Interface class passed to the proxy table and reported by getPluginInterfaceClass.
     */
    private Class<P> shapePluginInterface;

    /**
     * Bound to one inner shape instance, so it is rebuilt whenever the shape or the wrapper is
     * recreated: in the constructor, both clone methods and readObject.
     */
    private transient PluginProxyInterfaceTable<PObjectShape> proxyInterfaceTable;


    // create proxy wrappers and returns.
    @SuppressWarnings("unchecked")
    public static <S extends IObjectShape, P extends PObjectShape>
    ObjectShape<NodeObject> createNodeShapeWrapper(
            NodeObject object,
            IObjectShape shape,
            Class<S> shapeInterface,
            Class<P> shapePluginInterface) {
        // The bare wrapper is only an intermediate; callers receive the proxy built around it.
        ObjectShapeWrapper<NodeObject, S, P> wrapper =
                new NodeObjectShapeWrapper<>(
                        object, shape,
                        shapeInterface, shapePluginInterface
                        );
        return (ObjectShape<NodeObject>) createShapeProxyWrapper(wrapper);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <S extends IObjectShape>
    ObjectShape<NodeObject> createNodeShapeWrapper(INodeObjectShape shape) {
        // The cast assumes the INodeObjectShape also implements PNodeObjectShape; its PNodeObject
        // is unwrapped to PNodeObjectImpl to reach the internal NodeObject.
        PNodeObject pobject = ((PNodeObjectShape)shape).getObject();
        NodeObject object = PluginProxyInterfaceUtils.unwrap(pobject, PNodeObjectImpl.class).getInnerObject();
        // Unlike the other overload, both interface classes come from the shape's own type instead
        // of the caller.
        IObjectShapeType shapeType = shape.getShapeType();
        ObjectShapeWrapper wrapper = new NodeObjectShapeWrapper(
                object, shape,
                shapeType.getShapeInterfaceClass(),
                shapeType.getShapePluginInterfaceClass()
                );
        return (ObjectShape<NodeObject>) createShapeProxyWrapper(wrapper);
    }

    @SuppressWarnings("unchecked")
    public static <S extends IObjectShape, P extends PObjectShape>
    ObjectShape<RelationObject> createRelationShapeWrapper(
            RelationObject object,
            IObjectShape shape,
            Class<S> shapeInterface,
            Class<P> shapePluginInterface) {
        ObjectShapeWrapper<RelationObject, S, P> wrapper =
                new RelationObjectShapeWrapper<>(
                        object, shape,
                        shapeInterface, shapePluginInterface
                        );
        return (ObjectShape<RelationObject>) createShapeProxyWrapper(wrapper);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <S extends IObjectShape>
    ObjectShape<NodeObject> createRelationShapeWrapper(IRelationObjectShape shape) {
        // Same path as the node overload: the cast assumes a PRelationObjectShape, and the
        // PRelationObject is unwrapped to its internal RelationObject.
        PRelationObject pobject = ((PRelationObjectShape)shape).getObject();
        RelationObject object = PluginProxyInterfaceUtils.unwrap(pobject, PRelationObjectImpl.class).getInnerObject();
        IObjectShapeType shapeType = shape.getShapeType();
        ObjectShapeWrapper wrapper = new RelationObjectShapeWrapper(
                object, shape,
                shapeType.getShapeInterfaceClass(),
                shapeType.getShapePluginInterfaceClass()
                );
        return (ObjectShape<NodeObject>) createShapeProxyWrapper(wrapper);
    }

    /**
     * Each call creates a new proxy over the given wrapper, so several proxies can share one
     * wrapper and its inner shape.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected static <S extends IObjectShape>
    ObjectShape<?> createShapeProxyWrapper(ObjectShapeWrapper wrapper) {
        // The class loader of the shape interface is used so the proxy can see that
        // interface. A null loader means the bootstrap loader, which is replaced by the system
        // loader.
        Class<?> shapeInterface = wrapper.shapeInterface;
        ClassLoader loader = shapeInterface.getClassLoader();
        if(loader == null) {
            loader = ClassLoader.getSystemClassLoader();
        }
        Object proxyObject;
        // Relation wrappers list RelationObjectShape instead of ObjectShape, so callers can test
        // the proxy with instanceof RelationObjectShape; every other wrapper lists ObjectShape.
        if(wrapper instanceof RelationObjectShape) {
            proxyObject = Proxy.newProxyInstance(loader,
                    new Class<?>[] {
                        RelationObjectShape.class,
                        PublicInterface.class,
                        PluginInterfaceHost.class,
                        shapeInterface},
                    wrapper);
        } else {
            proxyObject = Proxy.newProxyInstance(loader,
                    new Class<?>[] {
                        ObjectShape.class,
                        PublicInterface.class,
                        PluginInterfaceHost.class,
                        shapeInterface},
                    wrapper);
        }
        return (ObjectShape<?>)proxyObject;
    }

    // Return inner IObjectShape object of ObjectShape created by ObjectShapeWrapper
    // only.
    public static IObjectShape unwrap(ObjectShape shape) {
        // Only proxies built by createShapeProxyWrapper pass both checks; any other ObjectShape,
        // proxy or not, makes this throw ObjectShapeRuntimeException.
        if(!Proxy.isProxyClass(shape.getClass())) {
            throw new ObjectShapeRuntimeException("can't unwrap shape object: class=" + shape.getClass().getName());
        }
        Object handler = Proxy.getInvocationHandler(shape);
        if(!(handler instanceof ObjectShapeWrapper<?, ?, ?>)) {
            throw new ObjectShapeRuntimeException("can't unwrap shape object: class=" + shape.getClass().getName());
        }
        ObjectShapeWrapper<?, ?, ?> wrapper = (ObjectShapeWrapper<?, ?, ?>)handler;
        return wrapper.shape;
    }
    /**
     * Lenient counterpart: the plugin proxy layer is stripped first, and anything that is not a
     * wrapper proxy is returned as it is instead of throwing.
     */
    public static PObjectShape unwrap(PObjectShape shape) {
        shape = PluginProxyInterfaceUtils.unwrap(shape);
        if(!Proxy.isProxyClass(shape.getClass())) {
            return shape;
        }
        Object handler = Proxy.getInvocationHandler(shape);
        if(!(handler instanceof ObjectShapeWrapper<?, ?, ?>)) {
            return shape;
        }
        ObjectShapeWrapper<?, ?, ?> wrapper = (ObjectShapeWrapper<?, ?, ?>)handler;
        // The inner IObjectShape is returned as a PObjectShape, which the compiler accepts only
        // because IObjectShape is a subtype of it.
        return wrapper.shape;
    }

    public ObjectShapeWrapper(T object, IObjectShape shape, Class<S> shapeInterface, Class<P> shapePluginInterface) {
        // The superclass keeps the map object; this class keeps only the shape and the two
        // interface classes.
        super(object);
        this.shape = shape;
        this.proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<>(
                shapePluginInterface, shape);
        this.shapeInterface = shapeInterface;
        this.shapePluginInterface = shapePluginInterface;
        // Each construction registers one more listener on the inner shape, so the shape must not
        // already carry this wrapper's listener.
        initListener();
    }


    private void initListener() {
        this.shape.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Events raised while the wrapper is editing are dropped; the rest are re-sourced
                // so listeners on the wrapper see the wrapper, not the inner shape, with old and
                // new values passed on unchanged.
                if(!isEditingShape()) {
                    PropertyChangeEvent wrapperEvt = new PropertyChangeEvent(
                            ObjectShapeWrapper.this,
                            evt.getPropertyName(),
                            evt.getOldValue(),
                            evt.getNewValue()
                        );
                    propertyChangeSupport.firePropertyChange(wrapperEvt);
                }
            }
        });

    }

    @SuppressWarnings("unchecked")
    @Override
    public Object clone() {
        // No listener is registered here, unlike clone(T); only the proxy table is rebuilt, around
        // whatever shape the copy holds.
        ObjectShapeWrapper<T, S, P> newobj = (ObjectShapeWrapper<T, S, P>)super.clone();
        newobj.proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<>(
                shapePluginInterface, newobj.shape);
        return newobj;
    }
    @Override
    @SuppressWarnings("unchecked")
    public ObjectShape<T> clone(T object) {
        // The copy must be bound to the new map object, so the inner shape is cloned against that
        // object before the table and listener are rebuilt; both depend on newWrapper.shape.
        ObjectShapeWrapper<T, S, P> newWrapper  = (ObjectShapeWrapper<T, S, P>)super.clone(object);
        IObjectShapeType shapeType = shape.getShapeType();
        ObjectShapeType shapeTypeWrapper = this.getShapeTypeWrapper(shapeType);
        // A null plugin marks a built-in shape type, whose object is wrapped as a public
        // PMapObject; otherwise the object is wrapped as a proxy for that plugin.
        Plugin<?> plugin = shapeTypeWrapper.getPlugin();
        PMapObject pobj;
        if(plugin == null) {
            pobj = (PMapObject)PublicInterfaceUtils.wrap(object, PMapObject.class);
        } else {
            pobj = (PMapObject)PluginProxyInterfaceUtils.wrap(plugin, object);
        }
        newWrapper.shape = (IObjectShape) shape.clone(pobj);
        newWrapper.proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<>(
            shapePluginInterface, newWrapper.shape);
        // The listener goes on the cloned shape, so events from the copy are re-fired by the new
        // wrapper.
        newWrapper.initListener();
        return newWrapper;
    }

    private ObjectShapeType getShapeTypeWrapper(IObjectShapeType shapeType) {
        // Throws ObjectShapeRuntimeException when the shape type has no registered type wrapper,
        // so clone(T) and readObject fail for unregistered types.
        ObjectShapeType shapeTypeWrapper = ObjectShapeTypeWrapper.getTypeWrapper(shapeType);
        if(shapeTypeWrapper == null) {
            throw new ObjectShapeRuntimeException("unknown shape " + shapeType.getName());
        }
        return shapeTypeWrapper;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The reads must follow writeObject's order: default fields first, including the shape and
        // both interface classes, then the unwrapped map object.
        in.defaultReadObject();
        MapObject object = (MapObject)in.readObject();
        ObjectShapeType shapeTypeWrapper = getShapeTypeWrapper(shape.getShapeType());
        Plugin<?> plugin = shapeTypeWrapper.getPlugin();
        PMapObject pobj;
        if(plugin == null) {
            pobj = (PMapObject)PublicInterfaceUtils.wrap(object, PMapObject.class);
        } else {
            pobj = (PMapObject)PluginProxyInterfaceUtils.wrap(plugin, object);
        }
        // The shape gets back its map object wrapped in the same plugin-dependent way as in
        // clone(T).
        this.shape.setObject(pobj);
        // The proxy table is transient and is rebuilt here. The property listener is
        // re-registered as well.
        proxyInterfaceTable = new DefaultPluginProxyInterfaceTable<>(
                shapePluginInterface, shape);
        initListener();
    }
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The stream carries the internal MapObject, not the PMapObject view the shape holds;
        // readObject wraps it again for the plugin.
        out.writeObject(PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class));
    }

    //==========================================================
    // Methods for InvocationHandler
    //----------------------------------------------------------

    @SuppressWarnings("unchecked")
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable{
        // Routing is decided by the interface that declares the method: Object methods are handled
        // here, methods of the six wrapper interfaces run on the wrapper, and other methods of a
        // supertype of shapeInterface run on the inner shape. Because the wrapper branch is
        // checked first, a method declared in ObjectShape always runs on the wrapper.
        Class<?> declaringClass = method.getDeclaringClass();
        String methodName = method.getName();
        // A proxy dispatches only equals, hashCode and toString from Object, so these three cases
        // cover all of them.
        if(declaringClass == Object.class) {

            // Object methods
            if(methodName.equals("equals")) {
                // A non-proxy or null argument is compared with this wrapper as it is; a proxy
                // argument is replaced by its handler, so proxy.equals(otherProxy) compares the
                // two wrappers.
                Object obj = args[0];
                if(obj == null ||
                        !Proxy.isProxyClass(obj.getClass())) {
                    return method.invoke(this, obj);
                }
                // compare against the proxy's invocation handler
                obj = Proxy.getInvocationHandler(obj);
                if(obj instanceof ObjectShapeWrapper) {
                    return method.invoke(this, obj);
                } else {
                    return method.invoke(this, obj);
                }

            } else if (methodName.equals("hashCode")) {
                // Uses the wrapper's hash, which matches equals comparing wrappers rather than
                // proxies.
                return hashCode();
            } else if(methodName.equals("toString")) {
                // The text form comes from the inner shape, not from the wrapper.
                return method.invoke(shape, args);
            }

        } else if(declaringClass == ObjectShape.class
                || declaringClass == HandleTarget.class
                || declaringClass == RelationObjectShape.class
                || declaringClass == IdentifiedObject.class
                || declaringClass == PublicInterface.class
                || declaringClass == PluginInterfaceHost.class
                ) {

            // Methods handled by this wrapper; returned wrappers are proxied again
            Object returnVal = method.invoke(this, args);
            // Wrapper results such as the one from clone(T) are proxied again, so callers of the
            // proxy never receive a bare wrapper.
            if(returnVal != null) {
                if(returnVal instanceof ObjectShapeWrapper<?, ?, ?>) {
                    returnVal = ObjectShapeWrapper.createShapeProxyWrapper(
                            (ObjectShapeWrapper<?, ?, ?>)returnVal);
                }
            }
            return returnVal;

        } else if(declaringClass.isAssignableFrom(shapeInterface)) {

            // Methods of the shape interface
            Object returnVal = method.invoke(shape, args);
            // Results of shape-interface methods are returned unchanged, without rewrapping.
            return returnVal;
        }

        // Reached only by a method whose declaring interface is none of the handled ones.
        throw new Error("unknown method: " + method);
    }


    //==========================================================
    // Methods for ProxyWrapperObject and PluginInterfaceHost
    //----------------------------------------------------------

    @Override
    public void dispose() {
        // Releases the wrapper's own state first, then the inner shape; neither the wrapper nor
        // its proxies should be used afterwards.
        super.dispose();
        shape.dispose();
    }


    @Override
    public Object getProxyTarget() {
        // The proxy target is the inner shape, not the wrapper.
        return shape;
    }

    @Override
    public PObjectShape getPluginInterface(Plugin<?> plugin) {
        // Gives the proxy of the inner shape that belongs to the given plugin, using the table
        // built for the current shape.
        return proxyInterfaceTable.getProxy(plugin);
    }

    @Override
    public Class<? extends PObjectShape> getPluginInterfaceClass() {
        return shapePluginInterface;
    }



    //==========================================================
    // public methods
    //----------------------------------------------------------

    @Override
    public ObjectShape getInnerObject() {
        // Returns the wrapper itself, so PublicInterface.getInnerObject on the proxy yields the
        // handler rather than the IObjectShape.
        return this;
    }

    @Override
    public ObjectShapeType<T> getObjectShapeType() {
        // The type wrapper is looked up on every call; an unregistered shape type throws
        // ObjectShapeRuntimeException.
        ObjectShapeType<T> type = (ObjectShapeType<T>)
                ObjectShapeTypeWrapper.getTypeWrapper(shape.getShapeType());
        if(type == null) {
            throw new ObjectShapeRuntimeException("unknown extension shape: " +
                    shape.getShapeType().getName());
        }
        return type;
    }

    @Override
    protected ObjectRenderer createObjectRenderer() {
        // The inner shape's renderer is adapted to ObjectRenderer.
        return new ObjectShapeRendererWrapper(shape.getRenderer());
    }
    public MapPoint getLocation(MapPoint location) {
        // Copies into the caller's MapPoint and returns that same instance.
        location.setLocation(shape.getLocation());
        return location;
    }
    //==========================================================
    // Methods for IObjectShape
    //----------------------------------------------------------

    @Override
    public boolean contains(double x, double y, boolean includeFillArea) {
        // Like the methods after it, hands its arguments and result to and from the inner shape
        // unchanged.
        return shape.contains(x, y, includeFillArea);
    }

    @Override
    public boolean intersects(Rectangle2D rect, boolean includeFillArea) {
        return shape.intersects(rect, includeFillArea);
    }

    @Override
    public Rectangle2D getBounds() {
        return shape.getBounds();
    }

    @Override
    public Rectangle2D getBounds(Rectangle2D bounds) {
        return shape.getBounds(bounds);
    }

    @Override
    public Point2D getCenterPoint() {
        return shape.getCenterPoint();
    }

    @Override
    public Point2D getCenterPoint(Point2D point) {
        return shape.getCenterPoint(point);
    }

    @Override
    public String getText() {
        return shape.getText();
    }

    @Override
    public void setText(String text) {
        shape.setText(text);
    }

    @Override
    public boolean isBoundsMovable() {
        return shape.isBoundsMovable();
    }

    @Override
    public boolean isBoundsResizable() {
        return shape.isBoundsResizable();
    }

    @Override
    public boolean isHorizontalResizable() {
        return shape.isHorizontalResizable();
    }

    @Override
    public boolean isVerticalResizable() {
        return shape.isVerticalResizable();
    }

    @Override
    public void setBounds(Rectangle2D bounds) {
        shape.setBounds(bounds);
    }

    @Override
    public void setLocation(MapPoint p) {
        shape.setLocation(p);
    }

    @Override
    public void setLocation(long x, long y) {
        shape.setLocation(x, y);
    }

    @Override
    public void setLocation(double x, double y) {
        shape.setLocation(x, y);
    }

    @Override
    public void setLocation(Point2D point) {
        shape.setLocation(point);
    }

    @Override
    public Rectangle2D getTransformableBounds(PGroupObject group) {
        // For a plugin shape type the group is passed as that plugin's PGroupObject proxy, so
        // plugin code sees its own view; built-in shapes get the group as it is. The three methods
        // below follow the same pattern.
        ObjectShapeType type = getObjectShapeType();
        Plugin<?> plugin = type.getPlugin();
        if(plugin == null) {
            return shape.getTransformableBounds(group);
        } else {
            return shape.getTransformableBounds(PluginProxyInterfaceUtils.wrap(
                    PGroupObject.class, plugin, group));
        }
    }

    @Override
    public Rectangle2D getTransformableBounds(Rectangle2D bounds,
            PGroupObject group) {
        ObjectShapeType type = getObjectShapeType();
        Plugin<?> plugin = type.getPlugin();
        if(plugin == null) {
            return shape.getTransformableBounds(bounds, group);
        } else {
            return shape.getTransformableBounds(bounds, PluginProxyInterfaceUtils.wrap(
                    PGroupObject.class, plugin, group));
        }
    }

    @Override
    public Rectangle2D getObsoleteTransformableBounds(PGroupObject group) {
        ObjectShapeType type = getObjectShapeType();
        Plugin<?> plugin = type.getPlugin();
        if(plugin == null) {
            return shape.getObsoleteTransformableBounds(group);
        } else {
            return shape.getObsoleteTransformableBounds(
                    PluginProxyInterfaceUtils.wrap(
                    PGroupObject.class, plugin, group));
        }
    }

    @Override
    public Rectangle2D getObsoleteTransformableBounds(Rectangle2D bounds,
            PGroupObject group) {
        ObjectShapeType type = getObjectShapeType();
        Plugin<?> plugin = type.getPlugin();
        if(plugin == null) {
            return shape.getObsoleteTransformableBounds(bounds, group);
        } else {
            return shape.getObsoleteTransformableBounds(bounds,
                    PluginProxyInterfaceUtils.wrap(
                            PGroupObject.class, plugin, group));
        }
    }

    @Override
    public Rectangle2D getRenderingBounds() {
        return shape.getRenderingBounds();
    }

    @Override
    public Rectangle2D getRenderingBounds(Rectangle2D bounds) {
        return shape.getRenderingBounds(bounds);
    }

    @Override
    public Point2D getConnectionPoint(Point2D connectionPoint, Point2D point) {
        // A connection point is computed only when the shape interface is a PNodeObjectShape
        // subtype; for example, a relation shape gets its connectionPoint argument back unchanged.
        if(PNodeObjectShape.class.isAssignableFrom(shapeInterface)) {
            PNodeObjectShape nodeShape = (PNodeObjectShape)shape;
            connectionPoint.setLocation(nodeShape.getConnectionPoint(point));
        }
        return connectionPoint;
    }

    //==========================================================
    // Methods for ObjectShape
    //----------------------------------------------------------




    @Override
    public void setSampleShapeBounds(Rectangle2D bounds) {
        shape.setSampleShapeBounds(bounds);
    }

    @Override
    public void transformShape(AffineTransform affineTransform) {
        shape.transformShape(affineTransform);
    }

    @Override
    public Point2D getLocation() {
        // Unlike getLocation(MapPoint), this returns whatever Point2D the inner shape returns.
        return shape.getLocation();
    }

    @Override
    public Point2D getLocation(Point2D location) {
        return shape.getLocation(location);
    }

    @Override
    public double getRotation() {
        return shape.getRotation();
    }

    @Override
    public void setRotation(double rotation) {
        shape.setRotation(rotation);
    }

    @Override
    public RotationTransform getRotationTransform() {
        return shape.getRotationTransform();
    }

    @Override
    public void setRotationCenterPoint(Point2D point) {
        shape.setRotationCenterPoint(point);
    }

    @Override
    public Point2D getRotationCenterPoint() {
        return shape.getRotationCenterPoint();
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

    @Override
    public String[] getSearchableText() {
        return shape.getSearchableText();
    }

    @Override
    public void invalidateTransform() {
        shape.invalidateTransform();
    }

    @Override
    public void updateShape() {
        shape.updateShape();
    }

    @Override
    public void readyAutoReshape() {
        shape.readyAutoReshape();
    }

    @Override
    public void autoReshape() {
        shape.autoReshape();
    }

    @Override
    public void autoReshape(boolean fromPropertyEditor) {
        shape.autoReshape(fromPropertyEditor);
    }

    @Override
    public void applyRenderingAutoReshape() {
        shape.applyRenderingAutoReshape();
    }


    @Override
    public Handle getHandle() {
        return shape.getHandle();
    }

    @Override
    public Handle startInitialEditing(Point2D initialPoint,
            MouseEvent event) {
        return shape.startInitialEditing(initialPoint, event);
    }

    @Override
    public Handle getInitialEditingHandle() {
        return shape.getInitialEditingHandle();
    }

    @Override
    public boolean readyEditingShape() {
        // Only the base editing state is prepared; the inner shape is not told.
        return super.readyEditingShape();
    }

    @Override
    public boolean beginEditingShape() {
        // The inner shape is notified only when the base class accepts the begin; from then on its
        // property events are withheld (see the listener) until editing ends or is cancelled.
        boolean begin = super.beginEditingShape();
        if(begin) {
            shape.beginEditing();
        }
        return begin;
    }

    @Override
    public boolean cancelEditingShape() {
        // As with begin, the inner shape is told to cancel only when the base state actually
        // cancels.
        boolean cancel = super.cancelEditingShape();
        if(cancel) {
            shape.cancelEditing();
        }
        return cancel;
    }

    @Override
    public boolean endEditingShape() {
        // The inner shape ends editing only after the base state has accepted the end.
        if(super.endEditingShape()) {
            shape.endEditing();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void shapeWillBeChanged(ObjectShape shape) {
        // The argument must be a wrapper proxy; unwrap passes its inner shape along and throws
        // ObjectShapeRuntimeException for any other ObjectShape.
        this.shape.shapeWillBeChanged(unwrap(shape));
    }

    @Override
    public void shapeChanged(ObjectShape oldShape) {
        this.shape.shapeChanged(ObjectShapeWrapper.unwrap(oldShape));
    }

    @Override
    public Set<PObjectShape> getDependentShapes(Set<PObjectShape> shapes) {
        // The set is handed to the inner shape, and the set it returns is passed back unchanged.
        return shape.getDependentShapes(shapes);
    }

    @Override
    public Set<PObjectShape> getImpliedlyEditedShapes(Set<PObjectShape> shapes) {
        return shape.getImpliedlyEditedShapes(shapes);
    }

    @Override
    public boolean isSelectable() {
        // Selectability is decided by the inner shape alone.
        return shape.isSelectable();
    }
}
