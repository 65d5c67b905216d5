/*
 * Converts between the editor's inner objects and the objects plugins see. Unwrapping strips a
 * plugin proxy and then asks the PublicInterface for its inner object. Wrapping asks a
 * PublicInterfaceHost for its public interface and passes any other object through unchanged. A
 * null argument gives null in every method.
 */
package jp.drarelor.inkpod.pi.impl;

import java.lang.reflect.Array;
import java.util.Collection;

import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

/**
 * 公開インタフェースと内部オブジェクトを相互に変換するユーティリティです。
 */
public class PublicInterfaceUtils {

    public static <T> T unwrap(Object publicObject, Class<? extends T> innerObjectClass) throws ClassCastException {
        if (publicObject == null) {
            return null;
        }

        publicObject = PluginProxyInterfaceUtils.unwrap(publicObject);

        // Any object that is not a PublicInterface once the proxy is removed fails here with
        // ClassCastException.
        return ((PublicInterface<T>) publicObject).getInnerObject();
    }
    
    public static <T> T wrap(Object innerObject, Class<? extends T> publicInterfaceClass) throws ClassCastException {
        if (innerObject == null) {
            return null;
        }

        // Objects that expose no public interface are handed out as they are.
        if (! (innerObject instanceof PublicInterfaceHost)) {
            return (T)innerObject;
        }

        PublicInterfaceHost host = (PublicInterfaceHost)innerObject;

        return (T)host.getPublicInterface();
    }
    
    public static <T> T[] wrap(Object[] innerObject, Class<? extends T> publicInterfaceClass) throws ClassCastException {
        if (innerObject == null) {
            return null;
        }

        int len = innerObject.length;
        // The result array has publicInterfaceClass as its component type, so an element that is
        // not an instance of it makes Array.set throw IllegalArgumentException; null elements are
        // stored as null.
        T[] wrapArray = (T[])Array.newInstance(publicInterfaceClass, len);
        for (int i = 0; i < len; i++) {
            if (! (innerObject[i] instanceof PublicInterfaceHost)) {
                Array.set(wrapArray, i, innerObject[i]);
            }
            else {
                PublicInterfaceHost host = (PublicInterfaceHost)innerObject[i];
                Array.set(wrapArray, i, host.getPublicInterface());
            }
        }
        
        return wrapArray;
    }

    public static <T> T[] wrap(Collection<?> innerObjects, Class<? extends T> publicInterfaceClass) throws ClassCastException {
        if (innerObjects == null) {
            return null;
        }

        int len = innerObjects.size();
        T[] wrapArray = (T[])Array.newInstance(publicInterfaceClass, len);
        int index = 0;
        // Elements fill the array in the collection's iteration order.
        for (Object obj : innerObjects) {
            if (! (obj instanceof PublicInterfaceHost)) {
                Array.set(wrapArray, index, obj);
            }
            else {
                PublicInterfaceHost host = (PublicInterfaceHost)obj;
                Array.set(wrapArray, index, host.getPublicInterface());
            }
            index++;
        }
        
        return wrapArray;
    }
    
    public static <T> T[] unwrap(Object[] publicObject, Class<? extends T> innerObjectClass) throws ClassCastException {
        if (publicObject == null) {
            return null;
        }

        int len = publicObject.length;
        // Each element is unwrapped as in the single-object unwrap; one element that is not a
        // PublicInterface stops the whole conversion.
        T[] unwrapArray = (T[])Array.newInstance(innerObjectClass, len);
        for (int i = 0; i < len; i++) {
            Object obj = PluginProxyInterfaceUtils.unwrap(publicObject[i]);
            Array.set(unwrapArray, i, ((PublicInterface<?>)obj).getInnerObject());
        }

        return unwrapArray;
    }

}
