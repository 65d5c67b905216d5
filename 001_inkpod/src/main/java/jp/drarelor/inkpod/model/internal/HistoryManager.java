/*
 * Keeps undo/redo snapshots on a stack with the newest on top. index counts how many undo steps
 * below the top the current snapshot lies. add drops redo entries and pushes, then trims the
 * oldest entries to fit the limits. undo and redo move index and return the snapshot it points at.
 */
package jp.drarelor.inkpod.model.internal;

import java.io.IOException;
import java.io.Serializable;
import java.util.Stack;

/**
 * 汎用Undo/Redoを管理するクラス
 */
public class HistoryManager<T extends HistoryData> {

	public static class History {

		private boolean modified;
		private Serializable serializable;
		private Object additionalData;

		private History(Serializable serializable, Object additionalData, boolean modified) {
			this.serializable = serializable;
			this.modified = modified;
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

	/**
	 * 履歴を追加する。
	 *
	 * @param data
	 * @throws IOException
	 */
	public void add(T data) throws IOException {

		if (index > 0) {
			// Undoした後に新しい操作を行ったことになる場合、Redo可能な履歴を削除する
			for (int i = 0; i < index; i++) {
				T removedHistory = historyDataStack.pop();
				historySizeBytes -= removedHistory.size();
				removedHistory.dispose();
			}

			// 追加したため、Undo時のインデクスをリセット
			index = 0;
		}

		historySizeBytes += data.size();
		historyDataStack.push(data);

		trimSize();
	}

	protected void trimSize() {

		// Trimming runs only when no undo is pending; add always resets index to 0 before calling
		// it.
		if (index != 0) {
			return;
		}

		while ( ! historyDataStack.empty()) {
			// The count limit applies to entries below the current one, that is, to the available
			// undo steps. With countLimit 2 and four entries, 3 exceeds 2, so the oldest goes and
			// three remain.
			if (sizeLimit >= historySizeBytes && countLimit >= historyDataStack.size() - 1) {
				break;
			}

			T removedHistory = historyDataStack.get(0);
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
		// The current snapshot sits index places below the top. It alone is marked unmodified, so
		// returning to it by undo or redo reports the persisted state.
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
		// With [A,B,C]: index 0 gives C, one undo gives B and two give A. A third undo computes
		// -1, restores index 2 and returns A again.
		index++;
		if (historyDataStack.size() - index - 1 < 0) {
			index--;
		}

		return historyDataStack.get(historyDataStack.size() - index - 1);
	}

	public T redo() throws IOException, ClassNotFoundException {
		// At the newest snapshot there is nothing to redo, so the top entry is returned unchanged.
		if (index <= 0) {
			index = 0;
			return historyDataStack.get(historyDataStack.size() - index - 1);
		}

		index--;

		return historyDataStack.get(historyDataStack.size() - index - 1);
	}

	public boolean isRedo() {
		if (index == 0) {
			return false;
		}
		return true;
	}

	public boolean isUndo() {
		if (historyDataStack.size() - index > 1) {
			return true;
		}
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
