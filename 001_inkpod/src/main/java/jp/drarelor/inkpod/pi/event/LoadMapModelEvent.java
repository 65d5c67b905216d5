/*
 * Carries one load request for a Resource through LoadMapModelListener handlers. A handler builds
 * the PMapModel and stores it with setMapModel, and can call comsume to mark the event handled;
 * the event enforces no order between these calls.
 */
package jp.drarelor.inkpod.pi.event;

import java.util.EventObject;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.model.PMapModel;

public class LoadMapModelEvent extends EventObject {

	private Resource resource;
	/**
	 * Stays null until a handler calls setMapModel.
	 */
	private PMapModel mapModel;
	/**
	 * Only comsume changes this, and only to true; nothing resets it.
	 */
	private boolean consumed = false;
	
	public LoadMapModelEvent(final Object source, final Resource resource) {
		super(source);
		this.resource = resource;
	}
	
	/**
	 * 読み込み元のリソースを取得します。
	 * @return	読み込み元のリソース
	 */
	public Resource getResource() {
		return resource;
	}
	
	/**
	 * マップモデルを取得します。
	 * @return	マップモデル
	 */
	public PMapModel getMapModel() {
		return mapModel;
	}
	
	/**
	 * マップモデルを設定します。
	 * @param mapModel	マップモデル
	 */
	public void setMapModel(final PMapModel mapModel) {
		this.mapModel = mapModel;
	}
	
	/**
	 * このイベントが消費済みであるかどうかを表す値を取得します。
	 * @return	消費済みの場合はtrue
	 */
	public boolean isConsumed() {
		return consumed;
	}
	
	/**
	 * このイベントを消費済にします。
	 */
	public void comsume() {
		consumed = true;
	}
}
