/*
 * Base class for script-callable functions that run their body only when the arguments match a
 * declared list of Java types exactly.
 */
package jp.drarelor.inkpod.plugin.js;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 引数の数と型を厳密に検査してから処理を呼び出すJavaScript関数の基底クラス
 */
public abstract class StrictArgsFunction extends BaseFunction {
	
	private Class[] paramTypes;
	
	public StrictArgsFunction(Class[] paramTypes) {
		this.paramTypes = paramTypes;
	}
	
	public final Object call(Context cx, 
			Scriptable scope, 
			Scriptable thisObj, 
			Object[] args) {
		// The count must match, and each argument must be an instance of its type, so a null
		// argument always fails. On a mismatch the hook runs and the call returns null, so
		// importScript() or importScript(1) does nothing.
		if (paramTypes.length != args.length) {
			invalidCalled(cx, scope, thisObj, args);
			return null;
		}
		
		for (int i=0; i<args.length; i++) {
			if (!paramTypes[i].isInstance(args[i])) {
				invalidCalled(cx, scope, thisObj, args);
				return null;
			}
		}
		
		return callFunction(cx, scope, thisObj, args);
	}
	
	/**
	 * 引数が一致しない呼び出しがあった場合に呼ばれる。既定では何もしない
	 */
	protected void invalidCalled(Context cx, 
			Scriptable scope, 
			Scriptable thisObj, 
			Object[] args) {
	}
	
	public abstract Object callFunction(Context cx, 
			Scriptable scope, 
			Scriptable thisObj, 
			Object[] args);

}
