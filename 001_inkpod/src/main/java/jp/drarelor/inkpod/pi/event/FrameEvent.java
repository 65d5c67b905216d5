package jp.drarelor.inkpod.pi.event;

import java.util.EventObject;

import jp.drarelor.inkpod.pi.PInkpodFrame;

/**
 * フレームに起きたイベントを表すクラスです。
 *
 */
public class FrameEvent extends EventObject {
	/**
	 * フレームが開かれたことを表します。
	 */
	public final static int FRAME_OPENED = 0;
	
	/**
	 * フレームが閉じられたことを表します。
	 */
	public final static int FRAME_CLOSED = 1;
	
	/**
	 * Holds FRAME_OPENED or FRAME_CLOSED; the constructor does not check the value.
	 */
	private int eventType;
	private PInkpodFrame frame;
	
	/**
	 * @param source	イベントソース
	 * @param eventType	フレームイベント発生理由
	 * @param frame	フレーム
	 */
	public FrameEvent(
			final Object source,
			final int eventType,
			final PInkpodFrame frame) {
		
		// The source may differ from the frame, so both are kept.
		super(source);
		this.frame = frame;
		this.eventType = eventType;
	}
	
	/**
	 * フレームイベントの発生原因を取得します。
	 * @return	フレームイベントの発生原因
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
}
