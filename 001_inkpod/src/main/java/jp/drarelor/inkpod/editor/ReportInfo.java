package jp.drarelor.inkpod.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

import jp.drarelor.inkpod.model.map.MapObject;

/**
 *  レポートウィンドウに表示する情報のクラス
 *
 */
public class ReportInfo {
	private String type;
	private Icon icon;
	private MapObject object;
	private String message;
	private EventListenerList listenerList;

	/**
	 * レポートウィンドウのエントリ情報を生成する
	 * @param type 表示するタイプの文字列
	 */
	public ReportInfo( String type) {
		this.type = type;
	}

	/**
	 * レポートウィンドウのエントリ情報を生成する
	 * @param type 表示するタイプの文字列
	 * @param icon 表示するアイコン
	 * @param object レポートとして表示されるオブジェクト
	 * @param message エントリにつけるメッセージ
	 */
	public ReportInfo( String type, Icon icon, MapObject object, String message) {
		this.type = type;
		this.icon = icon;
		this.object = object;
		this.message = message;
	}

	/**
	 * レポートウィンドウのエントリ情報を生成する
	 * @param type 表示するタイプの文字列
	 * @param icon 表示するアイコン
	 * @param message エントリにつけるメッセージ
	 * @param actionListener アクションリスナー
	 */
	public ReportInfo( String type, Icon icon, String message, ActionListener actionListener) {
		this.type = type;
		this.icon = icon;
		this.object = null;
		this.message = message;
		addActionListener(actionListener);
	}

	public void addActionListener( ActionListener listener) {
		// The listener list is created on first use, so entries without actions carry no list.
		if ( this.listenerList == null)
			this.listenerList = new EventListenerList();
		this.listenerList.add( ActionListener.class, listener);
	}

	public void removeActionListener( ActionListener listener) {
		// Creating the list here only avoids a null check; the removal itself has no effect on an
		// empty list.
		if ( this.listenerList == null)
			this.listenerList = new EventListenerList();
		this.listenerList.remove( ActionListener.class, listener);
	}

	public void doAction( String command) {
		// Fires with the current time and no modifier keys.
		doAction( command, System.currentTimeMillis(), 0);
	}

	public void doAction( String command, long when, int modifies) {
		// An entry that never had a listener added does nothing.
		if ( this.listenerList == null) return;
		// A snapshot of the listeners, so listeners added or removed during dispatch do not affect
		// this call.
		ActionListener[] listeners = this.listenerList.getListeners( ActionListener.class);
		ActionEvent event = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, command, when, modifies);
		for ( ActionListener listener : listeners)
			listener.actionPerformed( event);
	}

	/**
	 * @return type を戻します。
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return icon を戻します。
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * @param icon セットする icon
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * @return message を戻します。
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message セットする message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return object を戻します。
	 */
	public MapObject getObject() {
		return object;
	}

	/**
	 * @param object セットする object
	 */
	public void setObject(MapObject object) {
		this.object = object;
	}
}
