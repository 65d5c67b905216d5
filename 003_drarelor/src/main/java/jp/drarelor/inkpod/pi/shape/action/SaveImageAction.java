/*
 * Saves the image of the single selected rectangle shape to a file the user picks. actionPerformed
 * takes the shape's image resource and opens a save dialog preset to the resource's file name in
 * the folder of the current document. It asks before overwriting, then copies the bytes and
 * carries over the resource's modification time. An embedded resource is handled through a clone,
 * which is disposed when the save ends.
 */
package jp.drarelor.inkpod.pi.shape.action;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.PAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.util.ExtensionFileFilter;
import jp.drarelor.widget.AbstractStatefulAction;

public class SaveImageAction extends AbstractStatefulAction {

/** フレーム */
	private PInkpodFrame frame;

/**
 * オブジェクト生成
 * @param frame メインフレーム
 */
	public SaveImageAction(PInkpodFrame frame) {
		this.frame = frame;
	}

	public void updateState() {
		PMapObject obj = this.frame.getModel().getSingleSelectedObject();

		PObjectShape shape = null;
		if (obj != null) {
			shape = obj.getShape();
		}
		// Needs a non-null selected object whose shape is a rectangle shape holding an image.
		this.setEnabled(shape != null &&
				shape instanceof PAbstractRectangleShape &&
				((PAbstractRectangleShape) shape).hasImage());
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		PMapObject obj = this.frame.getModel().getSingleSelectedObject();
		// Returns without any dialog when there is no single selection, no rectangle shape or no
		// image resource.
		if (obj == null) {
			return;
		}

		PObjectShape shape = obj.getShape();
		if (!(shape instanceof PAbstractRectangleShape)) {
			return;
		}
		Resource r = ((PAbstractRectangleShape) shape).getImageResource();
		if (r == null) {
			return;
		}
		if (r instanceof EmbeddedResource) {
			// The clone is what the outer finally disposes, so the shape's own resource object is
			// never disposed here.
			r = (Resource) ((EmbeddedResource) r).clone();
		}

		String filename = r.getFilename();
		Resource base = this.frame.getModel().getResource();
		File basePath = null;
		// Only a file-backed document gives a default folder; otherwise basePath stays null, the
		// chooser opens at its default directory and the suggested name has no folder.
		if (base != null && base.isFile()) {
			File base0 = base.getFile();
			basePath = base0.getParentFile();
		}

		File defaultFile = new File(filename);
		if (basePath != null) {
			defaultFile = new File(basePath, filename);
		}

		int dot = filename.lastIndexOf('.');
		String ext = "";
		// Takes the text after the last dot only when a dot exists and is not the last character:
		// "photo.PNG" gives "PNG", while "photo." or "photo" give "".
		if (dot >= 0 && dot < filename.length() - 1) {
			ext = filename.substring(dot + 1);
		}

		JFileChooser fileDialog = new JFileChooser(basePath);
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension(ext.toLowerCase());
		filter.setDescription("Image");
		// Added as an extra choice; the chooser's accept-all filter is not removed here.
		fileDialog.addChoosableFileFilter(filter);
		fileDialog.setSelectedFile(defaultFile);

		int ret = fileDialog.showSaveDialog(this.frame.getJFrame());
		if (ret != JFileChooser.APPROVE_OPTION) {
			return;
		}

		File exportFile = fileDialog.getSelectedFile();
		if (exportFile == null) {
			return;
		}

		// Only an approved dialog with a selected file gets here; an existing target must be
		// confirmed first.
		if (exportFile.exists()) {
			ret = JOptionPane.showConfirmDialog(
					this.frame.getJFrame(),
					"ファイルはすでに存在します。上書きしてもよろしいですか？",
					"確認",
					JOptionPane.YES_NO_OPTION);
			if (ret != JOptionPane.OK_OPTION) {
				return;
			}
		}

		InputStream is = null;
		OutputStream os = null;
		try {
			try {
				is = r.getInputStream();
				os = new FileOutputStream(exportFile);

				// Copies in 1024-byte chunks until read reports end of stream with -1.
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) >= 0) {
					os.write(buf, 0, len);
				}
			} finally {
				// Each stream closes in its own try, so a failure closing the input still lets the
				// output close.
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					// 無視
				}
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					// 無視
				}
				// Runs even when the copy threw, before the catch below shows the alert; the time
				// is copied only when it is later than a fixed GMT cutoff, otherwise the file
				// keeps its own time.
				long time = r.lastModified();
				Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
				c.set(1980, 0, 2, 0, 0, 0);
				c.set(Calendar.MILLISECOND, 0);
				Date invalidTime = c.getTime();
				if (time > invalidTime.getTime()) {
					exportFile.setLastModified(time);
				}
			}
		} catch (IOException e) {
			// Any IOException from opening, reading or writing ends the action with an alert;
			// close errors were already swallowed above.
			this.frame.alert("画像の保存に失敗しました");
			return;
		} finally {
			// Runs on success and on failure alike, releasing only the cloned embedded resource.
			if (r instanceof EmbeddedResource) {
				((EmbeddedResource) r).dispose();
			}
		}
	}
}
