/*
 * Components whose dispose() runs when ComponentTable unregisters their definition.
 */
package jp.drarelor.widget;

/**
 * 破棄処理を持つコンポーネントのインターフェース<br/>
 * ComponentTableからの登録解除時にdispose()が呼び出される
 */
public interface DisposableComponent {

	public void dispose();
	
}
