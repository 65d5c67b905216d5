/*
 * Holds one copied or cut map object, the operation code and the resource it came from.
 * setCopyObject replaces all three together, and the getters return them as stored.
 */
package jp.drarelor.inkpod;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapObject;

public class ObjectClipboard {
	
	/**
	 * Codes kept in lastOperation; it stays NON_OPERATION until setCopyObject is first called.
	 */
	public static final int NON_OPERATION = 0;
	public static final int COPY = 1;
	public static final int CUT = 2;

	private int lastOperation = NON_OPERATION;
	
	private MapObject copyObject;
	
	/** このオブジェクトコピーを行ったリソース */
	private Resource resource;
	
	/**
	 * @return Returns the copyObject.
	 */
	public MapObject getCopyObject() {
		return copyObject;
	}
	
	/**
	 * @return Returns the lastOperation.
	 */
	public int getLastOperation() {
		return lastOperation;
	}
	
	/**
	 * @param copyObject The copyObject to set.
	 */
	public void setCopyObject(MapObject copyObject, int operation, Resource resource) {
		this.copyObject = copyObject;
		this.lastOperation = operation;
		this.resource = resource;
	}
	
	/**
	 * このオブジェクトコピーを行ったリソース。
	 * @return
	 */
	public Resource getResource() {
		return this.resource;
	}
}
