/*
 * Shows a modal overwrite confirmation with a fixed Japanese message and returns the JOptionPane
 * option the user picked.
 */
package jp.drarelor.inkpod;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class InkpodDialogs {
	public static int showFileOverwriteConfirmDialog(Component comp) {
		return showFileOverwriteConfirmDialog(comp, JOptionPane.YES_NO_OPTION);
	}

	public static int showFileOverwriteConfirmDialog(Component comp, int optionType) {
		String msg = "ファイルが既に存在しています。上書きしますか?";
		String title = "上書きの確認";

		JOptionPane pane = new JOptionPane(msg, JOptionPane.INFORMATION_MESSAGE, optionType);
		JDialog dialog = pane.createDialog(comp, title);
		dialog.setVisible(true);

		Object value = pane.getValue();
		// Closing the dialog without pressing a button leaves a non-Integer value, which is
		// reported as CLOSED_OPTION.
		return value instanceof Integer ? (Integer) value : JOptionPane.CLOSED_OPTION;
	}
}
