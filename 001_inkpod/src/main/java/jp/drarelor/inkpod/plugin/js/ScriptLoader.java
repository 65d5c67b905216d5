/*
 * Implements the importScript function given to plugin scripts. The single name argument is
 * resolved through a resource built from the plugin's own file, and the target is read as UTF-8
 * and evaluated in the plugin's global scope. The plugin loader uses the same reading helper for
 * main files.
 */
package jp.drarelor.inkpod.plugin.js;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

/**
 * 読み込んだ外部スクリプトファイルを実行するスクリプト
 */
public class ScriptLoader extends StrictArgsFunction {
	
	/** プラグインJavaScriptの所在するリソースの管理オブジェクト */
	private Resource resource;
	
	/** プラグインJavaScriptのスコープ */
	private Scriptable scope;
	
	/**
	 * コンストラクタ
	 * @param jsFile プラグインJavaScriptファイル
	 * @param scope プラグインのグローバルスコープオブジェクト
	 */
	public ScriptLoader(File jsFile, Scriptable scope) {
		super(new Class[]{String.class});
		this.resource = new FileResource(jsFile);
		this.scope = scope;
	}
	
	public Object callFunction(Context cx, 
			Scriptable scope, 
			Scriptable thisObj, 
			Object[] args) {
		// No check is needed here because StrictArgsFunction has already ensured exactly one
		// String argument.
		String name = (String)args[0];
		Resource jsResource = resource.getResource(name);
		try {
			String source = loadScriptFile(jsResource.getFile(), "UTF-8");
			// The file is evaluated in the scope captured at construction rather than the caller's
			// scope, so its definitions become plugin globals.
			cx.evaluateString(this.scope, source, jsResource.getFile().getPath(), 1, null);
			return null;
		} catch (IOException e) {
			// Wrapping lets the I/O failure propagate through Rhino as a script error.
			throw new WrappedException(e);
		}
	}
	
	protected static String loadScriptFile(File jsFile, String encoding) 
			throws IOException {
		FileInputStream in = null;
		Reader reader = null;
		
		char[] buf = new char[1024];
		StringBuffer readChars = new StringBuffer();
		
		try {
			in = new FileInputStream(jsFile);
			if (encoding == null) {
				reader = new InputStreamReader(in);
			} else {
				reader = new InputStreamReader(in, encoding);
			}
			
			int readSize;
			// Reads 1024-character chunks until read returns -1; a null encoding uses the platform
			// default.
			while((readSize = reader.read(buf)) >= 0) {
				readChars.append(buf, 0, readSize);
			}
			
			return readChars.toString();
		} finally {
			if (reader != null) {
				reader.close();
			} else if (in != null) {
				in.close();
			}
		}
	}
}
