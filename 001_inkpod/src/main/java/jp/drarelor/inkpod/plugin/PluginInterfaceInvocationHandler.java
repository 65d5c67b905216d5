/*
 * Backs per-plugin proxy objects by forwarding each call to one shared target, adding the calling
 * plugin as an argument when the target has a matching method. The constructor builds its tables
 * once: the target's plugin-aware listener add and remove methods, and the implementations of
 * @PluginInterfaceMethod interface methods. invoke chooses one of three paths from these tables.
 * It then rewraps returned PluginInterfaceHost objects, so the plugin keeps receiving its own
 * facades.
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
import java.util.Map;

public class PluginInterfaceInvocationHandler implements InvocationHandler, ProxyWrapperObject {

    protected Plugin<?> plugin;
    protected Object target;

    private Map<String, Method> addListenerMethodTable;
    private Map<String, Method> removeListenerMethodTable;
    private Map<Method, Method> pluginInterfaceImplMethodTable;

    public PluginInterfaceInvocationHandler(Plugin<?> plugin, Class<?>[] interfaceClasses, Object target) {

        this.plugin = plugin;
        this.target = target;

        Map<String, Method> addListenerMethodTable = new HashMap<String, Method>();
        Map<String, Method> removeListenerMethodTable = new HashMap<String, Method>();
        Method[] implMethods = target.getClass().getMethods();
        for (Method m: implMethods) {
            String name = m.getName();
            Class<?>[] paramTypes = m.getParameterTypes();
            Class<?>[] params = m.getParameterTypes();
            // Keeps only methods shaped like addKeyListener(Plugin, KeyListener): a name ending in
            // Listener, a first parameter exactly Plugin and a second that is an EventListener.
            // Entries are keyed by name, so a later overload with the same name replaces an
            // earlier one.
            if (!name.endsWith("Listener") || params.length != 2) {
                continue;
            }
            if (!Plugin.class.equals(params[0]) || !EventListener.class.isAssignableFrom(params[1])) {
                continue;
            }
            if (name.startsWith("add")) {
                addListenerMethodTable.put(name, m);
            } else if (name.startsWith("remove")) {
                removeListenerMethodTable.put(name, m);
            }
        }

        Map<Method, Method> pluginInterfaceImplMethodTable = new HashMap<Method, Method>();

        // Interface methods with no matching implementation are left out of the table.
        for (Class<?> c: interfaceClasses) {
            for (Method m: c.getMethods()) {
                PluginInterfaceMethod iface = m.getAnnotation(PluginInterfaceMethod.class);
                if (iface == null) {
                    continue;
                }
                Method implMethod = findImplMethod(m, implMethods);
                if (implMethod != null) {
                    pluginInterfaceImplMethodTable.put(m, implMethod);
                }
            }
        }

        this.addListenerMethodTable = Collections.unmodifiableMap(addListenerMethodTable);
        this.removeListenerMethodTable = Collections.unmodifiableMap(removeListenerMethodTable);
        this.pluginInterfaceImplMethodTable = Collections.unmodifiableMap(pluginInterfaceImplMethodTable);
    }

    private static Method findImplMethod(Method method, Method[] implMethods) {
        String name = method.getName();
        Class<?>[] paramTypes = method.getParameterTypes();
        Class<?>[] implParamTypes = new Class<?>[paramTypes.length + 1];
        implParamTypes[0] = Plugin.class;
        System.arraycopy(paramTypes, 0, implParamTypes, 1, paramTypes.length);

        for (Method m: implMethods) {
            if (m.getAnnotation(PluginInterfaceImplMethod.class) == null) {
                continue;
            }
            if (!name.equals(m.getName())) {
                continue;
            }
            if (Arrays.equals(implParamTypes, m.getParameterTypes())) {
                return m;
            }
        }

        return null;
    }

    /**
     * Rethrows the target's own exception instead of the reflective InvocationTargetException
     * wrapper.
     */
    private static Object invokeUnwrapped(Method m, Object obj, Object... args) throws Throwable {
        try {
            return m.invoke(obj, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public Plugin<?> getPlugin() {
        return plugin;
    }

    public Object getProxyTarget() {
        return target;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        String name = method.getName();
        Class<?>[] params = method.getParameterTypes();

        Object result;
        if (method.getAnnotation(PluginInterfaceMethod.class) != null) {
            Method implMethod = pluginInterfaceImplMethodTable.get(method);
            // Reflection passes null args for no-argument methods, so an empty array is used. For
            // example, size() becomes size(plugin) and open("a") becomes open(plugin, "a").
            if (args == null) {
                args = new Object[0];
            }
            Object[] implArgs = new Object[args.length + 1];
            implArgs[0] = plugin;
            System.arraycopy(args, 0, implArgs, 1, args.length);
            result = invokeUnwrapped(implMethod, target, implArgs);
        } else if (name.endsWith("Listener") && params.length == 1
                && EventListener.class.isAssignableFrom(params[0])) {
            // A one-argument addXListener or removeXListener call goes to the target's same-named
            // plugin-aware method, with the plugin first. Its result is returned at once, without
            // the rewrapping below. Without such a method, the call reaches the target unchanged.
            if (name.startsWith("add")) {
                Method targetMethod = addListenerMethodTable.get(name);
                if (targetMethod != null) {
                    return invokeUnwrapped(targetMethod, target, plugin, args[0]);
                }
            } else if (name.startsWith("remove")) {
                Method targetMethod = removeListenerMethodTable.get(name);
                if (targetMethod != null) {
                    return invokeUnwrapped(targetMethod, target, plugin, args[0]);
                }
            }
            result = invokeUnwrapped(method, target, args);
        } else {
            result = invokeUnwrapped(method, target, args);
        }

        Class<?> returnType = method.getReturnType();
        if (result != null) {
            // A proxy built with this kind of handler is first unwrapped to its target. That
            // target can then be reissued below as this plugin's facade.
            if (Proxy.isProxyClass(result.getClass())) {
                InvocationHandler h = Proxy.getInvocationHandler(result);
                if (h instanceof PluginInterfaceInvocationHandler) {
                    result = ((PluginInterfaceInvocationHandler) h).getProxyTarget();
                }
            }

            // A PluginInterfaceHost returned for an interface type becomes this plugin's facade if
            // the declared type is assignable from the host's class.
            if (returnType.isInterface() && result instanceof PluginInterfaceHost) {
                PluginInterfaceHost<?> host = (PluginInterfaceHost<?>) result;
                if (returnType.isAssignableFrom(host.getClass())) {
                    return host.getPluginInterface(plugin);
                }
            } else if (returnType.isArray()) {
                // Builds a new array of the declared component type and the same length; for
                // example, a length-3 result gives a new length-3 array. Hosts assignable to the
                // component type become this plugin's facades, and elements that are not hosts are
                // copied.
                Class<?> c = returnType.getComponentType();
                int len = Array.getLength(result);
                Object wrapperArray = Array.newInstance(c, len);
                for (int i = 0; i < len; i++) {
                    Object elem = Array.get(result, i);
                    if (elem instanceof PluginInterfaceHost) {
                        PluginInterfaceHost<?> host = (PluginInterfaceHost<?>) elem;
                        if (c.isAssignableFrom(host.getClass())) {
                            Array.set(wrapperArray, i, host.getPluginInterface(plugin));                    
                        }
                    } else {
                        Array.set(wrapperArray, i, elem);
                    }
                }
                return wrapperArray;
            }
        }

        return result;
    }
}
