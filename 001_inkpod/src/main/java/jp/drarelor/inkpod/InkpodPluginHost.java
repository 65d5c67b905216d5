/*
 * Gives plugins the PInkpod facade and wraps plugin calls in editor transactions: the outermost
 * preCallPlugin begins one per map tab in every open window, nested calls only raise a counter,
 * and the matching outermost postCallPlugin ends them all.
 */
package jp.drarelor.inkpod;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.pi.impl.PInkpodImpl;
import jp.drarelor.inkpod.plugin.AbstractPluginHost;

public class InkpodPluginHost extends AbstractPluginHost<PInkpod> {
	private PInkpodImpl inkpodEditor;

	public InkpodPluginHost(PInkpodImpl inkpodEditor) {
		this.inkpodEditor = inkpodEditor;
	}

	@Override
	protected Class<PInkpod> getApplicationClass() {
		return PInkpod.class;
	}

	@Override
	public PInkpod getApplication() {
		return inkpodEditor;
	}

	private Set<EditorTransaction> txSet = null;
	private int transactionLevel = 0;
	@Override
	public void preCallPlugin() {
		transactionLevel ++;

		if (transactionLevel > 1) {
			return;
		}

		// Collected locally and published in finally, so if a begin throws midway the transactions
		// already started are still ended by postCallPlugin.
		Set<EditorTransaction> txSet = new HashSet<EditorTransaction>();
		InkpodEditor editor = inkpodEditor.getInnerObject();
		List<InkpodFrame> frameList = editor.getWindowList();
		try {
			for (InkpodFrame frame: frameList) {
				MapEditorTab[] tabs = frame.getTabManager().getTabs();
				for (MapEditorTab tab: tabs) {
					EditorTransaction tx = EditorTransaction.begin(tab.getMapModel());
					txSet.add(tx);
				}
			}
		} finally {
			this.txSet = txSet;
		}
	}

	/**
	 * Has an effect only inside an outermost call; otherwise txSet is null and the transaction is
	 * not tracked here.
	 */
	public void addTransaction(EditorTransaction tx) {
		if (txSet != null) {
			txSet.add(tx);
		}
	}

	@Override
	public void postCallPlugin() {
		transactionLevel --;

		// For example pre, pre, post, post ends the transactions only at the second post.
		if (transactionLevel > 0) {
			return;
		}

		if (txSet != null) {
			for (EditorTransaction tx: txSet) {
				tx.endEdit();
			}
			txSet = null;
		}
		transactionLevel = 0;
	}

}
