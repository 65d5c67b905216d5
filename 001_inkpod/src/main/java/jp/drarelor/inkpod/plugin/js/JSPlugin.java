/*
 * Adapts a script-defined plugin object to the Plugin interface and calls its optional init and
 * dispose functions through Rhino. init and dispose each enter a context bound to the application
 * class loader and call the function with the plugin object as this. The context is always exited
 * afterwards. Subclasses fill the global scope before init runs, which decides what host values
 * the script sees.
 */
package jp.drarelor.inkpod.plugin.js;

import java.io.File;

import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginHost;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * JavaScriptで実装されたプラグインの基底クラス
 */
public abstract class JSPlugin<T> implements Plugin<T> {
	
	private File jsFile;
	
	private Function initFunction = null;
	
	private Function disposeFunction = null;
	
	private Scriptable globalScope;
	
	private Scriptable pluginObject;
	
	private ClassLoader classLoader;
	
	/**
	 * コンストラクタ
	 * @param jsFile プラグインのJavaScriptファイル
	 * @param globalScope プラグインのグローバルスコープオブジェクト
	 * @param pluginObject JavaScriptのpluginオブジェクト
	 * @param classLoader アプリケーションのクラスローダー
	 */
	public JSPlugin(File jsFile, Scriptable globalScope, Scriptable pluginObject, ClassLoader classLoader) {
		this.jsFile = jsFile;
		this.globalScope = globalScope;
		this.pluginObject = pluginObject;
		this.classLoader = classLoader;
		
		Object init = pluginObject.get("init", pluginObject);
		Object dispose = pluginObject.get("dispose", pluginObject);
		
		// A property that is missing or not a function leaves the hook null, so init returns false
		// and dispose does nothing.
		if (init != null && init instanceof Function) {
			this.initFunction = (Function)init;
		}
		if (dispose != null && dispose instanceof Function) {
			this.disposeFunction = (Function)dispose;
		}
	}
	
	public ClassLoader getApplicationClassLoader() {
		return classLoader;
	}
	
	public File getJsFile() {
		return jsFile;
	}

	public Context enterContext() {
		Context cx = Context.enter();
		cx.setApplicationClassLoader(getApplicationClassLoader());
		return cx;
	}
	
	public boolean init(PluginHost<T> pluginHost) {
		if (initFunction == null) {
			return false;
		}
		Context cx = enterContext();
		try {
			// Globals are set before the function runs so that init can already read them.
			initGlobalVariables(this, pluginHost, globalScope);
			initFunction.call(cx, globalScope, pluginObject, new Object[]{});
		} finally {
			Context.exit();
		}
		return true;
	}
	
	protected abstract void initGlobalVariables(JSPlugin<T> jsPlugin, PluginHost<T> pluginHost, Scriptable globalScope);
	
	public String getName() {
		String dir = jsFile.getParentFile().getName();
		String fname = jsFile.getName();
		return dir + "/" + fname;
	}
	
	public void dispose() {
		if (disposeFunction == null) {
			return;
		}
		Context cx = enterContext();
		try {
			disposeFunction.call(cx, globalScope, pluginObject, new Object[]{});
		} finally {
			// The scope is released even when the script's dispose throws.
			globalScope = null;
			Context.exit();
		}
	}

}
