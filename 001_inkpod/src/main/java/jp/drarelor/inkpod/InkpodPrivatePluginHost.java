/*
 * Plugin host that exposes the InkpodEditor itself and leaves both call hooks empty, so plugin
 * calls through it are not wrapped in editor transactions.
 */
package jp.drarelor.inkpod;

import jp.drarelor.inkpod.plugin.AbstractPluginHost;

public class InkpodPrivatePluginHost extends AbstractPluginHost<InkpodEditor> {
	private InkpodEditor inkpodEditor;

	public InkpodPrivatePluginHost(InkpodEditor inkpodEditor) {
		this.inkpodEditor = inkpodEditor;
	}

	@Override
	public InkpodEditor getApplication() {
		return inkpodEditor;
	}

	@Override
	protected Class<InkpodEditor> getApplicationClass() {
		return InkpodEditor.class;
	}

	@Override
	public void preCallPlugin() {
	}

	@Override
	public void postCallPlugin() {
	}
}
