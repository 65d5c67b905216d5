/*
 * Handles files dragged from the desktop onto an edit panel, as one of the panel's
 * DropTargetEventListener instances. dragEnter accepts any drag that offers a Java file list. drop
 * then splits the list, using isMapFile on each name's extension, into map files and other files.
 * Each map file is opened in its own tab through the InkpodFrame, and the settings and recent-file
 * list are updated once a load succeeds. Other files are pasted as embedded image resources by a
 * PasteImageObjectWorker posted to the same frame. Both methods return false once they take a
 * file-list drag, and true to leave it to other listeners.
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

/**
 * ファイルドロップ (ファイルマネージャからファイルをドラッグ＆ドロップ) 時のリスナ。
 *
 */
public class DropFileListener implements DropTargetEventListener {
	/**
	 * Shared renderer factory set, looked up by file name in pasteFileObject to decide whether a
	 * file can be pasted as an image.
	 */
	private ImageRendererFactorySet imageRendererFactorySet;
	/**
	 * Application frame used to open tabs, read settings, refresh the recent-file list, post
	 * workers and parent the error dialogs.
	 */
	private InkpodFrame frame;
	
	/**
	 * コンストラクタ。
	 * <br><br>
	 * @param frame Inkpod フレーム
	 */
	public DropFileListener(InkpodFrame frame) {
		this.imageRendererFactorySet = ImageRendererFactorySet.getInstance();
		this.frame = frame;
	}

