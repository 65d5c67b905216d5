package jp.drarelor.inkpod;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import jp.drarelor.widget.DialogUtils;

/**
 * Saves settings after the frame closes and asks for confirmation before closing it.
 */
public class InkpodFrameWindowAdapter extends WindowAdapter {
	
	private InkpodFrame frame;

	public InkpodFrameWindowAdapter(InkpodFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		try {
			final InkpodSettings settings = frame.getSettings();
			settings.save();
		} catch (IOException ex) {
			DialogUtils.showExceptionDialog(ex);
		}
	}
	
	@Override
	public void windowClosing( WindowEvent we ) {
		// The maps are offered for saving first; if the user declines, the frame is left open.
		frame.requestCloseWindow();
	}
}
