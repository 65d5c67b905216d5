/*
 * Deep-copies objects passed between plugins so that the receiver gets instances of classes loaded
 * by its own class loader. copy dispatches on the kind of source object. Maps, lists and arrays
 * are rebuilt element by element, plugin interface objects are rewrapped as proxies for the target
 * plugin, and enums are looked up by name. Value-like objects are shared as they are, and all
 * other objects are treated as beans whose readable properties are copied. newTargetObject creates
 * the empty container or bean through the target loader, putValue stores each copied item into it,
 * and every element or property value goes back through copy, so the copy recurses to any depth.
 */
package jp.drarelor.inkpod.pi.impl;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceInvocationHandler;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;
import jp.drarelor.inkpod.util.PropertyUtils;

/**
 * PI のメッセージを橋渡しするためのユーティリティ.
 *
 */
public class MessageObjectUtils {

    /**
     * Reflective handle to Enum.valueOf(Class, String), used to resolve a constant in an enum
     * class loaded through the target loader.
     */
    private static final Method ENUM_VALUEOF_METHOD;

    static {
        // Failing to find this standard method is treated as fatal and rethrown as an Error during
        // class initialisation.
        try {
            ENUM_VALUEOF_METHOD = Enum.class.getMethod("valueOf", Class.class, String.class);
        }
        catch (SecurityException e) {
            throw new Error(e);
        }
        catch (NoSuchMethodException e) {
            throw new Error(e);
        }
    }

    /**
     * sourceObject をコピーして引渡し用のオブジェクトを生成する.
     *
     * <p>ビーン以下、コンポーネントのを引渡し可能なオブジェクトに変換する。</p>
     */
    public static Object copy(Plugin<?> targetPlugin, Object sourceObject,
                              Object targetObject, ClassLoader cl)
        throws ClassNotFoundException, IllegalArgumentException,
               IllegalAccessException, InvocationTargetException,
               InstantiationException {
        if (sourceObject == null) {
            return null;
        }

        // Creates the empty container or bean first. For plugin interfaces, enums and values this
        // stays null unless the caller supplied a target.
        targetObject = newTargetObject(sourceObject, targetObject, cl);

        if (sourceObject instanceof Map<?, ?>) {
            return copyMap(targetPlugin, (Map<?, ?>) sourceObject, targetObject, cl);
        }
        else if (sourceObject instanceof List<?>) {
            return copyList(targetPlugin, (List<?>) sourceObject, targetObject, cl);
        }
        else if (sourceObject instanceof Object[]) {
            return copyArray(targetPlugin, (Object[]) sourceObject, targetObject, cl);
        }
        else if (isPluginInterfaceObject(sourceObject)) {
            // The source proxy is unwrapped to its underlying object and wrapped again for
            // targetPlugin, so the receiver gets its own proxy over the same object.
            Object object = PluginProxyInterfaceUtils.unwrap(sourceObject);
            return PluginProxyInterfaceUtils.wrap(targetPlugin, object);
        }
        else if (sourceObject instanceof Enum<?>) {
            String name = ((Enum<?>) sourceObject).name();
            // Reloads the enum class through cl and finds the constant by name, so a constant
            // named RED resolves to RED in the target loader's copy. Using getDeclaringClass
            // rather than getClass keeps constants that have their own bodies from resolving to
            // their anonymous subclass.
            Class<?> c = Class.forName(((Enum<?>) sourceObject).getDeclaringClass().getName(), true, cl);
            return ENUM_VALUEOF_METHOD.invoke((Object) null, c, name);
        }
        else if (isValue(sourceObject)) {
            // When the caller supplied a target, a value returns null instead of the shared source
            // object.
            if (targetObject != null) {
                return null;
            }
            return sourceObject;
        }
        else {
            // Any remaining object is treated as a bean and copied property by property.
            return copyProperties(targetPlugin, sourceObject, targetObject, cl);
        }
    }

    private static Object newTargetObject
        (Object sourceObject, Object targetObject, ClassLoader cl)
        throws ClassNotFoundException, InstantiationException,
               IllegalAccessException {
        if (targetObject != null) {
            return targetObject;
        }

        if (sourceObject == null) {
            return null;
        }
        else if (sourceObject instanceof Map<?, ?>) {
            return new HashMap<Object, Object>();
        }
        else if (sourceObject instanceof List<?>) {
            return new ArrayList<Object>();
        }
        else if (sourceObject instanceof Object[]) {
            // Reloads the component type by name through cl, so the new array is typed by the
            // target loader's class; its length matches the source.
            Class<?> componentType =
                sourceObject.getClass().getComponentType();
            componentType =
                Class.forName(componentType.getName(), true, cl);

            targetObject = Array.newInstance(componentType, Array.getLength(sourceObject));

            return targetObject;
        }
        else if (isPluginInterfaceObject(sourceObject)) {
            // Plugin ごとに用意する
            return null;
        }
        else if (sourceObject instanceof Enum<?>) {
            return null;
        }
        else if (isValue(sourceObject)) {
            return null;
        }
        else {
            // Instantiates the class of the same name in cl through its no-argument constructor.
            // Class.newInstance throws InstantiationException or IllegalAccessException when that
            // constructor cannot be used.
            return Class.forName(sourceObject.getClass().getName(), true, cl)
                        .newInstance();
        }
    }

