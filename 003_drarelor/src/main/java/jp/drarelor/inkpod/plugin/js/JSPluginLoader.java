/*
 * Loads JavaScript plugins from one package directory with Rhino. Each regular file there ending
 * in ".js", in any letter case, is read as UTF-8 and run in its own ImporterTopLevel scope, which
 * also exposes an importScript function bound to that file. After the run, the global "plugin"
 * object is handed to the subclass's createPlugin. The result is registered with the host given to
 * the constructor. Subdirectories are not searched.
 */
package jp.drarelor.inkpod.plugin.js;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import jp.drarelor.inkpod.plugin.InternalPluginHost;
import jp.drarelor.inkpod.plugin.PluginLoader;
import jp.drarelor.inkpod.plugin.PluginLoadingException;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public abstract class JSPluginLoader<T> implements PluginLoader<T> {

	
	private File packageDir;
	private InternalPluginHost<T> pluginHost;
	private ClassLoader classLoader;

	
	
	
	
	

	public JSPluginLoader(InternalPluginHost<T> pPluginHost, File pPackageDir, ClassLoader pClassLoader) {
		pluginHost = pPluginHost;
		packageDir = pPackageDir;
		classLoader = pClassLoader;
	}

	@Override
	public void loadPlugins(InternalPluginHost<T> pPluginHost) throws IOException, PluginLoadingException {
		
		File [] jsFiles = findJSPluginFiles();
		// Loading stops at the first file that throws, so any files after it are not loaded.
		for (File f : jsFiles) {
			loadJSFile(f);
		}
		
	}
	
	
	protected File [] findJSPluginFiles() {
		File [] files = packageDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pPathname) {
				if (!pPathname.isDirectory()) {
					String name = pPathname.getName().toLowerCase();
					if (name.endsWith(".js")) {
						return true;
					}
				}
				return false;
			}
			
		});
		
		// listFiles returns null when the directory is missing or unreadable, and that case
		// becomes "no plugins".
		if (files == null) return new File[0];
		return files;
	}

	
	protected void loadJSFile(File pJSFile) throws IOException, PluginLoadingException {
		
		// Every Context.enter must be paired with Context.exit on the same thread, so the exit
		// sits in the finally block and runs on every path.
		Context cx = Context.enter();
		
		try {
			
			// Sets the loader used to resolve Java classes the script refers to, so scripts can
			// reach package classes and not only the application's.
			cx.setApplicationClassLoader(getApplicationClassLoader());
			
			Scriptable scope = new ImporterTopLevel(cx, false);
			
			ScriptableObject.putProperty(scope, "importScript", new ScriptLoader(pJSFile, scope));

	        String src = ScriptLoader.loadScriptFile(pJSFile, "UTF-8");

	        cx.evaluateString(scope, src, pJSFile.getPath(), 1, null);
	        

			Object pluginObject = ScriptableObject.getProperty(scope, "plugin");
			// A missing global comes back as Scriptable.NOT_FOUND, which is not a
			// ScriptableObject, so an absent "plugin" also lands here.
			if (pluginObject == null || !(pluginObject instanceof ScriptableObject)) {
				throw new PluginLoadingException("plugin object not found");
			}

			JSPlugin<T> plugin = createPlugin(pJSFile, scope, (Scriptable)pluginObject);
			
			pluginHost.addPlugin(plugin);
			
		}
		catch (RhinoException e) {
			throw new PluginLoadingException(e);
		}
		catch (RuntimeException e) {
			throw new PluginLoadingException(e);
		}
		finally {
			Context.exit();
		}
		
	}
	
	protected ClassLoader getApplicationClassLoader() {
		return classLoader;
	}
	
	protected abstract JSPlugin<T> createPlugin(File pJSFile, Scriptable pScope, Scriptable pPluginObject);

}
