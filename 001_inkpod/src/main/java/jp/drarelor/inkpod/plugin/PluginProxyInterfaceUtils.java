package jp.drarelor.inkpod.plugin;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;

import jp.drarelor.inkpod.pi.impl.PublicInterfaceHost;

/**
 * プラグイン用アプリケーションインタフェースをラップするためのProxyオブジェクトの生成を支援するユーティリティクラス
 */
public class PluginProxyInterfaceUtils {
	
	/**
	 * ホストアプリケーションオブジェクトを指定された公開インタフェースでラップする
	 * @param <P> ラップする公開インタフェースのクラス
	 * @param publicInterfaceClass ラップする公開インタフェースのクラス。対象のオブジェクトが対応していなければラップされない
	 * @param plugin ラップされたインタフェースを使用するプラグイン
	 * @param obj ラップ対象のアプリケーションオブジェクト
	 * @return ラップされたアプリケーションオブジェクト
	 */
	@SuppressWarnings("unchecked")
	public static <P> P wrap(Class<P> publicInterfaceClass, Plugin<?> plugin, Object obj) {
		// A null input yields null, so callers can pass optional host references straight through.
		if (obj == null) {
			return null;
		}
		// A host object that publishes a public interface is replaced by it first, so the plugin
		// check below sees that interface rather than the internal object.
		if (obj != null && obj instanceof PublicInterfaceHost) {
			PublicInterfaceHost pih = (PublicInterfaceHost)obj;
			obj = pih.getPublicInterface();
		}
		// Without a plugin there is nothing to bind the wrapper to, so the object is returned
		// unwrapped.
		if (plugin != null && obj != null && obj instanceof PluginInterfaceHost) {
			PluginInterfaceHost<?> pih = (PluginInterfaceHost<?>)obj;
			// Wrapping happens only when the plugin interface fits the requested type; otherwise
			// the unwrapped object is returned and the cast to P is unchecked.
			if (publicInterfaceClass.isAssignableFrom(pih.getPluginInterfaceClass())) {
				obj = pih.getPluginInterface(plugin);
			}
		}
		return (P)obj;
	}
	
	/**
	 * ホストアプリケーションオブジェクトをプラグインに依存した公開インタフェースでラップする
	 * @param plugin ラップされたインタフェースを使用するプラグイン
	 * @param obj ラップ対象のアプリケーションオブジェクト
	 * @return ラップされたアプリケーションオブジェクト
	 */
	public static Object wrap(Plugin<?> plugin, Object obj) {
		return wrap(Object.class, plugin, obj);
	}
	
	/**
	 * ホストアプリケーションオブジェクトの配列を指定された公開インタフェースでラップする
	 * @param <P> ラップする公開インタフェースのクラス
	 * @param publicInterfaceClass ラップする公開インタフェースのクラス。対象のオブジェクトが対応していなければラップされない
	 * @param plugin ラップされたインタフェースを使用するプラグイン
	 * @param objs ラップ対象のアプリケーションオブジェクトの配列
	 * @return ラップされたアプリケーションオブジェクトの配列
	 * @throws ClassCastException ラップする対象とラップされるクラスの配列が対応していない場合
	 */
	@SuppressWarnings("unchecked")
	public static <P> P[] wrap(Class<P> publicInterfaceClass, Plugin<?> plugin, Object[] objs) 
			throws ClassCastException {
		if (objs == null) {
			return null;
		}
		final int len = objs.length;
		// The result array has the runtime component type publicInterfaceClass, so storing an
		// element that does not fit throws at Array.set rather than later.
		P[] newObjs = (P[])Array.newInstance(publicInterfaceClass, len);
		int index = 0;
		for (Object obj : objs) {
			obj = wrap(publicInterfaceClass, plugin, obj);
			Array.set(newObjs, index, obj);
			index++;
		}
		return newObjs;
	}
	
	/**
	 * ホストアプリケーションオブジェクトのリストを指定された公開インタフェースでラップする
	 * @param <P> ラップする公開インタフェースのクラス
	 * @param publicInterfaceClass ラップする公開インタフェースのクラス。対象のオブジェクトが対応していなければラップされない
	 * @param plugin ラップされたインタフェースを使用するプラグイン
	 * @param objs ラップ対象のアプリケーションオブジェクトのリスト
	 * @return ラップされたアプリケーションオブジェクトの配列
	 * @throws ClassCastException ラップする対象とラップされるクラスの配列が対応していない場合
	 */
	@SuppressWarnings("unchecked")
	public static <P> P[] wrap(Class<P> publicInterfaceClass, Plugin<?> plugin, Collection objs) 
			throws ClassCastException {
		if (objs == null) {
			return null;
		}
		final int len = objs.size();
		// The array is sized from size() before iterating, so the collection must not change while
		// it is being wrapped.
		P[] newObjs = (P[])Array.newInstance(publicInterfaceClass, len);
		int index = 0;
		for (Object obj : objs) {
			obj = wrap(publicInterfaceClass, plugin, obj);
			Array.set(newObjs, index, obj);
			index++;
		}
		return newObjs;
	}
	
