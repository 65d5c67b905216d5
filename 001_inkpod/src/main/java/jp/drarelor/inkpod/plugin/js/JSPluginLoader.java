/*
 * Loads each .js file in a package directory as a plugin. Each file runs in its own fresh
 * top-level scope and must leave a global object named plugin. A subclass turns that object into a
 * JSPlugin, which is then registered with the host given at construction. Files are handled one
 * after another, and the first failure propagates out of loadPlugins, so the files after it are
 * not loaded.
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

/**
 * JavaScriptで実装されたプラグインファイルを動的に読み込むためのローダークラス
 */
public abstract class JSPluginLoader<T> implements PluginLoader<T> {
	
	private InternalPluginHost<T> pluginHost;
	private File packageDir;
	private ClassLoader classLoader;
	
	/**
	 * コンストラクタ
	 * @param pluginHost プラグイン管理オブジェクト
	 * @param packageDir ロード対象のプラグインパッケージディレクトリ
	 * @param classLoader アプリケーションのクラスローダー
	 */
	public JSPluginLoader(InternalPluginHost<T> pluginHost, 
			File packageDir, 
			ClassLoader classLoader) {
		this.pluginHost = pluginHost;
		this.packageDir = packageDir;
		this.classLoader = classLoader;
	}
	
	public void loadPlugins(InternalPluginHost<T> pluginHost) 
			throws IOException, PluginLoadingException {
		
		File[] files = findJSPluginFiles();
		
		for (File file : files) {
			loadJSFile(file);
		}
	}
	
	protected File[] findJSPluginFiles() {
		File[] jsFiles = packageDir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				// Only non-directory entries ending in .js, in any case, qualify, so main.JS is
				// taken and a directory named lib.js is not.
				if (!pathname.isDirectory()) {
					String name = pathname.getName().toLowerCase();
					if (name.endsWith(".js")) {
						return true;
					}
				}
				return false;
			}
		});
		
		// listFiles gives null when the directory is missing or unreadable; an empty array turns
		// that into a load of zero plugins.
		if (jsFiles == null) {
			return new File[0];
		}
		
		return jsFiles;
	}
	
	protected void loadJSFile(File file) 
			throws IOException, PluginLoadingException {
		Context cx = Context.enter();
		try {
			cx.setApplicationClassLoader(getApplicationClassLoader());
			Scriptable globalScope = new ImporterTopLevel(cx, false);
			
			// importScript is bound before the source runs, so top-level code can already pull
			// other scripts into this same scope.
			ScriptableObject.putProperty(globalScope, "importScript", new ScriptLoader(file, globalScope));
			
			String source = ScriptLoader.loadScriptFile(file, "UTF-8");
			cx.evaluateString(globalScope, source, file.getPath(), 1, null);
			
			Object pluginObject = ScriptableObject.getProperty(globalScope, "plugin");
			// Rhino reports an absent property as NOT_FOUND rather than null; the instanceof test
			// rejects that case as well as values that are not objects.
			if (pluginObject == null || !(pluginObject instanceof ScriptableObject)) {
				throw new PluginLoadingException("plugin object not found");
			}
			
			JSPlugin<T> plugin = createPlugin(file, globalScope, (Scriptable)pluginObject);
			pluginHost.addPlugin(plugin);
		} catch (RhinoException e) {
			throw new PluginLoadingException(e);
		} catch (RuntimeException e) {
			throw new PluginLoadingException(e);
		} finally {
			Context.exit();
		}
		
	}
	
	protected ClassLoader getApplicationClassLoader() {
		return this.classLoader;
	}
	
	protected abstract JSPlugin<T> createPlugin(File jsFile, Scriptable globalScope, Scriptable pluginObject);

}
