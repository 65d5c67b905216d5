/*
 * Writes the image of the single selected rectangle shape to a file the user picks. updateState
 * enables the action when getSingleSelectedObject returns an object whose shape is a rectangle
 * shape with an image. actionPerformed repeats those checks and suggests a file name and folder
 * from the image resource and the model's resource. It asks before overwriting, copies the bytes,
 * and then copies the source's modification time when that time is later than a fixed cutoff. A
 * failed copy is reported through frame.alert.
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

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.pi.PInkpodFrame;
import jp.drarelor.inkpod.pi.model.PMapObject;
import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.util.ExtensionFileFilter;
import jp.drarelor.widget.AbstractStatefulAction;

public class SaveImageAction extends AbstractStatefulAction {

    private PInkpodFrame frame;


    public SaveImageAction(PInkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        PMapObject object = frame.getModel().getSingleSelectedObject();
        PObjectShape shape = null;
        if (object != null) {
            shape = object.getShape();
        }
        setEnabled(shape != null && shape instanceof IAbstractRectangleShape
                && ((IAbstractRectangleShape)shape).hasImage());

    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Each early return below leaves without showing any dialog.
        PMapObject object = frame.getModel().getSingleSelectedObject();
        if (object == null) {
            return;
        }

        PObjectShape shape = object.getShape();
        if (!(shape instanceof IAbstractRectangleShape)) {
            return;
        }

        Resource imageResource = ((IAbstractRectangleShape)shape).getImageResource();
        if (imageResource == null) {
            return;
        }

        String filename = imageResource.getFilename();
        Resource resource = frame.getModel().getResource();
        File defaultDir = null;
        // The default folder is the parent of the model's resource file. Without a file-backed
        // resource the chooser opens in its own default folder and the suggested name stays
        // relative.
        if (resource != null && resource.isFile()) {
            File file = resource.getFile();
            defaultDir = file.getParentFile();
        }

        File selectedFile = new File(filename);
        if (defaultDir != null) {
            selectedFile = new File(defaultDir, filename);
        }

        // The extension is the text after the last dot, e.g. photo.PNG gives PNG, which is lowered
        // to png for the filter. A name with no dot, or one ending in a dot, leaves ext empty.
        int dotIndex = filename.lastIndexOf('.');
        String ext = "";
        if (dotIndex >= 0 && dotIndex < filename.length() - 1) {
            ext = filename.substring(dotIndex + 1);
        }

        JFileChooser chooser = new JFileChooser(defaultDir);
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension(ext.toLowerCase());
        filter.setDescription("Iamge");
        chooser.addChoosableFileFilter(filter);

        chooser.setSelectedFile(selectedFile);

        // Cancelling or closing the dialog ends the action.
        if (chooser.showSaveDialog(frame.getJFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File file = chooser.getSelectedFile();
        if (file == null) {
            return;
        } else if (file.exists()) {
            int result = JOptionPane.showConfirmDialog(frame.getJFrame(),
                    "ファイルはすでに存在します。上書きしてもよろしいですか？", "確認", JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION) {
                return;
            }
        }

        InputStream is = null;
        OutputStream os = null;

        try {
            try {
                is = imageResource.getInputStream();
                os = new FileOutputStream(file);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buf = new byte[1024];
                int readSize;
                while((readSize = is.read(buf)) >= 0) {
                    os.write(buf, 0, readSize);
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) { }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) { }
                }
                // The source's modification time is applied only when it is later than the cutoff
                // built below in GMT; otherwise the file keeps its time of writing.
                long time = imageResource.lastModified();
                Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
                c.set(1980, 0, 2, 0, 0, 0);
                c.set(Calendar.MILLISECOND, 0);
                Date invalidTime = c.getTime();
                if (time > invalidTime.getTime()) {
                    file.setLastModified(time);
                }
            }
        } catch (IOException e) {
            frame.alert("画像の保存に失敗しました");
        }
    }
}
