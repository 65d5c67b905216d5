/*
 * Key-value store of serializable objects recorded for one history entry.
 */
package jp.drarelor.inkpod.model.internal;

import java.io.Serializable;

/**
 * 履歴エントリ
 */
public interface HistoryEntry {

	public void putObject(Object key, Serializable object);

	public Serializable getObject(Object key);
}