    /**
     * クラスローダを跨ってオブジェクトを共有しても安全な値クラスかどうかを判定する.
     */
    private static boolean isValue(Object object) {
        // TODO 値クラスの判定は完璧ではない。enum も安全なはずだし、任意のクラスも java 以下であれば安全なはず。
        if (object == null) {
            // Null counts as a value. The checks use instanceof against a fixed set of types, so
            // subclasses of Date, Calendar or Number, and any Runnable, Callable or Type
            // implementation, are shared rather than copied.
            return true;
        }
        if (object.getClass().isPrimitive()) {
            return true;
        }
        else if (object instanceof Date) {
            return true;
        }
        else if (object instanceof Calendar) {
            return true;
        }
        else if (object instanceof String) {
            return true;
        }
        else if (object instanceof Boolean) {
            return true;
        }
        else if (object instanceof Character) {
            return true;
        }
        else if (object instanceof Number) {
            return true;
        }
        else if (object instanceof Runnable) {
            return true;
        }
        else if (object instanceof Callable) {
            return true;
        }
        else if (object instanceof File) {
            return true;
        }
        else if (object instanceof URL) {
            return true;
        }
        else if (object instanceof URI) {
            return true;
        }
        else if (object instanceof Type) {
            return true;
        }
        else {
            return false;
        }
    }

    public static Object copyMap
        (Plugin<?> targetPlugin, Map<?, ?> sourceObject, Object targetObject, ClassLoader cl)
        throws IllegalArgumentException, ClassNotFoundException,
               IllegalAccessException, InvocationTargetException,
               InstantiationException {
        targetObject = newTargetObject(sourceObject, targetObject, cl);

        for (Map.Entry<?, ?> entry: sourceObject.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();

            // Only entries with String keys are copied; entries with any other key type are left
            // out of the result.
            if (key instanceof String) {
                value = copy(targetPlugin, value, null, cl);
                putValue(targetObject, key, value);
            }
        }
        return targetObject;
    }

    public static Object copyList
        (Plugin<?> targetPlugin, List<?> sourceObject, Object targetObject, ClassLoader cl)
        throws IllegalArgumentException, ClassNotFoundException,
               IllegalAccessException, InvocationTargetException,
               InstantiationException {
        targetObject = newTargetObject(sourceObject, targetObject, cl);

        // Elements are inserted at consecutive indices starting from zero, so a fresh list ends up
        // in source order. If a supplied list already holds items, the copies are inserted ahead
        // of those items.
        int index = 0;
        for (Object elem: sourceObject) {
            elem = copy(targetPlugin, elem, null, cl);
            putValue(targetObject, index++, elem);
        }
        return targetObject;
    }

    public static Object copyArray
        (Plugin<?> targetPlugin, Object[] sourceObject, Object targetObject, ClassLoader cl)
        throws ClassNotFoundException, IllegalArgumentException,
               IllegalAccessException, InvocationTargetException,
               InstantiationException {
        targetObject = newTargetObject(sourceObject, targetObject, cl);

        int len = sourceObject.length;

        // Slot i of the target receives the copy of source slot i. If a supplied target array is
        // shorter than the source, Array.set throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < len; i++) {
            Object value = sourceObject[i];
            value = copy(targetPlugin, value, null, cl);
            putValue(targetObject, i, value);
        }
        return targetObject;
    }

    public static Object copyProperties
        (Plugin<?> targetPlugin, Object sourceObject, Object targetObject, ClassLoader cl)
        throws ClassNotFoundException, IllegalArgumentException,
               IllegalAccessException, InvocationTargetException,
               InstantiationException {
        targetObject = newTargetObject(sourceObject, targetObject, cl);

        // Each readable property is read from the source, copied recursively, and written by name
        // into the new bean.
        Map<String, Method> readMethods = PropertyUtils.getReadMethods(sourceObject.getClass());

        for (Map.Entry<String, Method> entry: readMethods.entrySet()) {
            String name = entry.getKey();
            Method method = entry.getValue();

            Object value = method.invoke(sourceObject);
            value = copy(targetPlugin, value, null, cl);

            putValue(targetObject, name, value);
        }

        return targetObject;
    }

    private static boolean isPluginInterfaceObject(Object object) {
        // For a dynamic proxy, the handler is cast to PluginInterfaceInvocationHandler, and its
        // proxy target is tested in place of the proxy itself.
        if (Proxy.isProxyClass(object.getClass())) {
            PluginInterfaceInvocationHandler invocationHandler =
                (PluginInterfaceInvocationHandler) Proxy.getInvocationHandler(object);
            object = invocationHandler.getProxyTarget();
        }
        return object instanceof PluginInterfaceHost<?>;
    }

    @SuppressWarnings("unchecked")
    private static void putValue(Object target, Object key, Object value)
        throws IllegalArgumentException, SecurityException,
               IllegalAccessException, InvocationTargetException {
        // Stores according to the container's kind: a Map by key, a List by insertion at an
        // Integer index, an array at an Integer index, and any other non-null object by setting
        // the property named by a String key. A key of the wrong type stores nothing.
        if (target instanceof Map<?, ?>) {
            ((Map<Object, Object>) target).put(key, value);
        }
        else if (target instanceof List<?>) {
            if (key instanceof Integer) {
                int index = (Integer) key;
                ((List<Object>) target).add(index, value);
            }
        }
        else if (target instanceof Object[]) {
            if (key instanceof Integer) {
                int index = (Integer) key;
                Array.set(target, index, value);
            }
        }
        else if (target != null) {
            if (key instanceof String) {
                try {
                    // A property without a setter throws NoSuchMethodException, which is
                    // swallowed, so that property keeps the value the new instance was created
                    // with.
                    PropertyUtils.setPropertyValue(target, key.toString(), value);
                }
                catch (NoSuchMethodException e) {
                    // ここに来るのはおかしい場合なのだが、どうさせればいい？（PathのgetWidth など）
                    // 以降の処理にライタープロパティがないオブジェクトに何かを代入するケースがある
                }
            }
        }
    }

}
