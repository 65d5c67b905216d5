/*
 * Handles files dropped on an edit panel. Names ending in the map-file extension are opened in new
 * tabs. Other files are embedded as resources and pasted as image objects at the drop point, but
 * only when an image renderer factory accepts their name. dragEnter and drop return true only when
 * the data is not a file list.
 */
package jp.drarelor.inkpod.action;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.DropTargetEventListener;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.EditPanelFrame;
import jp.drarelor.inkpod.editor.PasteImageObjectWorker;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.pi.TaskObserver;
import jp.drarelor.inkpod.renderer.ImageRendererFactory;
import jp.drarelor.inkpod.renderer.ImageRendererFactorySet;
import jp.drarelor.widget.DialogUtils;

public class DropFileListener implements DropTargetEventListener {

    /**
     * Looked up per file name in pasteFileObject.
     */
    private ImageRendererFactorySet imageRendererFactorySet =
        ImageRendererFactorySet.getInstance();

    private InkpodFrame frame;

	public DropFileListener(InkpodFrame frame) {
		this.frame = frame;
	}

	public boolean dragEnter(EditPanel editPanel, DropTargetDragEvent dtde) {
        if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // Accepts with the event's own drop action rather than a fixed one.
            dtde.acceptDrag(dtde.getDropAction());
            return false;
        } else {
            return true;
        }
    }

    public boolean drop(EditPanel editPanel, DropTargetDropEvent dtde) {
        // This local EditPanelFrame shadows the InkpodFrame field, which is why the dialogs below
        // use this.frame.
        EditPanelFrame frame = editPanel.getEditPanelFrame();
        MapModel model = editPanel.getModel();

        try {
            Transferable tr = dtde.getTransferable();
            if (!tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                return true;
            }

            // The drop must be accepted before getTransferData may be called.
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

            List<File> fileList = (List<File>)tr.getTransferData(DataFlavor.javaFileListFlavor);

            // A single file is either pasted or opened, depending only on its extension.
            if (fileList.size() == 1) {
                File file = fileList.get(0);

                if (!isMapFile(file)) {
                    pasteFileObject(editPanel, model, dtde.getLocation(), Collections.singletonList(file));
                    dtde.getDropTargetContext().dropComplete(true);

                } else {
                    loadMapFile(frame, file);
                    dtde.getDropTargetContext().dropComplete(true);
                }

            } else {
                // In a multi-file drop, any map file switches to opening. For example, [a.zmp,
                // b.png] opens a.zmp, shows the warning, and leaves b.png unpasted. Pasting
                // happens only when no map file is present.
                List<File> pasteFileList = new ArrayList<File>();
                List<File> openFileList = new ArrayList<File>();
                for (File file : fileList) {
                    if (isMapFile(file)) {
                        openFileList.add(file);
                    } else {
                        pasteFileList.add(file);
                    }
                }

                if (pasteFileList.size() > 0 && openFileList.size() == 0) {
                    pasteFileObject(editPanel, model, dtde.getLocation(), pasteFileList);
                    dtde.getDropTargetContext().dropComplete(true);

                } else if (openFileList.size() > 0){
                    Iterator<File> it = openFileList.iterator();
                    while (it.hasNext()) {
                        File mapFile = it.next();
                        loadMapFile(frame, mapFile);
                    }

                    if (openFileList.size() != fileList.size()) {
                    	DialogUtils.showWarningMessageDialog(editPanel.getComponent(),
                    								  	     "マップファイルでないファイルは開けません");
                    }

                    dtde.getDropTargetContext().dropComplete(true);
                }
            }

        } catch (IOException ioe) {
            DialogUtils.showErrorMessageDialog(this.frame.getJFrame(), "I/O exception.");
            dtde.rejectDrop();

        } catch (UnsupportedFlavorException ufe){
            DialogUtils.showErrorMessageDialog(this.frame.getJFrame(), "Unsupported");
            dtde.rejectDrop();
        }

		// The result is false for every file list drop, even after a successful one.
		return false;
    }

    /**
     * Opens the file in a new tab by absolute path. On success the observer stores the path as the
     * recent file, but only for a file-backed resource. Its taskFailed does nothing.
     */
    private void loadMapFile(EditPanelFrame frame, File file) {
        this.frame.createTab(file.getAbsolutePath(), new TaskObserver<MapModel>() {
		    public void taskSucceeded(MapModel model) {
		        Resource resource = model.getPersistenceResource();
		        if (resource != null && resource.isFile()) {
		            DropFileListener.this.frame.getSettings()
		            	.putStringValue("recent.file",
		            					resource.getFile().getAbsolutePath());
		        }
		    }

		    public void taskFailed(MapModel result, Throwable e) { }
		});
    }

    private boolean isMapFile(File file) {
        String ext = frame.getApplication().getInkpod().getInkpodFileExtension();
        String filename = file.getName();
        // The extension match is case-sensitive; for example, with "zmp", "a.ZMP" is not a map
        // file.
        return filename.endsWith("."+ext);
    }

    /**
     * Files with no matching factory are dropped without notice. For example, with [a.png,
     * notes.txt] only files whose name a factory matches are embedded. If none remain, no worker
     * is posted.
     */
    private void pasteFileObject(EditPanel editPanel, MapModel model,
    							 Point startPoint, List<File> pasteFileList) {
        List<EmbeddedResource> embeddedResourceList = new ArrayList<EmbeddedResource>();

        for (File file : pasteFileList) {
            // The factory is chosen from the file name alone, not from the file's contents.
            ImageRendererFactory factory = imageRendererFactorySet.getImageRendererFactory(file.getName());
            if (factory != null) {
                embeddedResourceList.add(model.createResource(new FileResource(file), file.getName()));
            }
        }

        if (embeddedResourceList.isEmpty()) {
            return;
        }

        frame.postWorker(
    		new PasteImageObjectWorker(editPanel.getEditPanelFrame().getFrame(),
									   embeddedResourceList, model, startPoint));
    }
}
