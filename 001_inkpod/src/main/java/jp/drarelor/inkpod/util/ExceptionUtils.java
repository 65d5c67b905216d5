/*
 * Strips the wrapper exceptions that reflection, proxies, the Rhino JavaScript engine and plugin
 * loading put around the real error.
 */
package jp.drarelor.inkpod.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;

import jp.drarelor.inkpod.plugin.PluginLoadingException;

import org.mozilla.javascript.WrappedException;

public class ExceptionUtils {
    
    /**
     * 例外をアンラップする。
     * 例外が、UndeclaredThrowableExceptionならその原因となるスロー可能な
     * ものを見つけるまで変えす。
     * @param th
     * @return
     */
    public static Throwable unwrapException(Throwable th) {
        // Follows causes while each link is a wrapper that has a cause: an
        // InvocationTargetException around an UndeclaredThrowableException around an IOException
        // returns the IOException. th must not be null.
        while (isWrapException(th)) {
            th = th.getCause();
        }
        
        return th;
    }
    
    public static boolean isWrapException(Throwable e) {
        // 原因を持つ特定の種類の例外をラップ例外とみなす
        return e.getCause() != null &&
                (e instanceof UndeclaredThrowableException ||
                e instanceof InvocationTargetException ||
                e instanceof WrappedException ||
                e instanceof PluginLoadingException);
    }
    
}
