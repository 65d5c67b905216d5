/*
 * Holds event listeners in a Swing EventListenerList, each wrapped in a dynamic proxy that
 * brackets calls with the host's beforeCallPlugin and afterCallPlugin when a plugin owns the
 * listener. Registrations made with a plugin are also recorded in two tables. One holds per-plugin
 * lists of (class, proxy) entries, which removePlugin uses for bulk removal. The other maps each
 * proxy to its plugin and is read by getPluginByListener. Removal works with a freshly built proxy
 * because proxies compare equal whenever they wrap the same listener object.
 */
package jp.drarelor.inkpod.plugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class PluginEventListenerList {

	/**
	 * Equality compares the listener type and the listener by reference, not through their equals
	 * methods. For example, a class hash of 7 and an identity hash of 3 give 7 * 31 + 3 = 220.
	 */
	private static class ListenerEntry<E extends EventListener> {
		private Class<E> listenerClass;
		private E listener;
		public ListenerEntry(Class<E> listenerClas, E listener) {
			this.listenerClass = listenerClas;
			this.listener = listener;
		}
		public E getListener() {
			return listener;
		}
		public Class<E> getListenerClass() {
			return listenerClass;
		}

		@Override
		public int hashCode() {
			return listenerClass.hashCode() * 31 + System.identityHashCode(listener);
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof ListenerEntry)) {
				return false;
			}
			ListenerEntry entry = (ListenerEntry) obj;
			return entry.listenerClass == this.listenerClass
					&& entry.listener == this.listener;
		}
	}

	/**
	 * Map key that compares the held object by reference and hashes it with
	 * System.identityHashCode, so keying on a proxy never calls into the proxy's own hashCode or
	 * equals.
	 */
	private static class ListenerWrapperKey {

		private EventListener listener;

		public ListenerWrapperKey(EventListener listener) {
			this.listener = listener;
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(listener);
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof ListenerWrapperKey)) {
				return false;
			}
			ListenerWrapperKey wrapper = (ListenerWrapperKey)obj;
			return wrapper.listener == listener;
		}

	}

	private static class ListenerProxyHandler implements InvocationHandler {

		private InternalPluginHost<?> pluginHost;
		private Plugin<?> plugin;
		private Class<?> listenerClass;
		private EventListener listener;

		public ListenerProxyHandler(InternalPluginHost<?> pluginHost,
				Plugin<?> plugin, Class<?> listenerClass, EventListener listener) {
			this.pluginHost = pluginHost;
			this.plugin = plugin;
			this.listenerClass = listenerClass;
			this.listener = listener;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			String name = method.getName();
			// hashCode is answered with the wrapped listener's identity hash, so every proxy
			// around one listener hashes alike, matching the equality rule below.
			if (name.equals("hashCode") && (args == null || args.length == 0)) {
				return System.identityHashCode(listener);
			} else if (name.equals("equals") && args.length == 1) {
				// A proxy is equal to itself, to the raw listener, or to any other proxy whose
				// handler wraps the same listener object. This is what lets
				// EventListenerList.remove, which compares with equals, find a stored proxy from a
				// new one.
				if (proxy == args[0] || listener == args[0]) {
					return true;
				} else if (args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
					Object handler = Proxy.getInvocationHandler(args[0]);
					if (handler != null && handler instanceof ListenerProxyHandler) {
						return listener == ((ListenerProxyHandler)handler).listener;
					}
				}
				return false;
			} else {
				// Only methods declared by the listener type itself run inside the host's call
				// bracket, and only when both a host and a plugin are set; toString and listeners
				// added without a plugin are invoked directly.
				if(method.getDeclaringClass() == listenerClass
						&& pluginHost != null
						&& plugin != null) {
					try {
						pluginHost.beforeCallPlugin(plugin);
						return method.invoke(listener, args);
					} finally {
						pluginHost.afterCallPlugin(plugin);
					}
				} else {
					return method.invoke(listener, args);
				}
			}
		}
	}

	private InternalPluginHost<?> pluginHost;
	private EventListenerList eventListenerList = new EventListenerList();
	private Map<Plugin<?>, List<ListenerEntry<?>>> pluginListenerTable =
			new HashMap<Plugin<?>, List<ListenerEntry<?>>>();
	private Map<ListenerWrapperKey, Plugin<?>> listenerPluginTable =
			new HashMap<ListenerWrapperKey, Plugin<?>>();

	public PluginEventListenerList(InternalPluginHost<?> pluginHost) {
		this.pluginHost = pluginHost;
	}

	@SuppressWarnings("unchecked")
	protected <E extends EventListener> E wrapListener(Plugin<?> plugin, Class<E> listenerClass, E listener) {
		return (E) Proxy.newProxyInstance(
				listenerClass.getClassLoader(),
				new Class[] { listenerClass },
				new ListenerProxyHandler(pluginHost, plugin, listenerClass, listener));
	}

	public <E extends EventListener> void add(Class<E> listenerClass, E listener) {
		// Wrapped with no plugin, so calls on this listener skip the plugin call bracket and it is
		// recorded in neither table.
		listener = wrapListener(null, listenerClass, listener);
		eventListenerList.add(listenerClass, listener);
	}

	public <E extends EventListener> void remove(Class<E> listenerClass, E listener) {
		listener = wrapListener(null, listenerClass, listener);
		eventListenerList.remove(listenerClass, listener);
		listenerPluginTable.remove(new ListenerWrapperKey(listener));
	}

	public <E extends EventListener> void add(Plugin<?> plugin, Class<E> listenerClass, E listener) {
		listener = wrapListener(plugin, listenerClass, listener);
		eventListenerList.add(listenerClass, listener);

		List<ListenerEntry<?>> eventList;
		if (pluginListenerTable.containsKey(plugin)) {
			eventList = pluginListenerTable.get(plugin);
		} else {
			eventList = new ArrayList<ListenerEntry<?>>();
			pluginListenerTable.put(plugin, eventList);
		}
		eventList.add(new ListenerEntry<E>(listenerClass, listener));
		// Keyed by the stored proxy, so getPluginByListener finds the plugin only when passed that
		// proxy, such as an element from getListeners, and not the raw listener.
		listenerPluginTable.put(new ListenerWrapperKey(listener), plugin);
	}

	public <E extends EventListener> void remove(Plugin<?> plugin, Class<E> listenerClass, E listener) {
		listener = wrapListener(plugin, listenerClass, listener);
		eventListenerList.remove(listenerClass, listener);
		if (pluginListenerTable.containsKey(plugin)) {
			List<ListenerEntry<?>> eventList = pluginListenerTable.get(plugin);
			for (ListenerEntry<?> entry : eventList) {
				// The fresh proxy matches the stored entry through the handler's equals, which
				// compares the wrapped listeners. The break ends the loop right after the list is
				// modified, which avoids a ConcurrentModificationException.
				if (entry.getListenerClass() == listenerClass && listener.equals(entry.getListener())) {
					eventList.remove(entry);
					listenerPluginTable.remove(new ListenerWrapperKey(entry.getListener()));
					break;
				}
			}
		}
		listenerPluginTable.remove(new ListenerWrapperKey(listener));
	}

	public <E extends EventListener> E[] getListeners(Class<E> listenerClass) {
		return eventListenerList.getListeners(listenerClass);
	}

	public EventListenerList getEventListenerList() {
		return eventListenerList;
	}

	public void removePlugin(Plugin<?> plugin) {
		if (pluginListenerTable.containsKey(plugin)) {
			List<ListenerEntry<?>> listenerList = pluginListenerTable.get(plugin);
			// Each entry holds the stored proxy, so these removals hit the exact object kept in
			// the Swing list and in the reverse table.
			for (ListenerEntry<?> entry : listenerList) {
				removePluginListener(entry);
			}
			pluginListenerTable.remove(plugin);
		}
	}

	private <E extends EventListener> void removePluginListener(ListenerEntry<E> entry) {
		eventListenerList.remove(entry.getListenerClass(), entry.getListener());
		listenerPluginTable.remove(new ListenerWrapperKey(entry.getListener()));
	}

	public Plugin<?> getPluginByListener(EventListener listener) {
		return listenerPluginTable.get(new ListenerWrapperKey(listener));
	}
}
