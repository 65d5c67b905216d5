/*
 * Starts the map editor on the Swing event thread: the renderer factories are set up first, then
 * an Inkpod builds its shared object clipboard and its editor, and the editor's frame is shown.
 */
package jp.drarelor.inkpod;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;

public class Inkpod {

	private InkpodEditor editor;
	private ObjectClipboard objectClipboard;

	public Inkpod() {
		objectClipboard = new ObjectClipboard();
		editor = new InkpodEditor(this);
	}

	public static void main(final String[] args) {
		startEditor(args);
	}

	protected static void startEditor(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ImageRendererFactorySet.init();
				final JFrame frame = new Inkpod().getEditor().createFrame(args);
				// With no frame nothing is shown; in that case createFrame has already released
				// the plug-ins.
				if (frame == null) {
					return;
				}
				frame.setVisible(true);
			}
		});
	}

	public String getInkpodFileExtension() {
		return "zmp";
	}

	public ObjectClipboard getObjectClipboard() {
		return objectClipboard;
	}

	public InkpodEditor getEditor() {
		return editor;
	}
}
