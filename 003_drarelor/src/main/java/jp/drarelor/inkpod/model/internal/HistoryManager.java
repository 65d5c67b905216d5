/*
 * Keeps an undo stack of history entries in which index counts how many entries have been undone
 * from the top, so the current entry sits at size - index - 1. add discards the undone entries
 * before pushing the new one, then drops the oldest entries from the bottom while the byte total
 * or the entry count is over its limit. undo and redo only move index and return the entry that
 * becomes current. Each entry reports its own size and is disposed when dropped.
 */
package jp.drarelor.inkpod.model.internal;

import java.io.IOException;
import java.io.Serializable;
import java.util.Stack;

public class HistoryManager<T extends HistoryData> {

	public static class History {
		private boolean modified;
		private Serializable serializable;
		private Object additionalData;

		private History(Serializable serializable, Object additionalData, boolean modified) {
			this.serializable = serializable;
			this.modified = modified;
			this.additionalData = additionalData;
		}

		public Serializable getSerializable() {
			return serializable;
		}

		public Object getAdditionalData() {
			return additionalData;
		}

		public boolean isModified() {
			return modified;
		}
	}

	private int index = 0;
	private Stack<T> historyDataStack = new Stack<T>();

	private int historySizeBytes = 0;
	private int sizeLimit = Integer.MAX_VALUE;
	private int countLimit = Integer.MAX_VALUE;

	public HistoryManager() {
	}

	public void add(T data) throws IOException {
		// A new entry after undo ends the redo branch: the index entries above the current one are
		// popped, subtracted from the byte total and disposed.
		if (index > 0) {
			for (int i = 0; i < index; i++) {
				HistoryData removedHistory = historyDataStack.pop();
				historySizeBytes -= removedHistory.size();
				removedHistory.dispose();
			}
			index = 0;
		}
		historySizeBytes += data.size();
		historyDataStack.push(data);
		trimSize();
	}

	protected void trimSize() {
		// Trimming runs only when nothing is undone, so removing entries from the bottom cannot
		// move the position that index points to.
		if (index != 0)
			return;
		while (!historyDataStack.empty() &&
				(sizeLimit < historySizeBytes || countLimit < historyDataStack.size() - 1)) {
			HistoryData removedHistory = historyDataStack.get(0);
			historySizeBytes -= removedHistory.size();
			historyDataStack.remove(0);
			removedHistory.dispose();
		}
	}

	public int getHistorySizeBytes() {
		return historySizeBytes;
	}

	public int getCountLimit() {
		return countLimit;
	}

	public void setCountLimit(int countLimit) {
		this.countLimit = countLimit;
	}

	public int getSizeLimit() {
		return sizeLimit;
	}

	public void setSizeLimit(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	public void currentDataPersisted() {
		int count = historyDataStack.size();
		// With five entries and index 1, entry 3 is current: it is marked unmodified and every
		// other entry is marked modified.
		int currentIndex = count - index - 1;
		for (int i = 0; i < count; i++) {
			T history = historyDataStack.get(i);
			if (i == currentIndex) {
				history.setModified(false);
			} else {
				history.setModified(true);
			}
		}
	}

	public T undo() throws IOException, ClassNotFoundException {
		index++;
		// Example: with size 5 and index 0, undo makes index 1 and returns entry 3. At the bottom
		// entry, index is put back, so the bottom entry is returned again.
		if ((historyDataStack.size() - index - 1) < 0) {
			index--;
		}
		return historyDataStack.get(historyDataStack.size() - index - 1);
	}

	public T redo() throws IOException, ClassNotFoundException {
		// With nothing undone, redo leaves index at 0 and returns the top entry.
		if (index <= 0) {
			index = 0;
			return historyDataStack.get(historyDataStack.size() - index - 1);
		}
		index--;
		return historyDataStack.get(historyDataStack.size() - index - 1);
	}

	public boolean isRedo() {
		if (index == 0)
			return false;
		return true;
	}

	public boolean isUndo() {
		// True while at least one entry lies below the current one.
		if ((historyDataStack.size() - index) > 1)
			return true;
		return false;
	}

	public void reset() {
		for (HistoryData historyData : historyDataStack) {
			historyData.dispose();
		}
		historyDataStack.removeAllElements();
		index = 0;
		historySizeBytes = 0;
	}
}
