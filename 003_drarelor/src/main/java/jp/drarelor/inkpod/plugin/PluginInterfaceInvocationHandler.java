/*
 * Invocation handler behind the proxies a plugin receives in place of host objects, forwarding
 * each call to a target object on that plugin's behalf. Methods marked PluginInterfaceMethod go to
 * a PluginInterfaceImplMethod on the target that takes the plugin first. One-argument add or
 * remove listener calls go to a (Plugin, listener) overload when the target has one, and other
 * calls go straight to the target. Every forwarded call passes through invokeTargetMethod, which
 * fires the PluginExecContext hooks and rewraps returned host objects for the plugin. Method
 * lookups are cached in static tables shared by all instances.
 */
package jp.drarelor.inkpod.plugin;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PluginInterfaceInvocationHandler
	implements InvocationHandler, ProxyWrapperObject {

	/**
	 * Collects the target's public add and remove methods ending in Listener whose parameters are
	 * exactly Plugin and an EventListener subtype, keyed by name. For example,
	 * addFooListener(Plugin, FooListener) is found under addFooListener. When several such methods
	 * share a name, only one is kept.
	 */
	private static class ListenerProxyTable {
		public Map<String, Method> addListenerMethodTable;
		public Map<String, Method> removeListenerMethodTable;

		public ListenerProxyTable(Class<?> targetClass) {
			Map<String, Method> addListenerMethodTable = new HashMap<String, Method>();
			Map<String, Method> removeListenerMethodTable = new HashMap<String, Method>();
			Method[] implMethods = targetClass.getMethods();

			for (Method method : implMethods) {
				String name = method.getName();
				method.getParameterTypes();
				Class<?>[] params = method.getParameterTypes();
				if (name.endsWith("Listener")
						&& params.length == 2
						&& Plugin.class.equals(params[0])
						&& EventListener.class.isAssignableFrom(params[1])) {
					if (name.startsWith("add")) {
						addListenerMethodTable.put(name, method);
					} else if (name.startsWith("remove")) {
						removeListenerMethodTable.put(name, method);
					}
				}
			}

			this.addListenerMethodTable = Collections.synchronizedMap(addListenerMethodTable);
			this.removeListenerMethodTable = Collections.synchronizedMap(removeListenerMethodTable);
		}
	}

	private static class ImplMethodCache {
		/**
		 * プラグインインターフェースメソッドとAPIホスト側を対応付けるキャッシュ
		 */
		private Map<Method, Method> implMethodTable = new HashMap<Method, Method>();

		/**
		 * The cache is shared across target classes, so a cached method is reused only if its
		 * declaring class is a supertype of implClass. Otherwise the search runs again and its
		 * result replaces the entry. A miss returns null and is not cached.
		 */
		public synchronized Method findImplMethod(Method method, Class<?> implClass) {
			Method implMethod = implMethodTable.get(method);
			if (implMethod != null && implMethod.getDeclaringClass().isAssignableFrom(implClass)) {
				return implMethod;
			} else {
				String name = method.getName();
				Class<?> paramTypes[] = method.getParameterTypes();
				// The implementation takes the plugin first. For an interface method foo(String,
				// int) this builds {Plugin, String, int} and matches only an annotated public foo
				// with exactly those types.
				Class<?> implParamTypes[] = new Class<?>[paramTypes.length + 1];
				implParamTypes[0] = Plugin.class;
				System.arraycopy(paramTypes, 0, implParamTypes, 1, paramTypes.length);
				for (Method candidate : implClass.getMethods()) {
					if (candidate.getAnnotation(PluginInterfaceImplMethod.class) == null) {
						continue;
					}
					if (!name.equals(candidate.getName())) {
						continue;
					}
					if (!Arrays.equals(implParamTypes, candidate.getParameterTypes())) {
						continue;
					}
					implMethodTable.put(method, candidate);
					return candidate;
				}
			}
			return null;
		}
	}

	protected Plugin<?> plugin;
	protected Object target;
	private Map<Method, Method> pluginInterfaceImplMethodTable;
	private ListenerProxyTable listenerProxyTable;
	private static final WeakHashMap<Class<?>, ListenerProxyTable> listenerProxyTableCache
		= new WeakHashMap<Class<?>, ListenerProxyTable>();
	private static final WeakHashMap<Class<?>, Set<Method>> interfaceMethodCache
		= new WeakHashMap<Class<?>, Set<Method>>();
	private static final ImplMethodCache implMethodCache = new ImplMethodCache();


	public PluginInterfaceInvocationHandler(Plugin<?> plugin, Class<?>[] interfaceClasses, Object target) {
		this.plugin = plugin;
		this.target = target;
		// The listener table depends only on the target's class, so it is built once per class and
		// kept in a weak map that lets unreferenced classes drop out.
		synchronized(listenerProxyTableCache) {
			listenerProxyTable = listenerProxyTableCache.get(target.getClass());
			if (listenerProxyTable == null) {
				listenerProxyTable = new ListenerProxyTable(target.getClass());
				listenerProxyTableCache.put(target.getClass(), listenerProxyTable);
			}
		}
		Class<?> implClass = target.getClass();
		Map<Method, Method> pluginInterfaceImplMethodTable = new HashMap<Method, Method>();
		for (Class<?> interfaceClass : interfaceClasses) {
			for (Method interfaceMethod : getInterfaceMethods(interfaceClass)) {
				Method implMethod = implMethodCache.findImplMethod(interfaceMethod, implClass);
				// Interface methods with no matching implementation are left out of the table.
				if (implMethod != null) {
					pluginInterfaceImplMethodTable.put(interfaceMethod, implMethod);
				}
			}
		}
		this.pluginInterfaceImplMethodTable = Collections.synchronizedMap(
				pluginInterfaceImplMethodTable);
	}


	private static Set<Method> getInterfaceMethods(Class<?> interfaceClass) {
		synchronized(interfaceMethodCache) {
			Set<Method> interfaceMethods = interfaceMethodCache.get(interfaceClass);
			if(interfaceMethods == null) {
				interfaceMethods = Collections.synchronizedSet(new HashSet<Method>());
				for(Method interfaceMethod : interfaceClass.getMethods()) {
					if (interfaceMethod.getAnnotation(PluginInterfaceMethod.class) == null) {
						continue;
					}
					interfaceMethods.add(interfaceMethod);
				}
				interfaceMethodCache.put(interfaceClass, interfaceMethods);
			}
			return interfaceMethods;
		}
	}

	public Plugin<?> getPlugin() {
		return this.plugin;
	}

	@Override
	public Object getProxyTarget() {
		return this.target;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		String name = method.getName();
		Object result;
		Class<?>[] params = method.getParameterTypes();

		if (method.getAnnotation(PluginInterfaceMethod.class) != null) {
			Method implMethod = pluginInterfaceImplMethodTable.get(method);
			// Proxy passes null for no-argument methods; an empty array makes implArgs just
			// {plugin}.
			if (args == null) {
				args = new Object[] {};
			}
			Object[] implArgs = new Object[args.length + 1];
			implArgs[0] = plugin;
			System.arraycopy(args, 0, implArgs, 1, args.length);
			result = invokeTargetMethod(implMethod, implArgs);
		} else if (name.endsWith("Listener")
				&& params.length == 1) {
			if (EventListener.class.isAssignableFrom(params[0])) {
				if (name.startsWith("add")) {
					Method targetMethod
						= listenerProxyTable.addListenerMethodTable.get(name);
					// If the target has no matching overload, the original interface method is
					// invoked on the target with the listener alone.
					if (targetMethod != null) {
						method = targetMethod;
						args = new Object[] { plugin, args[0] };
					}

				} else if (name.startsWith("remove")) {
					Method targetMethod
						= listenerProxyTable.removeListenerMethodTable.get(name);
					if (targetMethod != null) {
						method = targetMethod;
						args = new Object[] { plugin, args[0] };
					}
				}
			}

			result = invokeTargetMethod(method, args);
		} else if (name.equals("equals") && args.length == 1) {
			// A proxy is equal to itself; any other comparison is left to the target, which
			// receives the argument unchanged.
			if (proxy == args[0]) {
				return true;
			}
			result = invokeTargetMethod(method, args);
		} else {
			result = invokeTargetMethod(method, args);
		}
		return result;
	}

	private Object invokeTargetMethod(Method method, Object[] args)
			throws Throwable {

		PluginExecContext context = PluginExecContext.getInstance();
		// beforeInvokeMethod raises the method nesting level, and afterInvokeMethod in finally
		// lowers it on every path. afterReturnInvokeMethod runs only on a normal return and sees
		// the already wrapped result.
		context.beforeInvokeMethod(plugin, target, method, args);
		try {
			Object result = method.invoke(target, args);
			result = wrapReturnValue(method.getReturnType(), result);
			context.afterReturnInvokeMethod(plugin, target, method, args, result);
			return result;
		} catch (InvocationTargetException e) {
			// Rethrows what the target itself threw instead of the reflection wrapper.
			throw e.getCause();
		} finally {
			context.afterInvokeMethod(plugin, target, method, args);
		}
	}

	private Object wrapReturnValue(Class<?> returnType,
			Object result) {
		if (result != null) {
			// A value that is itself one of these proxies is first reduced to its target, so it
			// can be rewrapped for this handler's plugin.
			if (Proxy.isProxyClass(result.getClass())) {
				InvocationHandler handler = Proxy.getInvocationHandler(result);
				if (handler instanceof PluginInterfaceInvocationHandler) {
					result = ((PluginInterfaceInvocationHandler)handler).getProxyTarget();
				}
			}
			if (returnType.isInterface()
					&& result instanceof PluginInterfaceHost) {
				PluginInterfaceHost<?> host = (PluginInterfaceHost<?>)result;
				// The value is replaced by the host's per-plugin interface only when the declared
				// return type accepts the host's class.
				if(returnType.isAssignableFrom(host.getClass())) {
					result = ((PluginInterfaceHost<?>)result).getPluginInterface(plugin);
				}
			} else if (returnType.isArray() && !returnType.getComponentType().isPrimitive()) {
				// Object arrays are rebuilt as a new array of the declared component type.
				// PluginInterfaceHost elements that fit the component type are converted the same
				// way, and non-host elements are copied as they are.
				Class<?> componentType = returnType.getComponentType();
				int len = Array.getLength(result);
				Object[] resultArray = (Object[])result;
				Object[] wrapperArray = (Object[])Array.newInstance(componentType, len);
				for (int i = 0; i < len; i++) {
					Object elem = resultArray[i];
					if (elem instanceof PluginInterfaceHost) {
						PluginInterfaceHost<?> host = (PluginInterfaceHost<?>)elem;
						if (componentType.isAssignableFrom(host.getClass())) {
							wrapperArray[i] = ((PluginInterfaceHost<?>)elem).getPluginInterface(plugin);
						}
					} else {
						wrapperArray[i] = elem;
					}
				}
				result = wrapperArray;
			}
		}
		return result;
	}
}
