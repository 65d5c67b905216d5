/*
 * Converts objects crossing the plugin boundary into the form a given plugin should see, and back
 * again. wrap first replaces a PublicInterfaceHost with its public interface. If the result is a
 * PluginInterfaceHost whose interface type fits the requested type, it is replaced again by the
 * interface made for that plugin. Anything else is returned unchanged. The other methods look
 * inside java.lang.reflect proxies whose handler is a PluginInterfaceInvocationHandler, to read
 * the owning plugin or the real target object.
 */
package jp.drarelor.inkpod.plugin;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;

import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;

public class PluginProxyInterfaceUtils {


	public static <P> P wrap(Class<P> pPublicInterfaceClass, Plugin<?> pPlugin, Object pObject) {
		if (pObject == null) {
			return null;
		}
		Object pio = pObject;

		if (pio != null && pio instanceof PublicInterfaceHost) {
			PublicInterfaceHost pih = (PublicInterfaceHost)pio;
			pio = pih.getPublicInterface();
		}
		if (pio != null && pio instanceof PluginInterfaceHost<?>) {
			PluginInterfaceHost<?> pih = (PluginInterfaceHost<?>)pio;
			// Only hosts whose interface class is assignable to the requested type are converted.
			// When Object.class is requested, as in the two-argument overload, every
			// PluginInterfaceHost is converted.
			if (pPublicInterfaceClass.isAssignableFrom(pih.getPluginInterfaceClass())) {
				pio = pih.getPluginInterface(pPlugin);
			}
		}

		// The cast is unchecked, so a value of the wrong type only fails later, where the caller
		// uses it as P.
		return (P)pio;
	}
	
	
	public static Object wrap(Plugin<?> pPlugin, Object pObject) {
		return wrap(Object.class, pPlugin, pObject);
	}
	
	
	public static <P> P[] wrap(Class<P> pPublicInterfaceClass, Plugin<?> pPlugin, Object [] pObjects) throws ClassCastException {
		
		if (pObjects == null) {
			return null;
		}
		
		int len = pObjects.length;
		// The array is created with the requested component type, so callers get a real P[]. Null
		// elements stay null, because wrap returns null for them.
		P [] wrapArray = (P[])Array.newInstance(pPublicInterfaceClass, len);
		int index = 0;
		for (Object o : pObjects) {
			o = wrap(pPublicInterfaceClass, pPlugin, o);
			Array.set(wrapArray, index, o);
			++index;
		}
		return wrapArray;
	}
	
	
	public static <P> P[] wrap(Class<P> pPublicInterfaceClass, Plugin<?> pPlugin, Collection pObjects) throws ClassCastException {
		
		if (pObjects == null) {
			return null;
		}
		
		// The array is sized from size() before iterating, so the collection must not change while
		// it is being wrapped.
		int len = pObjects.size();
		
		P [] wrapArray = (P[])Array.newInstance(pPublicInterfaceClass, len);
		int index = 0;
		for (Object o : pObjects) {
			o = wrap(pPublicInterfaceClass, pPlugin, o);
			Array.set(wrapArray, index, o);
			++index;
		}
		
		return wrapArray;
	}


	/**
	 * Returns the plugin recorded in the proxy's handler. Plain objects and proxies with any other
	 * handler give null.
	 */
	public static Plugin<?> getPlugin(Object pObject) {
		if (!Proxy.isProxyClass(pObject.getClass())) {
			return null;
		}

		InvocationHandler h = Proxy.getInvocationHandler(pObject);

		if (h instanceof PluginInterfaceInvocationHandler) {
			PluginInterfaceInvocationHandler ph = (PluginInterfaceInvocationHandler)h;
			return ph.getPlugin();
		}

		return null;
	}
	
	
	/**
	 * A plain object qualifies only if it is already an instance of the target class. A plugin
	 * proxy qualifies whatever the target type, since it is never checked against its target here.
	 */
	public static <P,T extends P> boolean canUnwrap(P pProxy, Class<T> pTargetClases) {

		if (!Proxy.isProxyClass(pProxy.getClass())) {
			if (pTargetClases.isAssignableFrom(pProxy.getClass())) {
				return true;
			}
			return false;
		}

		InvocationHandler h = Proxy.getInvocationHandler(pProxy);

		if (h instanceof PluginInterfaceInvocationHandler) {
			return true;
		}

		return false;
	}


	/**
	 * Non-proxies are returned as they are. A proxy is assumed to carry a
	 * PluginInterfaceInvocationHandler; canUnwrap can check this first.
	 */
	public static <P,T extends P> T unwrap(P pProxy, Class<T> pTargetClases) {
		if (pProxy == null) {
			return null;
		}
		
		if (!Proxy.isProxyClass(pProxy.getClass())) {
			return (T)pProxy;
		}

		PluginInterfaceInvocationHandler ph = (PluginInterfaceInvocationHandler)Proxy.getInvocationHandler(pProxy);

		return (T)ph.getProxyTarget();
	}
	
	
	/**
	 * Unlike the typed overload, a proxy with a different handler is handed back unchanged instead
	 * of being unwrapped.
	 */
	public static <P> P unwrap(P pProxy) {

		if (!Proxy.isProxyClass(pProxy.getClass())) {
			return pProxy;
		}

		InvocationHandler h = Proxy.getInvocationHandler(pProxy);

		if (h instanceof PluginInterfaceInvocationHandler) {
			PluginInterfaceInvocationHandler ph = (PluginInterfaceInvocationHandler)h;
			return (P)ph.getProxyTarget();
		}
		
		return pProxy;
	}

}
