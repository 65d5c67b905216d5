/*
 * Tracks, per thread, which plugin the host is currently calling and how deeply plugin-initiated
 * API calls are nested. It also passes each event to handlers that are registered statically for
 * all threads. beforeCallPlugin and afterCallPlugin must come in pairs, as must beforeInvokeMethod
 * and afterInvokeMethod and the two utility methods, since each pair moves a counter or the call
 * stack up and back down.
 */
package jp.drarelor.inkpod.plugin;

import java.lang.reflect.Method;
import java.util.Stack;

public class PluginExecContext {

	/**
	 * ThreadLocal gives each thread its own context, so the stack and counters never mix between
	 * threads, while the handler arrays below are shared by all threads.
	 */
	private static ThreadLocal<PluginExecContext> instance
		= new ThreadLocal<PluginExecContext>() {
			@Override
			protected PluginExecContext initialValue() {
				return new PluginExecContext();
			}
	};
	private static SynchronizedObjectArray<PluginInvokeMethodHandler> invokeMethodHandlers
		= new SynchronizedObjectArray<PluginInvokeMethodHandler>(
				PluginInvokeMethodHandler.class);
	private static SynchronizedObjectArray<PluginCallHandler> callHandlers
		= new SynchronizedObjectArray<PluginCallHandler>(
				PluginCallHandler.class);

	public static PluginExecContext getInstance() {
		return instance.get();
	}

	public static void addInvokeMethodHandler(PluginInvokeMethodHandler handler) {
		invokeMethodHandlers.add(handler);
	}

	public static void removeInvokeMethodHandler(PluginInvokeMethodHandler handler) {
		invokeMethodHandlers.remove(handler);
	}

	public static void addCallHandler(PluginCallHandler handler) {
		callHandlers.add(handler);
	}

	public static void removeCallHandler(PluginCallHandler handler) {
		callHandlers.remove(handler);
	}
	private PluginExecContext() {
	}

	private int running = 0;
	private static class Level {
		private PluginHost<?> pluginHost;
		private Plugin<?> plugin;

		public Level(PluginHost<?> pluginHost, Plugin<?> plugin) {
			this.pluginHost = pluginHost;
			this.plugin = plugin;
		}
	}

	/**
	 * Nested calls stack up. If host A calls plugin P, whose code leads to a call of plugin Q,
	 * running is 2 and getPlugin returns Q until Q's afterCallPlugin pops it.
	 */
	private Stack<Level> callStack = new Stack<Level>();
	private int methodInvokeLevel = 0;

	public boolean isRunning() {
		return running > 0;
	}

	public boolean isPluginMethodInvoked() {
		return methodInvokeLevel > 0;
	}

	public PluginHost<?> getPluginHost() {
		if (callStack.isEmpty()) {
			return null;
		} else {
			return callStack.peek().pluginHost;
		}
	}

	public Plugin<?> getPlugin() {
		if (callStack.isEmpty()) {
			return null;
		} else {
			return callStack.peek().plugin;
		}
	}

	protected void beforeCallPlugin(PluginHost<?> pluginHost, Plugin<?> plugin) {
		running++;
		// Pushed before the handlers run, so a handler calling getPlugin sees the plugin about to
		// be called.
		callStack.push(new Level(pluginHost, plugin));

		for (PluginCallHandler handler : callHandlers.getArray()) {
			handler.beforeCall(pluginHost, plugin);
		}
	}

	protected void afterCallPlugin(PluginHost<?> pluginHost, Plugin<?> plugin) {
		try {
			for (PluginCallHandler handler : callHandlers.getArray()) {
				handler.afterCall(pluginHost, plugin);
			}
		} finally {
			// In finally so the count and the stack stay balanced even when an afterCall handler
			// throws.
			running--;
			callStack.pop();
		}
	}

	public void enterUtilityMethod() {
		methodInvokeLevel++;
	}
	public void exitUtilityMethod() {
		methodInvokeLevel--;
	}

	protected void beforeInvokeMethod(Plugin<?> plugin,
			Object target, Method method, Object[] args) {
		// afterReturnInvokeMethod touches no counter; only afterInvokeMethod undoes this
		// increment.
		methodInvokeLevel++;
		for (PluginInvokeMethodHandler handler : invokeMethodHandlers.getArray()) {
			handler.before(plugin, target, method, args);
		}
	}

	protected void afterReturnInvokeMethod(Plugin<?> plugin,
			Object target, Method method, Object[] args, Object returnValue) {
		for (PluginInvokeMethodHandler handler : invokeMethodHandlers.getArray()) {
			handler.afterReturn(plugin, target, method, args, returnValue);
		}
	}

	protected void afterInvokeMethod(Plugin<?> plugin,
			Object target, Method method, Object[] args) {
		try {
			for (PluginInvokeMethodHandler handler : invokeMethodHandlers.getArray()) {
				handler.after(plugin, target, method, args);
			}
		} finally {
			methodInvokeLevel--;
		}
	}
}