	/**
	 * ProxyオブジェクトからInkpodのプラグインオブジェクトを取得する
	 * @param obj Proxyオブジェクト
	 * @return Proxyのインボケーションハンドラに設定されているInkpodプラグインオブジェクト
	 */
	public static Plugin<?> getPlugin(Object obj) {
		// A null argument throws here; only proxies can carry a plugin.
		if (!Proxy.isProxyClass(obj.getClass())) {
			return null;
		}
		
		InvocationHandler ih = Proxy.getInvocationHandler(obj);
		if (ih instanceof PluginInterfaceInvocationHandler) {
			PluginInterfaceInvocationHandler poih = (PluginInterfaceInvocationHandler)ih;
			return poih.getPlugin();
		} else {
			return null;
		}
	}
	
	/**
	 * インタフェースをアンラップ（実際のホストアプリケーションのオブジェクトへの参照を取得）可能かを調べる
	 * @param <P> ラップされたインタフェースのクラス
	 * @param <T> ラップ前の実際のオブジェクトのクラス
	 * @param obj 調べるオブジェクト。ここにpublicInterfaceClassで指定されたクラスが渡されることが前提
	 * @param hostObjectClass アンラップしようとしているホストアプリケーションオブジェクトのクラス
	 * @return true->hostObjectClassのクラスにアンラップ可能、false->これ以上アンラップできない
	 */
	public static <P, T extends P> boolean canUnwrap(P obj, Class<T> hostObjectClass) {
		// For a plain object this reports whether it already is hostObjectClass; for a proxy it
		// ignores hostObjectClass and checks only the handler type.
		if (!Proxy.isProxyClass(obj.getClass())) {
			if (hostObjectClass.isAssignableFrom(obj.getClass())) {
				return true;
			} else {
				return false;
			}
		}
		
		InvocationHandler ih = Proxy.getInvocationHandler(obj);
		if (ih instanceof PluginInterfaceInvocationHandler) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * インタフェースをアンラップ（ラップ前の実際のホストアプリケーションのオブジェクトへの参照を取得）する
	 * @param <P> ラップされたインタフェースのクラス
	 * @param <T> ラップ前の実際のオブジェクトのクラス
	 * @param obj 調べるオブジェクト。ここにpublicInterfaceClassで指定されたクラスが渡されることが前提
	 * @param hostObjectClass アンラップしようとしているホストアプリケーションオブジェクトのクラス。ラップ前の実際のオブジェクトがキャスト可能ならそのオブジェクトが返る
	 * @return ラップされたアンラップされたホストアプリケーションオブジェクト
	 */
	@SuppressWarnings("unchecked")
	public static <P, T extends P> T unwrap(P obj, Class<T> hostObjectClass) {
		if (obj == null) {
			return null;
		}
		// Non-proxy objects are returned as is with an unchecked cast, so a mismatched
		// hostObjectClass fails only at the caller's use site.
		if (!Proxy.isProxyClass(obj.getClass())) {
			return (T)obj;
		}
		
		InvocationHandler ih = Proxy.getInvocationHandler(obj);
		// Unlike the single-argument unwrap, any proxy whose handler is not this type throws
		// ClassCastException here.
		PluginInterfaceInvocationHandler poih 
		= (PluginInterfaceInvocationHandler)ih;
		return (T)poih.getProxyTarget();
	}
	
	/**
	 * インタフェースをアンラップ（ラップ前の実際のホストアプリケーションのオブジェクトへの参照を取得）する
	 * @param <P> ラップされたインタフェースのクラス
	 * @param obj 調べるオブジェクト。publicInterfaceClassのクラスでProxyオブジェクトにキャストできることが前提
	 * @return ラップされたアンラップされたホストアプリケーションオブジェクト
	 */
	@SuppressWarnings("unchecked")
	public static <P> P unwrap(P obj) {
		// Null throws here; proxies with a foreign handler are returned unchanged.
		if (!Proxy.isProxyClass(obj.getClass())) {
			return obj;
		}
		
		InvocationHandler ih = Proxy.getInvocationHandler(obj);
		if (ih instanceof PluginInterfaceInvocationHandler) {
			PluginInterfaceInvocationHandler poih = (PluginInterfaceInvocationHandler)ih;
			return (P)poih.getProxyTarget();
		} else {
			return obj;
		}
	}
	
}
