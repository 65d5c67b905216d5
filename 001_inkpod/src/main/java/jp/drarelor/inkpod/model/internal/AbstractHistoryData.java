/*
 * Wraps a history snapshot as serialized bytes. The constructor serializes the value once, and
 * size reports that byte count for the history limits. getSerializedData rebuilds a fresh copy on
 * each call.
 */
package jp.drarelor.inkpod.model.internal;

import java.io.IOException;
import java.io.Serializable;

public abstract class AbstractHistoryData<T extends Serializable> implements HistoryData {

	/**
	 * New snapshots start out modified until they are marked otherwise.
	 */
	private boolean modified = true;
	private byte[] serializedData;

	public AbstractHistoryData(T data) throws IOException {
		serializedData = HistoryDataUtil.serialize(data);
	}

	@SuppressWarnings("unchecked")
	public T getSerializedData() throws IOException, ClassNotFoundException {
		return (T)HistoryDataUtil.deserialize(serializedData);
	}

	@Override
	public int size() {
		return serializedData.length;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	@Override
	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
