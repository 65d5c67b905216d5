/*
 * Process-wide registry, created lazily by getInstance, that loads Plugin objects once in its
 * constructor. It indexes them both in load order and by the application class each plugin
 * targets. An application calls initApplication to run init on its plugins, and can also have
 * extension points built for given interfaces. Each point collects, from that application's
 * plugins, the extensions whose point identifier equals the interface name, and is stored in an
 * ExtensionPointRegistory. createExecutableExtensions turns a point's extensions into objects in
 * an array typed by the interface. dispose(Class) ends one application's plugins and points, while
 * dispose() disposes all plugins only.
 */
package jp.drarelor.inkpod.plugin;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.Plugin;
import jp.drarelor.inkpod.extension.Extension;

public class PluginRegistory {

	/**
	 * Shared instance; only getInstance is synchronized, the other methods are not.
	 */
	private static PluginRegistory instance;

	private List<Plugin> pluginObjectList = new ArrayList<Plugin>();
	private Map<Class<?>, List<Plugin>> pluginAppMap = new HashMap<Class<?>, List<Plugin>>();

	private ExtensionPointRegistory extensionPointRegistory = new ExtensionPointRegistory();

	/**
	 * Each loaded plugin is added to the flat list and to the list for its target class, keeping
	 * load order in both.
	 */
	protected PluginRegistory() {
		ServiceLoader<Plugin> serviceLoader = ServiceLoader.load(Plugin.class);
		while(serviceLoader.hasNextService()) {
			Plugin plugin = serviceLoader.nextService();
			this.pluginObjectList.add(plugin);
			Class appClass = plugin.getTargetApplicationClass();
			List<Plugin> appPluginList;
			if(this.pluginAppMap.containsKey(appClass)) {
				appPluginList = this.pluginAppMap.get(appClass);
			} else {
				appPluginList = new ArrayList<Plugin>();
				this.pluginAppMap.put(appClass, appPluginList);
			}
			appPluginList.add(plugin);
		}
	}

	public static synchronized PluginRegistory getInstance() {
		if(instance == null) {
			instance = new PluginRegistory();
		}
		return instance;
	}

	public void initApplication(Class applicationClass, Object applicationObject) {
		Plugin[] plugins = this.getPlugins(applicationClass);
		for (int i = 0; i < plugins.length; i++) {
			plugins[i].init(applicationObject);
		}
	}

	public void initApplication(Class applicationClass, Object applicationObject, Class[] extensionPointInterfaces) {
		// Plugins are initialised before extension points are built, so every init call runs
		// before any extension is gathered.
		this.initApplication(applicationClass, applicationObject);
		for (int i = 0; i < extensionPointInterfaces.length; i++) {
			this.addExtensionPoint(applicationClass, extensionPointInterfaces[i]);
		}
	}

	public void addExtensionPoint(Class applicationClass, Class extensionPointInterface) {
		// Calling this twice for the same interface and application builds a new point that
		// replaces the old one in the registry.
		ExtensionPointImpl extensionPoint = new ExtensionPointImpl(extensionPointInterface);
		Plugin[] plugins = this.getPlugins(applicationClass);
		for (int i = 0; i < plugins.length; i++) {
			this.addExtensions(plugins[i], extensionPoint);
		}
		this.extensionPointRegistory.addExtensionPoint(applicationClass, extensionPoint);
	}

	protected void addExtensions(Plugin plugin, ExtensionPointImpl extensionPoint) {
		Extension[] extensions = plugin.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			// An extension is taken only if its point identifier equals the interface's fully
			// qualified name; all others are skipped.
			if(extensionPoint.getExtensionPointIdentifier().equals(
					extensions[i].getExtensionPointIdentifier())) {
				extensionPoint.addExtension(extensions[i]);
			}
		}
	}

	public ExtensionPoint getExtensionPoint(Class applicationClass, String extensionPointId) {
		return this.extensionPointRegistory.getExtensionPoint(applicationClass, extensionPointId);
	}

	public ExtensionPoint[] getExtensionPoints(Class applicationClass) {
		return this.extensionPointRegistory.getExtensionPoints(applicationClass);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object[] createExecutableExtensions(Class applicationClass, Class extensionPointInterface) {
		ExtensionPoint point =
				this.getExtensionPoint(applicationClass, extensionPointInterface.getName());
		if(point == null) {
			// For interface Foo with no point, this returns an empty Foo[] rather than null, so
			// callers can cast the result to Foo[].
			return (Object[])Array.newInstance(extensionPointInterface, 0);
		}
		Extension[] extensions = point.getExtensions();
		List<Object> executableExtensionList = new ArrayList<Object>();
		for (int i = 0; i < extensions.length; i++) {
			// createExecutableExtension is called on every extension each time this method runs.
			executableExtensionList.add(extensions[i].createExecutableExtension());
		}
		// Copying into an array of the interface type throws ArrayStoreException if an executable
		// extension does not implement that interface.
		return executableExtensionList.toArray(
				(Object[])Array.newInstance(extensionPointInterface, executableExtensionList.size()));
	}

	public Plugin[] getPlugins(Class applicationClass) {
		List<Plugin> appPluginList = this.pluginAppMap.get(applicationClass);
		// An unknown application class yields an empty array, not null.
		if(appPluginList == null) {
			return new Plugin[0];
		}
		return appPluginList.toArray(new Plugin[appPluginList.size()]);
	}

	public Plugin[] getPlugins() {
		return this.pluginObjectList.toArray(new Plugin[this.pluginObjectList.size()]);
	}

	public void dispose(Class applicationClass) {
		Plugin[] plugins = this.getPlugins(applicationClass);
		for (int i = 0; i < plugins.length; i++) {
			// The plugins are disposed before the class's extension points are removed; the
			// plugins themselves stay in this registry's lists.
			plugins[i].dispose();
		}
		this.extensionPointRegistory.disposeApplication(applicationClass);
	}

	public void dispose() {
		// Extension points are left in the registry here; only dispose(Class) removes them.
		Plugin[] plugins = this.getPlugins();
		for (int i = 0; i < plugins.length; i++) {
			plugins[i].dispose();
		}
	}
}
