/*
 * Snapshot contract for HistoryManager: a modified flag, a byte size for limits, and disposal.
 */
package jp.drarelor.inkpod.model.internal;

public interface HistoryData {

	public boolean isModified();

	public void setModified(boolean modified);

	public int size();

	public void dispose();
}
