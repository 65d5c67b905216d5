/*
 * Reports a tab or map-model change in a frame. eventType carries one of the four constants, and
 * the frame is both the EventObject source and the frame field.
 */
package jp.drarelor.inkpod.pi.event;

import java.util.EventObject;

import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapModel;

/**
 * タブの生成や終了といった状態変化を扱うイベントです。
 *
 */
public class TabEvent extends EventObject {
	
	/**
	 * タブが生成されたことを表す値です。
	 */
	public static final int TAB_CREATED = 11;
	
	/**
	 * タブが終了したことを表す値です。
	 */
	public static final int TAB_CLOSED = 12;
	
	/**
	 * マップモデルがロードされたことを表す値です。
	 */
	public static final int MODEL_LOADED = 21;
	
	/**
	 * マップモデルがアンロードされたことを表す値です。
	 */
	public static final int MODEL_UNLOADING = 22;

	/**
	 * Not checked against the constants; any int passes through unchanged.
	 */
	private int eventType;
	private PInkpodFrame frame;
	private PMapModel model;
	
	public TabEvent(
			final int eventType,
			final PInkpodFrame frame,
			final PMapModel model) {
		
		// The frame becomes the source, so getSource() and getFrame() return the same object;
		// EventObject rejects a null source, so frame must not be null.
		super(frame);
		this.eventType = eventType;
		this.frame = frame;
		this.model = model;
	}
	
	/**
	 * タブイベントの発生原因を取得します。
	 * @return	タブイベントの発生原因
	 */
	public int getEventType() {
		return eventType;
	}
	
	/**
	 * イベントの発生したフレームを取得します。
	 * @return	イベントの発生したフレーム
	 */
	public PInkpodFrame getFrame() {
		return frame;
	}
	
	/**
	 * タブイベント発生原因のマップモデルを取得します。
	 * @return	マップモデル
	 */
	public PMapModel getModel() {
		return model;
	}
}