	/**
	 * 何らかのオブジェクトが編集パネルのウィンドウ内にドラッグされ侵入した時に呼び出される。
	 * <br>
	 * Java ファイルリストがドラッグされている時, DnD 許可。
	 * <br><br>
	 * @param editPanel 編集パネル
	 * @param dtde ドラッグイベント
	 * @return すべての処理を呼び出した場合 true, 
	 * ディスパッチ処理を呼び、他のイベントリスナにイベント処理の機会を与えて欲しい場合 false.
	 */
	@Override
	public boolean dragEnter(EditPanel editPanel, DropTargetDragEvent dtde) {
		// Only the file-list flavor is checked here; whether the files are maps or images is
		// decided at drop time.
		if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			// Accepts with whatever drop action the user is currently performing rather than
			// forcing one.
			dtde.acceptDrag(dtde.getDropAction());
			return false;
		}
		return true;
	}

	/**
	 * ドロップ。ドロップされたファイルの読み込み、または貼り付け。
	 * <br>
	 * Java ファイルリストでドロップされた場合、リスト中のファイル拡張子によって以下の処理を行う。
	 * <br>
	 * <ul>
	 * <li>マップファイル
	 * <li>画像ファイル
	 * </ul>
	 * <br>
	 * マップファイルは、マップ情報を読み込む。
	 * <br>
	 * 画像ファイルは、画像データとして編集パネルに貼り付ける。<br>
	 * なお、ファイル名が拡張子を持っていることが前提である。
	 * 
	 * @param editPanel 編集パネル
	 * @param dtde ドロップイベント
	 * @return すべての処理を呼び出した場合 true, 
	 * ディスパッチ処理を呼び、他のイベントリスナにイベント処理の機会を与えて欲しい場合 false.
	 */
	@Override
	public boolean drop(EditPanel editPanel, final DropTargetDropEvent dtde) {
		// This local shadows the frame field; it is the panel's frame handed to loadMapFile, while
		// the error dialogs below use this.frame explicitly.
		EditPanelFrame frame = editPanel.getEditPanelFrame();
        final MapModel model = editPanel.getModel();
        try {
	        final Transferable tr = dtde.getTransferable();
            // Returning true here hands the drop to the other listeners, so this check must stay
            // before acceptDrop.
            if (!tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) { return true; }
            // ACTION_COPY_OR_MOVE accepts the drop whether the user chose copy or move.
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            // For javaFileListFlavor, AWT delivers a java.util.List of File objects, which is what
            // makes this unchecked cast hold.
            List<File> fileList = (List<File>) tr.getTransferData(DataFlavor.javaFileListFlavor);
            // A single file is either opened as a map or pasted, and no warning is shown in either
            // case.
            if (fileList.size() == 1) {
            	File file = fileList.get(0);
		        if (!this.isMapFile(file)) {
		        	// The raw AWT drop point is passed on; no conversion to map coordinates
		        	// happens in this class.
		        	this.pasteFileObject(editPanel, model, dtde.getLocation(), Collections.singletonList(file));
		        	dtde.getDropTargetContext().dropComplete(true);
		        } else {
		        	this.loadMapFile(frame, file);
		        	dtde.getDropTargetContext().dropComplete(true);
		        }
            } else {
            	// For several files, take a.png, b.png and one map file: openFileList has 1 entry
            	// and pasteFileList has 2, so the map is opened, the two images are not pasted,
            	// and the warning shows because 1 differs from 3.
            	List<File> pasteFileList = new ArrayList<File>();
            	List<File> openFileList = new ArrayList<File>();
            	for (File file : fileList) {
            		if (this.isMapFile(file)) {
            			openFileList.add(file);
            		} else {
            			pasteFileList.add(file);
            		}
            	}
            	// Images are pasted only when the selection holds no map file at all; a single map
            	// file switches the whole drop to opening maps.
            	if (pasteFileList.size() > 0 && openFileList.size() == 0) {
            		this.pasteFileObject(editPanel, model, dtde.getLocation(), pasteFileList);
        			dtde.getDropTargetContext().dropComplete(true);
            	} else if (openFileList.size() > 0) {
            		// Each map file gets its own tab through loadMapFile, in list order.
            		Iterator<File> it = openFileList.iterator();
            		while (it.hasNext()) {
            			File mapFile = it.next();
            			this.loadMapFile(frame, mapFile);
            		}
            		// Warns when some dropped files were not maps and were therefore skipped.
            		if (openFileList.size() != fileList.size()) {
            			DialogUtils.showWarningMessageDialog(editPanel.getComponent(), 
    							"マップファイルでないファイルは開けません");
            		}
        			dtde.getDropTargetContext().dropComplete(true);
            	}
            }
        } catch (IOException ioe) {
        	// Reading the transfer data failed after acceptDrop, so the drop is rejected instead
        	// of completed.
        	DialogUtils.showErrorMessageDialog(this.frame.getJFrame(), "I/O exception.");
        	dtde.rejectDrop();
        } catch (UnsupportedFlavorException ufe) {
        	// Unsupported DataFlavor
        	DialogUtils.showErrorMessageDialog(this.frame.getJFrame(), "Unsupported");
        	dtde.rejectDrop();
        }
		// A file list drop ends here with false, so no other listener gets it after this listener
		// has handled it.
		return false;
	}
	
	/**
	 * Opens the file in a new tab by its absolute path; the observer receives the load result, and
	 * only a success touches the settings and the recent-file list.
	 */
	private void loadMapFile(EditPanelFrame editPanelFrame, File file) {
		this.frame.createTab(file.getAbsolutePath(), 
        		new TaskObserver<MapModel>() {
        	public void taskSucceeded(MapModel model) {
    			Resource resource = model.getPersistenceResource();
    			// The path is recorded under "recent.file" only when the loaded model is backed by
    			// a file resource; a null or non-file resource leaves the recent list unchanged.
    			if (resource != null && resource.isFile()) {
    				DropFileListener.this.frame.getSettings().putStringValue
    						("recent.file", resource.getFile().getAbsolutePath());
    				DropFileListener.this.frame.updateRecentFileList();
    			}
    		}
            public void taskFailed(MapModel result, Throwable e) {}
		});
	}
	
    /**
     * ファイルがマップファイルか画像ファイルか判別する。
     * <br>
     * ファイル名が Inkpod ファイル拡張子で終わる場合、マップファイルであるとする。
     * <br><br>
     * @param file ファイル
     * @return マップファイルなら true, 画像ファイル、または拡張子なしの場合false.
     */
    private boolean isMapFile(File file) {
		// The extension is fetched from the application on every call, not cached.
		String ext = this.frame.getApplication().getInkpod().getInkpodFileExtension();
		String filename = file.getName();
		// A name matches only when it ends with a dot followed by exactly this extension; endsWith
		// is case-sensitive, so a name that differs only in letter case, or lacks the dot, counts
		// as an image.
		return filename.endsWith("." + ext);
    }
    
    
    /**
	 * ファイルをマップオブジェクト (これは画像ファイルのみに限る) として貼り付ける。
	 * <br><br>
	 * @param editPanel 編集パネル
	 * @param model マップデータモデル
	 * @param startPoint 貼り付け始点
	 * @param pasteFileList 貼り付ける画像ファイル
	 */
	private void pasteFileObject(EditPanel editPanel, MapModel model, Point startPoint, List<File> pasteFileList) {
		// Holds one embedded resource for each pasteable file; each is created in the model before
		// the worker is posted.
		List<EmbeddedResource> embeddedResourceList = new ArrayList<EmbeddedResource>();
		for (File file : pasteFileList) {
			// The factory lookup by file name decides whether a file can be pasted; null means no
			// renderer handles it.
			ImageRendererFactory factory = this.imageRendererFactorySet.getImageRendererFactory(file.getName());
			if (factory == null) {
				// 貼り付け不可能
			} else {
				// Registers the file in the model under its bare file name.
				embeddedResourceList.add(model.createResource(new FileResource(file), file.getName()));
			}
		}
		// When no dropped file has a renderer, nothing is posted, and the drop ends with no change
		// and no message.
		if (embeddedResourceList.isEmpty()) { return; }
        // The pasting itself is left to PasteImageObjectWorker, which gets the panel frame's
        // window, the resources, the model and the drop point.
        this.frame.postWorker(new PasteImageObjectWorker(
        		editPanel.getEditPanelFrame().getFrame(), embeddedResourceList, model, startPoint));
	}

}
